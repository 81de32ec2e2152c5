package kd.bos.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.entity.EntryEntityDto;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.filter.FilterColumn;

/**
 * The state a list form's controls share: the filter container leaves its query parameters,
 * control filters, entry entity and flags here, and the bill list reads them when it binds.
 */
public class ControlContext {

    private FilterControlContext filterControlContext;

    private String billFormId;

    private String billListEntityId;

    private String filterControlKey;

    private String entryEntity;

    private List<EntryEntityDto> entryEntityDtos = new ArrayList<>();

    private boolean lookup;

    private boolean singleOrgMode;

    private boolean clearSelection;

    private boolean initDefaultValues = true;

    private boolean containMainOrg;

    private boolean mainOrgNoLimit;

    private boolean containBillStatus;

    private boolean containUsedStatus;

    private String routeKey;

    private String archiveKey;

    private FilterParameter clientQueryFilterParameter = new FilterParameter();

    private FilterParameter fastQueryFilterParameter = new FilterParameter();

    private ControlFilters controlFilters;

    private Map<String, String> selectFieldsCaptionMap = new HashMap<>();

    private List<Long> selectedMainOrgIds = new ArrayList<>();

    private Set<String> canNotReadFields = new HashSet<>();

    private List<String> blackFields = new ArrayList<>();

    private Map<String, List<CompareType>> fieldCompareTypeMap = new HashMap<>();

    private final Map<String, ExtendedFlexDimensions> extendedFlexDimensionsList = new LinkedHashMap<>();

    private final List<Consumer<FilterColumn>> filterColumnInitListeners = new ArrayList<>();

    public ControlContext() {
        this(new FilterControlContext());
    }

    public ControlContext(FilterControlContext filterControlContext) {
        this.filterControlContext = filterControlContext;
    }

    public FilterControlContext getFilterControlContext() {
        return filterControlContext;
    }

    public void setFilterControlContext(FilterControlContext filterControlContext) {
        this.filterControlContext = filterControlContext;
    }

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    /**
     * The entity of the bill list when it differs from the filter container's entity; null
     * otherwise.
     */
    public String getBillListEntityId() {
        return billListEntityId;
    }

    public void setBillListEntityId(String billListEntityId) {
        this.billListEntityId = billListEntityId;
    }

    public String getFilterControlKey() {
        return filterControlKey;
    }

    public void setFilterControlKey(String filterControlKey) {
        this.filterControlKey = filterControlKey;
    }

    /**
     * The entry entity the filter works on; null or blank for the bill head.
     */
    public String getEntryEntity() {
        return entryEntity;
    }

    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    /**
     * The entries the list shows; a mutable list.
     */
    public List<EntryEntityDto> getEntryEntityDtos() {
        return entryEntityDtos;
    }

    public void setEntryEntityDtos(List<EntryEntityDto> entryEntityDtos) {
        this.entryEntityDtos = entryEntityDtos != null ? new ArrayList<>(entryEntityDtos) : new ArrayList<>();
    }

    /**
     * Whether the list is opened as a lookup (F7) list.
     */
    public boolean isLookup() {
        return lookup;
    }

    public void setLookup(boolean lookup) {
        this.lookup = lookup;
    }

    public boolean isSingleOrgMode() {
        return singleOrgMode;
    }

    public void setSingleOrgMode(boolean singleOrgMode) {
        this.singleOrgMode = singleOrgMode;
    }

    /**
     * Whether the next bind clears the list selection (set by a new search).
     */
    public boolean isClearSelection() {
        return clearSelection;
    }

    public void setClearSelection(boolean clearSelection) {
        this.clearSelection = clearSelection;
    }

    /**
     * Whether filter columns apply their default values (false when the list is opened by a link
     * query).
     */
    public boolean isInitDefaultValues() {
        return initDefaultValues;
    }

    public void setInitDefaultValues(boolean initDefaultValues) {
        this.initDefaultValues = initDefaultValues;
    }

    public boolean isContainMainOrg() {
        return containMainOrg;
    }

    public void setContainMainOrg(boolean containMainOrg) {
        this.containMainOrg = containMainOrg;
    }

