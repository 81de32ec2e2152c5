package kd.bos.filter;

import java.util.List;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

/**
 * Scheme filter column bound to a base data entity (designed with a custom filter column). Without
 * a configured field name its field name is derived as "key.displayProp".
 */
@SdkPublic
public class CustomBaseDataSchemeFilterColumn extends SchemeFilterColumn {

    private String baseEntityId;

    private String displayProp = "name";

    private FilterCondition filter;

    private boolean fieldNameEmpty;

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
     * @return true when the field name was derived from the key, not configured
     */
    @SimplePropertyAttribute
    public boolean isFieldNameEmpty() {
        return fieldNameEmpty;
    }

    public void setFieldNameEmpty(boolean fieldNameEmpty) {
        this.fieldNameEmpty = fieldNameEmpty;
    }

    @Override
    protected List<QFilter> getCustomFilter(MainEntityType mainEntityType) {
        return CommonBaseDataFilterColumn.addConditionFilter(super.getCustomFilter(mainEntityType), mainEntityType, filter);
    }
}
