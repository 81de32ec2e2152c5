/*
 * Builds the date-filter column shown on a filter panel. Its compare choices come from two
 * comma-separated id lists, dataConst and selectDimension, which getDefaultComboItems turns into
 * combo items captioned from FilterMetadata or from the getName table. getClientItems turns the
 * inherited comboItems into client maps, and selectDimension entries get an empty value so that
 * only their compare id is sent. createColumn forces single selection and rewrites a pair of
 * default date strings for date-time fields, unless the current control filter uses a
 * selectDimension compare, and it copies that filter's compare type into selectedCompare. For list
 * views on date-time fields, addFieldCompareTypes also adds the compare types of group 14 as field
 * compares.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.FilterMetadata;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.ComboItem;
import kd.bos.list.IListView;
import kd.bos.service.KDDateFormatUtils;
import kd.bos.service.KDDateUtils;
import kd.bos.util.CollectionUtils;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CommonDateFilterColumn extends CommonFilterColumn {
    /**
     * Comma-separated compare-type ids offered as ordinary choices; getDefaultComboItems splits
     * them without trimming.
     */
    private String dataConst;
    /**
     * Comma-separated compare-type ids listed after dataConst; in client items these get an empty
     * value, and a matching control-filter compare type stops createColumn from rewriting
     * defaults.
     */
    private String selectDimension;
    private static final String SYSTEMTYPE = "bos-metadata";

    public CommonDateFilterColumn() {
    }

    public CommonDateFilterColumn(String fieldName) {
        super(fieldName);
    }

    @SimplePropertyAttribute
    @SdkInternal
    public String getDataConst() {
        return this.dataConst;
    }

    @SdkInternal
    public void setDataConst(String dataConst) {
        this.dataConst = dataConst;
    }

    @SimplePropertyAttribute
    @SdkInternal
    public String getSelectDimension() {
        return this.selectDimension;
    }

    public void setSelectDimension(String selectDimension) {
        this.selectDimension = selectDimension;
    }

    /**
     * Splits selectDimension on commas with no trimming, so "13,10" yields ["13", "10"]; a null or
     * empty string gives an empty list rather than null, so callers can call contains directly.
     */
    private List<String> getSelectDimensionList() {
        List<String> selectDimensionList = new ArrayList(10);
        if (StringUtils.isNotEmpty(this.selectDimension)) {
            List<String> dimensions = Arrays.asList(this.selectDimension.split(","));
            selectDimensionList.addAll(dimensions);
        }

        return selectDimensionList;
    }

    /**
     * Runtime choices are rebuilt from dataConst and selectDimension on each call rather than
     * taken from stored items.
     */
    protected List<ComboItem> getRunTimeComboItems() {
        return this.getDefaultComboItems();
    }

    protected List<Map<String, Object>> getClientItems() {
        List<Map<String, Object>> clientItems = new ArrayList(10);
        List<String> selectDimensionList = this.getSelectDimensionList();
        FilterMetadata meta = FilterMetadata.get();
        IDataEntityProperty fieldProp = this.getFilterField().getFieldProp();
        // Only a DateTimeProp with region type 1 sets this flag, and the flag hides the 1403 and
        // 1404 items below.
        boolean isLongDateToShotDate = false;
        if (fieldProp instanceof DateTimeProp) {
            DateTimeProp prop = (DateTimeProp)fieldProp;
            isLongDateToShotDate = prop.getRegionType() == 1;
        }

        for(ComboItem comboItem : this.comboItems) {
            Map<String, Object> clientItem = new HashMap();
            LocaleString caption = comboItem.getCaption();
            // A name registered in FilterMetadata for the item's value replaces the item's own
            // caption.
            CompareType type = meta.getCompareTypeByCompareTypeId(comboItem.getValue());
            if (null != type && null != type.getName()) {
                caption = type.getName();
            }

            // The item is kept unless the flag is set and its value is 1403 or 1404.
            if (!isLongDateToShotDate || !"1403".equals(comboItem.getValue()) && !"1404".equals(comboItem.getValue())) {
                clientItem.put("caption", caption);
                // For a selectDimension item the client value is blank while compare still carries
                // the id; with selectDimension "13", item 13 becomes value "" and compare "13".
                if (selectDimensionList.contains(comboItem.getValue())) {
                    clientItem.put("value", "");
                } else {
                    clientItem.put("value", comboItem.getValue());
                }

                clientItem.put("compare", comboItem.getValue());
                clientItems.add(clientItem);
            }
        }

        return clientItems;
    }

    public Map<String, Object> createColumn() {
        // Single selection is set before the superclass builds the map, so the built column
        // reflects it.
        this.setMulti(false);
        Map<String, Object> column = super.createColumn();
        List<Object> defValues = (List)column.get("defaultValues");
        // Rewriting applies only when exactly two default values are present; lists of any other
        // size pass through untouched.
        if (defValues.size() == 2) {
            String compareType = null;
            // The compare type comes from the context's control filter, keyed by the filter field
            // name; it stays null when there is no context, map or entry.
            if (this.context != null && this.context.getControlFiltersMap() != null && this.context.getControlFiltersMap().get(this.getFilterFieldName()) != null) {
                ControlFilter controlFilter = this.context.getControlFiltersMap().get(this.getFilterFieldName());
                if (controlFilter != null) {
                    compareType = controlFilter.getCompareType();
                }
            }

            List<String> selectDimensionList = this.getSelectDimensionList();
            // Rewriting is skipped only when the compare type is non-blank and appears in
            // selectDimensionList; in every other case the values are rewritten.
            if (!StringUtils.isNotBlank(compareType) || !CollectionUtils.isNotEmpty(selectDimensionList) || !selectDimensionList.contains(compareType)) {
                // replaceAll rewrites the list in place; blank entries are returned as they are.
                defValues.replaceAll((ele) -> {
                    String datetime = (String)ele;
                    if (StringUtils.isNotBlank(datetime)) {
                        try {
                            IDataEntityProperty fieldProp = this.getFilterField().getFieldProp();
                            // A field that is not a DateTimeProp keeps the raw string.
                            if (!(fieldProp instanceof DateTimeProp)) {
                                return datetime;
                            }

                            DateTimeProp prop = (DateTimeProp)fieldProp;
                            boolean isLongDateToShotDate = prop.getRegionType() == 1;
                            // A DateProp or a region type 1 field keeps the raw string; other
                            // date-time fields are parsed and written back in the standard
                            // date-time format.
                            if (!(fieldProp instanceof DateProp) && !isLongDateToShotDate) {
                                return KDDateFormatUtils.getDateTimeFormat().format(KDDateUtils.parseDateTime(datetime));
                            }
                        } catch (Exception e) {
                            // Any parse or format failure becomes a KDBizException whose localized
                            // message includes the raw value, so one bad default stops column
                            // creation.
                            throw new KDBizException(e, new ErrorCode("", String.format(ResManager.loadKDString("日期格式错误：%s", "CommonDateFilterColumn_0", "bos-form-core", new Object[0]), datetime)), new Object[0]);
                        }
                    }

                    return datetime;
                });
            }
        }

        column.put("defaultValues", defValues);
        // This lookup is keyed by getFieldName, and a blank compare type leaves selectedCompare
        // unset.
        if (this.getFieldName() != null && this.context != null && this.context.getControlFiltersMap() != null && this.context.getControlFiltersMap().get(this.getFieldName()) != null) {
            String compareType = this.context.getControlFiltersMap().get(this.getFieldName()).getCompareType();
            if (StringUtils.isNotBlank(compareType)) {
                column.put("selectedCompare", compareType);
            }
        }

        return column;
    }

    /**
     * Two CommonDateFilterColumn instances are equal when their field names match; a null field
     * name makes equals false for any argument, and other types are left to the superclass.
     */
    public boolean equals(Object obj) {
        if (this.getFieldName() == null) {
            return false;
        } else {
            if (obj instanceof CommonDateFilterColumn) {
                CommonDateFilterColumn other = (CommonDateFilterColumn)obj;
                return this.getFieldName().equals(other.getFieldName());
            } else {
                return super.equals(obj);
            }
        }
    }

    /**
     * Hashes the field name so that columns equal by field name share a hash, with 0 when the name
     * is null.
     */
    public int hashCode() {
        return this.getFieldName() == null ? 0 : this.getFieldName().hashCode();
    }

    /**
     * dataConst ids come first, then selectDimension ids, kept in string order with duplicates;
     * each becomes a combo item whose value is the id.
     */
    private List<ComboItem> getDefaultComboItems() {
        List<ComboItem> items = new ArrayList(10);
        List<String> allItemList = new ArrayList(10);
        if (StringUtils.isNotEmpty(this.dataConst)) {
            List<String> dataConsts = Arrays.asList(this.dataConst.split(","));
            allItemList.addAll(dataConsts);
        }

        List<String> selectDimensionList = this.getSelectDimensionList();
        if (CollectionUtils.isNotEmpty(selectDimensionList)) {
            allItemList.addAll(selectDimensionList);
        }

        for(String item : allItemList) {
            FilterMetadata meta = FilterMetadata.get();
            CompareType type = meta.getCompareTypeByCompareTypeId(item);
            // The caption stays null when FilterMetadata has no compare type for the id, or when
            // that type has no name.
            LocaleString caption = null;
            if (null != type) {
                caption = type.getName();
            }

            // Without a metadata name the caption falls back to getName, which gives an empty
            // caption for an unknown id.
            if (null == caption) {
                caption = new LocaleString(getName(item));
            }

            ComboItem comboItem = new ComboItem(caption, item);
            items.add(comboItem);
        }

        return items;
    }

    /**
     * Maps a fixed set of compare-type ids to localized captions from the bos-metadata resources;
     * any other key returns an empty string.
     */
    private static String getName(String key) {
        String name;
        switch (key) {
            case "92":
                name = ResManager.loadKDString("上个月", "CommonDateFilterColumnAp_8", "bos-metadata", new Object[0]);
                break;
            case "68":
                name = ResManager.loadKDString("去年", "CommonDateFilterColumnAp_20", "bos-metadata", new Object[0]);
                break;
            case "3":
                name = ResManager.loadKDString("今天之前（天）", "CommonDateFilterColumnAp_12", "bos-metadata", new Object[0]);
                break;
            case "73":
                name = ResManager.loadKDString("下周", "CommonDateFilterColumnAp_7", "bos-metadata", new Object[0]);
                break;
            case "8":
                name = ResManager.loadKDString("下个月", "CommonDateFilterColumnAp_9", "bos-metadata", new Object[0]);
                break;
            case "9":
                name = ResManager.loadKDString("不为空", "CommonDateFilterColumnAp_11", "bos-metadata", new Object[0]);
                break;
            case "79":
                name = ResManager.loadKDString("下季度", "CommonDateFilterColumnAp_18", "bos-metadata", new Object[0]);
                break;
            case "107":
                name = ResManager.loadKDString("小于等于今天", "CommonDateFilterColumnAp_14", "bos-metadata", new Object[0]);
                break;
            case "26":
                name = ResManager.loadKDString("未来三个月", "CommonDateFilterColumnAp_22", "bos-metadata", new Object[0]);
                break;
            case "69":
                name = ResManager.loadKDString("明年", "CommonDateFilterColumnAp_21", "bos-metadata", new Object[0]);
                break;
            case "77":
                name = ResManager.loadKDString("本季度", "CommonDateFilterColumnAp_16", "bos-metadata", new Object[0]);
                break;
            case "61":
                name = ResManager.loadKDString("上周", "CommonDateFilterColumnAp_6", "bos-metadata", new Object[0]);
                break;
            case "78":
                name = ResManager.loadKDString("上季度", "CommonDateFilterColumnAp_17", "bos-metadata", new Object[0]);
                break;
            case "24":
                name = ResManager.loadKDString("过去三个月", "CommonDateFilterColumnAp_3", "bos-metadata", new Object[0]);
                break;
            case "108":
                name = ResManager.loadKDString("大于等于今天", "CommonDateFilterColumnAp_15", "bos-metadata", new Object[0]);
                break;
            case "63":
                name = ResManager.loadKDString("本月", "CommonDateFilterColumnAp_2", "bos-metadata", new Object[0]);
                break;
            case "37":
                name = ResManager.loadKDString("为空", "CommonDateFilterColumnAp_10", "bos-metadata", new Object[0]);
                break;
            case "66":
                name = ResManager.loadKDString("今年", "CommonDateFilterColumnAp_19", "bos-metadata", new Object[0]);
                break;
            case "10":
                name = ResManager.loadKDString("本周", "CommonDateFilterColumnAp_1", "bos-metadata", new Object[0]);
                break;
            case "25":
                name = ResManager.loadKDString("明天", "CommonDateFilterColumnAp_5", "bos-metadata", new Object[0]);
                break;
            case "11":
                name = ResManager.loadKDString("昨天", "CommonDateFilterColumnAp_4", "bos-metadata", new Object[0]);
                break;
            case "22":
                name = ResManager.loadKDString("今天之后（天）", "CommonDateFilterColumnAp_13", "bos-metadata", new Object[0]);
                break;
            case "13":
                name = ResManager.loadKDString("今天", "CommonDateFilterColumnAp_0", "bos-metadata", new Object[0]);
                break;
            default:
                name = "";
        }

        return name;
    }

    protected void addFieldCompareTypes() {
        // Runs only for list views whose filter field holds a DateTimeProp; otherwise the field is
        // left as it is.
        if (this.getView() instanceof IListView && this.filterField != null && this.filterField.getFieldProp() instanceof DateTimeProp) {
            List<CompareType> allCompareTypes = new ArrayList(10);
            allCompareTypes.addAll(this.filterField.getCompareTypes());
            List<CompareType> fieldCompareList = FilterMetadata.get().getCompareTypes("14");

            for(CompareType compareType : fieldCompareList) {
                // A new CompareType is built from each group 14 entry and flagged, so the flags
                // are set on the new objects and not on the entries that getCompareTypes returned,
                // and these are appended after the field's own types.
                CompareType newCompareType = new CompareType(compareType);
                newCompareType.setFieldCompare(true);
                newCompareType.setVisible(true);
                allCompareTypes.add(newCompareType);
            }

            this.filterField.setCompareTypes(allCompareTypes);
            // The group id gains ",14" to match the added compare types; a group id of "A" becomes
            // "A,14".
            String oldCompareGroupID = this.filterField.getCompareGroupID();
            StringBuilder newCompareGroupId = new StringBuilder(oldCompareGroupID);
            newCompareGroupId.append(",14");
            this.filterField.setCompareGroupID(newCompareGroupId.toString());
        }

    }
}
