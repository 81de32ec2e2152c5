/*
 * Supplies empty default implementations of the base-data controller callbacks, so a subclass
 * overrides only the core-filter or fuzzy-search hook it needs.
 */
package kd.bos.base;

import kd.bos.form.field.events.AddFuzzySearchEvent;
import kd.bos.form.field.events.BaseDataCustomControllerEvent;
import kd.sdk.annotation.SdkPublic;

/**
 * 可选择交互插件基类
 */
@SdkPublic
public abstract class AbstractBasedataController implements IBasedataController{

    private static final long serialVersionUID = -6351737821678035090L;

    @Override
    public void buildBaseDataCoreFilter(BaseDataCustomControllerEvent baseDataCustomControllerEvent) {

    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void addFuzzySearchField(AddFuzzySearchEvent addFuzzySearchEvent){}
}
