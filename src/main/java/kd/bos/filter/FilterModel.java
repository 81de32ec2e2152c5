/*
 * Turns list-page filter input into query filters, and manages saved filter schemes. The input is
 * a list of maps from keys such as FieldName, Value, Compare, Left, Right and Logic to lists of
 * values. The common and scheme paths turn these maps into FilterRow objects on one shared
 * FilterObject, build it, and package the resulting QFilters, select fields and sort SQL as a
 * FilterParameter. Fast search produces QFilters directly, and order-by rows produce an
 * OrderByParameter. The common path resets the main-org, bill status and enable flags and the
 * selected org ids, and the scheme path copies them from a FilterBuilder, so their getters reflect
 * only the latest such parse. The same model loads, saves, sets as default, shares and deletes
 * filter schemes and their per-locale rows through SchemeQuery, BusinessDataWriter and direct SQL,
 * keyed by formId and the request user.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.data.PkSnapshotFactory;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.PkSnapshotSet;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.dataentity.privacy.PrivacyCenterUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IFilterModel;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterMetadata;
import kd.bos.entity.filter.FilterModelContext;
import kd.bos.entity.filter.FilterObject;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.filter.FilterRow;
import kd.bos.entity.filter.FilterScheme;
import kd.bos.entity.filter.FilterSchemeL;
import kd.bos.entity.filter.FilterUtil;
import kd.bos.entity.filter.LocaleFilterScheme;
import kd.bos.entity.filter.OrderByField;
import kd.bos.entity.filter.OrderByParameter;
import kd.bos.entity.filter.SchemeShareUser;
import kd.bos.entity.filter.ShareFilterScheme;
import kd.bos.entity.filter.SortObject;
import kd.bos.entity.filter.SortType;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.exception.KDBizException;
import kd.bos.list.ViewCommonUtil;
import kd.bos.list.query.SchemeQuery;
import kd.bos.list.query.SchemeWriter;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.param.ParameterReader;
import kd.bos.util.CollectionUtils;
import kd.sdk.annotation.SdkPublic;

import org.jetbrains.annotations.NotNull;

/**
 * Call setDataType and setFormId before the parse and scheme methods: row parsing reads dataType's
 * permission control type and bill metadata, and scheme listing and share lookups key on formId.
 */
@SdkPublic
public class FilterModel implements IFilterModel {

    /**
     * Entity whose fields the filter rows resolve against. The common path dereferences it for
     * every resolved row, and fast search dereferences it whenever a row takes the fuzzy-match
     * route.
     */
    private MainEntityType dataType;

    /**
     * Form key passed to SchemeQuery when listing the user's schemes and when finding share-user
     * rows whose default flag must be cleared.
     */
    private String formId;

    //过滤处理
    private FilterObject filterObject;

    /**
     * Sort rows. getSQLString becomes the order part of each FilterParameter built by
     * getFilterParameter, and clearScheme deletes its rows.
     */
    private SortObject sortObject;

    /**
     * Main-organization ids picked in the latest common or scheme parse. setCommonSetting swaps in
     * a new list and the scheme path takes the builder's list, so a reference obtained earlier
     * keeps the old ids.
     */
    private List<Long> selectedMainOrgIds = new ArrayList<>();

    /**
     * Field name mapped to the QFilter value of each single-valued main-org row. It is filled by
     * getCommonFilterParameter and is only ever added to in this class, so keys from earlier calls
     * remain.
     */
    private Map<String, Object> selectedValues = new HashMap<String, Object>();

    /**
     * Set when a parsed row targets the main-org field, or the permission dimension field when
     * dimension control applies. Once set, that field's rows are marked setNeedParse(false).
     */
    private boolean is_ContainMainOrg;

    /**
     * Set when such a main-org row has no valid value, meaning no organization restriction was
     * chosen.
     */
    private boolean is_MainOrgNoLimit;

    /**
     * Set when a row's source property has the same name as the bill's status property.
     */
    private boolean is_ContainBillStatus;
    
    /**
     * Set only for bill entity types, when a row's source property is named enable, compared
     * case-insensitively.
     */
    private boolean is_ContainUsedStatus;
    
    /**
     * Field name mapped to the compare types it allows. It is handed to
     * FilterBuilder.getCompareType and to FilterBuilder instances, so compare ids resolve against
     * per-field lists.
     */
    private Map<String, List<CompareType>> fieldCompareTypeMap = new HashMap<>();
    /**
     * Keys of a filter row map. Most code reads only the first element of each key's list;
     * FieldName's first element must exist for the common path.
     */
    private static final String FIELD_NAME = "FieldName";
    private static final String RIGHT = "Right";
    private static final String LEFT = "Left";
    private static final String LOGIC = "Logic";
    
    /**
     * Resource project name passed to ResManager when loading localized error text.
     */
    private static final String BOS_FORM_CORE = "bos-form-core";

	private static final String VALUE = "Value";
	
    /**
     * Optional context. When it reports an OR query, getFilterParameter passes the single combined
     * QFilter instead of the separate list.
     */
    private FilterModelContext filterModelContext;

    public Map<String, List<CompareType>> getFieldCompareTypeMap() {
        return fieldCompareTypeMap;
    }

    @Override
    public void setFieldCompareTypeMap(Map<String, List<CompareType>> fieldCompareTypeMap) {
        // Replaces the map reference, so later compare lookups and new FilterBuilder instances use
        // the new map.
        this.fieldCompareTypeMap = fieldCompareTypeMap;
    }

    @Override
    public boolean isContainMainOrg() {
        return is_ContainMainOrg;
    }

    @Override
    public boolean isMainOrgNoLimit() {
        return is_MainOrgNoLimit;
    }
    
    @Override
    public boolean isContainBillStatus() {
        return is_ContainBillStatus;
    }
    
    @Override
    public boolean isContainUsedStatus() {
        return is_ContainUsedStatus;
    }

    @Override
    public Map<String, Object> getSelectedValues() {
        // Returns the live map rather than a copy, so changes made by the caller show up in later
        // reads.
        return this.selectedValues;
    }

    @Override
    public List<Long> getSelectedMainOrgIds() {
        // Returns the current list object; the next common parse replaces it rather than clearing
        // it.
        return selectedMainOrgIds;
    }

    public MainEntityType getDataType() {
        return dataType;
    }

    @Override
    public void setDataType(MainEntityType dataType) {
        this.dataType = dataType;
    }

