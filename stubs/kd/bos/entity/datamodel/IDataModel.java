// Stand-in for the platform's interface IDataModel.
package kd.bos.entity.datamodel;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;

/** A form's data: one entity of the form's type, its entries, and the user's settings. */
public interface IDataModel {

    MainEntityType getDataEntityType();

    /** Gives the form a new entity holding its fields' defaults. */
    void createNewData();

    /** The entity the form edits. */
    DynamicObject getDataEntity();

    /** The property of the form's type with the given name, or null. */
    IDataEntityProperty getProperty(String name);

    /** The value of a head field. */
    Object getValue(String name);

    void setValue(String name, Object value);

    /** Sets a field of an entry row. */
    void setValue(String name, Object value, int rowIndex);

    /** The rows of an entry. */
    DynamicObjectCollection getEntryEntity(String entryName);

    /** Appends a row to an entry and returns its index. */
    int createNewEntryRow(String entryName);

    /** Removes all rows of an entry. */
    void deleteEntryData(String entryName);

    /** Starts a batch of changes during which no change events are raised. */
    void beginInit();

    void endInit();

    /** The current user's setting stored under the key, or null. */
    String getCurrUserSetting(String key);

    /** Stores a user's setting; true when stored. */
    boolean setCurrUserSetting(long userId, String key, String value);

    /** The referenced objects of the type with the given ids, by id. */
    Map<Object, DynamicObject> loadReferenceDataBatch(DynamicObjectType type, Object[] ids);

    /** A service of the model (base data, time …), or null. */
    <T> T getService(Class<T> serviceClass);
}
