// Stand-in for the platform's class FuzzySearch.
package kd.bos.entity.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The fuzzy-search setting of a base data: fields searched, columns shown, page size. */
public class FuzzySearch implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> searchFields = new ArrayList<>();
    private List<ShowColumn> comboListFields = new ArrayList<>();
    private int pageSize = 10;

    public List<String> getSearchFields() {
        return searchFields;
    }

    public void setSearchFields(List<String> searchFields) {
        this.searchFields = searchFields;
    }

    public List<ShowColumn> getComboListFields() {
        return comboListFields;
    }

    public void setComboListFields(List<ShowColumn> comboListFields) {
        this.comboListFields = comboListFields;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
