package kd.bos.base;

import java.io.Serializable;

import kd.bos.form.field.events.BaseDataCustomControllerEvent;

/**
 * A base data controller plug-in: adds the core filters a base data entity always applies in its
 * lists and lookups.
 */
public interface IBasedataController extends Serializable {

    /**
     * Adds the core filters to the event.
     */
    void buildBaseDataCoreFilter(BaseDataCustomControllerEvent baseDataCustomControllerEvent);
}