    public boolean isMainOrgNoLimit() {
        return mainOrgNoLimit;
    }

    public void setMainOrgNoLimit(boolean mainOrgNoLimit) {
        this.mainOrgNoLimit = mainOrgNoLimit;
    }

    public boolean isContainBillStatus() {
        return containBillStatus;
    }

    public void setContainBillStatus(boolean containBillStatus) {
        this.containBillStatus = containBillStatus;
    }

    public boolean isContainUsedStatus() {
        return containUsedStatus;
    }

    public void setContainUsedStatus(boolean containUsedStatus) {
        this.containUsedStatus = containUsedStatus;
    }

    public String getRouteKey() {
        return routeKey;
    }

    public void setRouteKey(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getArchiveKey() {
        return archiveKey;
    }

    public void setArchiveKey(String archiveKey) {
        this.archiveKey = archiveKey;
    }

    /**
     * The filter of the last common or scheme search.
     */
    public FilterParameter getClientQueryFilterParameter() {
        return clientQueryFilterParameter;
    }

    public void setClientQueryFilterParameter(FilterParameter clientQueryFilterParameter) {
        this.clientQueryFilterParameter = clientQueryFilterParameter;
    }

    /**
     * The filter of the last fast search.
     */
    public FilterParameter getFastQueryFilterParameter() {
        return fastQueryFilterParameter;
    }

    public void setFastQueryFilterParameter(FilterParameter fastQueryFilterParameter) {
        this.fastQueryFilterParameter = fastQueryFilterParameter;
    }

    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    public void setControlFilters(ControlFilters controlFilters) {
        this.controlFilters = controlFilters;
    }

    /**
     * The current filter values by field name; empty before the filter container set any.
     */
    public Map<String, ControlFilter> getControlFiltersMap() {
        if (controlFilters == null || controlFilters.getFilters() == null) {
            return Collections.emptyMap();
        }
        return controlFilters.getFilters();
    }

    public Map<String, String> getSelectFieldsCaptionMap() {
        return selectFieldsCaptionMap;
    }

    public void setSelectFieldsCaptionMap(Map<String, String> selectFieldsCaptionMap) {
        this.selectFieldsCaptionMap = selectFieldsCaptionMap;
    }

    public List<Long> getSelectedMainOrgIds() {
        return selectedMainOrgIds;
    }

    public void setSelectedMainOrgIds(List<Long> selectedMainOrgIds) {
        this.selectedMainOrgIds = selectedMainOrgIds;
    }

    /**
     * The fields the current user may not read.
     */
    public Set<String> getCanNotReadFields() {
        return canNotReadFields;
    }

    public void setCanNotReadFields(Set<String> canNotReadFields) {
        this.canNotReadFields = canNotReadFields != null ? canNotReadFields : new HashSet<>();
    }

    /**
     * Fields that are neither shown nor filtered.
     */
    public List<String> getBlackFields() {
        return blackFields;
    }

    public void setBlackFields(List<String> blackFields) {
        this.blackFields = blackFields != null ? blackFields : new ArrayList<>();
    }

    /**
     * The compare types each field offers, by field name.
     */
    public Map<String, List<CompareType>> getFieldCompareTypeMap() {
        return fieldCompareTypeMap;
    }

    public void setFieldCompareTypeMap(Map<String, List<CompareType>> fieldCompareTypeMap) {
        this.fieldCompareTypeMap = fieldCompareTypeMap != null ? fieldCompareTypeMap : new HashMap<>();
    }

    /**
     * The flex dimensions the flex filter columns registered, by flex field name.
     */
    public Map<String, ExtendedFlexDimensions> getExtendedFlexDimensionsList() {
        return extendedFlexDimensionsList;
    }

    public void putExtendedFlexDimensions(ExtendedFlexDimensions extendedFlexDimensions) {
        extendedFlexDimensionsList.put(extendedFlexDimensions.getFlexFieldName(), extendedFlexDimensions);
    }

    /**
     * Listeners run when a filter column creates its property.
     */
    public List<Consumer<FilterColumn>> getFilterColumnInitListeners() {
        return filterColumnInitListeners;
    }
}
