// Stand-in for the platform's class FilterScheme.
package kd.bos.entity.filter;

import java.io.Serializable;
import java.util.Date;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** A saved filter scheme of a form for a user: its conditions (scheme) and flags. */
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

    @SimplePropertyAttribute(name = "Id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute(name = "FormId")
    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    @SimplePropertyAttribute(name = "UserId")
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @SimplePropertyAttribute(name = "Number")
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @SimplePropertyAttribute(name = "SchemeName")
    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    @SimplePropertyAttribute(name = "Description")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @SimplePropertyAttribute(name = "Scheme")
    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    @SimplePropertyAttribute(name = "EntryEntity")
    public String getEntryEntity() {
        return entryEntity;
    }

    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    @SimplePropertyAttribute(name = "Seq")
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @SimplePropertyAttribute(name = "Share")
    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    @SimplePropertyAttribute(name = "Fixed")
    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @SimplePropertyAttribute(name = "Default")
    public boolean isDefault() {
        return defaultScheme;
    }

    public void setDefault(boolean defaultScheme) {
        this.defaultScheme = defaultScheme;
    }

    @SimplePropertyAttribute(name = "NextEntryScheme")
    public boolean isNextEntryScheme() {
        return nextEntryScheme;
    }

    public void setNextEntryScheme(boolean nextEntryScheme) {
        this.nextEntryScheme = nextEntryScheme;
    }

    @SimplePropertyAttribute(name = "CreateTime")
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @SimplePropertyAttribute(name = "ModifyTime")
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
