// Stand-in for the platform's class SchemeShareUser.
package kd.bos.entity.filter;

import java.io.Serializable;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** A user a filter scheme is shared with. */
@DataEntityTypeAttribute(tableName = "t_bas_schemeshareusers")
public class SchemeShareUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long pkId;
    private Long shareSchemeId;
    private Long userId;

    @SimplePropertyAttribute(name = "PkId", alias = "FPKID", isPrimaryKey = true)
    public Long getPkId() {
        return pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
    }

    @SimplePropertyAttribute(name = "ShareSchemeId", alias = "FID")
    public Long getShareSchemeId() {
        return shareSchemeId;
    }

    public void setShareSchemeId(Long shareSchemeId) {
        this.shareSchemeId = shareSchemeId;
    }

    @SimplePropertyAttribute(name = "UserId", alias = "FBASEDATAID")
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
