// Stand-in for the platform's class FilterSchemeDto.
package kd.bos.form.control.events.filter;

/**
 * A filter scheme about to be saved, as validators see it: its name, entry entity and
 * conditions. Validators may change the name and the conditions.
 */
public class FilterSchemeDto {

    private String schemeName;
    private String entryEntity;
    private Object scheme;

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getEntryEntity() {
        return entryEntity;
    }

    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    /** The conditions: the rows, or their JSON text. */
    public Object getScheme() {
        return scheme;
    }

    public void setScheme(Object scheme) {
        this.scheme = scheme;
    }
}
