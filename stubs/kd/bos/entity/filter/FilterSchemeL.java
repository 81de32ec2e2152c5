// Stand-in for the platform's class FilterSchemeL.
package kd.bos.entity.filter;

import java.io.Serializable;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** The name and description of a filter scheme in one language. */
@DataEntityTypeAttribute(tableName = "t_bas_filterscheme_l")
public class FilterSchemeL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pkId;
    private String id;
    private String schemeId;
    private String localeId;
    private String name;
    private String description;

    @SimplePropertyAttribute(name = "PkId", alias = "FPKID", isPrimaryKey = true)
    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    @SimplePropertyAttribute(name = "Id", alias = "FID")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute(name = "SchemeId", alias = "FSCHEMEID")
    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    @SimplePropertyAttribute(name = "LocaleId", alias = "FLOCALEID")
    public String getLocaleId() {
        return localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    @SimplePropertyAttribute(name = "Name", alias = "FNAME")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SimplePropertyAttribute(name = "Description", alias = "FDESCRIPTION")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
