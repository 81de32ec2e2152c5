// Stand-in for the platform's interface IParameterHelperService.
package kd.bos.param.service;

import kd.bos.context.RequestContext;

/** Helpers of the parameter layer. */
public interface IParameterHelperService {

    /** The org that system parameters are kept at: by default the current org. */
    default long getParamRootOrgId() {
        return RequestContext.get().getOrgId();
    }
}
