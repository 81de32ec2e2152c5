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

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getBizAppID() {
        return bizAppID;
    }

    public void setBizAppID(String bizAppID) {
        this.bizAppID = bizAppID;
    }

    public String getBizObjID() {
        return bizObjID;
    }

    public void setBizObjID(String bizObjID) {
        this.bizObjID = bizObjID;
    }

    public Long getOrgID() {
        return orgID;
    }

    public void setOrgID(Long orgID) {
        this.orgID = orgID;
    }

    public java.util.Date getOpTime() {
        return opTime;
    }

    public void setOpTime(java.util.Date opTime) {
        this.opTime = opTime;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getOpDescription() {
        return opDescription;
    }

    public void setOpDescription(String opDescription) {
        this.opDescription = opDescription;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModifyBillNo() {
        return modifyBillNo;
    }

    public void setModifyBillNo(String modifyBillNo) {
        this.modifyBillNo = modifyBillNo;
    }
}
