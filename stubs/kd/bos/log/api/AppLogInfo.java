// Stand-in for the platform's class AppLogInfo.
package kd.bos.log.api;

import java.io.Serializable;

/** One operation log entry. */
public class AppLogInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long userID;
    private String bizAppID;
    private String bizObjID;
    private Long orgID;
    private java.util.Date opTime;
    private String clientType;
    private String clientIP;
    private String opName;
    private String opDescription;
    private String status;
    private String modifyBillNo;

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public void setBizAppID(String bizAppID) {
        this.bizAppID = bizAppID;
    }

    public void setBizObjID(String bizObjID) {
        this.bizObjID = bizObjID;
    }

    public void setOrgID(Long orgID) {
        this.orgID = orgID;
    }

    public void setOpTime(java.util.Date opTime) {
        this.opTime = opTime;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setOpDescription(String opDescription) {
        this.opDescription = opDescription;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setModifyBillNo(String modifyBillNo) {
        this.modifyBillNo = modifyBillNo;
    }
}
