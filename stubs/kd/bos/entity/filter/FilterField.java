// Stand-in for the platform's class FilterField.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.IRefBillField;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TimeProp;

/**
 * A filter field: a field name such as "a.b.c" resolved against an entity to its properties
 * (the source field on the entity, the reference it goes through last, the leaf), the entry it
 * lives on, its caption and compare types.
 */
public class FilterField {

    /** The compare groups of each value-input control type. */
    private static final Map<String, String> COMPARE_GROUPS = Map.of("basedata", "0,4,3,1,2", "combo", "10,11,2",
            "checkbox", "10", "date", "0,4,5,2", "number", "0,4,2", "text", "0,4,3,2");

    private MainEntityType mainType;
    private String fieldName;
    private String fullFieldName;
    private String srcFieldKey;
    private String refPropKey;
    private LocaleString caption;
    private IDataEntityProperty srcFieldProp;
    private IDataEntityProperty fieldProp;
    private IDataEntityProperty latestParent;
    private IDataEntityProperty refProp1;
    private String entityKey;
    private List<CompareType> compareTypes;
    private String compareGroupID;
    private String defaultCompareTypeId;
    private String defaultMultiCompareTypeId;
    private List<ValueMapItem> comboItems = new ArrayList<>();

    public FilterField() {
    }

    /**
     * Resolves the field name on the entity: the first part is a field of the entity or of one of
     * its entries, each further part a field of the type the previous one refers to. Null when a
     * part does not resolve.
     */
    public static FilterField create(MainEntityType mainType, String fieldName) {
        if (mainType == null || fieldName == null || fieldName.trim().isEmpty()) {
            return null;
        }
        String[] parts = fieldName.trim().split("\\.");
        IDataEntityProperty first = mainType.findProperty(parts[0]);
        if (first == null) {
            return null;
        }
        FilterField field = new FilterField();
        field.mainType = mainType;
        field.fieldName = fieldName.trim();
        field.srcFieldKey = field.fieldName;
        field.srcFieldProp = first;
        IDataEntityProperty current = first;
        IDataEntityProperty parent = first;
        for (int i = 1; i < parts.length; i++) {
            if (!(current instanceof IBasedataField)) {
                return null;
            }
            IDataEntityType refType = ((IBasedataField) current).getComplexType();
            IDataEntityProperty next = refType == null ? null : refType.getProperties().get(parts[i]);
            if (next == null) {
                return null;
            }
            if (i == 1) {
                field.refProp1 = next;
            }
            parent = current;
            current = next;
        }
        field.fieldProp = current;
        field.latestParent = parent;
        field.refPropKey = parts.length > 1 ? field.fieldName.substring(parts[0].length() + 1) : null;
        IDataEntityType owner = first.getParent();
        if (owner instanceof EntryType) {
            field.entityKey = owner.getName();
            field.fullFieldName = owner.getName() + "." + field.fieldName;
        } else {
            field.entityKey = mainType.getName();
            field.fullFieldName = field.fieldName;
        }
        field.caption = current.getDisplayName();
        if (current instanceof ComboProp) {
            field.comboItems = new ArrayList<>(((ComboProp) current).getComboItems());
        }
        return field;
    }

    /** Like create, for an item class field; the stand-in resolves it whatever entity it references. */
    public static FilterField createForItemClassProp(MainEntityType mainType, String fieldName, String itemClassTypeEntityId) {
        return create(mainType, fieldName);
    }

    /** The field of the primary key of the reference this field goes through (of a base data field, its own). */
    public FilterField convertToId() {
        if (fieldProp instanceof IBasedataField && fieldProp != latestParent) {
            FilterField idField = create(mainType, fieldName + ".id");
            return idField == null ? this : idField;
        }
        if (!(latestParent instanceof IBasedataField)) {
            return this;
        }
        String[] parts = fieldName.split("\\.");
        String path = parts.length > 1 ? fieldName.substring(0, fieldName.lastIndexOf('.')) : fieldName;
        FilterField idField = create(mainType, path + ".id");
        return idField == null ? this : idField;
    }

    public MainEntityType getMainType() {
        return mainType;
    }

    public void setMainType(MainEntityType mainType) {
        this.mainType = mainType;
    }

    @SimplePropertyAttribute(name = "FieldName")
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /** The field name as queries use it, prefixed with the entry key for entry fields. */
    public String getFullFieldName() {
        return fullFieldName;
    }

    public void setFullFieldName(String fullFieldName) {
        this.fullFieldName = fullFieldName;
    }

    public String getSrcFieldKey() {
        return srcFieldKey;
    }

    public String getRefPropKey() {
        return refPropKey;
    }

    public void setRefPropKey(String refPropKey) {
        this.refPropKey = refPropKey;
    }

