package kd.bos.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IRegisterPropertyListener;
import kd.bos.entity.filter.FilterField;

/**
 * The dimensions a flex field was extended with: one list dimension and one filter field per
 * dimension property, plus the listeners that register the extended properties on the query.
 */
public class ExtendedFlexDimensions {

    private final String flexFieldName;

    private final List<ListFlexDimension> flexPropList = new ArrayList<>();

    private final Map<String, FilterField> filterFields = new LinkedHashMap<>();

    private List<IRegisterPropertyListener> registerPropertyListeners = new ArrayList<>();

    /**
     * @param flexFieldName 弹性域字段名
     */
    public ExtendedFlexDimensions(String flexFieldName) {
        this.flexFieldName = flexFieldName;
    }

    public String getFlexFieldName() {
        return flexFieldName;
    }

    /**
     * The list dimensions, in registration order; callers add to this list.
     */
    public List<ListFlexDimension> getFlexPropList() {
        return flexPropList;
    }

    /**
     * The filter fields of the dimensions by field name; callers add to this map.
     */
    public Map<String, FilterField> getFilterFields() {
        return filterFields;
    }

    public List<IRegisterPropertyListener> getRegisterPropertyListeners() {
        return registerPropertyListeners;
    }

    public void setRegisterPropertyListeners(List<IRegisterPropertyListener> registerPropertyListeners) {
        this.registerPropertyListeners = registerPropertyListeners != null ? registerPropertyListeners
                : new ArrayList<>();
    }
}
