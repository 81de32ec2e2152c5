// Stand-in for the platform's class FormDataModel.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.data.BusinessDataReader;
import kd.bos.service.IUserService;

/**
 * The data of a form: one entity of the form's type (a plain property bag when the form has no
 * type; the stored bill when a bill is opened by its pkId), its entry rows, and the users'
 * settings, kept per user and key for the whole session.
 */
public class FormDataModel implements IDataModel {

    /** The users' settings, in the store of the user service's default methods. */
    private static final IUserService USER_SETTINGS = new IUserService() { };

    private final MainEntityType type;
    private DynamicObject dataEntity;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public FormDataModel(MainEntityType type) {
        this(type, null);
    }

    /** The data of a form opened on the stored entity with this primary key (a new entity when it is null). */
    public FormDataModel(MainEntityType type, Object pkId) {
        this.type = type;
        this.dataEntity = pkId == null ? new DynamicObject(type) : BusinessDataReader.loadFromCache(new Object[] {pkId}, type).get(pkId);
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public void createNewData() {
        dataEntity = new DynamicObject(type);
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public IDataEntityProperty getProperty(String name) {
        return type == null ? null : type.getProperty(name);
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        dataEntity.set(name, value);
    }

    @Override
    public void setValue(String name, Object value, int rowIndex) {
        String entry = entryOf(name);
        if (entry != null) {
            getEntryEntity(entry).get(rowIndex).set(name, value);
        } else {
            setValue(name, value);
        }
    }

    /** The name of the entry holding the property; null for a property of the entity itself. */
    private String entryOf(String name) {
        IDataEntityProperty prop = getProperty(name);
        return prop != null && prop.getParent() != null && prop.getParent() != type
                ? prop.getParent().getName() : null;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryName) {
        Object rows = dataEntity.get(entryName);
        if (rows == null && type != null && type.getProperty(entryName) != null) {
            rows = new DynamicObjectCollection();
            dataEntity.set(entryName, rows);
        }
        return (DynamicObjectCollection) rows;
    }

    @Override
    public int createNewEntryRow(String entryName) {
        DynamicObjectCollection rows = getEntryEntity(entryName);
        rows.addNew();
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryData(String entryName) {
        DynamicObjectCollection rows = getEntryEntity(entryName);
        if (rows != null) {
            rows.clear();
        }
    }

    @Override
    public void beginInit() {
        dataEntity.beginInit();
    }

    @Override
    public void endInit() {
        dataEntity.endInit();
    }

    @Override
    public String getCurrUserSetting(String key) {
        return USER_SETTINGS.getSetting(RequestContext.get().getCurrUserId(), key);
    }

    @Override
    public boolean setCurrUserSetting(long userId, String key, String value) {
        USER_SETTINGS.setSetting(userId, key, value);
        return true;
    }

    @Override
    public Map<Object, DynamicObject> loadReferenceDataBatch(DynamicObjectType refType, Object[] ids) {
        return BusinessDataReader.loadFromCache(ids, refType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        return (T) services.get(serviceClass);
    }
}
