// Stand-in for the platform's class ComboItem.
package kd.bos.form.field;

import java.io.Serializable;
import java.util.Objects;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * One item of a combo: its caption, its value, an image and whether it shows.
 */
public class ComboItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer seq;
    private LocaleString caption;
    private String value;
    private String imageKey;
    private boolean itemVisible = true;

    public ComboItem() {
    }

    public ComboItem(LocaleString caption, String value) {
        this.caption = caption;
        this.value = value;
    }

    public ComboItem(Integer seq, LocaleString caption, String value) {
        this(caption, value);
        this.seq = seq;
    }

    public ComboItem(Integer seq, LocaleString caption, String value, boolean itemVisible) {
        this(seq, caption, value);
        this.itemVisible = itemVisible;
    }

    @SimplePropertyAttribute
    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    @SimplePropertyAttribute
    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    @SimplePropertyAttribute
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @SimplePropertyAttribute
    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    @SimplePropertyAttribute
    public boolean isItemVisible() {
        return itemVisible;
    }

    public void setItemVisible(boolean itemVisible) {
        this.itemVisible = itemVisible;
    }

    /** Items with the same caption and value are equal. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ComboItem)) {
            return false;
        }
        ComboItem other = (ComboItem) obj;
        return Objects.equals(caption, other.caption) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(caption, value);
    }
}
