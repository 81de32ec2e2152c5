/*
 * Holds one report column's sort and filter settings: its name, its display caption, whether
 * sorting and filtering are on, and whether each is disabled. All four flags start false. The code
 * keeps no rule between them, so a column can be filtered and filter-disabled at once.
 */
package kd.bos.report.events;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class SortAndFilterEvent implements Serializable{
    private static final long serialVersionUID = -8878309350770714056L;
    private String columnName;
    private LocaleString displayName;
    private boolean disableFilter = false;
    private boolean disableSort = false;

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public String getColumnName(){
        return columnName;
    }

    public void setColumnName(String columnName){
        this.columnName = columnName;
    }

    private boolean sort = false;

    public boolean isSort() {
        return sort;
    }

    public void setSort(boolean sort) {
        this.sort = sort;
    }

    public boolean isFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    // 缺省为false，表示禁止过滤
    private boolean filter = false;

    public boolean isDisableFilter(){
        return disableFilter;
    }

    public void setDisableFilter(boolean disableFilter){
        this.disableFilter = disableFilter;
    }

    public boolean isDisableSort(){
        return disableSort;
    }

    public void setDisableSort(boolean disableSort){
        this.disableSort = disableSort;
    }

    @Override
    public String toString() {
        // Column amt with default settings and no caption prints {key:amt, caption:null,
        // filter:false, sort:false, disableFilter:false, disableSort:false}.
        return String.format("{key:%s, caption:%s, filter:%s, sort:%s, disableFilter:%s, disableSort:%s}", columnName, displayName, filter, sort, disableFilter, disableSort);
    }
}
