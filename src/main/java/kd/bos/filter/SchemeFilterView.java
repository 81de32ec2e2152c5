/*
 * A filter grid that sends its conditions to the client under the "scheme" key.
 * createFilterColumns collects the sub-columns of every SchemeFilterColumn, drops
 * hidden-organization, blacklisted, non-searchable desensitized and encrypted date fields, and
 * turns the rest into a "conditions" list through createColumn. fixCompareTypes marks columns that
 * have no compare types yet as newly added, which makes SchemeFilterColumn.fixContext fill them.
 * createSchemeFilterConfig builds the "rows" for scheme setup from the displayed columns.
 */
package kd.bos.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.form.ClientControlTypes;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class SchemeFilterView extends AbstractFilterGridView {
    private static final Log log = LogFactory.getLog(SchemeFilterView.class);

    @Override
    public Map<String, Object> createClientConfig() {
        // "vi" is 0 when the view is invisible; otherwise it is the current visible value.
        Map<String, Object> map = super.createClientConfig();
        map.put("type", ClientControlTypes.SchemeFilterView);
        if (isInvisible()) {
            map.put("vi", 0);
        } else {
            map.put("vi", getVisible());
        }
        return map;
    }

    private List<FilterColumn> getAllFilterColumns() {
        // Flattens the sub-columns of each SchemeFilterColumn; the top-level entries are not added
        // themselves. The contains check uses each column's equals, so SchemeFilterColumns that
        // share a field name appear only once.
        List<FilterColumn> schemeFilterColumns = new ArrayList<>();
        List<FilterColumn> filterColumns = getFilterColumns();
        if (filterColumns != null) {
            for (FilterColumn filterColumn : filterColumns) {
                if (filterColumn instanceof SchemeFilterColumn) {
                    SchemeFilterColumn schemeFilterColumn = (SchemeFilterColumn) filterColumn;
                    for (FilterColumn subSchemeFilterColumn : schemeFilterColumn.getFilterColumns()) {
                        if (!schemeFilterColumns.contains(subSchemeFilterColumn)) {
                            schemeFilterColumns.add(subSchemeFilterColumn);
                        }
                    }
                }
            }
        }
        return schemeFilterColumns;
    }

    @Override
    public Object createFilterColumns() {
        List<Map<String, Object>> cols = new ArrayList<>(10);
        List<FilterColumn> schemeFilterColumns = getAllFilterColumns();
        for (FilterColumn schemeFilterColumn : schemeFilterColumns) {
            // Columns that hide the organization or are blacklisted are skipped. A column with no
            // filter field still goes to createColumn.
            if (!schemeFilterColumn.isNeedHideOrg() && !schemeFilterColumn.isBlackField()) {
                FilterField filterField = schemeFilterColumn.getFilterField();
                if (filterField != null) {

                    /* 脱敏字段支持查询未开启或脱敏策略不符合条件，因此屏蔽该脱敏字段 */
                    if (filterField.isDesenAndNoSearch()) {
                        // Desensitized fields are skipped when searching on them is not allowed.
                        log.info("脱敏字段支持查询未开启或脱敏策略不符合条件，因此屏蔽该脱敏字段, prop is {}",
                                filterField.getFieldName());
                        continue;
                    }

                    /* 加密字段排除日期类型 */
                    if (filterField.isEncryptField() && filterField.getSrcFieldProp() instanceof DateTimeProp) {
                        // Encrypted fields are skipped when their source property is a date.
                        log.info("加密字段屏蔽日期, prop is {}",
                                filterField.getFieldName());
                        continue;
                    }
                }
                cols.add(schemeFilterColumn.createColumn());
            }
        }
        Map<String, Object> schemeMeta = new HashMap<>();
        schemeMeta.put("conditions", cols);
        return schemeMeta;
    }

    @Override
    public String getClientKey() {
        return "scheme";
    }

    @Override
    void fixCompareTypes(FilterColumn filterColumn) {
        // 初始化新增状态
        if (filterColumn instanceof SchemeFilterColumn && ((SchemeFilterColumn) filterColumn).getCompareTypes().isEmpty()) {
            // An empty compare type list is what makes SchemeFilterColumn.fixContext run
            // initCompareTypes for this column.
            filterColumn.setNewAdded(true);
        }
    }

    Map<String, Object> createSchemeFilterConfig(List<String> fixedFilters) {
        // Only the displayed SchemeFilterColumns are used. Null or empty configs, such as those
        // from voucher columns, are left out of "rows".
        List<FilterColumn> fltColumns = getShowFilterColumns(true);
        List<Map<String, Object>> rows = new ArrayList<>(10);
        for (FilterColumn filterColumn : fltColumns) {
            if (filterColumn instanceof SchemeFilterColumn) {
                Map<String, Object> schemeFilterConfig
                        = ((SchemeFilterColumn) filterColumn).createSchemeFilterConfig(fixedFilters);
                if (schemeFilterConfig != null && !schemeFilterConfig.isEmpty()) {
                    rows.add(schemeFilterConfig);
                }
            }
        }

        Map<String, Object> schemeFilterConfig = new HashMap<>(1);
        schemeFilterConfig.put("rows", rows);
        return schemeFilterConfig;
    }
}