    public String getFormId() {
        return formId;
    }

    @Override
    public void setFormId(String formId) {
        this.formId = formId;
    }

    @Override
    public SortObject getSortObject() {
        return sortObject;
    }

    @Override
    public void setSortObject(SortObject sortObject) {
        this.sortObject = sortObject;
    }

    /**
     * Starts with empty filter and sort objects. The filter object receives FilterMetadata.get()
     * so that field lookups through FilterBuilder work from the first parse on.
     */
    public FilterModel() {
        this.filterObject = new FilterObject();
        this.sortObject = new SortObject();
        this.filterObject.setFilterMetaData(FilterMetadata.get());
    }

    /**
     * Turns fast-search rows into QFilters appended to matchQFilters instead of into filter rows.
     * It first clears the filter rows so the later buildFilter does not repeat conditions from a
     * previous parse. A row is skipped when it has no valid value or no field name.
     */
    private void setFastSetting(List<Map<String, List<Object>>> fastFilterList,List<QFilter> matchQFilters) {
        this.filterObject.getFilterRows().clear();
        if ((fastFilterList != null) && (!fastFilterList.isEmpty())) {
            for (int i = 0; i < fastFilterList.size(); i++) {
                Map<String, List<Object>> filterItem = fastFilterList.get(i);

                // One fast-search row may name several fields; its values are matched against all
                // of them, with the per-field conditions joined by OR.
                List<Object> filterNames = filterItem.get(FilterModel.FIELD_NAME);
                
                List<Object> valueList = filterItem.get(VALUE);
                // Only values that pass getValidValues are used, and an empty result skips the
                // row.
                List<String> newValueList = FilterUtil.getValidValues(valueList);

                if ((newValueList.isEmpty()) || (filterNames.isEmpty())) {
                    continue;
                }

                List<String> fullFilterNames = new ArrayList(10);

                for (Object filterName : filterNames) {
                    // Resolves each name through the filter object's metadata to its full field
                    // path, which is the form the QFilters below need.
                    FilterField filterField = FilterBuilder.getFilterField(this.filterObject, filterName.toString());

                    fullFilterNames.add(filterField.getFullFieldName());
                }
                
				// The limit comes from the JVM system property listQuery.maxLikeLimits, defaults
				// to 5 and is capped at 100. Example: with the default, 7 values take the in
				// route, while 3 values take the fuzzy-match route.
				int maxLikeLimits = Integer.getInteger("listQuery.maxLikeLimits", 5);
				// 上限不超过100；值个数超过上限时用in方式，否则用模糊匹配
				if (maxLikeLimits > 100) {
					maxLikeLimits = 100;
				}
				if (newValueList.size() > maxLikeLimits) {
					// Builds one in condition per field and ORs later ones onto the first. Fields
					// a and b give (a in values) or (b in values).
					QFilter qFilter = null;
					for (String filterName : fullFilterNames) {
						if (qFilter == null)
							qFilter = new QFilter(filterName, "in", newValueList);
						else
							qFilter.or(new QFilter(filterName, "in", newValueList));

					}
					matchQFilters.add(qFilter);
				} else {

					// Reads searchtype from the cached bill parameters. Only the string "2" sets
					// the first ftlike argument (isWholeMatch) to true; a missing parameter, or
					// any other value, leaves it false.
					String searchtype = "";
					Map<String, Object> pubSysParam = ParameterReader
							.loadBillParameterObjectFromCache(this.getDataType().getName());
					if(pubSysParam != null){
						searchtype = (String)pubSysParam.get("searchtype");
			        }
					boolean isWholeMatch = "2".equals(searchtype);
					
					// 加密字段路径
					List<String> encryptFields = new ArrayList<>(6);
					// Copies the list before removing encrypted fields, so the iterator removes
					// from this private ArrayList and not from the list built above.
					fullFilterNames = new ArrayList<>(fullFilterNames);
					Iterator<String> iterator = fullFilterNames.iterator();
					while (iterator.hasNext()) {
						String searchField = iterator.next();
						IDataEntityProperty prop = null;
						// FilterField.create may return null, in which case prop stays null when
						// it is passed to isEncryptField.
						FilterField filterField = FilterField.create(this.dataType, searchField);
						if (filterField != null) {
							prop = filterField.getFieldProp();
						}
						// Encrypted fields are taken out of the fuzzy-match field list. After
						// ftlike they are ORed back in as = conditions against the whole value
						// list.
						boolean isEncrypt = PrivacyCenterUtils.isEncryptField(prop);
						if (isEncrypt) {
							iterator.remove();
							encryptFields.add(searchField);
						}
					}
					// Example: fields name and phone with phone encrypted give ftlike(values over
					// name) or (phone = values).
					QFilter qFilter = QFilter.ftlike(isWholeMatch, newValueList.toArray(new String[0]),
							fullFilterNames.toArray(new String[0]));
					for (String encryptField : encryptFields) {
						qFilter.or(new QFilter(encryptField, "=", newValueList));
					}
					matchQFilters.add(qFilter);
				}
            }
        }
    }

    /**
     * Pairs compare ids with valid values by position: the i-th compare gets the i-th value. A
     * compare that does not resolve still consumes its value, which keeps later pairs aligned.
     * Each resolved compare builds a new row, and only the last one is returned. Example: compares
     * [c1, c2] with values [1, 2], both resolving, return the row for c2 with value 2. Null means
     * none resolved.
     */
    private FilterRow getFilterRowByCompareType(String fieldName, List<String> newCompareList,
                                                List<String> newValueList, FilterField filterField, String left, String right, String logic) {

        FilterRow filterRow = null;
        int index = 0;
        for (Object compare : newCompareList) {
            CompareType compareType = FilterBuilder.getCompareType(fieldName, filterField, compare.toString(), this.fieldCompareTypeMap);
            if (compareType == null) {
                ++index;
                continue;
            }
            List<String> constantValueList = new ArrayList();
            constantValueList.add(newValueList.get(index++));
            filterRow = new FilterRow(filterField.getMainType(), this.filterObject, filterField,
                    left, compareType, constantValueList, right, FilterBuilder.getFiledLogic(logic));
        }
        return filterRow;
    }

