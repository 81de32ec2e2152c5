// Stand-in for the platform's class AttachmentInfo.
package kd.bos.mservice.attachment;

import java.io.Serializable;

/** An attachment's mapping to a form: app, entity, download url and how it was made. */
public class AttachmentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String entityNum;
    private String downloadUrl;
    private SyncStatus syncStatus;
    private FieldType fieldType;
    private boolean writeMapping;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEntityNum(String entityNum) {
        this.entityNum = entityNum;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setSyncStatus(SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setFieldType(FieldType fieldType) {
        this.fieldType = fieldType;
    }

    public void setWriteMapping(boolean writeMapping) {
        this.writeMapping = writeMapping;
    }
}
