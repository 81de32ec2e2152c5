// Stand-in for the platform's class RuntimeFormMeta.
package kd.bos.metadata.form;

/**
 * One keyed entry of a form's runtime metadata ("List", "Filter", "Config", ...): the form it
 * belongs to, its type and its JSON data.
 */
public class RuntimeFormMeta {

    private String id;
    private String number;
    private String key;
    private String type;
    private String data;

    public void setId(String id) {
        this.id = id;
    }

    /** The number of the form the entry belongs to. */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The runtime metadata type (RuntimeMetaType value). */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
