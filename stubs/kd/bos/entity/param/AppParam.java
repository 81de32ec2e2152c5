// Stand-in for the platform's class AppParam.
package kd.bos.entity.param;

import java.io.Serializable;

/** Which system parameters to read: app, view type, organization and account books. */
public class AppParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formId;
    private String appId;
    private String viewType;
    private Long orgId;
    private Long actBookId;
    private Long acctingBookId;

    public AppParam() {
    }

    public AppParam(String formId, String appId, String viewType, Long orgId, Long actBookId,
            Long acctingBookId) {
        this.formId = formId;
        this.appId = appId;
        this.viewType = viewType;
        this.orgId = orgId;
        this.actBookId = actBookId;
        this.acctingBookId = acctingBookId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getActBookId() {
        return actBookId;
    }

    public Long getAcctingBookId() {
        return acctingBookId;
    }
}
