package kd.bos.list;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterField;

/**
 * Resolves a property path used in a QFilter (which may go through a base data reference, e.g.
 * "org.name") to the entity field it reads ("org"): its key, for field permission checks, and its
 * display name.
 */
public class QFilterPropertyNameConverter {

    private final EntityType entityType;

    public QFilterPropertyNameConverter(EntityType entityType) {
        this.entityType = entityType;
    }

    /**
     * The key of the entity field the path reads; the path's first segment when it cannot be
     * resolved.
     */
    public String getRealFieldKey(String propertyName) {
        IDataEntityProperty srcFieldProp = getSrcFieldProp(propertyName);
        if (srcFieldProp != null) {
            return srcFieldProp.getName();
        }
        return propertyName == null ? null : propertyName.split("\\.")[0];
    }

    /**
     * The display name of the entity field the path reads; "" when it cannot be resolved.
     */
    public String getRealFieldName(String propertyName) {
        FilterField filterField = getFilterField(propertyName);
        if (filterField != null && filterField.getCaption() != null) {
            return filterField.getCaption().toString();
        }
        return "";
    }

    private IDataEntityProperty getSrcFieldProp(String propertyName) {
        FilterField filterField = getFilterField(propertyName);
        return filterField == null ? null : filterField.getSrcFieldProp();
    }

    private FilterField getFilterField(String propertyName) {
        if (propertyName == null || !(entityType instanceof MainEntityType)) {
            return null;
        }
        return FilterField.create((MainEntityType) entityType, propertyName);
    }
}
