// Stand-in for the platform's class FilterScheme.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.Date;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** A saved filter scheme of a form for a user: its conditions (scheme) and flags. */
@DataEntityTypeAttribute(tableName = "t_bas_filterscheme")
public class FilterScheme implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String formId;
    private long userId;
    private String number;
    private String schemeName;
    private String description;
    private String scheme;
    private String entryEntity;
    private int seq;
    private boolean share;
    private boolean fixed;
    private boolean defaultScheme;
    private boolean nextEntryScheme;
    private Date createTime;
    private Date modifyTime;
    private LocaleFilterScheme localeFilterScheme = new LocaleFilterScheme();

    @SimplePropertyAttribute(name = "Id", alias = "FID", isPrimaryKey = true)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute(name = "FormId", alias = "FFORMID")
    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    @SimplePropertyAttribute(name = "UserId", alias = "FUSERID")
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @SimplePropertyAttribute(name = "Number", alias = "FNUMBER")
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @SimplePropertyAttribute(name = "SchemeName", alias = "FSCHEMENAME")
    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    @SimplePropertyAttribute(name = "Description", alias = "FDESCRIPTION")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @SimplePropertyAttribute(name = "Scheme", alias = "FSCHEME")
    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    @SimplePropertyAttribute(name = "EntryEntity", alias = "FENTRYENTITY")
    public String getEntryEntity() {
        return entryEntity;
    }

    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    @SimplePropertyAttribute(name = "Seq", alias = "FSEQ")
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @SimplePropertyAttribute(name = "Share", alias = "FISSHARE")
    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    @SimplePropertyAttribute(name = "Fixed", alias = "FISFIXED")
    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @SimplePropertyAttribute(name = "Default", alias = "FISDEFAULT")
    public boolean isDefault() {
        return defaultScheme;
    }

    public void setDefault(boolean defaultScheme) {
        this.defaultScheme = defaultScheme;
    }

    @SimplePropertyAttribute(name = "NextEntryScheme", alias = "FNEXTENTRYSCHEME")
    public boolean isNextEntryScheme() {
        return nextEntryScheme;
    }

    public void setNextEntryScheme(boolean nextEntryScheme) {
        this.nextEntryScheme = nextEntryScheme;
    }

    @SimplePropertyAttribute(name = "CreateTime", alias = "FCREATETIME")
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @SimplePropertyAttribute(name = "ModifyTime", alias = "FMODIFYTIME")
    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    /** The scheme's names by language. */
    public LocaleFilterScheme getLocaleFilterScheme() {
        return localeFilterScheme;
    }

    public void setLocaleFilterScheme(LocaleFilterScheme localeFilterScheme) {
        this.localeFilterScheme = localeFilterScheme == null ? new LocaleFilterScheme() : localeFilterScheme;
    }
}
