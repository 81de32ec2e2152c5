/*
 * Holds the designer settings of a mobile list's search box. Each setting is a serialized property
 * except invisible, which is set in code and reported through isInvisible.
 */
package kd.bos.list;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.container.Container;

/**
 * The search box of a mobile list.
 */
public class MobileSearch extends Container {

    private boolean multiKeySearch;

    private int mobileShowModel;

    private LocaleString emptyText;

    /**
     * A local switch that can only add to the hiding the base class decides.
     */
    private boolean invisible;

    @SimplePropertyAttribute
    public boolean isMultiKeySearch() {
        return multiKeySearch;
    }

    public void setMultiKeySearch(boolean multiKeySearch) {
        this.multiKeySearch = multiKeySearch;
    }

    @SimplePropertyAttribute
    public int getMobileShowModel() {
        return mobileShowModel;
    }

    public void setMobileShowModel(int mobileShowModel) {
        this.mobileShowModel = mobileShowModel;
    }

    @SimplePropertyAttribute
    public LocaleString getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(LocaleString emptyText) {
        this.emptyText = emptyText;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * Hidden when set invisible or when no visibility bit is set.
     */
    @Override
    @SimplePropertyAttribute
    public boolean isInvisible() {
        // Either source hides the box, so setting invisible to false cannot show a box the base
        // class hides.
        return invisible || super.isInvisible();
    }
}
