package kd.bos.list;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.filter.FilterField;

/**
 * The property a list field is selected by in the list query and the entity property it reads.
 */
public class QueryBuilderSelectFields {

    private final EntityType entityType;

    public QueryBuilderSelectFields(EntityType entityType) {
        this.entityType = entityType;
    }

    /**
     * The select property of the list field: its ORM field name, or its list field key.
     */
    public String getPropName(ListField listField) {
        if (StringUtils.isNotBlank(listField.getFieldName())) {
            return listField.getFieldName();
        }
        return listField.getListFieldKey();
    }

    /**
     * The entity property the list field reads.
     */
    public IDataEntityProperty getSrcFieldProp(ListField listField) {
        if (listField.getSrcFieldProp() != null) {
            return listField.getSrcFieldProp();
        }
        if (entityType instanceof MainEntityType) {
            FilterField filterField = FilterField.create((MainEntityType) entityType, getPropName(listField));
            return filterField == null ? null : filterField.getSrcFieldProp();
        }
        return null;
    }
}