    /**
     * Chooses the compare type when the row gives none. Field types 91, 92 and 93 take a special
     * path: a raw list of two values needs both to be valid and uses the field's default multi
     * compare, while any other size treats the first raw value itself as a compare id. Other field
     * types use the multi default for more than one valid value and the single default otherwise.
     * Returns null when no compare type results, and then no row is added.
     */
    private FilterRow getFilterRowByDefaultCompareType(String fieldName, List<Object> valueList,
                                                       List<String> newValueList, FilterField filterField, String left, String right, String logic) {

        FilterRow filterRow = null;

        CompareType compareType = null;
        if ((filterField.getFieldType() == 91) || (filterField.getFieldType() == 92)  ||
                (filterField.getFieldType() == 93)) {
            // Example: a raw list of two values where only one survives validation returns null,
            // so a half-filled pair adds no row.
            if (valueList.size() == 2) {
                if (newValueList.size() != 2) {
                    return null;
                }
                compareType = filterField.getDefaultMultiCompareType();
            } else {
                compareType = FilterBuilder.getCompareType(fieldName, filterField, valueList.get(0).toString(), this.fieldCompareTypeMap);
            }
        } else {
            if (newValueList.size() > 1) {
                compareType = filterField.getDefaultMultiCompareType();
            } else {
                compareType = filterField.getDefaultCompareType();
            }
        }
        if (compareType == null) {
            return null;
        }

        filterRow = new FilterRow(filterField.getMainType(), this.filterObject, filterField,
                left, compareType, newValueList, right, FilterBuilder.getFiledLogic(logic));

        return filterRow;
    }

    /**
     * Records whether this row restricts the main organization. When permission control is
     * function-based and names a dimension field that is neither blank nor the literal "null",
     * that field takes the main-org role; otherwise the bill's main-org property does, and without
     * one nothing is recorded. A match sets is_ContainMainOrg, sets is_MainOrgNoLimit when no
     * valid value exists, and appends every raw value as a Long id when the first raw value is not
     * blank.
     */
    private void parseMainOrgFilter(MainOrgProp mainOrgProp, FilterField filterField, List<Object> valueList,
                                    List<String> newValueList) {

        String dimFldKey = getDataType().getPermissionControlType().getDataDimensionField();
        boolean isControlFuction = getDataType().getPermissionControlType().isControlFunction();
        boolean isUseDimField = (isControlFuction) && (StringUtils.isNotBlank(dimFldKey))
                && (!"null".equals(dimFldKey));


        if (!isUseDimField) {
            if (mainOrgProp != null) {
                if (filterField.getSrcFieldProp().getName().equals(mainOrgProp.getName())) {
                    this.is_ContainMainOrg = true;
                    if (newValueList.isEmpty()) {
                        this.is_MainOrgNoLimit = true;
                    }
                    if (!valueList.isEmpty()) {
                        if (StringUtils.isNotBlank(valueList.get(0).toString())) {
                            for (Object value : valueList) {
                                // Raw values are parsed with Long.parseLong, so a non-numeric
                                // value throws NumberFormatException. Ids accumulate across the
                                // rows of one setCommonSetting call. Example: raw ["100","200"]
                                // appends 100 and 200.
                                this.selectedMainOrgIds.add(Long.valueOf(Long.parseLong(value.toString())));
                            }
                        }
                    }
                }
            }
        } else if (filterField.getSrcFieldProp().getName().equals(dimFldKey)) {
            this.is_ContainMainOrg = true;
            if (newValueList.isEmpty()) {
                this.is_MainOrgNoLimit = true;
            }
            if (!valueList.isEmpty()) {
                if (StringUtils.isNotBlank(valueList.get(0).toString())) {
                    for (Object value : valueList) {
                        this.selectedMainOrgIds.add(Long.valueOf(Long.parseLong(value.toString())));
                    }
                }
            }
        }
    }


    /**
     * convertIsNullFilterRow may expand one row into several. When it returns rows, they are added
     * in place of the original; otherwise the original row is added unchanged.
     */
    private void addFilterRows(FilterRow filterRow, FilterField filterField) {
        List<FilterRow> newFilterRows = FilterBuilder.convertIsNullFilterRow(filterRow, this.filterObject, filterField);
        if (!newFilterRows.isEmpty())
            this.filterObject.getFilterRows().addAll(newFilterRows);
        else
            this.filterObject.getFilterRows().add(filterRow);
    }


    /**
     * Reads Left, Right and Logic from the row map, using "" for the brackets and "0" for the
     * logic when the key is absent or its first element is null. With a Compare list, one compare
     * applied to several values that all survived validation gives a single row holding every
     * value; otherwise compares and values pair by position. Without compares, the default compare
     * rules apply.
     */
    private FilterRow getFilterRowByMap(FilterField filterField, Map<String, List<Object>> dct,
                                        List<Object> valueList, List<String> newValueList) {
        FilterRow filterRow = null;
        String left = dct.get(FilterModel.LEFT) == null ? "" : (dct.get(FilterModel.LEFT).get(0) == null)
                ? "" : dct.get(FilterModel.LEFT).get(0).toString();
        String right = dct.get(FilterModel.RIGHT) == null ? "" : (dct.get(FilterModel.RIGHT).get(0) == null)
                ? "" : dct.get(FilterModel.RIGHT).get(0).toString();
        String logic = dct.get(FilterModel.LOGIC) == null ? "0" : (dct.get(FilterModel.LOGIC).get(0) == null)
                ? "0" : dct.get(FilterModel.LOGIC).get(0).toString();

        List<Object> compareList = dct.get("Compare");

        List<String> newCompareList = FilterUtil.getValidValues(compareList);

        if (!newCompareList.isEmpty()) {
            // The equals check compares the validated strings with the raw objects, so it holds
            // only when validation dropped nothing and each raw element equals its string.
            // Example: raw ["1","2"] with one compare gives one row carrying both values.
            if ((newCompareList.size() == 1) && (CollectionUtils.isNotEmpty(valueList)) && (valueList.size() > 1)
                    && (CollectionUtils.isNotEmpty(newValueList)) && (newValueList.equals(valueList))) {
                CompareType compareType = FilterBuilder.getCompareType(dct.get(FilterModel.FIELD_NAME).get(0).toString(), filterField,
                        newCompareList.get(0), this.fieldCompareTypeMap);
                filterRow = new FilterRow(filterField.getMainType(), this.filterObject, filterField,
                        left, compareType, newValueList, right, FilterBuilder.getFiledLogic(logic));
            } else {
                filterRow = getFilterRowByCompareType(dct.get(FilterModel.FIELD_NAME).get(0).toString(), newCompareList, newValueList, filterField,
                        left, right, logic);
            }
        } else {
            filterRow = getFilterRowByDefaultCompareType(dct.get(FilterModel.FIELD_NAME).get(0).toString(), valueList, newValueList,
                    filterField, left, right, logic);
        }
        return filterRow;
    }

