// Stand-in for the platform's interface IParameterHelperService.
package kd.bos.param.service;

public interface IParameterHelperService {
}