    public void setRefEntityId(String refEntityId) {
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    /** The field on the entity (or entry) the name starts with. */
    public IDataEntityProperty getSrcFieldProp() {
        return srcFieldProp;
    }

    /** The property the name ends with. */
    public IDataEntityProperty getFieldProp() {
        return fieldProp;
    }

    /** The last reference the name goes through; the field itself for a plain name. */
    public IDataEntityProperty getLatestParent() {
        return latestParent;
    }

    /** The property the first reference leads to; null for a plain name. */
    public IDataEntityProperty getRefProp1() {
        return refProp1;
    }

    /** The key of the entity or entry the field lives on. */
    public String getEntityKey() {
        return entityKey;
    }

    /** The SQL type of the leaf value (java.sql.Types). */
    public int getFieldType() {
        IDataEntityProperty prop = getFieldProp();
        if (prop instanceof TimeProp) {
            return java.sql.Types.TIME;
        }
        if (prop instanceof DateProp) {
            return java.sql.Types.DATE;
        }
        if (prop instanceof DateTimeProp) {
            return java.sql.Types.TIMESTAMP;
        }
        if (prop instanceof DecimalProp) {
            return java.sql.Types.DECIMAL;
        }
        if (prop instanceof IntegerProp) {
            return java.sql.Types.INTEGER;
        }
        if (prop instanceof LongProp) {
            return java.sql.Types.BIGINT;
        }
        if (prop instanceof BooleanProp) {
            return java.sql.Types.BOOLEAN;
        }
        return java.sql.Types.VARCHAR;
    }

    /**
     * The client control of the value input: text, number, date, combo, checkbox or basedata (also
     * for a referenced bill and the primary key of a referenced base data).
     */
    public String getFilterControlType() {
        IDataEntityProperty prop = getFieldProp();
        if (prop instanceof IBasedataField || prop instanceof IRefBillField || latestParent instanceof IBasedataField
                && prop == ((IBasedataField) latestParent).getComplexType().getPrimaryKey()) {
            return "basedata";
        }
        if (prop instanceof ComboProp) {
            return "combo";
        }
        if (prop instanceof BooleanProp) {
            return "checkbox";
        }
        if (prop instanceof DateTimeProp || prop instanceof TimeProp) {
            return "date";
        }
        if (prop instanceof DecimalProp || prop instanceof IntegerProp || prop instanceof LongProp) {
            return "number";
        }
        return "text";
    }

    /** The control of the reference field this text field is shown through, or null. */
    public String getBaseDataFilterControlType() {
        return latestParent instanceof IBasedataField && latestParent != fieldProp ? "basedata" : null;
    }

    /** The compare groups of the field, as ids separated by commas; a text field shown through a reference takes the base data ones. */
    public String getCompareGroupID() {
        if (compareGroupID != null) {
            return compareGroupID;
        }
        String type = getFilterControlType();
        String referenceType = getBaseDataFilterControlType();
        return COMPARE_GROUPS.get("text".equals(type) && referenceType != null ? referenceType : type);
    }

    public void setCompareGroupID(String compareGroupID) {
        this.compareGroupID = compareGroupID;
    }

    public List<CompareType> getCompareTypes() {
        if (compareTypes == null) {
            compareTypes = FilterMetadata.get().getCompareTypes(getCompareGroupID());
        }
        return compareTypes;
    }

    public void setCompareTypes(List<CompareType> compareTypes) {
        this.compareTypes = compareTypes;
    }

    /** The field's compare type of the id, or null. */
    public CompareType getCompareType(String compareTypeId) {
        for (CompareType type : getCompareTypes()) {
            if (type.getId() != null && type.getId().equals(compareTypeId)) {
                return type;
            }
        }
        return null;
    }

    public String getDefaultCompareTypeId() {
        if (defaultCompareTypeId != null) {
            return defaultCompareTypeId;
        }
        List<CompareType> types = getCompareTypes();
        return types.isEmpty() ? "0" : types.get(0).getId();
    }

    public void setDefaultCompareTypeId(String defaultCompareTypeId) {
        this.defaultCompareTypeId = defaultCompareTypeId;
    }

    public CompareType getDefaultCompareType() {
        CompareType type = getCompareType(getDefaultCompareTypeId());
        return type != null ? type : FilterMetadata.get().getCompareTypeByCompareTypeId(getDefaultCompareTypeId());
    }

    /** The compare type for several values: a range for dates; "0" when the field has none. */
    public String getDefaultMultiCompareTypeId() {
        if (defaultMultiCompareTypeId != null) {
            return defaultMultiCompareTypeId;
        }
        int fieldType = getFieldType();
        if (fieldType == java.sql.Types.DATE || fieldType == java.sql.Types.TIMESTAMP || fieldType == java.sql.Types.TIME) {
            return "1501";
        }
        for (CompareType type : getCompareTypes()) {
            if (type.isMulti() && "in".equals(type.getOperate())) {
                return type.getId();
            }
        }
        return "0";
    }

    public void setDefaultMultiCompareTypeId(String defaultMultiCompareTypeId) {
        this.defaultMultiCompareTypeId = defaultMultiCompareTypeId;
    }

    public CompareType getDefaultMultiCompareType() {
        String id = getDefaultMultiCompareTypeId();
        CompareType type = getCompareType(id);
        return type != null ? type : FilterMetadata.get().getCompareTypeByCompareTypeId(id);
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ValueMapItem> comboItems) {
        this.comboItems = comboItems == null ? new ArrayList<>() : comboItems;
    }

    public boolean isEncryptField() {
        return false;
    }

    /** Whether the field is masked and cannot be searched. */
    public boolean isDesenAndNoSearch() {
        return false;
    }

    /** Whether the leaf property has no stored column. */
    public boolean isFieldPropAliasEmpty() {
        IDataEntityProperty prop = getFieldProp();
        return prop == null || prop.getAlias() == null || prop.getAlias().isEmpty();
    }
}