    /**
     * Resolves the row's field; a name that does not resolve adds nothing. The main-org, bill
     * status and enable flags are updated before the empty-value check, so a field with no values
     * still counts as present. Rows with values become FilterRows, and those on the main-org or
     * dimension field are marked setNeedParse(false) before being added.
     */
    private void parseCommonSettingRow(Map<String, List<Object>> dct, MainOrgProp mainOrgProp, BillStatusProp billStatusProp) {
        FilterField filterField = FilterBuilder.getFilterField(this.filterObject, dct.get(FilterModel.FIELD_NAME).get(0).toString());

        FilterRow filterRow = null;
        if (filterField != null) {
            List<Object> valueList = dct.get(VALUE);
            List<String> newValueList = FilterUtil.getValidValues(valueList);

            parseMainOrgFilter(mainOrgProp, filterField, valueList, newValueList);

            //单据状态过滤
            if ((billStatusProp != null) && (StringUtils.isNotBlank(filterField.getSrcFieldProp()))
                    && (filterField.getSrcFieldProp().getName().equals(billStatusProp.getName()))) {
                this.is_ContainBillStatus = true;
            }
            
            //启用状态过滤
            if (((this.dataType instanceof BillEntityType)) && (StringUtils.isNotBlank(filterField.getSrcFieldProp()))) {
                if ("enable".equalsIgnoreCase(filterField.getSrcFieldProp().getName())) {
                    this.is_ContainUsedStatus = true;
                }
            }

            // No valid values: the flags are already updated, but no filter row is created.
            if (newValueList.isEmpty()) {
                return;
            }

            filterRow = getFilterRowByMap(filterField, dct, valueList, newValueList);
        }

        if (filterRow != null) {
            // Repeats the dimension-field test of parseMainOrgFilter, so the same field is treated
            // as the main-org field here.
            String dimFldKey = getDataType().getPermissionControlType().getDataDimensionField();
            boolean isControlFuction = getDataType().getPermissionControlType().isControlFunction();
            boolean isUseDimField = (isControlFuction) && (StringUtils.isNotBlank(dimFldKey))
                    && (!"null".equals(dimFldKey));
            if (!isUseDimField) {
                if ((mainOrgProp != null) && (mainOrgProp.getName() != null)
                        && (mainOrgProp.getName().equalsIgnoreCase(filterField.getSrcFieldProp().getName())) &&
                        (this.is_ContainMainOrg)) {
                    // is_ContainMainOrg was set by parseMainOrgFilter for this field or by an
                    // earlier row, so rows on the main-org field reach this call.
                    filterRow.setNeedParse(false);
                }
            } else {
                if ((filterField.getSrcFieldProp().getName().equals(dimFldKey)) && (this.is_ContainMainOrg)) {
                    filterRow.setNeedParse(false);
                }
            }
            addFilterRows(filterRow, filterField);
        }
    }

    /**
     * Resets every flag and the org id list, clears the filter rows, and parses each row in input
     * order. The main-org and status properties are looked up only for bill entity types. For
     * other types both stay null, so main-org detection then works only through the permission
     * dimension field.
     */
    private void setCommonSetting(List<Map<String, List<Object>>> commonFilterList) {
        // A new list rather than clear(), so a list handed out earlier by getSelectedMainOrgIds
        // keeps its contents.
        this.selectedMainOrgIds = new ArrayList<>(10);
        this.is_ContainMainOrg = false;
        this.is_MainOrgNoLimit = false;
        this.is_ContainBillStatus = false;
        this.is_ContainUsedStatus = false;

        this.filterObject.getFilterRows().clear();
        if ((commonFilterList != null) && (!commonFilterList.isEmpty())) {
            MainOrgProp mainOrgProp = null;

            BillStatusProp billStatusProp = null;
            if ((this.dataType instanceof BillEntityType)) {
                BillEntityType billEntityType = (BillEntityType) this.dataType;

                mainOrgProp = billEntityType.getMainOrgProperty();
                if (StringUtils.isNotBlank(billEntityType.getBillStatus())) {
                    // Looks up the property named by getBillStatus and casts it, and does so only
                    // when that name is not blank.
                    billStatusProp = (BillStatusProp) billEntityType.findProperty(billEntityType.getBillStatus());
                }
            }

            for (int i = 0; i < commonFilterList.size(); i++) {
                Map<String, List<Object>> filterItem = commonFilterList.get(i);
                parseCommonSettingRow(filterItem, mainOrgProp, billStatusProp);
            }
        }
    }

    @Override
    public List<FilterScheme> getSchemeList() {
        SchemeQuery schemeQuery = new SchemeQuery();

        // Lists this form's schemes for the current request user; the F7 and shared variants below
        // use the same form and user keys.
        return schemeQuery.getScheme(this.formId, RequestContext.get().getUserId());
    }
    
    @Override
    public List<FilterScheme> getF7SchemeList() {
        SchemeQuery schemeQuery = new SchemeQuery();
        return schemeQuery.getF7Scheme(this.formId, RequestContext.get().getUserId());
    }
    @Override
    public FilterScheme getScheme(String schemeId) {
        SchemeQuery schemeQuery = new SchemeQuery();
        return schemeQuery.getScheme(schemeId);
    }

    @Override
    public List<FilterScheme> getSharedSchemeList() {
        SchemeQuery schemeQuery = new SchemeQuery();
        return schemeQuery.getSharedScheme(this.formId, RequestContext.get().getUserId());
    }
    
    @Override
    public List<FilterScheme> getF7SharedSchemeList() {
        SchemeQuery schemeQuery = new SchemeQuery();
        return schemeQuery.getF7SharedScheme(this.formId, RequestContext.get().getUserId());
    }
    
