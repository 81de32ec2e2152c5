// Stand-in for the platform's class Tips.
package kd.bos.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/** A control's tip text, shown to the user as designed. */
public class Tips implements Serializable {

    private static final long serialVersionUID = 1L;

    private LocaleString content;

    @SimplePropertyAttribute
    public LocaleString getContent() {
        return content;
    }

    public void setContent(LocaleString content) {
        this.content = content;
    }
}
