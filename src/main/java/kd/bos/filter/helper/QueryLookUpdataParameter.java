package kd.bos.filter.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.BasedataEntityType;
import kd.bos.list.ListShowParameter;

/**
 * A look-up query of a filter field's drop-down: the base data, the fields searched and shown,
 * the search text, the page and the F7 show parameter whose filters apply.
 */
public class QueryLookUpdataParameter {

    private final BasedataEntityType basedataEntityType;

    private final List<String> searchFields;

    private final List<String> showFields;

    private final String searchKey;

    private final int start;

    private final int limit;

    private final Map<String, Integer> fieldsIndexMap;

    private ListShowParameter para;

    public QueryLookUpdataParameter(BasedataEntityType basedataEntityType, List<String> searchFields,
            List<String> showFields, String searchKey, int start, int limit, Map<String, Integer> fieldsIndexMap) {
        this.basedataEntityType = basedataEntityType;
        this.searchFields = searchFields == null ? new ArrayList<>() : searchFields;
        this.showFields = showFields == null ? new ArrayList<>() : showFields;
        this.searchKey = searchKey;
        this.start = start;
        this.limit = limit;
        this.fieldsIndexMap = fieldsIndexMap == null ? new HashMap<>() : fieldsIndexMap;
    }

    public BasedataEntityType getBasedataEntityType() {
        return basedataEntityType;
    }

    public List<String> getSearchFields() {
        return searchFields;
    }

    public List<String> getShowFields() {
        return showFields;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public int getStart() {
        return start;
    }

    public int getLimit() {
        return limit;
    }

    public Map<String, Integer> getFieldsIndexMap() {
        return fieldsIndexMap;
    }

    /**
     * @return the F7 show parameter; its list filter parameter holds the filters of the query
     */
    public ListShowParameter getPara() {
        return para;
    }

    public void setPara(ListShowParameter para) {
        this.para = para;
    }
}
