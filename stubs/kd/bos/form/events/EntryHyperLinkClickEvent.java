// Stand-in for the platform's class EntryHyperLinkClickEvent.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Raised when a hyperlink cell of an entry row of a list is clicked.
 */
public class EntryHyperLinkClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Object pkId;
    private final Object entryPkId;
    private final String fieldName;

    public EntryHyperLinkClickEvent(Object pkId, Object entryPkId, String fieldName, Object source) {
        super(source);
        this.pkId = pkId;
        this.entryPkId = entryPkId;
        this.fieldName = fieldName;
    }

    public Object getPkId() {
        return pkId;
    }

    public Object getEntryPkId() {
        return entryPkId;
    }

    public String getFieldName() {
        return fieldName;
    }
}