    /**
     * Queries bos_share_filterscheme for at most one row whose scheme equals schemeId and returns
     * its id, or null when there is none. The DataSet is closed in finally even when the
     * conversion throws.
     */
    public Long getSharedSchemeId(String schemeId) {
        Long id = null;
        ORM orm = ORM.create();
        DataSet ds = orm.queryDataSet("FilterContainer.bos_share_filterscheme", "bos_share_filterscheme", "id", new QFilter[]{new QFilter("scheme","=",schemeId)},null, 1);
        try{
        	DynamicObjectCollection rows = orm.toPlainDynamicObjectCollection(ds);
            if((!rows.isEmpty()) && (rows.get(0) != null)) {
            	id = rows.get(0).getLong("id");
            }
        }finally{
        	if(ds != null){
        		ds.close();
        	}
        }
        return id;
    }

    public void clearScheme() {
        // Empties both the filter rows and the sort rows; the saved schemes are left untouched.
        this.filterObject.clearFilterRow();
        this.sortObject.deleteSortRows();
    }

    public List<FilterScheme> getAllSchemeList() {
        SchemeQuery schemeQuery = new SchemeQuery();
        // Lists this form's schemes without restricting them to a user.
        return schemeQuery.getSchemeList(this.formId);
    }

    private FilterScheme getFilterSchemeByName(String name) {
        return null;
    }

    public boolean isExistsScheme(String name) {
        FilterScheme scheme = getFilterSchemeByName(name);

        return scheme != null;
    }

    public void loadInitDefaultScheme() {
        FilterScheme dfscheme = getDefaultScheme();
        load(dfscheme.getId());
    }

    /**
     * Only reads the scheme from storage and returns it; filterObject and sortObject are not
     * changed.
     */
    @Override
    public FilterScheme load(String schemeId) {
        SchemeQuery schemeQuery = new SchemeQuery();
        return schemeQuery.getScheme(schemeId);
    }

    private FilterScheme getDefaultScheme() {
        return new FilterScheme();
    }

    /**
     * Saves one scheme with isSetDefault false, so an existing scheme keeps the default flag it
     * has in storage.
     */
    public boolean saveScheme(FilterScheme filterScheme, StringBuilder errorMessage) {
        FilterScheme[] filterSchemes = {filterScheme};
        return saveScheme(filterSchemes, Boolean.valueOf(false), errorMessage);
    }

    /**
     * Runs in a new transaction named savefilterscheme. An existing scheme (non-null id) must
     * still be in storage, or a KDBizException aborts the save. Its user, share, fixed, creation
     * time, sequence and next-entry values, and the default flag unless isSetDefault, are copied
     * from storage over the passed values. A new scheme gets a sequence id, rows for three locales
     * if it has none, and a creation time. Any exception is appended to errorMessage, marks a
     * rollback and returns false.
     */
    private boolean saveScheme(FilterScheme[] filterSchemes, Boolean isSetDefault, StringBuilder errorMessage) {
        DataEntityType dataEntityType;
        try (TXHandle txHandle = TX.requiresNew("savefilterscheme")) {
            try {
                dataEntityType = OrmUtils.getDataEntityType(FilterScheme.class);
                for (FilterScheme filterScheme : filterSchemes) {
                    if (filterScheme.getId() != null) {

                        SchemeQuery schemeQuery = new SchemeQuery();
                        FilterScheme scheme = schemeQuery.getScheme(filterScheme.getId());

                        if (scheme == null) {
                            throw new KDBizException(
                                    ResManager.loadKDString("方案已不存在，请刷新页面。", "FilterContainer_19", BOS_FORM_CORE,new Object[0]));
                        }

                        filterScheme.setUserId(scheme.getUserId());
                        filterScheme.setShare(scheme.isShare());
                        filterScheme.setFixed(scheme.isFixed());
                        if (!isSetDefault.booleanValue())
                            filterScheme.setDefault(scheme.isDefault());
                        filterScheme.setCreateTime(scheme.getCreateTime());
                        filterScheme.setSeq(scheme.getSeq());
                        filterScheme.setNextEntryScheme(scheme.isNextEntryScheme());

                        modifyFilterScheme(dataEntityType, filterScheme);
                    } else {
                        String schemeId = SequenceReader.getStringSequence(1)[0];
                        filterScheme.setId(schemeId);
                        if (filterScheme.getLocaleFilterScheme().isEmpty()) {
                            buildeFilterSchemeL(filterScheme, new String[]{"zh_CN", "en_US", "zh_TW"});
                        }
                        filterScheme.setCreateTime(new Date());
                    }

                    // Each scheme's locale rows are written inside the loop; all schemes are then
                    // saved together in one batch afterwards.
                    saveSchemeL(new ArrayList<>(filterScheme.getLocaleFilterScheme().values()).toArray(new FilterSchemeL[0]));
                }
                BusinessDataWriter.save(dataEntityType, filterSchemes);
            } catch (Exception e) {
                errorMessage.append(e.getMessage());
                txHandle.markRollback();
                return false;
            }
        }
        return true;
    }

    /**
     * Attaches a primary-key snapshot built from the scheme itself, then reloads its locale rows
     * from storage. With no stored rows, rows for three locales are built. When the request
     * language has no row, only that row is built. Otherwise the existing row gets the name when
     * its own is empty, always gets the description, and every locale row is re-linked to the
     * scheme id. The modify time is set last.
     */
    private void modifyFilterScheme(DataEntityType dataEntityType, FilterScheme filterScheme) {
        PkSnapshotSet pkSnapshotSet = new PkSnapshotSet();
        pkSnapshotSet.Snapshots.add(PkSnapshotFactory.createDataEntitiesSnapshot(dataEntityType, filterScheme));
        dataEntityType.setPkSnapshot(filterScheme, pkSnapshotSet);

        SchemeQuery schemeQuery = new SchemeQuery();
        LocaleFilterScheme localeSchemes = schemeQuery.getSchemeL(filterScheme.getId());
        filterScheme.setLocaleFilterScheme(localeSchemes);
        if (localeSchemes.isEmpty()) {
            buildeFilterSchemeL(filterScheme, new String[]{"zh_CN", "en_US", "zh_TW"});
        } else {

            FilterSchemeL filterSchemeL = localeSchemes.get(RequestContext.get().getLang().toString());
            if (filterSchemeL == null) {
                buildeFilterSchemeL(filterScheme, new String[]{RequestContext.get().getLang().toString()});
            } else {
                if (StringUtils.isEmpty(filterSchemeL.getName())) {
                    filterSchemeL.setName(filterScheme.getSchemeName());
                }
                filterSchemeL.setDescription(filterScheme.getDescription());
                for (Map.Entry<String, FilterSchemeL> localeEntry : localeSchemes.entrySet()) {
                    localeEntry.getValue().setSchemeId(filterScheme.getId());
                }
            }
        }
        filterScheme.setModifyTime(new Date());
    }

