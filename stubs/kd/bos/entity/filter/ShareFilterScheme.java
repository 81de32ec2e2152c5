// Stand-in for the platform's class ShareFilterScheme.
package kd.bos.entity.filter;

import java.io.Serializable;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** The share record of a filter scheme. */
@DataEntityTypeAttribute(tableName = "t_bas_sharefilterscheme")
public class ShareFilterScheme implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String schemeId;
    private String formId;
    private Long userId;

    @SimplePropertyAttribute(name = "Id", alias = "FID", isPrimaryKey = true)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @SimplePropertyAttribute(name = "SchemeId", alias = "FSCHEMEID")
    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    @SimplePropertyAttribute(name = "FormId", alias = "FFORMID")
    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    @SimplePropertyAttribute(name = "UserId", alias = "FUSERID")
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
