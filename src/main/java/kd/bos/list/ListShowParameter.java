package kd.bos.list;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.form.FormShowParameter;

/**
 * The show parameter of a list form: which bill it lists, whether it is a lookup (F7) list and how
 * it selects, the extra filter it applies and the rows it preselects.
 */
public class ListShowParameter extends FormShowParameter {

    private static final long serialVersionUID = 1L;

    private String billFormId;

    private boolean lookUp;

    private int f7Style;

    private boolean multiSelect;

    private boolean showTitle = true;

    private boolean hasRight;

    private boolean showUsed = true;

    private boolean showApproved;

    private boolean f7ClickByFilter;

    private boolean loadData = true;

    private String pageMode = PageMode.Default.name();

    private boolean sqlQuery;

    private Long useOrgId;

    private boolean mustInput;

    private FilterParameter listFilterParameter = new FilterParameter();

    private ListUserOption listUserOption;

    private SelectedRowCondition selectedRowCondition;

    private ListSelectedRowCollection listSelectedRowCollection = new ListSelectedRowCollection();

    /**
     * The form id of the bill the list shows.
     */
    @SimplePropertyAttribute
    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    /**
     * Whether the list is opened as a lookup (F7) list that returns the selected rows.
     */
    @SimplePropertyAttribute
    public boolean isLookUp() {
        return lookUp;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    /**
     * The style of the F7 list form (0 list, 1 tree list, 2 left tree and right list ...).
     */
    @SimplePropertyAttribute
    public int getF7Style() {
        return f7Style;
    }

    public void setF7Style(int f7Style) {
        this.f7Style = f7Style;
    }

    @SimplePropertyAttribute
    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @SimplePropertyAttribute
    @DefaultValueAttribute("true")
    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Whether the caller already checked the user's right to open the list.
     */
    @SimplePropertyAttribute
    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    /**
     * Whether disabled base data is listed too.
     */
    @SimplePropertyAttribute
    @DefaultValueAttribute("true")
    public boolean isShowUsed() {
        return showUsed;
    }

    public void setShowUsed(boolean showUsed) {
        this.showUsed = showUsed;
    }

    /**
     * Whether only approved data is listed.
     */
    @SimplePropertyAttribute
    public boolean isShowApproved() {
        return showApproved;
    }

    public void setShowApproved(boolean showApproved) {
        this.showApproved = showApproved;
    }

    /**
     * Whether the F7 was opened from a filter field, which may also pick disabled data.
     */
    @SimplePropertyAttribute
    public boolean isF7ClickByFilter() {
        return f7ClickByFilter;
    }

    public void setF7ClickByFilter(boolean f7ClickByFilter) {
        this.f7ClickByFilter = f7ClickByFilter;
    }

    /**
     * Whether the list queries its data when it opens.
     */
    @SimplePropertyAttribute
    @DefaultValueAttribute("true")
    public boolean isLoadData() {
        return loadData;
    }

    public void setLoadData(boolean loadData) {
        this.loadData = loadData;
    }

    /**
     * The name of the list's {@link PageMode}.
     */
    @SimplePropertyAttribute
    @DefaultValueAttribute("Default")
    public String getPageMode() {
        return pageMode;
    }

    public void setPageMode(String pageMode) {
        this.pageMode = pageMode;
    }

    /**
     * Whether the list queries by SQL rather than through the ORM.
     */
    @SimplePropertyAttribute
    public boolean isSqlQuery() {
        return sqlQuery;
    }

    public void setSqlQuery(boolean sqlQuery) {
        this.sqlQuery = sqlQuery;
    }

    /**
     * The organisation the looked-up base data is used by.
     */
    @SimplePropertyAttribute
    public Long getUseOrgId() {
        return useOrgId;
    }

    public void setUseOrgId(Long useOrgId) {
        this.useOrgId = useOrgId;
    }

    /**
     * Whether the field the F7 fills is mandatory.
     */
    @SimplePropertyAttribute
    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    /**
     * The extra filter the list applies; callers add QFilters to it.
     */
    @ComplexPropertyAttribute
    public FilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public void setListFilterParameter(FilterParameter listFilterParameter) {
        this.listFilterParameter = listFilterParameter;
    }

    public ListUserOption getListUserOption() {
        return listUserOption;
    }

    public void setListUserOption(ListUserOption listUserOption) {
        this.listUserOption = listUserOption;
    }

    /**
     * Rows preselected by a field value instead of by primary key.
     */
    public SelectedRowCondition getSelectedRowCondition() {
        return selectedRowCondition;
    }

    public void setSelectedRowCondition(SelectedRowCondition selectedRowCondition) {
        this.selectedRowCondition = selectedRowCondition;
    }

    /**
     * The preselected rows.
     */
    @CollectionPropertyAttribute(collectionItemPropertyType = ListSelectedRow.class)
    public ListSelectedRowCollection getListSelectedRowCollection() {
        return listSelectedRowCollection;
    }

    public void setListSelectedRowCollection(ListSelectedRowCollection listSelectedRowCollection) {
        this.listSelectedRowCollection = listSelectedRowCollection != null ? listSelectedRowCollection
                : new ListSelectedRowCollection();
    }

    /**
     * Preselects the rows with these primary keys; replaces the earlier preselection.
     */
    public void setSelectedRows(Object[] primaryKeyValues) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        if (primaryKeyValues != null) {
            for (Object pk : primaryKeyValues) {
                rows.add(new ListSelectedRow(pk));
            }
        }
        this.listSelectedRowCollection = rows;
    }
}
