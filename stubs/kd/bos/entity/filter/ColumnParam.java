// Stand-in for the platform's class ColumnParam.
package kd.bos.entity.filter;

import java.util.List;
import java.util.Map;

/** What a property needs to finish a filter column's client descriptor. */
public class ColumnParam {

    private final boolean scheme;
    private FilterField filterField;
    private List<CompareType> compareTypes;
    private List<CompareTypeDto> compareTypeDtos;
    private List<Map<String, Object>> clientItems;

    public ColumnParam(boolean scheme) {
        this.scheme = scheme;
    }

    public void setFilterField(FilterField filterField) {
        this.filterField = filterField;
    }

    public void setCompareTypes(List<CompareType> compareTypes) {
        this.compareTypes = compareTypes;
    }

    public void setCompareTypeDtos(List<CompareTypeDto> compareTypeDtos) {
        this.compareTypeDtos = compareTypeDtos;
    }

    public void setClientItems(List<Map<String, Object>> clientItems) {
        this.clientItems = clientItems;
    }
}
