// Stand-in for the platform's class FilterF7Helper.
package kd.bos.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.property.IBasedataField;
import kd.bos.filter.FilterColumn;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.list.SelectedRowCondition;
import kd.bos.orm.query.QFilter;

/**
 * What an F7 picker opened from a filter field needs: the referenced entity, the field, the
 * selection, the filters, and where the chosen values go back to.
 */
public class FilterF7Helper {

    private String refEntityId;
    private final String fieldName;
    private boolean multi;
    private final String refPropKey;
    private final String clientMethodName;
    private String entityTypeId;
    private String currentBillEntityTypeId;
    private String billFormId;
    private String appId;
    private String orgFieldName;
    private boolean mainOrg;
    private boolean mustInput;
    private boolean f7ClickByFilter;
    private String caption;
    private String controlKey;
    private int clientType;
    private int rowIndex;
    private String searchKey = "";
    private String searchValue;
    private Object[] selectedIds = new Object[0];
    private SelectedRowCondition selectedRowCondition;
    private FilterColumn filterColumn;
    private IBasedataField basedataField;
    private BasedataEntityType basedataEntityType;
    private List<QFilter> qfilters = new ArrayList<>();
    private List<QFilter> commonFilterInitFilters = new ArrayList<>();
    private List<BeforeFilterF7SelectListener> beforeF7SelectListeners = new ArrayList<>();

    public FilterF7Helper(String refEntityId, String fieldName, boolean multi, String refPropKey,
            String clientMethodName) {
        this.refEntityId = refEntityId;
        this.fieldName = fieldName;
        this.multi = multi;
        this.refPropKey = refPropKey;
        this.clientMethodName = clientMethodName;
    }

    /**
     * Fires the before-F7 listeners on a new event seeded with the field, the referenced entity,
     * a copy of the filters and the selected ids, and returns the event.
     */
    public BeforeFilterF7SelectEvent triggerBeforeF7SelectListeners() {
        Object source = filterColumn != null ? filterColumn : this;
        BeforeFilterF7SelectEvent evt = new BeforeFilterF7SelectEvent(source, fieldName, refEntityId, refPropKey);
        evt.setQfilters(new ArrayList<>(qfilters));
        evt.setSelectedIds(selectedIds);
        for (BeforeFilterF7SelectListener listener : beforeF7SelectListeners) {
            listener.beforeF7Select(evt);
        }
        return evt;
    }

    /**
     * Extra filters the picker adds on top of the listeners' ones (org filters, outside reports);
     * none when no org restriction applies.
     */
    public List<QFilter> addCustomQFilters(boolean notReport) {
        return new ArrayList<>();
    }

    public String getRefEntityId() {
        return refEntityId;
    }

    public void setRefEntityId(String refEntityId) {
        this.refEntityId = refEntityId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public String getRefPropKey() {
        return refPropKey;
    }

    /** The client method the chosen values are sent back through. */
    public String getClientMethodName() {
        return clientMethodName;
    }

    public void setEntityTypeId(String entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public void setCurrentBillEntityTypeId(String currentBillEntityTypeId) {
        this.currentBillEntityTypeId = currentBillEntityTypeId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrgFieldName(String orgFieldName) {
        this.orgFieldName = orgFieldName;
    }

    public void setMainOrg(boolean mainOrg) {
        this.mainOrg = mainOrg;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public boolean isF7ClickByFilter() {
        return f7ClickByFilter;
    }

    public void setF7ClickByFilter(boolean f7ClickByFilter) {
        this.f7ClickByFilter = f7ClickByFilter;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getControlKey() {
        return controlKey;
    }

    public void setControlKey(String controlKey) {
        this.controlKey = controlKey;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public Object[] getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(Object[] selectedIds) {
        this.selectedIds = selectedIds == null ? new Object[0] : selectedIds;
    }

    public SelectedRowCondition getSelectedRowCondition() {
        return selectedRowCondition;
    }

    public void setSelectedRowCondition(SelectedRowCondition selectedRowCondition) {
        this.selectedRowCondition = selectedRowCondition;
    }

    public FilterColumn getFilterColumn() {
        return filterColumn;
    }

    public void setFilterColumn(FilterColumn filterColumn) {
        this.filterColumn = filterColumn;
    }

    /** The basedata field filtered, as set through setBasedataProp. */
    public IBasedataField getBasedataField() {
        return basedataField;
    }

    public void setBasedataProp(IBasedataField basedataField) {
        this.basedataField = basedataField;
    }

    public BasedataEntityType getBasedataEntityType() {
        return basedataEntityType;
    }

    public void setBasedataEntityType(BasedataEntityType basedataEntityType) {
        this.basedataEntityType = basedataEntityType;
    }

    /** The filters the picker starts from. */
    public List<QFilter> getQfilters() {
        return qfilters;
    }

    public void setQfilters(List<QFilter> qfilters) {
        this.qfilters = qfilters == null ? new ArrayList<>() : qfilters;
    }

    /** The filters a common filter column's plug-ins set up initially. */
    public List<QFilter> getCommonFilterInitFilters() {
        return commonFilterInitFilters;
    }

    public void setCommonFilterInitFilters(List<QFilter> commonFilterInitFilters) {
        this.commonFilterInitFilters = commonFilterInitFilters == null ? new ArrayList<>() : commonFilterInitFilters;
    }

    public void setBeforeF7SelectListeners(List<BeforeFilterF7SelectListener> beforeF7SelectListeners) {
        this.beforeF7SelectListeners = beforeF7SelectListeners == null ? new ArrayList<>() : beforeF7SelectListeners;
    }
}