    /**
     * Rows with a pkId get a snapshot as in modifyFilterScheme, and rows without one get a fresh
     * sequence id; all are then saved in one batch. Returns true whenever no exception is thrown.
     */
    private boolean saveSchemeL(FilterSchemeL[] filterSchemeLs) {
        DataEntityType dataEntityTypeL = OrmUtils.getDataEntityType(FilterSchemeL.class);
        for (FilterSchemeL filterSchemeL : filterSchemeLs){
            if (filterSchemeL.getPkId() != null) {
                PkSnapshotSet pkSnapshotSet = new PkSnapshotSet();
                pkSnapshotSet.Snapshots.add(PkSnapshotFactory.createDataEntitiesSnapshot(dataEntityTypeL, filterSchemeL));
                dataEntityTypeL.setPkSnapshot(filterSchemeL, pkSnapshotSet);
            } else {
                String schemeId = SequenceReader.getStringSequence(1)[0];
                filterSchemeL.setPkId(schemeId);
            }
        }
        BusinessDataWriter.save(dataEntityTypeL, filterSchemeLs);
        return true;
    }

    /**
     * Builds one locale row per locale id, with both id and schemeId set to the scheme id and the
     * name and description copied, and stores it in the scheme's locale map, replacing any row for
     * that locale. pkId is left unset, so saveSchemeL assigns one.
     */
    private void buildeFilterSchemeL(FilterScheme filterScheme, String[] lang) {
        for (String localeId : lang) {
            FilterSchemeL filterSchemeL = new FilterSchemeL();
            filterSchemeL.setId(filterScheme.getId());
            filterSchemeL.setSchemeId(filterScheme.getId());
            filterSchemeL.setLocaleId(localeId);
            filterSchemeL.setName(filterScheme.getSchemeName());
            filterSchemeL.setDescription(filterScheme.getDescription());

            filterScheme.getLocaleFilterScheme().setItem(localeId, filterSchemeL);
        }
    }

    public boolean updateScheme(String schemeId, boolean isDefault, StringBuilder errorMessage) {
        return updateScheme(schemeId, isDefault, errorMessage,false);
    }
    
    public boolean updateF7Scheme(String schemeId, boolean isDefault, StringBuilder errorMessage) {
        return updateScheme(schemeId, isDefault, errorMessage,true);
    }

    /**
     * Loads the user's scheme list, or the F7 list, and adjusts default flags. A non-fixed target
     * gets isDefault. When isDefault is true, every other non-fixed scheme is cleared, and each
     * fixed scheme, including a fixed target, goes through setDefaultScheme(false, id) in its own
     * transaction. The whole list is then saved with isSetDefault true so the new flags are
     * stored. Errors are appended to errorMessage and return false.
     */
    private boolean updateScheme(String schemeId, boolean isDefault, StringBuilder errorMessage,boolean isF7) {
        try {
            List<FilterScheme> filterSchemes = isF7 ? this.getF7SchemeList() : getSchemeList();
            for (FilterScheme filterScheme : filterSchemes) {
                if ((!schemeId.equals(filterScheme.getId())) || (filterScheme.isFixed())) {
                    if (isDefault) {
                        if (!filterScheme.isFixed()) {
                            filterScheme.setDefault(false);
                        } else {
                            setDefaultScheme(false, filterScheme.getId());
                        }

                    }

                } else {
                    filterScheme.setDefault(isDefault);
                }
            }
            return saveScheme(filterSchemes.toArray(new FilterScheme[0]), Boolean.valueOf(true), errorMessage);
        } catch (Exception e) {
            errorMessage.append(e.getMessage());
        }
        return false;
    }

    /**
     * Collects the pkIds of the scheme's locale rows. If the scheme is shared, it deletes the
     * share record and all its share-user rows, then deletes the scheme and its locale rows. Any
     * exception is appended to errorMessage and returns false.
     */
    public boolean deleteScheme(String schemeid, StringBuilder errorMessage) {
        try {
            SchemeQuery schemeQuery = new SchemeQuery();
            LocaleFilterScheme localeFilterScheme = schemeQuery.getSchemeL(schemeid);
            List<String> fillterSchemeIds = new ArrayList<>(10);
            for (Map.Entry<String, FilterSchemeL> entry : localeFilterScheme.entrySet()) {
                fillterSchemeIds.add(localeFilterScheme.get(entry.getKey()).getPkId());
            }
            ShareFilterScheme sharedScheme = schemeQuery.getSharedScheme(schemeid);
            if (sharedScheme != null) {
                List<SchemeShareUser> schemeShareUsers = schemeQuery.getSchemeShareUsers(sharedScheme.getId());
                List<Long> schemeShareUserIds = new ArrayList<>(10);
                for (SchemeShareUser schemeShareUser : schemeShareUsers) {
                    schemeShareUserIds.add(Long.valueOf(schemeShareUser.getPkId()));
                }
                BusinessDataWriter.delete(OrmUtils.getDataEntityType(ShareFilterScheme.class),
                        new Object[]{sharedScheme.getId()});
                BusinessDataWriter.delete(OrmUtils.getDataEntityType(SchemeShareUser.class),
                        schemeShareUserIds.toArray());
            }
            BusinessDataWriter.delete(OrmUtils.getDataEntityType(FilterScheme.class), new Object[]{schemeid});
            BusinessDataWriter.delete(OrmUtils.getDataEntityType(FilterSchemeL.class), fillterSchemeIds.toArray());
            return true;
        } catch (Exception e) {
            errorMessage.append(e.getMessage());
            return false;
        }
    }

