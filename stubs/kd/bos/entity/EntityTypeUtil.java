// Stand-in for the platform's class EntityTypeUtil.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.property.MainOrgProp;

/** Helpers over runtime entity types. */
public class EntityTypeUtil {

    private EntityTypeUtil() {
    }

    /** The keys of the given list fields, in order. */
    public static List<String> toCachedListFields(List<ListField> listFields) {
        List<String> keys = new ArrayList<>();
        if (listFields != null) {
            for (ListField f : listFields) {
                keys.add(f.getListFieldKey());
            }
        }
        return keys;
    }

    /** The entity's key properties by role: "pk", and "billno" / "number" / "name" where declared. */
    public static Map<String, String> getKeyFields(MainEntityType entityType) {
        Map<String, String> keys = new HashMap<>();
        if (entityType == null) {
            return keys;
        }
        if (entityType.getPrimaryKey() != null) {
            keys.put("pk", entityType.getPrimaryKey().getName());
        }
        if (entityType instanceof BillEntityType && ((BillEntityType) entityType).getBillNo() != null) {
            keys.put("billno", ((BillEntityType) entityType).getBillNo());
        }
        if (entityType instanceof BasedataEntityType) {
            keys.put("number", ((BasedataEntityType) entityType).getNumberProperty());
            keys.put("name", ((BasedataEntityType) entityType).getNameProperty());
        }
        return keys;
    }

    /** True when the property is its entity's main organization. */
    public static boolean isMainOrgProp(IDataEntityProperty prop) {
        if (prop instanceof MainOrgProp) {
            return true;
        }
        if (prop == null) {
            return false;
        }
        IDataEntityType parent = prop.getParent();
        return parent instanceof MainEntityType && prop.getName() != null
                && prop.getName().equals(((MainEntityType) parent).getMainOrg());
    }

    /**
     * The property a (possibly dotted) field name resolves to on the entity, or null. With
     * {@code includeEntry} false, properties of entries are not found.
     */
    public static IDataEntityProperty getDataEntityProperty(String fieldName, MainEntityType entityType,
            boolean includeEntry) {
        if (fieldName == null || entityType == null) {
            return null;
        }
        if (!includeEntry && fieldName.indexOf('.') < 0) {
            return entityType.getProperties().get(fieldName);
        }
        return entityType.findProperty(fieldName);
    }

    /**
     * The compare types with the date-range group added when {@code addRange} is set. The stand-in
     * knows no extra compare types, so the list is returned as given (a copy).
     */
    public static List<CompareType> setCompareTypes(List<CompareType> compareTypes, boolean addRange) {
        return new ArrayList<>(compareTypes);
    }
}
