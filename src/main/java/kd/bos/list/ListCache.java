/*
 * Stores the state of a list page as string entries in an IPageCache: filter parameters,
 * selected-row collections, record counts, summary rows, sort and column settings, and assorted
 * flags. The constructor copies every page-cache entry into a local map, and most setters write
 * only to that map. Those writes reach the page cache when savePageCache or
 * savePageCacheImmediately pushes the map back. That push also drops the map, so the next access
 * reloads it through getCacheMap. A few members bypass the map and talk to the page cache
 * directly, for example the immediate counts, the float-bottom summaries, the sum-open flag and
 * the setting-page ids. Many getters also memoize their decoded value in a field, so later reads
 * return that object instead of the stored string. Selected-row collections are split into batches
 * keyed by row key divided by REDISBATCHSIZE, and a base key lists the batch indexes in use.
 */
package kd.bos.list;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.format.FormatFactory;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.list.SummaryResult;
import kd.bos.entity.list.TimeoutSummaryResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.filter.FilterContainerFilterValues;
import kd.bos.form.ControlTypes;
import kd.bos.form.IPageCache;
import kd.bos.list.events.ListColumnFilterCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.FieldControlRules;
import kd.sdk.annotation.SdkInternal;

import org.jetbrains.annotations.NotNull;

/**
 * One instance wraps one IPageCache for one list. Callers read and write through the accessors,
 * then call savePageCache (or savePageCacheImmediately) to push the buffered entries. Most keys
 * start with preKey so that several lists can keep separate state in a single page cache, but some
 * keys are fixed and shared by every instance on that page cache.
 */
@SdkInternal
public class ListCache {
    /**
     * Divisor that turns a row key into a batch index. For example, row keys 0 to 999 go to batch
     * "0", 1000 to 1999 to batch "1", and 2345 to batch "2". Because Java integer division
     * truncates toward zero, keys -1 to -999 also land in batch "0".
     */
    private static final int REDISBATCHSIZE = 1000;
    /**
     * Fixed key without preKey, so every instance that shares the page cache reads and writes the
     * same flex-filter flag.
     */
    private static final String LISTCACHE_HFF = "listcache_hff";
    /**
     * Joins preKey and a suffix with an underscore. With preKey "p1" and suffix "qt" the key is
     * "p1_qt"; with an empty preKey it is "_qt".
     */
    private static final String TWO_PLACEHOLDER = "%s_%s";
    private static final String APPENDING_LIST_COLUMN_FILTERS = "appendingListColumnFilters";
    private static final String CARD_SELECT_STATUS = "cardSelectStatus";
    /**
     * These five mobile and tree filter keys are used exactly as written, without preKey, so
     * instances with different prefixes share them.
     */
    private static final String MOBILESEARCHFILTERCACHEKEY = "ms";
    private static final String MOBFILTERSORTFILTERCACHEKEY = "mfs";
    private static final String MOB_SCHEME_QUERY_FILTER_CACHE_KEY = "msqf";
    private static final String TREELISTFILTERCACHEKEY = "tlf";
    private static final String TREEROOTLISTFILTERCACHEKEY = "trlf";
    /**
     * Working copy of all page-cache entries. It is null after a save and is rebuilt by
     * getCacheMap on the next access.
     */
    private Map<String, String> cacheMap = null;
    private IPageCache pageCache;
    /**
     * Prefix for most keys; "" when built with the one-argument constructor.
     */
    private String preKey;
    /**
     * Decoded filter parameters kept after the first get or any set. While a field is non-null,
     * its getter returns it and does not read the map again.
     */
    private FilterParameter listViewFilterParameter = null;
    private FilterParameter mobileSearchFilterParameter = null;
    private FilterParameter mobFilterSortFilterParameter = null;
    private FilterParameter mobSchemeQueryFilterParameter = null;
    private FilterParameter treeListFilterParameter = null;
    private FilterParameter treeRootListFilterParameter = null;
    private LocaleString filterContainerTitle;
    private FilterContainerFilterValues cachedFilterValues;
    /**
     * Package-visible and initially empty. getSelectedValues treats an empty map as "not loaded
     * yet", so it keeps re-reading the cache while this map is empty.
     */
    Map<String, Object> selectedValues = new HashMap<>();
    /**
     * Holds the first isMulti answer as "true" or "false", so later calls skip the cache lookup.
     */
    private String isMultiString = null;
    private String isDefaultOrderString = null;
    /**
     * Header select-field sets as loaded or last set; null means not loaded yet.
     */
    private Set<String> headerSelectFields = null;
    private Set<String> headerSelectFieldsWithNotCompare = null;
    /**
     * Memoized row collection for the "clarc_f" key. getNoHeaderFilterListAllRowCollection may set
     * it to the very same object as currentListAllSelectedRows.
     */
    private ListSelectedRowCollection noHeaderFilterListAllSelectedRows;
    ListSelectedRowCollection currentListAllSelectedRows;

    /**
     * Uses an empty prefix. Keys built with TWO_PLACEHOLDER then begin with "_", and the bare-key
     * variants such as "be" or "lvf" carry no prefix.
     */
    public ListCache(IPageCache pageCache) {
        this(pageCache, "");
    }

    public ListCache(IPageCache pageCache, String preKey) {
        this.pageCache = pageCache;
        // Snapshot taken at construction time. Anything written to the page cache afterwards by
        // other code is not visible here until the map is dropped by a save and reloaded.
        this.cacheMap = pageCache.getAll();
        this.preKey = preKey;
    }

    /**
     * Every map accessor goes through this method. After savePageCache sets the map to null, the
     * next call fetches a fresh snapshot, which also picks up values that were written directly to
     * the page cache in the meantime.
     */
    private Map<String, String> getCacheMap() {
        if (this.cacheMap == null) {
            this.cacheMap = this.pageCache.getAll();
        }
        return this.cacheMap;
    }

    /**
     * Pushes the buffered map back and discards it. If the map is null or empty, nothing is
     * written and the existing map is kept. Memoized fields such as the filter parameters are not
     * cleared here, so getters keep returning them.
     */
    public void savePageCache() {
        if (this.cacheMap != null && !this.cacheMap.isEmpty()) {
            this.pageCache.put(this.cacheMap);
            this.cacheMap = null;
        }
    }

    /**
     * Same as savePageCache, but also calls saveChanges on the page cache after putting the map.
     * It has the same condition for an empty or null map.
     */
    void savePageCacheImmediately() {
        if (this.cacheMap != null && !this.cacheMap.isEmpty()) {
            this.pageCache.put(this.cacheMap);
            this.pageCache.saveChanges();
            this.cacheMap = null;
        }
    }

    @NotNull
    private String getListViewFilterParameterKey() {
        // Plain concatenation with no underscore, so preKey "p1" gives "p1lvf" and an empty prefix
        // gives "lvf".
        return this.preKey + "lvf";
    }

    /**
     * Decodes the stored JSON only while the field is still null. If nothing is stored, it creates
     * an empty FilterParameter and keeps it in the field without writing it. Changes made to the
     * returned object are therefore not stored until a setter is called.
     */
    public FilterParameter getListViewFilterParameter() {
        if (this.listViewFilterParameter == null && getCacheMap().get(getListViewFilterParameterKey()) != null) {
            this.listViewFilterParameter = (FilterParameter) ControlTypes.fromJsonStringToObj(getCacheMap().get(getListViewFilterParameterKey()));
        }
        if (this.listViewFilterParameter == null) {
            this.listViewFilterParameter = new FilterParameter();
        }
        return this.listViewFilterParameter;
    }

    /**
     * Marks the parameter as changed when its JSON differs from the stored string. Calling it when
     * nothing is stored yet always sets the flag to true, because equals(null) is false. Calling
     * it twice with equal content leaves the flag false after the second call.
     */
    public void setListViewFilterParameter(FilterParameter listViewFilterParameter) {
        this.listViewFilterParameter = listViewFilterParameter;
        String listViewFilterParameterKey = getListViewFilterParameterKey();
        String oldValue = getCacheMap().get(listViewFilterParameterKey);
        String newValue = ControlTypes.toJsonString(listViewFilterParameter);
        setListViewFilterParameterChanged(!newValue.equals(oldValue));
        getCacheMap().put(listViewFilterParameterKey, ControlTypes.toJsonString(listViewFilterParameter));
    }

    private String getListViewFilterParameterChangedKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "lvfp_c");
    }

    /**
     * A missing or blank flag reads as false, so nothing counts as changed until a setter has
     * compared two values.
     */
    boolean isListViewFilterParameterChanged() {
        String changedString = getCacheMap().get(getListViewFilterParameterChangedKey());
        if (StringUtils.isNotBlank(changedString)) {
            return Boolean.parseBoolean(changedString);
        }
        return false;
    }

    void setListViewFilterParameterChanged(boolean isChanged) {
        getCacheMap().put(getListViewFilterParameterChangedKey(), Boolean.toString(isChanged));
    }

    /**
     * Same load-once pattern as the list-view getter, but under the fixed key "ms". An empty
     * default is created and held in the field, not written to the map.
     */
    public FilterParameter getMobileSearchFilterParameter() {
        if (this.mobileSearchFilterParameter == null && getCacheMap().get(MOBILESEARCHFILTERCACHEKEY) != null) {
            this.mobileSearchFilterParameter = (FilterParameter) ControlTypes.fromJsonStringToObj(getCacheMap().get(MOBILESEARCHFILTERCACHEKEY));
        }
        if (this.mobileSearchFilterParameter == null) {
            this.mobileSearchFilterParameter = new FilterParameter();
        }
        return this.mobileSearchFilterParameter;
    }

    /**
     * Unlike the list-view setter, this one records no changed flag.
     */
    public void setMobileSearchFilterParameter(FilterParameter mobileSearchFilterParameter) {
        this.mobileSearchFilterParameter = mobileSearchFilterParameter;
        getCacheMap().put(MOBILESEARCHFILTERCACHEKEY, ControlTypes.toJsonString(mobileSearchFilterParameter));
    }

    public FilterParameter getMobFilterSortFilterParameter() {
        if (this.mobFilterSortFilterParameter == null && getCacheMap().get(MOBFILTERSORTFILTERCACHEKEY) != null) {
            this.mobFilterSortFilterParameter = (FilterParameter) ControlTypes.fromJsonStringToObj(getCacheMap().get(MOBFILTERSORTFILTERCACHEKEY));
        }
        if (this.mobFilterSortFilterParameter == null) {
            this.mobFilterSortFilterParameter = new FilterParameter();
        }
        return this.mobFilterSortFilterParameter;
    }

    /**
     * A null argument clears the field but leaves the stored string untouched. The next get then
     * decodes the previously stored parameter again.
     */
    public void setMobFilterSortFilterParameter(FilterParameter mobFilterSortFilterParameter) {
        this.mobFilterSortFilterParameter = mobFilterSortFilterParameter;
        if (mobFilterSortFilterParameter != null) {
            getCacheMap().put(MOBFILTERSORTFILTERCACHEKEY, ControlTypes.toJsonString(mobFilterSortFilterParameter));
        }
    }

    /**
     * Load-once getter under the fixed key "msqf". It falls back to an empty FilterParameter that
     * is not written to the map.
     */
    public FilterParameter getMobSchemeQueryFilterParameter() {
        if (this.mobSchemeQueryFilterParameter == null && getCacheMap().get(MOB_SCHEME_QUERY_FILTER_CACHE_KEY) != null) {
            this.mobSchemeQueryFilterParameter = (FilterParameter) ControlTypes.fromJsonStringToObj(getCacheMap().get(MOB_SCHEME_QUERY_FILTER_CACHE_KEY));
        }
        if (this.mobSchemeQueryFilterParameter == null) {
            this.mobSchemeQueryFilterParameter = new FilterParameter();
        }
        return this.mobSchemeQueryFilterParameter;
    }

    /**
     * As with the sort-filter setter, null resets only the field, so a later get returns the
     * previously stored value.
     */
    public void setMobSchemeQueryFilterParameter(FilterParameter mobSchemeQueryFilterParameter) {
        this.mobSchemeQueryFilterParameter = mobSchemeQueryFilterParameter;
        if (mobSchemeQueryFilterParameter != null) {
            getCacheMap().put(MOB_SCHEME_QUERY_FILTER_CACHE_KEY, ControlTypes.toJsonString(mobSchemeQueryFilterParameter));
        }
    }

    /**
     * Tree-list filter under the fixed key "tlf". It follows the same load-once and empty-default
     * rules as the other filter getters.
     */
    public FilterParameter getTreeListFilterParameter() {
        if (this.treeListFilterParameter == null && getCacheMap().get(TREELISTFILTERCACHEKEY) != null) {
            this.treeListFilterParameter = (FilterParameter) ControlTypes.fromJsonStringToObj(getCacheMap().get(TREELISTFILTERCACHEKEY));
        }
        if (this.treeListFilterParameter == null) {
            this.treeListFilterParameter = new FilterParameter();
        }
        return this.treeListFilterParameter;
    }

    public void setTreeListFilterParameter(FilterParameter treeListFilterParameter) {
        this.treeListFilterParameter = treeListFilterParameter;
        getCacheMap().put(TREELISTFILTERCACHEKEY, ControlTypes.toJsonString(treeListFilterParameter));
    }

    /**
     * Tree-root filter under the fixed key "trlf", kept separate from the "tlf" tree-list filter.
     */
    public FilterParameter getTreeRootListFilterParameter() {
        if (this.treeRootListFilterParameter == null && getCacheMap().get(TREEROOTLISTFILTERCACHEKEY) != null) {
            this.treeRootListFilterParameter = (FilterParameter) ControlTypes.fromJsonStringToObj(getCacheMap().get(TREEROOTLISTFILTERCACHEKEY));
        }
        if (this.treeRootListFilterParameter == null) {
            this.treeRootListFilterParameter = new FilterParameter();
        }
        return this.treeRootListFilterParameter;
    }

    public void setTreeRootListFilterParameter(FilterParameter treeRootListFilterParameter) {
        this.treeRootListFilterParameter = treeRootListFilterParameter;
        getCacheMap().put(TREEROOTLISTFILTERCACHEKEY, ControlTypes.toJsonString(treeRootListFilterParameter));
    }

    /**
     * Unlike the filter getters, this returns null when no title has been stored, and it creates
     * no default.
     */
    public LocaleString getFilterContainerTitle() {
        if (this.filterContainerTitle != null) {
            return this.filterContainerTitle;
        }
        // Plain concatenation, so an empty preKey gives the key "_fcTitle".
        String cacheKey = this.preKey + "_fcTitle";
        if (getCacheMap().get(cacheKey) != null) {
            this.filterContainerTitle = SerializationUtils.fromJsonString(getCacheMap().get(cacheKey), LocaleString.class);
        }
        return this.filterContainerTitle;
    }

    public void setFilterContainerTitle(LocaleString filterContainerTitle) {
        this.filterContainerTitle = filterContainerTitle;
        getCacheMap().put(this.preKey + "_fcTitle", SerializationUtils.toJsonString(filterContainerTitle));
    }

    /**
     * Decodes with FilterContainerFilterValues.deSerialize. An empty instance is used and kept
     * when nothing is stored, and that default is not written back.
     */
    public FilterContainerFilterValues getCachedFilterValues() {
        if (this.cachedFilterValues != null) {
            return this.cachedFilterValues;
        }
        String cacheKey = this.preKey + "_cachedFilterValues";
        if (getCacheMap().get(cacheKey) != null) {
            this.cachedFilterValues = FilterContainerFilterValues.deSerialize(getCacheMap().get(cacheKey));
        }
        if (this.cachedFilterValues == null) {
            this.cachedFilterValues = new FilterContainerFilterValues();
        }
        return this.cachedFilterValues;
    }

    /**
     * The argument must be non-null, because its own serialize method produces the stored text.
     */
    public void setCachedFilterValues(FilterContainerFilterValues cachedFilterValues) {
        this.cachedFilterValues = cachedFilterValues;
        getCacheMap().put(this.preKey + "_cachedFilterValues", cachedFilterValues.serialize());
    }

    /**
     * Stored as a Base64 Java-serialized map rather than JSON. The cached value is decoded only
     * while the in-memory map is empty, so once a non-empty map is held, later cache changes are
     * not seen.
     */
    public Map<String, Object> getSelectedValues() {
        String cacheKey = this.preKey + "_sv";
        if (this.selectedValues.isEmpty() && getCacheMap().get(cacheKey) != null) {
            this.selectedValues = (Map) SerializationUtils.deSerializeFromBase64(getCacheMap().get(cacheKey));
        }
        return this.selectedValues;
    }

    /**
     * Replaces the held map and writes its Base64 form, which getSelectedValues decodes.
     */
    public void setSelectedValues(Map<String, Object> selectedValues) {
        this.selectedValues = selectedValues;
        getCacheMap().put(this.preKey + "_sv", SerializationUtils.serializeToBase64(selectedValues));
    }

    private String getFieldMapKey() {
        return this.preKey + "_fk";
    }

    /**
     * Decodes a fresh map on every call and returns a new empty HashMap when nothing is stored.
     * Edits to the result are kept only after putFieldKeyMap.
     */
    Map<String, String> getFieldKeyMap() {
        return getCacheMap().get(getFieldMapKey()) == null ? new HashMap() : SerializationUtils.fromJsonString(getCacheMap().get(getFieldMapKey()), Map.class);
    }

    void putFieldKeyMap(Map<String, String> fieldKeyMap) {
        getCacheMap().put(getFieldMapKey(), SerializationUtils.toJsonString(fieldKeyMap));
    }

    private String getSelectedMainOrgIdsKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "soids");
    }

    /**
     * Decodes a new list from Base64 on each call, or returns a new empty list when the key is
     * absent.
     */
    public List<Long> getSelectedMainOrgIds() {
        String selectedMainOrgIds = getSelectedMainOrgIdsKey();
        if (getCacheMap().get(selectedMainOrgIds) != null) {
            return (List) SerializationUtils.deSerializeFromBase64(getCacheMap().get(selectedMainOrgIds));
        }
        return new ArrayList(0);
    }

    public void setSelectedMainOrgIds(List<Long> selectedMainOrgIds) {
        getCacheMap().put(getSelectedMainOrgIdsKey(), SerializationUtils.serializeToBase64(selectedMainOrgIds));
    }

    private String getQueryTypeKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "qt");
    }

    /**
     * Returns "" instead of null when no query type is stored.
     */
    String getQueryType() {
        String queryTypeKey = getQueryTypeKey();
        if (getCacheMap().get(queryTypeKey) != null) {
            return getCacheMap().get(queryTypeKey);
        }
        return "";
    }

    void setQueryType(String queryType) {
        getCacheMap().put(getQueryTypeKey(), queryType);
    }

    private String getIsMultiKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "im");
    }

    /**
     * The argument is only a default. On the first call with nothing stored it is saved and
     * returned. After that the saved value wins. For example, isMulti(true) on an empty cache
     * returns true and stores "true", and a later isMulti(false) still returns true. The first
     * store goes straight to the page cache rather than the local map, while the field keeps the
     * value for this instance.
     */
    boolean isMulti(boolean isMulti) {
        String isMultiKey = getIsMultiKey();
        if (null == this.isMultiString && getCacheMap().get(isMultiKey) == null) {
            this.isMultiString = Boolean.toString(isMulti);
            this.pageCache.put(getIsMultiKey(), this.isMultiString);
            return isMulti;
        } else if (null != this.isMultiString) {
            return Boolean.parseBoolean(this.isMultiString);
        } else {
            return Boolean.parseBoolean(getCacheMap().get(isMultiKey));
        }
    }

    private String getIsDefaultOrderKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "do");
    }

    /**
     * Same first-caller-decides rule as isMulti, but the default is written into the local map, so
     * it reaches the page cache only on the next save.
     */
    boolean isDefaultOrder(boolean isDefaultOrder) {
        String isDefaultOrderKey = getIsDefaultOrderKey();
        if (null == this.isDefaultOrderString && getCacheMap().get(isDefaultOrderKey) == null) {
            this.isDefaultOrderString = Boolean.toString(isDefaultOrder);
            getCacheMap().put(getIsDefaultOrderKey(), this.isDefaultOrderString);
            return isDefaultOrder;
        } else if (null != this.isDefaultOrderString) {
            return Boolean.parseBoolean(this.isDefaultOrderString);
        } else {
            return Boolean.parseBoolean(getCacheMap().get(isDefaultOrderKey));
        }
    }

    private String getHasFlexFilterKey() {
        return LISTCACHE_HFF;
    }

    public void setHasFlexFilter(boolean hasFlexFilter) {
        getCacheMap().put(getHasFlexFilterKey(), Boolean.toString(hasFlexFilter));
    }

    /**
     * Returns false until setHasFlexFilter has stored a value under the shared fixed key.
     */
    public boolean hasFlexFiler() {
        String hasFlexFilterKey = getHasFlexFilterKey();
        if (getCacheMap().get(hasFlexFilterKey) == null) {
            return false;
        }
        return Boolean.parseBoolean(getCacheMap().get(hasFlexFilterKey));
    }

    private String getFieldControlRulesKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "fcr");
    }

    /**
     * Decodes a new FieldControlRules object on each call. It returns an empty rules object when
     * nothing is stored, so callers never get null.
     */
    FieldControlRules getFieldControlRules() {
        String fieldControlRulesKey = getFieldControlRulesKey();
        if (getCacheMap().get(fieldControlRulesKey) != null) {
            return SerializationUtils.fromJsonString(getCacheMap().get(fieldControlRulesKey), FieldControlRules.class);
        }
        return new FieldControlRules();
    }

    /**
     * A null argument is stored as the JSON of empty rules. After any call,
     * isExsitFieldControlRules therefore reports true.
     */
    void setFieldControlRules(FieldControlRules fieldControlRules) {
        if (fieldControlRules != null) {
            getCacheMap().put(getFieldControlRulesKey(), SerializationUtils.toJsonString(fieldControlRules));
        } else {
            getCacheMap().put(getFieldControlRulesKey(), SerializationUtils.toJsonString(new FieldControlRules()));
        }
    }

    private String getMainOrgQFilterKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "mo");
    }

    /**
     * Returns null both when no filter has been stored and when null was set.
     * isExsitMainOrgQFilter tells the two cases apart.
     */
    QFilter getMainOrgQFilter() {
        String mainOrgQFilterKey = getMainOrgQFilterKey();
        if (getCacheMap().get(mainOrgQFilterKey) != null) {
            String qFilterString = getCacheMap().get(mainOrgQFilterKey);
            // "1" marks a filter that was set to null
            if (!"1".equals(qFilterString)) {
                return QFilter.fromSerializedString(qFilterString);
            }
            return null;
        }
        return null;
    }

    /**
     * Stores the QFilter's own serialized string, or the marker that getMainOrgQFilter turns back
     * into null.
     */
    void setMainOrgQFilter(QFilter mainOrgQFilter) {
        if (mainOrgQFilter != null) {
            getCacheMap().put(getMainOrgQFilterKey(), mainOrgQFilter.toSerializedString());
        } else {
            getCacheMap().put(getMainOrgQFilterKey(), "1");
        }
    }

    private String getSpecialDataPermQFilterKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "sdpq");
    }

    /**
     * Same marker scheme as the main-org filter, under suffix "sdpq". Null comes back for both
     * "absent" and "set to null".
     */
    QFilter getSpecialDataPermQFilter() {
        String specialDataPermQFilterKey = getSpecialDataPermQFilterKey();
        if (getCacheMap().get(specialDataPermQFilterKey) != null) {
            String qFilterString = getCacheMap().get(specialDataPermQFilterKey);
            if (!"1".equals(qFilterString)) {
                return QFilter.fromSerializedString(qFilterString);
            }
            return null;
        }
        return null;
    }

    void setSpecialDataPermQFilter(QFilter specialDataPermQFilter) {
        if (specialDataPermQFilter != null) {
            getCacheMap().put(getSpecialDataPermQFilterKey(), specialDataPermQFilter.toSerializedString());
        } else {
            getCacheMap().put(getSpecialDataPermQFilterKey(), "1");
        }
    }

    private String getDataPermQFiltersKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "dpq");
    }

    /**
     * Rebuilds the QFilter list from a JSON array of serialized strings on every call, giving an
     * empty list when nothing is stored.
     */
    List<QFilter> getDataPermQFilters() {
        List<QFilter> dataPermQFilters = new ArrayList<>();
        String dataPermQFiltersKey = getDataPermQFiltersKey();
        if (getCacheMap().get(dataPermQFiltersKey) != null) {
            List<String> qFilterSerialList = SerializationUtils.fromJsonStringToList(getCacheMap().get(dataPermQFiltersKey), String.class);
            for (String qFilterSerial : qFilterSerialList) {
                dataPermQFilters.add(QFilter.fromSerializedString(qFilterSerial));
            }
        }
        return dataPermQFilters;
    }

    /**
     * Null elements are dropped before storing. An empty list is stored as a JSON empty array,
     * which isExsitDataPermQFilters still counts as present. The list itself must be non-null for
     * the loop.
     */
    void setDataPermQFilters(List<QFilter> dataPermQFilters) {
        List<String> qFilterSerialList = new ArrayList<>();
        for (QFilter dataPermQFilter : dataPermQFilters) {
            if (dataPermQFilter != null) {
                qFilterSerialList.add(dataPermQFilter.toSerializedString());
            }
        }
        getCacheMap().put(getDataPermQFiltersKey(), SerializationUtils.toJsonString(qFilterSerialList));
    }

    /**
     * With a blank preKey the key is the bare "be" rather than "_be". With preKey "p1" it becomes
     * "p1_be".
     */
    private String getBillEntityIdKey() {
        return StringUtils.isNotBlank(this.preKey) ? String.format(TWO_PLACEHOLDER, this.preKey, "be") : "be";
    }

    public String getBillEntityId() {
        String billEntityIdKey = getBillEntityIdKey();
        if (getCacheMap().get(billEntityIdKey) != null) {
            return getCacheMap().get(billEntityIdKey);
        }
        return null;
    }

    /**
     * The parameter name says form id, but the value is stored under the bill-entity key that
     * getBillEntityId reads.
     */
    public void setBillEntityId(String billFormId) {
        getCacheMap().put(getBillEntityIdKey(), billFormId);
    }

    /**
     * Same blank-prefix rule as the bill-entity key: "bf" alone, or "p1_bf" for preKey "p1".
     */
    private String getBillFormIdKey() {
        return StringUtils.isNotBlank(this.preKey) ? String.format(TWO_PLACEHOLDER, this.preKey, "bf") : "bf";
    }

    public String getBillFormId() {
        String billFormIdKey = getBillFormIdKey();
        if (getCacheMap().get(billFormIdKey) != null) {
            return getCacheMap().get(billFormIdKey);
        }
        return null;
    }

    public void setBillFormId(String billFormId) {
        getCacheMap().put(getBillFormIdKey(), billFormId);
    }

    /**
     * "isqa" with a blank prefix, otherwise preKey plus "_isqa".
     */
    private String getIsQingViewAddedKey() {
        return StringUtils.isNotBlank(this.preKey) ? String.format(TWO_PLACEHOLDER, this.preKey, "isqa") : "isqa";
    }

    /**
     * Returns false when the flag has never been stored.
     */
    public boolean getIsQingViewAdded() {
        String isQingViewAddedKey = getIsQingViewAddedKey();
        if (getCacheMap().get(isQingViewAddedKey) != null) {
            return Boolean.parseBoolean(getCacheMap().get(isQingViewAddedKey));
        }
        return false;
    }

    public void setIsQingViewAdded(boolean isQingViewAdded) {
        getCacheMap().put(getIsQingViewAddedKey(), Boolean.toString(isQingViewAdded));
    }

    private String getEntryEntityKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "ee");
    }

    /**
     * Fixed key with no prefix, so every instance on the page cache sees the last entry entity any
     * of them stored.
     */
    private String getBillEntryEntityKey() {
        return "blee";
    }

    public String getEntryEntity() {
        String entryEntityKey = getEntryEntityKey();
        if (getCacheMap().get(entryEntityKey) != null) {
            return getCacheMap().get(entryEntityKey);
        }
        return null;
    }

    /**
     * Reads the shared "blee" copy written by setEntryEntity, not the prefixed "ee" one that
     * getEntryEntity reads.
     */
    public String getBillEntryEntity() {
        String entryEntityKey = getBillEntryEntityKey();
        if (getCacheMap().get(entryEntityKey) != null) {
            return getCacheMap().get(entryEntityKey);
        }
        return null;
    }

    /**
     * Writes the same value under both the prefixed key and the shared fixed key.
     */
    void setEntryEntity(String entryEntity) {
        getCacheMap().put(getEntryEntityKey(), entryEntity);
        getCacheMap().put(getBillEntryEntityKey(), entryEntity);
    }

    private String getFilterParameterKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "fp");
    }

    /**
     * Not memoized: each call decodes a new FilterParameter, or returns a new empty one. Changes
     * to the result must be stored with setFilterParameter.
     */
    FilterParameter getFilterParameter() {
        String filterParameterKey = getFilterParameterKey();
        if (getCacheMap().get(filterParameterKey) != null) {
            return (FilterParameter) ControlTypes.fromJsonStringToObj(getCacheMap().get(filterParameterKey));
        }
        return new FilterParameter();
    }

    void setFilterParameter(FilterParameter filterParameter) {
        getCacheMap().put(getFilterParameterKey(), ControlTypes.toJsonString(filterParameter));
    }

    private String getClientQueryFilterParameterKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "cqfp");
    }

    /**
     * Decodes a fresh parameter each call, like getFilterParameter, under suffix "cqfp".
     */
    FilterParameter getClientQueryFilterParameter() {
        String filterParameterKey = getClientQueryFilterParameterKey();
        if (getCacheMap().get(filterParameterKey) != null) {
            return (FilterParameter) ControlTypes.fromJsonStringToObj(getCacheMap().get(filterParameterKey));
        }
        return new FilterParameter();
    }

    /**
     * Sets the "cqfp_c" flag by comparing the new JSON with the stored one, then stores the new
     * JSON. A first store with nothing cached sets the flag to true.
     */
    void setClientQueryFilterParameter(FilterParameter queryFilterParameter) {
        String filterParameterKey = getClientQueryFilterParameterKey();
        String oldValue = getCacheMap().get(filterParameterKey);
        String newValue = ControlTypes.toJsonString(queryFilterParameter);
        setClientQueryFilterParameterChanged(!newValue.equals(oldValue));
        getCacheMap().put(getClientQueryFilterParameterKey(), newValue);
    }

    private String getIsClientQueryFilterParameterChangedKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "cqfp_c");
    }

    boolean isClientQueryFilterParameterChanged() {
        String changedString = getCacheMap().get(getIsClientQueryFilterParameterChangedKey());
        if (StringUtils.isNotBlank(changedString)) {
            return Boolean.parseBoolean(changedString);
        }
        return false;
    }

    void setClientQueryFilterParameterChanged(boolean isChanged) {
        getCacheMap().put(getIsClientQueryFilterParameterChangedKey(), Boolean.toString(isChanged));
    }

    private String getCannotHeaderReadSelectFieldsKey() {
        // Fixed key without preKey, used by getHeaderCannotReadSelectFields and
        // setHeaderCannotReadSelectFields.
        return "crhsf_h";
    }

    /**
     * Stored as comma-joined text. A missing or blank entry gives a new empty set. A field name
     * containing a comma would come back split into two names.
     */
    public Set<String> getHeaderCannotReadSelectFields() {
        String cannotReadSelectFields = getCacheMap().get(getCannotHeaderReadSelectFieldsKey());
        if (StringUtils.isNotBlank(cannotReadSelectFields)) {
            return new HashSet(Arrays.asList(cannotReadSelectFields.split(",")));
        }
        return new HashSet(0);
    }

    /**
     * String.join writes an empty set as "", which the getter reads back as an empty set. The set
     * must be non-null.
     */
    public void setHeaderCannotReadSelectFields(Set<String> cannotReadHeaderSelectFields) {
        getCacheMap().put(getCannotHeaderReadSelectFieldsKey(), String.join(",", cannotReadHeaderSelectFields));
    }

    private String getHeaderCannotReadSelectFieldsKey() {
        // Fixed key without preKey, used by the filter-control pair of methods below.
        return "crhsf_f";
    }

    /**
     * Same comma-joined format as getHeaderCannotReadSelectFields, but read from the separate
     * "crhsf_f" entry.
     */
    public Set<String> getFilterControlCannotReadSelectFields() {
        String cannotReadSelectFields = getCacheMap().get(getHeaderCannotReadSelectFieldsKey());
        if (StringUtils.isNotBlank(cannotReadSelectFields)) {
            return new HashSet(Arrays.asList(cannotReadSelectFields.split(",")));
        }
        return new HashSet(0);
    }

    public void setFilterControlCannotReadSelectFields(Set<String> cannotReadHeaderSelectFields) {
        getCacheMap().put(getHeaderCannotReadSelectFieldsKey(), String.join(",", cannotReadHeaderSelectFields));
    }

    private String getHeaderSelectFieldsKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "hsf");
    }

    /**
     * An empty set is stored as "", which reads back as an empty set.
     */
    Set<String> getHeaderSelectFields() {
        if (this.headerSelectFields != null) {
            return this.headerSelectFields;
        }
        String headerSelectFieldsKey = getHeaderSelectFieldsKey();
        if (StringUtils.isNotBlank(getCacheMap().get(headerSelectFieldsKey))) {
            this.headerSelectFields = new HashSet(Arrays.asList(getCacheMap().get(headerSelectFieldsKey).split(",")));
        } else {
            this.headerSelectFields = new HashSet(0);
        }
        return this.headerSelectFields;
    }

    /**
     * Keeps the caller's set as the memoized value, so later edits to that set are seen by
     * getHeaderSelectFields but not stored until this is called again. For example, {"a","b"} is
     * stored as "a,b" in either order.
     */
    void setHeaderSelectFields(Set<String> headerSelectFields) {
        this.headerSelectFields = headerSelectFields;
        getCacheMap().put(getHeaderSelectFieldsKey(), String.join(",", headerSelectFields));
    }

    private String getHeaderSelectFieldsWithNotCompareKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "hsfwnc");
    }

    /**
     * An empty set stored as "" reads back as an empty set. Once loaded, the field is returned
     * and the cache is not read again.
     */
    Set<String> getHeaderSelectFieldsWithNotCompare() {
        if (this.headerSelectFieldsWithNotCompare != null) {
            return this.headerSelectFieldsWithNotCompare;
        }
        String headerSelectFieldsWithNotCompareKey = getHeaderSelectFieldsWithNotCompareKey();
        if (StringUtils.isNotBlank(getCacheMap().get(headerSelectFieldsWithNotCompareKey))) {
            this.headerSelectFieldsWithNotCompare = new HashSet(Arrays.asList(getCacheMap().get(headerSelectFieldsWithNotCompareKey).split(",")));
        } else {
            this.headerSelectFieldsWithNotCompare = new HashSet(0);
        }
        return this.headerSelectFieldsWithNotCompare;
    }

    /**
     * The set is kept for this instance and written to the cache map.
     */
    void setHeaderSelectFieldsWithNotCompare(Set<String> headerSelectFieldsWithNotCompare) {
        this.headerSelectFieldsWithNotCompare = headerSelectFieldsWithNotCompare;
        getCacheMap().put(getHeaderSelectFieldsWithNotCompareKey(), String.join(",", headerSelectFieldsWithNotCompare));
    }

    private String getQueryFilterParameterKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "qfp");
    }

    /**
     * Each call returns a newly decoded parameter, or a new empty one when the "qfp" entry is
     * absent.
     */
    FilterParameter getQueryFilterParameter() {
        String filterParameterKey = getQueryFilterParameterKey();
        if (getCacheMap().get(filterParameterKey) != null) {
            return (FilterParameter) ControlTypes.fromJsonStringToObj(getCacheMap().get(filterParameterKey));
        }
        return new FilterParameter();
    }

    /**
     * Same change detection as the list-view setter. The flag becomes true when the JSON text
     * differs from what was stored, including the first store.
     */
    void setQueryFilterParameter(FilterParameter queryFilterParameter) {
        String queryFilterParameterKey = getQueryFilterParameterKey();
        String oldValue = getCacheMap().get(queryFilterParameterKey);
        String newValue = ControlTypes.toJsonString(queryFilterParameter);
        setQueryFilterParameterChanged(!newValue.equals(oldValue));
        getCacheMap().put(queryFilterParameterKey, ControlTypes.toJsonString(queryFilterParameter));
    }

    private String getIsQueryFilterParameterChangedKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "qfp_c");
    }

    /**
     * A missing or blank flag is treated as unchanged.
     */
    boolean isQueryFilterParameterChanged() {
        String changedString = getCacheMap().get(getIsQueryFilterParameterChangedKey());
        if (StringUtils.isNotBlank(changedString)) {
            return Boolean.parseBoolean(changedString);
        }
        return false;
    }

    void setQueryFilterParameterChanged(boolean isChanged) {
        getCacheMap().put(getIsQueryFilterParameterChangedKey(), Boolean.toString(isChanged));
    }

    private String getListFieldsKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "lf");
    }

    /**
     * Returns a new list decoded from JSON, or a new empty list when the key is absent.
     */
    List<String> getCachedListFields() {
        List<String> listFields = new ArrayList<>();
        String cacheKey = getListFieldsKey();
        if (getCacheMap().get(cacheKey) != null) {
            listFields = SerializationUtils.fromJsonStringToList(getCacheMap().get(cacheKey), String.class);
        }
        return listFields;
    }

    void putCachedListFields(List<String> listFields) {
        String cacheKey = getListFieldsKey();
        getCacheMap().put(cacheKey, SerializationUtils.toJsonString(listFields));
    }

    private String getListKeyFieldsKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "lkf");
    }

    /**
     * Decodes a new map from JSON on each call. Without a stored entry the caller gets a new empty
     * HashMap.
     */
    Map<String, String> getCachedListKeyFields() {
        Map<String, String> listFields = new HashMap<>();
        String cacheKey = getListKeyFieldsKey();
        if (getCacheMap().get(cacheKey) != null) {
            listFields = SerializationUtils.fromJsonString(getCacheMap().get(cacheKey), Map.class);
        }
        return listFields;
    }

    void putCachedListKeyFields(Map<String, String> keyFieldsMap) {
        String cacheKey = getListKeyFieldsKey();
        getCacheMap().put(cacheKey, SerializationUtils.toJsonString(keyFieldsMap));
    }

    private String getMultiSortFieldsKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "msf");
    }

    /**
     * Decoded from a JSON list on each call; an empty ArrayList is returned when nothing is
     * stored.
     */
    public Collection<String> getMultiSortFields() {
        Collection<String> listFields = new ArrayList<>();
        String cacheKey = getMultiSortFieldsKey();
        if (getCacheMap().get(cacheKey) != null) {
            listFields = SerializationUtils.fromJsonStringToList(getCacheMap().get(cacheKey), String.class);
        }
        return listFields;
    }

    public void putMultiSortFields(Collection<String> multiSortFields) {
        String cacheKey = getMultiSortFieldsKey();
        getCacheMap().put(cacheKey, SerializationUtils.toJsonString(multiSortFields));
    }

    private String getFieldSortConfigKey() {
        // Fixed key without preKey, so the field sort configuration is shared across instances.
        return "fsc";
    }

    /**
     * Decodes FieldSort elements from the JSON list, or returns a new empty list.
     */
    public List<FieldSort> getFieldSortConfig() {
        List<FieldSort> fieldSorts = new ArrayList<>();
        String cacheKey = getFieldSortConfigKey();
        if (getCacheMap().get(cacheKey) != null) {
            fieldSorts = SerializationUtils.fromJsonStringToList(getCacheMap().get(cacheKey), FieldSort.class);
        }
        return fieldSorts;
    }

    public void putFieldSortConfig(List<FieldSort> fieldSorts) {
        String cacheKey = getFieldSortConfigKey();
        getCacheMap().put(cacheKey, SerializationUtils.toJsonString(fieldSorts));
    }

    private String getNoHeaderFilterListAllRowCollectionKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "clarc_f");
    }

    /**
     * If the "clarc_f" batch index is missing or blank, this falls back to the current-list
     * collection and memoizes that very object. Both fields can then reference one collection, so
     * changes made through one are visible through the other.
     */
    ListSelectedRowCollection getNoHeaderFilterListAllRowCollection() {
        if (this.noHeaderFilterListAllSelectedRows != null) {
            return this.noHeaderFilterListAllSelectedRows;
        }
        this.noHeaderFilterListAllSelectedRows = getListSelectedRowCollectionByPart(getNoHeaderFilterListAllRowCollectionKey());
        String batchstr = getCacheMap().get(getNoHeaderFilterListAllRowCollectionKey());
        if (StringUtils.isBlank(batchstr)) {
            this.noHeaderFilterListAllSelectedRows = getCurrentListAllRowCollection();
        }
        return this.noHeaderFilterListAllSelectedRows;
    }

    /**
     * A null argument writes nothing and clears the memo. The next get then reloads whatever
     * batches were stored before.
     */
    void putNoHeaderFilterListAllRowCollection(ListSelectedRowCollection listSelectedRowCollection) {
        if (listSelectedRowCollection != null) {
            putListSelectedRowCollectionByPart(listSelectedRowCollection, getNoHeaderFilterListAllRowCollectionKey());
        }
        this.noHeaderFilterListAllSelectedRows = listSelectedRowCollection;
    }

    private String getCurrentListAllRowCollectionKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "clarc");
    }

    /**
     * Reads the "clarc" batches once and keeps the result until a put replaces it.
     */
    ListSelectedRowCollection getCurrentListAllRowCollection() {
        if (this.currentListAllSelectedRows != null) {
            return this.currentListAllSelectedRows;
        }
        this.currentListAllSelectedRows = getListSelectedRowCollectionByPart(getCurrentListAllRowCollectionKey());
        return this.currentListAllSelectedRows;
    }

    /**
     * Reads the comma-separated batch-index list under cacheKey, then appends the collection
     * stored at "cacheKey_index" for each index, in the listed order. Batches with no entry are
     * skipped. A missing index entry returns an empty collection. An empty index string splits to
     * one empty name, whose "cacheKey_" entry is looked up.
     */
    private ListSelectedRowCollection getListSelectedRowCollectionByPart(String cacheKey) {
        ListSelectedRowCollection listSelectedRowCollection = new ListSelectedRowCollection();
        String batchstr = getCacheMap().get(cacheKey);
        if (batchstr == null) {
            return listSelectedRowCollection;
        }
        String[] batchArray = batchstr.split("\\,");
        for (String batchKey : batchArray) {
            String collectionString = getCacheMap().get(cacheKey + "_" + batchKey);
            if (collectionString != null) {
                listSelectedRowCollection.addAll(ListSelectedRowCollection.deSerialize(collectionString));
            }
        }
        return listSelectedRowCollection;
    }

    /**
     * A null argument stores nothing and only clears the memo, so the next get re-reads the stored
     * batches.
     */
    void putCurrentListAllRowCollection(ListSelectedRowCollection listSelectedRowCollection) {
        if (listSelectedRowCollection != null) {
            putListSelectedRowCollectionByPart(listSelectedRowCollection, getCurrentListAllRowCollectionKey());
        }
        this.currentListAllSelectedRows = listSelectedRowCollection;
    }

    /**
     * Full replacement: every batch previously listed under the key is cleared, and only the
     * batches of the new rows are listed afterwards.
     */
    private void putListSelectedRowCollectionByPart(ListSelectedRowCollection listSelectedRowCollection, String cacheKey) {
        putListSelectedRowCollectionByPart(listSelectedRowCollection, cacheKey, ModifyType.ALL);
    }

    /**
     * ALL replaces the whole collection. ADD merges the input rows into the existing batches they
     * fall in. UPDATE keeps the existing batch list, but each batch touched by the input is
     * rewritten with only the input rows for that batch.
     */
    enum ModifyType {
        ALL,
        ADD,
        UPDATE
    }

    /**
     * Rows are stored in batches of 1000 by row key under "cacheKey_batchIndex";
     * the cacheKey entry itself holds the comma-separated list of batch indexes.
     */
    private void putListSelectedRowCollectionByPart(ListSelectedRowCollection listSelectedRowCollection, String cacheKey, ModifyType modifyType) {
        Map<String, ListSelectedRowCollection> batchMap = new LinkedHashMap<>(16);
        List<String> batchList = new ArrayList<>(10);
        String batchStr = getCacheMap().get(cacheKey);
        // For ADD and UPDATE, the existing indexes are kept, so batches not touched by the input
        // stay listed and readable.
        if (StringUtils.isNotBlank(batchStr) && modifyType != ModifyType.ALL) {
            batchList.addAll(Arrays.asList(batchStr.split("\\,")));
        }
        // For ALL, each old batch is overwritten with an empty JSON array, and the index list
        // starts empty. For example, with old index "0,2" and new rows only in batch 0, "key_2"
        // becomes "[]" and the index becomes "0".
        if (StringUtils.isNotBlank(batchStr) && modifyType == ModifyType.ALL) {
            for (String batchKey : batchStr.split("\\,")) {
                getCacheMap().put(cacheKey + "_" + batchKey, "[]");
            }
        }
        collectBatchData(listSelectedRowCollection, cacheKey, modifyType, batchMap);
        // Each touched batch is written whole, and its index is added once to the batch list.
        for (Map.Entry<String, ListSelectedRowCollection> entry : batchMap.entrySet()) {
            getCacheMap().put(cacheKey + "_" + entry.getKey(), entry.getValue().serialize());
            if (!batchList.contains(entry.getKey())) {
                batchList.add(entry.getKey());
            }
        }
        // Indexes are compared as integers, so ["10","2"] is stored as "2,10". A string sort would
        // have put "10" first.
        if (!batchList.isEmpty()) {
            Collections.sort(batchList, (o1, o2) -> {
                return Integer.compare(Integer.parseInt(o1), Integer.parseInt(o2));
            });
            getCacheMap().put(cacheKey, String.join(",", batchList));
            return;
        }
        // When no batch remains, the index is stored as an empty string, not removed.
        // getNoHeaderFilterListAllRowCollection treats a blank index as absent.
        getCacheMap().put(cacheKey, "");
    }

    /**
     * Duplicates are decided by ListSelectedRow's equals and hashCode.
     */
    private Set<ListSelectedRow> getListSelectedRowSet(ListSelectedRowCollection currentListSelectedRowCollection) {
        Set<ListSelectedRow> currentPkSet = new HashSet<>(16);
        for (ListSelectedRow listSelectedRow : currentListSelectedRowCollection) {
            currentPkSet.add(listSelectedRow);
        }
        return currentPkSet;
    }

    /**
     * Groups the input rows into batchMap by row key divided by REDISBATCHSIZE, in the order each
     * batch first appears. Only in ADD mode is the stored batch loaded first, so new rows are
     * appended after the existing ones. A row equal to one already stored in its batch is skipped.
     */
    private void collectBatchData(ListSelectedRowCollection listSelectedRowCollection, String cacheKey, ModifyType modifyType, Map<String, ListSelectedRowCollection> batchMap) {
        Set<ListSelectedRow> listSelectedRowSet = new HashSet<>(16);
        Map<String, Set<ListSelectedRow>> batchRowSetMap = new HashMap<>(16);
        for (ListSelectedRow listSelectedRow : listSelectedRowCollection) {
            // For example, row key 2345 gives batch 2, and that batch lives at "cacheKey_2".
            Integer indexKey = Integer.valueOf(listSelectedRow.getRowKey() / REDISBATCHSIZE);
            ListSelectedRowCollection batchCollection = batchMap.get(indexKey.toString());
            if (batchCollection == null) {
                String collectionString = getCacheMap().get(cacheKey + "_" + indexKey);
                batchCollection = new ListSelectedRowCollection();
                if (collectionString != null && modifyType == ModifyType.ADD) {
                    batchCollection.addAll(ListSelectedRowCollection.deSerialize(collectionString));
                }
                // The duplicate set is captured once per batch, when the batch is first opened.
                // That happens before any input row is added.
                batchRowSetMap.put(indexKey.toString(), getListSelectedRowSet(batchCollection));
                batchMap.put(indexKey.toString(), batchCollection);
            }
            listSelectedRowSet = batchRowSetMap.get(indexKey.toString());
            // The duplicate check uses the set built when the current row's batch was opened. The
            // set holds only rows loaded from the cache, so a row repeated within the input itself
            // is added twice.
            if (!listSelectedRowSet.contains(listSelectedRow)) {
                batchCollection.add(listSelectedRow);
            }
        }
    }

    private String getListSeletedRowCollectionKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "lsrc");
    }

    /**
     * Returns every row of each batch that contains one of the keys, not only the requested rows.
     * For example, keys 5, 120 and 1500 read batches 0 and 1 once each. The do-while reads
     * rowKeys[0] before any check, so at least one key is required.
     */
    ListSelectedRowCollection getCachedSelectedRowsByPart(Integer... rowKeys) {
        ListSelectedRowCollection listSelectedRowCollection = new ListSelectedRowCollection();
        int i = 0;
        int size = rowKeys.length;
        Set<Integer> readBatches = new HashSet<>(16);
        do {
            String collectionString = getCacheMap().get(getListSeletedRowCollectionKey() + "_" + (rowKeys[i].intValue() / REDISBATCHSIZE));
            // A batch is marked as read only when its entry exists, so readBatches stops a batch
            // being added twice when several keys fall into it.
            if (collectionString != null && readBatches.add(rowKeys[i].intValue() / REDISBATCHSIZE)) {
                listSelectedRowCollection.addAll(ListSelectedRowCollection.deSerialize(collectionString));
            }
            i++;
        } while (i < size);
        return listSelectedRowCollection;
    }

    /**
     * Clearing the memo makes the next getCachedSelectedRows rebuild from the batches that remain.
     */
    void removeCachedSelectedRowsByPart(Integer... rowKeys) {
        removeSelectRowsByPart(getListSeletedRowCollectionKey(), rowKeys);
        this.cachedSelectedRows = null;
    }

    void removeCurrentCachedSelectedRowsByPart(Integer... rowKeys) {
        removeSelectRowsByPart(getCurrentListSeletedRowCollectionKey(), rowKeys);
        this.currentCachedSelectedRows = null;
    }

    /**
     * Removes whole batches, not single rows. For example, key 1234 drops batch 1, which holds
     * every stored row with a key from 1000 to 1999. At least one key must be passed, because the
     * do-while reads the first element unconditionally.
     */
    void removeSelectRowsByPart(String cacheKey, Integer... rowKeys) {
        List<String> batchList = new ArrayList<>(10);
        String batchStr = getCacheMap().get(cacheKey);
        if (StringUtils.isNotBlank(batchStr)) {
            batchList.addAll(Arrays.asList(batchStr.split("\\,")));
        }
        // Every key in the array decides which batches are dropped.
        int i = 0;
        int size = rowKeys.length;
        do {
            Integer indexKey = Integer.valueOf(rowKeys[i].intValue() / REDISBATCHSIZE);
            String indexKeyStr = indexKey.toString();
            batchList.removeIf(t -> {
                return t.equals(indexKeyStr);
            });
            // The dropped batch is also overwritten with an empty array, so its data is gone even
            // though the index no longer lists it.
            getCacheMap().put(cacheKey + "_" + indexKey, "[]");
            i++;
        } while (i < size);
        getCacheMap().put(cacheKey, String.join(",", batchList));
    }

    /**
     * The memo is cleared even when the argument is null, so the next getCachedSelectedRows
     * reloads from the map.
     */
    void putCachedSelectedRowsByPart(ListSelectedRowCollection listSelectedRowCollection, ModifyType modifyType) {
        if (listSelectedRowCollection != null) {
            putListSelectedRowCollectionByPart(listSelectedRowCollection, getListSeletedRowCollectionKey(), modifyType);
        }
        this.cachedSelectedRows = null;
    }

    ListSelectedRowCollection cachedSelectedRows = null;

    /**
     * Loads the "lsrc" batches the first time and then returns the same object until a put or
     * remove resets it.
     */
    ListSelectedRowCollection getCachedSelectedRows() {
        if (this.cachedSelectedRows != null) {
            return this.cachedSelectedRows;
        }
        this.cachedSelectedRows = getListSelectedRowCollectionByPart(getListSeletedRowCollectionKey());
        return this.cachedSelectedRows;
    }

    /**
     * Replaces the whole stored collection in ALL mode and memoizes the argument. A null argument
     * leaves the stored batches and clears the memo.
     */
    void putCachedSelectedRows(ListSelectedRowCollection listSelectedRowCollection) {
        if (listSelectedRowCollection != null) {
            putListSelectedRowCollectionByPart(listSelectedRowCollection, getListSeletedRowCollectionKey());
        }
        this.cachedSelectedRows = listSelectedRowCollection;
    }

    private String getListNotSeletedRowCollectionKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "lnsrc");
    }

    ListSelectedRowCollection cachedNotSelectedRows = null;

    /**
     * Unlike the selected rows, not-selected rows are stored as one serialized entry with no
     * batches. If nothing is stored, an empty collection is created and memoized.
     */
    ListSelectedRowCollection getCachedNotSelectedRows() {
        if (this.cachedNotSelectedRows != null) {
            return this.cachedNotSelectedRows;
        }
        this.cachedNotSelectedRows = new ListSelectedRowCollection();
        String cacheKey = getListNotSeletedRowCollectionKey();
        if (getCacheMap().get(cacheKey) != null) {
            this.cachedNotSelectedRows = ListSelectedRowCollection.deSerialize(getCacheMap().get(cacheKey));
        }
        return this.cachedNotSelectedRows;
    }

    /**
     * A null argument writes nothing but still sets the memo to null, so the next get decodes the
     * stored entry again.
     */
    void putCachedNotSelectedRows(ListSelectedRowCollection listSelectedRowCollection) {
        String cacheKey = getListNotSeletedRowCollectionKey();
        if (listSelectedRowCollection != null) {
            getCacheMap().put(cacheKey, listSelectedRowCollection.serialize());
        }
        this.cachedNotSelectedRows = listSelectedRowCollection;
    }

    private String getLinkQueryPkIdCollectionKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "linkQueryPkIdCollection");
    }

    /**
     * Decodes with LinkQueryPkIdCollection.deSerialize on each call. An empty collection is
     * returned when the key is absent.
     */
    public LinkQueryPkIdCollection getLinkQueryPkIdCollection() {
        LinkQueryPkIdCollection linkQueryPkIdCollection = new LinkQueryPkIdCollection();
        String cacheKey = getLinkQueryPkIdCollectionKey();
        if (getCacheMap().get(cacheKey) != null) {
            linkQueryPkIdCollection = LinkQueryPkIdCollection.deSerialize(getCacheMap().get(cacheKey));
        }
        return linkQueryPkIdCollection;
    }

    /**
     * A null argument is ignored, so the stored collection cannot be cleared through this method.
     */
    public void putLinkQueryPkIdCollection(LinkQueryPkIdCollection linkQueryPkIdCollection) {
        String cacheKey = getLinkQueryPkIdCollectionKey();
        if (linkQueryPkIdCollection != null) {
            getCacheMap().put(cacheKey, linkQueryPkIdCollection.serialize());
        }
    }

    private String getRouteInfoKey() {
        // Fixed key without preKey; the archive key below is handled the same way.
        return "rk";
    }

    /**
     * Returns "" when no route key has been stored.
     */
    public String getRouteKey() {
        String cacheKey = getRouteInfoKey();
        if (getCacheMap().get(cacheKey) != null) {
            return getCacheMap().get(cacheKey);
        }
        return "";
    }

    /**
     * Null is ignored, so an existing route key stays in place.
     */
    public void putRouteKey(String routeKey) {
        if (routeKey != null) {
            getCacheMap().put(getRouteInfoKey(), routeKey);
        }
    }

    private String getArchiveInfoKey() {
        return "ak";
    }

    public String getArchiveKey() {
        String cacheKey = getArchiveInfoKey();
        if (getCacheMap().get(cacheKey) != null) {
            return getCacheMap().get(cacheKey);
        }
        return "";
    }

    /**
     * Null leaves the current archive key in the map; absent values read back as "".
     */
    public void putArchiveKey(String archiveKey) {
        if (archiveKey != null) {
            getCacheMap().put(getArchiveInfoKey(), archiveKey);
        }
    }

    private String getDataCountKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "dc");
    }

    /**
     * An immediate count, written straight to the page cache, takes precedence over the regular
     * one. It is visible here once written through this instance or after the map has been
     * reloaded from the page cache. Missing means 0; non-numeric text makes parseInt throw.
     */
    int getDataCount() {
        String immediateValue = getCacheMap().get(getDataCountImdediatelyKey());
        if (immediateValue == null) {
            String value = getCacheMap().get(getDataCountKey());
            if (value == null) {
                return 0;
            }
            return Integer.parseInt(value);
        }
        return Integer.parseInt(immediateValue);
    }

    /**
     * Writes only the regular key. Once an immediate count exists under "dc_i", getDataCount keeps
     * returning that count instead of values stored here.
     */
    void putDataCount(int dataCount) {
        String cacheKey = getDataCountKey();
        getCacheMap().put(cacheKey, String.valueOf(dataCount));
    }

    private String getDataCountImdediatelyKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "dc_i");
    }

    /**
     * Writes the count straight to the page cache so it arrives without savePageCache, and also
     * to the local map.
     */
    void putDataCountImdediately(int dataCount) {
        // The page-cache write and the map write carry the same value, so this instance and a
        // freshly reloaded map agree.
        String cacheKey = getDataCountImdediatelyKey();
        this.pageCache.put(cacheKey, String.valueOf(dataCount));
        getCacheMap().put(cacheKey, String.valueOf(dataCount));
    }

    private String getBillDataCountKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "bdc");
    }

    /**
     * Returns 0 when no count is stored. Text that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    int getBillDataCount() {
        String cacheKey = getBillDataCountKey();
        String value = getCacheMap().get(cacheKey);
        if (value == null) {
            return 0;
        }
        return Integer.parseInt(value);
    }

    void putBillDataCount(int billDataCount) {
        String cacheKey = getBillDataCountKey();
        getCacheMap().put(cacheKey, String.valueOf(billDataCount));
    }

    /**
     * Same key as putBillDataCount, but written directly to the page cache as well as to the local
     * map.
     */
    void putBillDataCountImdediately(int billDataCount) {
        String cacheKey = getBillDataCountKey();
        this.pageCache.put(cacheKey, String.valueOf(billDataCount));
        getCacheMap().put(cacheKey, String.valueOf(billDataCount));
    }

    String getFloatBottomDataKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "fbd");
    }

    List<SummaryResult> getFloatBottomData() {
        // Reads the page cache directly instead of the local map, so it sees putFloatBottomData
        // writes immediately, with no save and no reload.
        String floatBottomDataStr = this.pageCache.get(getFloatBottomDataKey());
        if (floatBottomDataStr == null) {
            return new ArrayList(0);
        }
        List<SummaryResult> results = SerializationUtils.fromJsonStringToList(floatBottomDataStr, SummaryResult.class);
        if (results != null) {
            // After decoding, the current user's FormatObject is set on each result's number
            // precision before the list is returned.
            FormatObject formatObject = FormatFactory.getFormat(RequestContext.get().getCurrUserId());
            for (SummaryResult summaryResult : results) {
                summaryResult.getNumberPrecision().setFormatObject(formatObject);
            }
        }
        return results;
    }

    /**
     * Null is ignored. An empty list is written as "[]", which decodes back to an empty list
     * instead of hitting the null branch.
     */
    void putFloatBottomData(List<SummaryResult> floatBottomData) {
        String cacheKey = getFloatBottomDataKey();
        if (floatBottomData != null) {
            this.pageCache.put(cacheKey, floatBottomData.isEmpty() ? "[]" : SerializationUtils.toJsonString(floatBottomData));
        }
    }

    String getTotalFloatBottomDataKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "tfbd");
    }

    /**
     * Same direct page-cache read and format attachment as getFloatBottomData, but the elements
     * are decoded as TimeoutSummaryResult from the "tfbd" entry.
     */
    List<SummaryResult> getTimeOutTotalFloatBottomData() {
        String totalFloatBottomDataStr = this.pageCache.get(getTotalFloatBottomDataKey());
        if (totalFloatBottomDataStr == null) {
            return new ArrayList(0);
        }
        List<SummaryResult> results = SerializationUtils.fromJsonStringToList(totalFloatBottomDataStr, TimeoutSummaryResult.class);
        if (results != null) {
            FormatObject formatObject = FormatFactory.getFormat(RequestContext.get().getCurrUserId());
            for (SummaryResult summaryResult : results) {
                summaryResult.getNumberPrecision().setFormatObject(formatObject);
            }
        }
        return results;
    }

    void putTotalFloatBottomData(List<SummaryResult> floatBottomData) {
        String cacheKey = getTotalFloatBottomDataKey();
        if (floatBottomData != null) {
            this.pageCache.put(cacheKey, floatBottomData.isEmpty() ? "[]" : SerializationUtils.toJsonString(floatBottomData));
        }
    }

    /**
     * The field name is appended straight after the trailing underscore. For example, preKey "p"
     * and field "amount" give "p_FieldSumData_amount".
     */
    private String getFieldSumDataKey() {
        return this.preKey + "_FieldSumData_";
    }

    /**
     * Writes empty arrays for both summary lists and "" for each grouped field's sum entry, all
     * directly to the page cache, so no savePageCache is needed.
     */
    void clearCachedSumData(List<String> groupBySumFields) {
        putTotalFloatBottomData(new ArrayList());
        putFloatBottomData(new ArrayList());
        for (String groupBySumField : groupBySumFields) {
            this.pageCache.put(getFieldSumDataKey() + groupBySumField, "");
        }
    }

    private String getShowTipsKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "stk");
    }

    /**
     * Tips are stored Base64 Java-serialized. Both a missing entry and an empty string return
     * null, not an empty map.
     */
    Map<String, Object> getCachedShowTips() {
        String tips = getCacheMap().get(getShowTipsKey());
        if (tips != null && !"".equals(tips)) {
            return (Map) SerializationUtils.deSerializeFromBase64(tips);
        }
        return null;
    }

    /**
     * Null tips are not written, so earlier tips remain readable.
     */
    void putCachedShowTips(Map<String, Object> tipsInfo) {
        String cacheKey = getShowTipsKey();
        if (tipsInfo != null) {
            getCacheMap().put(cacheKey, SerializationUtils.serializeToBase64(tipsInfo));
        }
    }

    private String getCurrentListSeletedRowCollectionKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "clsrc");
    }

    /**
     * Same batch lookup as getCachedSelectedRowsByPart, but under the "clsrc" key. Whole batches
     * are returned, and at least one row key is required.
     */
    ListSelectedRowCollection getCurrentCachedSelectedRowsByPart(Integer... rowKeys) {
        ListSelectedRowCollection listSelectedRowCollection = new ListSelectedRowCollection();
        int i = 0;
        int size = rowKeys.length;
        Set<Integer> readBatches = new HashSet<>(16);
        do {
            String collectionString = getCacheMap().get(getCurrentListSeletedRowCollectionKey() + "_" + (rowKeys[i].intValue() / REDISBATCHSIZE));
            if (collectionString != null && readBatches.add(rowKeys[i].intValue() / REDISBATCHSIZE)) {
                listSelectedRowCollection.addAll(ListSelectedRowCollection.deSerialize(collectionString));
            }
            i++;
        } while (i < size);
        return listSelectedRowCollection;
    }

    /**
     * Writes in the given ModifyType and clears the memo, so getCurrentCachedSelectedRows rebuilds
     * from the batches.
     */
    void putCurrentCachedSelectedRowsByPart(ListSelectedRowCollection listSelectedRowCollection, ModifyType modifyType) {
        putListSelectedRowCollectionByPart(listSelectedRowCollection, getCurrentListSeletedRowCollectionKey(), modifyType);
        this.currentCachedSelectedRows = null;
    }

    private ListSelectedRowCollection currentCachedSelectedRows = null;

    /**
     * Memoized like getCachedSelectedRows, but for the current-list selection under "clsrc".
     */
    ListSelectedRowCollection getCurrentCachedSelectedRows() {
        if (this.currentCachedSelectedRows != null) {
            return this.currentCachedSelectedRows;
        }
        this.currentCachedSelectedRows = getListSelectedRowCollectionByPart(getCurrentListSeletedRowCollectionKey());
        return this.currentCachedSelectedRows;
    }

    /**
     * ALL-mode replacement of the "clsrc" batches. A null argument stores nothing but still nulls
     * the memo.
     */
    void putCurrentCachedSelectedRows(ListSelectedRowCollection listSelectedRowCollection) {
        if (listSelectedRowCollection != null) {
            putListSelectedRowCollectionByPart(listSelectedRowCollection, getCurrentListSeletedRowCollectionKey());
        }
        this.currentCachedSelectedRows = listSelectedRowCollection;
    }

    private String getAppendListSeletedRowCollectionKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "alsrc");
    }

    ListSelectedRowCollection appendCachedSelectedRows = null;

    /**
     * Appended selected rows are batched under "alsrc" and cached in the field after the first
     * read.
     */
    ListSelectedRowCollection getAppendCachedSelectedRows() {
        if (this.appendCachedSelectedRows != null) {
            return this.appendCachedSelectedRows;
        }
        this.appendCachedSelectedRows = getListSelectedRowCollectionByPart(getAppendListSeletedRowCollectionKey());
        return this.appendCachedSelectedRows;
    }

    /**
     * A null argument writes nothing and clears the memo, so the stored batches are read again on
     * the next get.
     */
    void putAppendCachedSelectedRows(ListSelectedRowCollection listSelectedRowCollection) {
        if (listSelectedRowCollection != null) {
            putListSelectedRowCollectionByPart(listSelectedRowCollection, getAppendListSeletedRowCollectionKey());
        }
        this.appendCachedSelectedRows = listSelectedRowCollection;
    }

    /**
     * Fixed key without preKey. A null or empty map is ignored, so the stored filters stay until a
     * non-empty map replaces them.
     */
    public final void setAppendingListColumnFilters(Map<String, ListColumnFilterCollection> listColumnFilterMap) {
        if (listColumnFilterMap != null && !listColumnFilterMap.isEmpty()) {
            getCacheMap().put(APPENDING_LIST_COLUMN_FILTERS, SerializationUtils.toJsonString(listColumnFilterMap));
        }
    }

    // Parses date-only strings (up to 10 characters) with the short pattern
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") {
        private static final long serialVersionUID = 1;
        // Date-only companion pattern used by the overriding parse method.
        private SimpleDateFormat shortSDF = new SimpleDateFormat("yyyy-MM-dd");

        // A null source returns null instead of throwing. A source of ten characters or fewer is
        // parsed with the date-only pattern, and a longer one with the full date-time pattern.
        @Override
        public Date parse(String source) throws ParseException {
            if (source == null) {
                return null;
            }
            if (source.length() <= 10) {
                return this.shortSDF.parse(source);
            }
            return super.parse(source);
        }
    };

    /**
     * Builds a new Jackson ObjectMapper on each call with the two-pattern date format, ignores
     * unknown properties and reads floating values as BigDecimal. When nothing is stored, an empty
     * map is returned. A JSON error is rethrown as a KDException with code DESERIALIZEERROR.
     */
    public final Map<String, ListColumnFilterCollection> getAppendingListColumnFilters() {
        Object object = getCacheMap().get(APPENDING_LIST_COLUMN_FILTERS);
        Map<String, ListColumnFilterCollection> listColumnFilterMap = new HashMap<>();
        ObjectMapper lomap = new ObjectMapper();
        lomap.setDateFormat(this.sdf);
        lomap.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        lomap.configure(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS, true);
        if (object != null) {
            try {
                listColumnFilterMap = (Map) lomap.readValue(object.toString(), new TypeReference<Map<String, ListColumnFilterCollection>>() {
                });
            } catch (JsonProcessingException e) {
                throw new KDException(e, new ErrorCode("DESERIALIZEERROR", "Deserialize error for getAppendingListColumnFilters"), new Object[0]);
            }
        }
        return listColumnFilterMap;
    }

    /**
     * Stores empty selected, current-selected and not-selected collections, then saves. The two
     * selected collections use ALL mode, so all their old batches are blanked. The append and
     * all-rows collections are left as they are.
     */
    void clearSelectedRows() {
        putCachedSelectedRows(new ListSelectedRowCollection());
        putCurrentCachedSelectedRows(new ListSelectedRowCollection());
        putCachedNotSelectedRows(new ListSelectedRowCollection());
        savePageCache();
    }

    private String getIsDesignNewFilterKey() {
        return "idnf";
    }

    /**
     * Tri-state cache of the designer flag: null means not loaded yet, or never stored.
     */
    private Boolean isDesignNewFitler;

    /**
     * Takes a Boolean but unboxes it when storing, so the argument must be non-null.
     */
    public void setDesignNewFilter(Boolean isDesignNewFitler) {
        this.isDesignNewFitler = isDesignNewFitler;
        getCacheMap().put(getIsDesignNewFilterKey(), Boolean.toString(isDesignNewFitler.booleanValue()));
    }

    /**
     * Returns null when the flag was never stored; once read, the decoded value is kept in the
     * field.
     */
    public Boolean isDesignerNewFilter() {
        if (this.isDesignNewFitler != null) {
            return this.isDesignNewFitler;
        }
        String isNewFilterString = getCacheMap().get(getIsDesignNewFilterKey());
        if (isNewFilterString == null) {
            return null;
        }
        this.isDesignNewFitler = Boolean.valueOf(Boolean.parseBoolean(isNewFilterString));
        return this.isDesignNewFitler;
    }

    private String getIsNewFilterKey() {
        return "inf";
    }

    /**
     * Empty means not loaded yet or never stored. Once set or read, the present value is returned
     * without looking at the map.
     */
    private Optional<Boolean> isNewFitler = Optional.empty();

    public void setNewFilter(boolean isNewFilter) {
        this.isNewFitler = Optional.of(Boolean.valueOf(isNewFilter));
        getCacheMap().put(getIsNewFilterKey(), Boolean.toString(isNewFilter));
    }

    /**
     * Empty when nothing is stored; any stored text other than "true" (ignoring case) reads as
     * false.
     */
    public Optional<Boolean> isNewFilter() {
        if (this.isNewFitler.isPresent()) {
            return this.isNewFitler;
        }
        String isNewFilterKey = getIsNewFilterKey();
        String isNewFilterString = getCacheMap().get(isNewFilterKey);
        if (isNewFilterString == null) {
            return Optional.empty();
        }
        this.isNewFitler = Optional.of(Boolean.valueOf(Boolean.parseBoolean(isNewFilterString)));
        return this.isNewFitler;
    }

    private String getFilterModeKey() {
        return "fm";
    }

    private Optional<Integer> filterMode = Optional.empty();

    public void setFilterMode(int filterMode) {
        this.filterMode = Optional.of(Integer.valueOf(filterMode));
        getCacheMap().put(getFilterModeKey(), String.valueOf(filterMode));
    }

    /**
     * Empty until a mode is stored. Stored text that is not a number makes Integer.valueOf throw
     * NumberFormatException.
     */
    public Optional<Integer> getFilterMode() {
        if (this.filterMode.isPresent()) {
            return this.filterMode;
        }
        String filterModeKey = getFilterModeKey();
        String filterModeString = getCacheMap().get(filterModeKey);
        if (filterModeString == null) {
            return Optional.empty();
        }
        this.filterMode = Optional.of(Integer.valueOf(filterModeString));
        return this.filterMode;
    }

    /**
     * Reads the shared "cardSelectStatus" entry each time; a blank or missing entry is false.
     */
    public boolean getCardSelectStatus() {
        String cardSelectStatus = getCacheMap().get("cardSelectStatus");
        if (StringUtils.isNotBlank(cardSelectStatus)) {
            return Boolean.parseBoolean(cardSelectStatus);
        }
        return false;
    }

    /**
     * Last non-null value passed to putCardSelectStatus; it starts as false.
     */
    private boolean cardSelectStatus;

    /**
     * A null argument re-stores the last non-null value passed to this instance. For example,
     * put(true) followed by put(null) stores "true", and a first put(null) stores "false".
     */
    public void putCardSelectStatus(Boolean cardSelectStatus) {
        if (cardSelectStatus != null) {
            this.cardSelectStatus = cardSelectStatus.booleanValue();
        }
        getCacheMap().put("cardSelectStatus", Boolean.toString(this.cardSelectStatus));
    }

    private String getIsEnableCustomSumKey() {
        return "iecs";
    }

    void setEnableCustomSum(boolean enableCustomSum) {
        getCacheMap().put(getIsEnableCustomSumKey(), Boolean.toString(enableCustomSum));
    }

    /**
     * Custom sums count as enabled until a value is stored.
     */
    boolean isEnableCustomSum() {
        String isEnableCustomSumKey = getIsEnableCustomSumKey();
        if (getCacheMap().get(isEnableCustomSumKey) == null) {
            return true;
        }
        return Boolean.parseBoolean(getCacheMap().get(isEnableCustomSumKey));
    }

    /**
     * Fixed key without preKey, so every instance on the page cache shares one confirmation
     * message.
     */
    public void setDeleteConfirmMsg(String confirmMsg) {
        getCacheMap().put("bos_custom_deleteConfirm_msg", confirmMsg);
    }

    /**
     * Returns null when no message was set.
     */
    public String getDeleteConfirmMsg() {
        return getCacheMap().get("bos_custom_deleteConfirm_msg");
    }

    private String getSchemeIdKey() {
        return "si";
    }

    /**
     * The scheme id is stored only when the filter mode is 1, or when the designer flag is true
     * and the new-filter flag is absent or true. Otherwise the call does nothing. For example,
     * with mode unset, new-filter unset and designer true, the id is stored. With mode 0,
     * new-filter false and designer true, it is not.
     */
    public void setSchemeId(String schemeId) {
        Optional<Integer> filterMode = getFilterMode();
        Optional<Boolean> newFilter = isNewFilter();
        if ((filterMode.isPresent() && filterMode.get().intValue() == 1) || ((!newFilter.isPresent() || newFilter.get().booleanValue()) && isDesignerNewFilter() != null && isDesignerNewFilter().booleanValue())) {
            getCacheMap().put(getSchemeIdKey(), schemeId);
        }
    }

    public String getSchemeId() {
        return getCacheMap().get(getSchemeIdKey());
    }

    private String getListColumnSettingPageIdKey() {
        return "lcspi";
    }

    /**
     * Setting-page ids go straight to the page cache under fixed keys, bypassing the local map and
     * any save.
     */
    public void setListColumnSettingPageId(String pageId) {
        this.pageCache.put(getListColumnSettingPageIdKey(), pageId);
    }

    public String getListColumnSettingPageId() {
        return this.pageCache.get(getListColumnSettingPageIdKey());
    }

    private String getListSortSettingPageIdKey() {
        return "lsspi";
    }

    /**
     * Same direct page-cache write as the column-setting page id, under "lsspi".
     */
    public void setListSortSettingPageId(String pageId) {
        this.pageCache.put(getListSortSettingPageIdKey(), pageId);
    }

    public String getListSortSettingPageId() {
        return this.pageCache.get(getListSortSettingPageIdKey());
    }

    /**
     * Checks presence only. After setMainOrgQFilter(null), the null marker is stored, so this
     * returns true even though getMainOrgQFilter returns null.
     */
    public boolean isExsitMainOrgQFilter() {
        String mainOrgQFilter = getCacheMap().get(getMainOrgQFilterKey());
        if (mainOrgQFilter == null) {
            return false;
        }
        return true;
    }

    /**
     * True after any setFieldControlRules call, because null is stored as empty rules.
     */
    public boolean isExsitFieldControlRules() {
        String fieldControlRules = getCacheMap().get(getFieldControlRulesKey());
        if (fieldControlRules == null) {
            return false;
        }
        return true;
    }

    /**
     * Presence check only, so true also after a null filter was set.
     */
    public boolean isExsitSpecialDataPermQFilter() {
        String specialDataPermQFilter = getCacheMap().get(getSpecialDataPermQFilterKey());
        if (specialDataPermQFilter == null) {
            return false;
        }
        return true;
    }

    /**
     * True after any setDataPermQFilters call, even one that stored an empty list.
     */
    public boolean isExsitDataPermQFilters() {
        String dataPermQFilters = getCacheMap().get(getDataPermQFiltersKey());
        if (dataPermQFilters == null) {
            return false;
        }
        return true;
    }

    private String getIsSumOpenKey() {
        return String.format(TWO_PLACEHOLDER, this.preKey, "iso");
    }

    /**
     * Written directly to the page cache. The argument must be non-null, because its toString is
     * called.
     */
    void setSumOpen(Boolean isOpen) {
        this.pageCache.put(getIsSumOpenKey(), isOpen.toString());
    }

    /**
     * Read directly from the page cache, not the local map. A missing or blank value counts as
     * closed.
     */
    Boolean isSumOpen() {
        String isSumOpen = this.pageCache.get(getIsSumOpenKey());
        if (StringUtils.isBlank(isSumOpen)) {
            return false;
        }
        return Boolean.valueOf(Boolean.parseBoolean(isSumOpen));
    }
}
