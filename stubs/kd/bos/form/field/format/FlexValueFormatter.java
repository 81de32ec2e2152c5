// Stand-in for the platform's class FlexValueFormatter.
package kd.bos.form.field.format;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.flex.FlexEntityMetaUtils;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.property.FlexProp;

/**
 * Formats the values of a flex field (a set of dimension values) for display.
 */
public class FlexValueFormatter {

    private final String fieldKey;

    public FlexValueFormatter(FieldFormatContext context, String fieldKey) {
        this.fieldKey = fieldKey;
    }

    /** The field holding the org the flex dimensions are resolved for; the stand-in does not use it. */
    public void setReportOrgIdField(String reportOrgIdField) {
    }

    /**
     * The dimension values of the row's flex field by dimension flex field key: each dimension
     * of the flex type read from the flex data object the row holds under the field name.
     */
    public static Map<String, String> getFlexValueMap(DynamicObject row, FlexProp flexProp, String fieldName) {
        Map<String, String> values = new HashMap<>();
        Object flexData = row == null ? null : row.get(fieldName);
        if (flexData instanceof DynamicObject) {
            DynamicObject data = (DynamicObject) flexData;
            for (FlexProperty dimension : FlexEntityMetaUtils.getFlexProperties(flexProp.getFlexTypeId())) {
                Object value = data.get(dimension.getFlexField());
                if (value instanceof DynamicObject) {
                    value = ((DynamicObject) value).getPkValue();
                }
                if (value != null) {
                    values.put(dimension.getFlexField(), String.valueOf(value));
                }
            }
        }
        return values;
    }

    /**
     * The display values of the row's flex field, one "GL name:value" item per dimension that has
     * a value (a base data dimension shown by its display property), from the flex data the row
     * holds under the base property key (loaded by id when the row holds the id); null when the
     * row holds none.
     */
    public Object getDisplayValueForReport(DynamicObject row, FlexProp flexProp, String basePropertyKey) {
        String key = basePropertyKey != null ? basePropertyKey : fieldKey;
        Object value = row == null || key == null ? null : row.get(key);
        if (value != null && !(value instanceof DynamicObject) && flexProp.getComplexType() != null) {
            value = BusinessDataReader.loadFromCache(new Object[] {value}, flexProp.getComplexType()).get(value);
        }
        if (!(value instanceof DynamicObject)) {
            return null;
        }
        List<Object> values = new ArrayList<>();
        for (FlexProperty dimension : FlexEntityMetaUtils.getFlexProperties(flexProp.getFlexTypeId())) {
            Object dimensionValue = ((DynamicObject) value).get(dimension.getFlexField());
            if (dimensionValue instanceof DynamicObject) {
                dimensionValue = ((DynamicObject) dimensionValue).get(dimension.getDisplayStyle().getDisplayProperty().name());
            }
            if (dimensionValue != null) {
                values.add(dimension.getGLName() + ":" + dimensionValue);
            }
        }
        return values;
    }
}