    /**
     * Removes only the current user's share-user rows for the scheme, and a scheme with no share
     * record counts as success. When rows were removed and no share user remains, the share record
     * itself is deleted through SchemeWriter. If the current user had no rows, the localized
     * not-found message is appended and false is returned.
     */
    public boolean deleteShareUser(String schemeid, StringBuilder errorMessage) {
        try {
            SchemeQuery schemeQuery = new SchemeQuery();
            ShareFilterScheme sharedScheme = schemeQuery.getSharedScheme(schemeid);
            if (sharedScheme == null) {
                return true;
            }
            List<SchemeShareUser> schemeShareUsers = schemeQuery.getSchemeShareUsers(sharedScheme.getId());
            List<Long> schemeShareUserIds = new ArrayList();
            for (SchemeShareUser schemeShareUser : schemeShareUsers) {
                // The request user id string is compared with the share user's long id as
                // converted by Long.toString.
                if (RequestContext.get().getUserId().equals(Long.toString(schemeShareUser.getUserId()))) {
                    schemeShareUserIds.add(Long.valueOf(schemeShareUser.getPkId()));
                }
            }
            if (!schemeShareUserIds.isEmpty()) {
                BusinessDataWriter.delete(OrmUtils.getDataEntityType(SchemeShareUser.class),
                        schemeShareUserIds.toArray());

                schemeShareUsers = schemeQuery.getSchemeShareUsers(sharedScheme.getId());
                if (schemeShareUsers.isEmpty()) {
                    SchemeWriter.deleteShareScheme(sharedScheme.getId());
                }
                return true;
            }
            errorMessage.append(ResManager.loadKDString("方案已不存在，请刷新页面。", "FilterContainer_19", BOS_FORM_CORE,
                    new Object[0]));
        } catch (Exception e) {
            errorMessage.append(e.getMessage());
        }
        return false;
    }
    @Override
    public FilterParameter getFastFilterParameter(List<Map<String, List<Object>>> fastFilterList) {
        List<QFilter> matchQFilters = new ArrayList();
        FilterParameter filterParameter;
        if (ViewCommonUtil.checkCompare(fastFilterList)) {
            filterParameter = getSchemeFilterParameter(fastFilterList);
        } else {
            setFastSetting(fastFilterList,matchQFilters);
            buildFilter();
            List<String> selectFields = new ArrayList<>(10);
            for (FilterRow filterRow : getFilterObject().getFilterRows()) {
                selectFields.add(filterRow.getFilterField().getFieldName());
            }
            //这里返回必须综合其他条件
            matchQFilters.add(filterObject.getFilterResult().getQFilter());
            filterParameter = new FilterParameter(selectFields, matchQFilters, null);
        }
        return filterParameter;
    }

    @Override
    public OrderByParameter getOrderByFilterParameter(List<Map<String, List<Object>>> orderByFilterList) {
        OrderByParameter orderByParameter = null;
        if ((orderByFilterList != null) && (!orderByFilterList.isEmpty())) {
            for (int i = 0; i < orderByFilterList.size(); i++) {
                Map<String, List<Object>> filterItem = orderByFilterList.get(i);

                List<Object> filterNames = filterItem.get(FIELD_NAME);
                List<Object> valueList = filterItem.get(VALUE);
                List<String> newValueList = FilterUtil.getValidValues(valueList);
                if (!newValueList.isEmpty()) {
                    List<String> fullFilterNames = new ArrayList(10);

                    for (Object filterName : filterNames) {
                        FilterField filterField = FilterBuilder.getFilterField(this.filterObject, filterName.toString());

                        fullFilterNames.add(filterField.getFullFieldName());
                    }

                    if (!fullFilterNames.isEmpty()) {
                        orderByParameter = new OrderByParameter();
                        for (String fullFilterName : fullFilterNames)
                            orderByParameter.addOrderByField(new OrderByField(fullFilterName,

                                    SortType.valueOf(newValueList.get(0))));
                    }
                }
            }
        }

        return orderByParameter;
    }

    /**
     * Returns the value of the first QFilter whose property equals fieldName, ignoring case, or
     * null when none matches. Only the top-level filters in the list are checked.
     */
    private Object getRealValue(List<QFilter> qFilters, String fieldName) {
        for (QFilter qFilter : qFilters) {
            if (qFilter.getProperty().equalsIgnoreCase(fieldName)) {
                return qFilter.getValue();
            }
        }
        return null;
    }

    /**
     * Must run after buildFilter, since it reads the filter object's result. In OR-query context
     * it packages one combined QFilter, otherwise the list of separate QFilters. The select fields
     * are copied into a new list, and the sort SQL comes from sortObject.
     */
    private FilterParameter getFilterParameter() {
        QFilter qFilter = null;
        if ((filterModelContext != null) && (filterModelContext.isOrQuery())) {
            qFilter = filterObject.getFilterResult().getQFilter();
        }
        List<QFilter>  qFilters = filterObject.getFilterResult().getQFilters();
        List<String> selectFields = new ArrayList<>(filterObject.getSelectFields());
        FilterParameter filterParameter= qFilter==null ? new  FilterParameter(selectFields, qFilters, this.sortObject.getSQLString()):new FilterParameter(selectFields, qFilter, this.sortObject.getSQLString());
        filterParameter.setSelectFieldsWithNotCompare(this.filterObject.getSelectFieldsWithNotCompare());
        return filterParameter;
    }

    @Override
    public FilterParameter getCommonFilterParameter(List<Map<String, List<Object>>> commonFilterList) {
        setCommonSetting(commonFilterList);
        buildFilter();
        FilterParameter filterParameter = getFilterParameter();
        for (FilterRow filterRow : getFilterObject().getFilterRows()) {
            IDataEntityProperty prop = filterRow.getFilterField().getSrcFieldProp();
            if (((prop instanceof MainOrgProp)) && (filterRow.getValue().size() == 1)) {
                this.selectedValues.put(filterRow.getFilterField().getFieldName(),
                        getRealValue(filterParameter.getQFilters(), filterRow.getFilterField().getFullFieldName()));
            }
        }
        return filterParameter;
    }
    public FilterParameter getSchemeFilterParameter(List<Map<String, List<Object>>> schemeFilterList) {
        // Same as the two-argument form without an extra AND filter list.
        return getSchemeFilterParameterInner(schemeFilterList, null);
    }

    /**
     * Lets a FilterBuilder fill this model's filterObject from the scheme rows. It then copies the
     * builder's main-org, bill status and enable flags and its org id list here so the getters
     * reflect the scheme. Finally it builds, packages, and attaches the builder's convert-field
     * map.
     */
    @NotNull
    private FilterParameter getSchemeFilterParameterInner(List<Map<String, List<Object>>> schemeFilterList,
                                                          List<Map<String, List<Object>>> andFilter) {
        FilterBuilder filterBuilder = new FilterBuilder(dataType,filterObject);
        filterBuilder.setFieldCompareTypeMap(fieldCompareTypeMap);
        filterBuilder.setSchemeSetting(schemeFilterList, true, andFilter);

        this.is_ContainMainOrg = filterBuilder.isContainMainOrg();
        this.is_MainOrgNoLimit = filterBuilder.isMainOrgNoLimit();
        this.is_ContainBillStatus = filterBuilder.isContainBillStatus();
        this.is_ContainUsedStatus = filterBuilder.isContainUsedStatus();
        this.selectedMainOrgIds = filterBuilder.getSelectedMainOrgIds();
        buildFilter();
        FilterParameter filterParameter = getFilterParameter();
        filterParameter.setConvertFieldsMap(filterBuilder.getConvertFieldsMap());
        return filterParameter;
    }

