/*
 * Makes a common filter column whose items are rows of a base data entity named by id, not values
 * of a property of the list's entity. It builds its own virtual filter field and its own
 * BasedataProp from the field key, base entity id and display property. The base data type is
 * looked up once and cached. Item filters are the inherited custom filters plus the designer's
 * condition, built on that entity.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.ColumnParam;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

/**
 * Common filter column bound to a base data entity rather than to a field of the list's entity
 * (designed with a custom filter column). Its items are rows of that base data, shown by the
 * display property.
 */
@SdkPublic
public class CustomBaseDataFilterColumn extends CommonFilterColumn {

    private String baseEntityId;

    /**
     * Defaults to "name" and is passed to the BasedataProp built in getLatestParent.
     */
    private String displayProp = "name";

    private FilterCondition filter;

    @SimplePropertyAttribute
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    @SimplePropertyAttribute
    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    @ComplexPropertyAttribute
    public FilterCondition getFilter() {
        return filter;
    }

    public void setFilter(FilterCondition filter) {
        this.filter = filter;
    }

    /**
     * Not a field of the entity, so it takes no part in dependencies.
     */
    @Override
    public boolean isEntityField() {
        return false;
    }

    @Override
    protected String getFilterControlType() {
        return "basedata";
    }

    @Override
    FilterField getOriFilterField() {
        return null;
    }

    @Override
    public FilterField getFilterField() {
        // Uses the field key as both field name and full field name. The refPropKey "id" makes
        // conditions compare base data ids.
        VirtualFilterField filterField = new VirtualFilterField();
        filterField.setRefPropKey("id");
        filterField.setFieldName(getFieldName());
        filterField.setCaption(getCaption());
        filterField.setFullFieldName(getFieldName());
        filterField.setMainType(entityType);
        filterField.setRefEntityId(baseEntityId);
        return filterField;
    }

    @Override
    public BasedataEntityType getBaseDataEntityType(IBasedataField basedataProp) {
        // Loaded lazily, so while baseEntityId is null nothing is cached and null is returned. The
        // argument is ignored, and the cast expects baseEntityId to name a base data entity.
        if (this.bindBaseDataEntityType == null && baseEntityId != null) {
            this.bindBaseDataEntityType = EntityMetadataCache.getDataEntityType(baseEntityId);
        }
        return (BasedataEntityType) this.bindBaseDataEntityType;
    }

    @Override
    protected List<QFilter> getFilter0(IBasedataField bdProp) {
        List<QFilter> filters = new ArrayList<>();
        // With no base data entity the list stays empty. Otherwise the entity's name resolves to
        // its main type, and the filters, condition included, are built on that type.
        BasedataEntityType baseDataEntityType = getBaseDataEntityType(bdProp);
        if (baseDataEntityType != null) {
            filters.addAll(getCustomFilter(getMainEntityType(baseDataEntityType.getName())));
        }
        return filters;
    }

    @Override
    protected List<QFilter> getCustomFilter(MainEntityType mainEntityType) {
        // Uses the shared helper, so a null condition, or one that builds no QFilter, adds
        // nothing.
        return CommonBaseDataFilterColumn.addConditionFilter(super.getCustomFilter(mainEntityType), mainEntityType, filter);
    }

    @Override
    protected IDataEntityProperty getLatestParent() {
        // The empty afterCreateFilterColumn override means building the column map adds nothing
        // for this property.
        BasedataProp basedataProp = new BasedataProp() {
            @Override
            public void afterCreateFilterColumn(Map<String, Object> column, ColumnParam columnParam) {
            }
        };
        basedataProp.setName(getFieldName());
        basedataProp.setBaseEntityId(baseEntityId);
        basedataProp.setDisplayProp(displayProp);
        return basedataProp;
    }
}