    @Override
    public FilterParameter getSchemeFilterParameter(List<Map<String, List<Object>>> schemeFilterList,
                                                    List<Map<String, List<Object>>> andFilter) {
        return getSchemeFilterParameterInner(schemeFilterList, andFilter);
    }

    private void buildFilter() {
        // Turns input checking on before each build; every parameter path goes through here.
        this.filterObject.setCheckInput(true);
        this.filterObject.buildFilter();
    }

    @Override
    public FilterObject getFilterObject() {
        return this.filterObject;
    }

    @Override
    public void setFilterModelContext(FilterModelContext filterModelContext) {
        this.filterModelContext = filterModelContext;
    }

    /**
     * Sets fisdefault to 1 or 0 on the given share-user rows, limited to rows whose fbasedataid is
     * the current user. Both callers pass a non-empty list, which listToString requires.
     */
    private void updateSchemeshareusersDefault(List<Long> fpkidList, boolean isDefault) {
        String ids = listToString(fpkidList);
        String flag = "1";
        if (!isDefault) {
            flag = "0";
        }
        String updateSql = "update t_bas_schemeshareusers set fisdefault = " + flag + " where fpkid in (" + ids + ") and fbasedataid = "
                + RequestContext.get().getCurrUserId();
        DB.update(DBRoute.basedata, updateSql);
    }

    /**
     * Example: [5, 7] becomes '5','7'. The substring removes the trailing comma, so at least one
     * id is needed.
     */
    private String listToString(List<Long> list) {
        StringBuilder sb = new StringBuilder();
        for (Long id : list) {
            sb.append("'").append(id).append("'").append(",");
        }
        return sb.substring(0, sb.length() - 1);
    }
    @Override
    public Map<String, String> getShareSchemeByIdList(List<String> schemeIdList,
                                                      Long userId) {
        SchemeQuery schemeQuery = new SchemeQuery();
        // Delegates to SchemeQuery with the given scheme ids and user.
        return schemeQuery.getShareSchemeByIdList(schemeIdList, userId);
    }

    public Map<String, Integer> getShareSchemeMap(long userId, List<String> schemeIdList) {
        SchemeQuery schemeQuery = new SchemeQuery();
        return schemeQuery.getShareSchemeMap(userId, schemeIdList);
    }

    /**
     * For a fixed scheme where the current user has no share-user row (pkid null or 0), it first
     * inserts a share record and a user row, since the default flag lives on share-user rows. The
     * insert and the flag update share a new transaction, which is marked for rollback and
     * rethrown on any Throwable.
     */
    public void setDefaultScheme(boolean isDefault, String schemeId) {
        SchemeQuery schemeQuery = new SchemeQuery();
        FilterScheme scheme = schemeQuery.getScheme(schemeId);
        long userId =  RequestContext.get().getCurrUserId();
        boolean flag = false;
        if (scheme.isFixed()) {
            Long fpkid = schemeQuery.getSchemeshareusersPkid(schemeId, userId);
            if ((fpkid == null) || (fpkid == 0L)) {
                flag = true;
            }
        }
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                if (flag) {
                    insertShareScheme4Fixed(schemeId, userId);
                }
                setDefaultSchemeForShared(schemeId, isDefault, userId, schemeQuery);
            } catch (Throwable t) {
                txHandle.markRollback();
                throw t;
            }
        }
    }

    /**
     * Clears the default flag on every share-user pkid SchemeQuery returns for this form, current
     * user only. Then, if isDefault, it sets the flag on the row linking schemeId to userId when
     * that row exists (pkid not 0).
     */
    private void setDefaultSchemeForShared(String schemeId, boolean isDefault, Long userId, SchemeQuery schemeQuery) {
        List<Long> fpkidList = schemeQuery.getShareUserFpkid(this.formId);
        if (CollectionUtils.isNotEmpty(fpkidList)) {
            updateSchemeshareusersDefault(fpkidList, false);
        }

        if (!isDefault) {
            return;
        }

        long fpkid = schemeQuery.getSchemeshareusersPkid(schemeId, userId);
        if (fpkid != 0L) {
            List<Long> list = new ArrayList();
            list.add(Long.valueOf(fpkid));
            updateSchemeshareusersDefault(list, isDefault);
        }
    }

    /**
     * Inserts a share record with a new global id, the scheme id and the current date. It then
     * inserts a share-user row with another global id that links the record to userId with
     * fisdefault 0. The parameters are bound by position in each statement's column order.
     */
    public void insertShareScheme4Fixed(String schemeId, Long userId) {
        long sFid = DB.genGlobalLongId();
        long uPkId = DB.genGlobalLongId();
        SqlParameter[] insertShareParams = new SqlParameter[3];
        insertShareParams[0] = new SqlParameter(":fid", -5, Long.valueOf(sFid));
        insertShareParams[1] = new SqlParameter(":fschemeid", 12, schemeId);
        insertShareParams[2] = new SqlParameter(":fsharetime", 91, new Date());
        String sql = "insert into t_bas_sharefilterscheme (fid, fschemeid, fsharetime) values (?, ?, ?)";
        DB.execute(DBRoute.basedata, sql, insertShareParams);

        SqlParameter[] insertUserParams = new SqlParameter[3];
        insertUserParams[0] = new SqlParameter(":fpkid", -5, Long.valueOf(uPkId));
        insertUserParams[1] = new SqlParameter(":fid", -5, Long.valueOf(sFid));
        insertUserParams[2] = new SqlParameter(":fbasedataid", -5, userId);
        String sql1 = "insert into t_bas_schemeshareusers (fpkid, fid, fbasedataid, fisdefault) values (?, ?, ?, 0)";
        DB.execute(DBRoute.basedata, sql1, insertUserParams);
    }
}
