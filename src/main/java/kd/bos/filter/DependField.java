package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterMetadata;
import kd.bos.orm.query.QFilter;

/**
 * A dependency between two base data filter columns: the items of the column fieldName are
 * narrowed by the values currently chosen in the column dependFieldName, joined through the
 * property joinPropertyName. For example, material depends on material group through
 * "material.group": only materials of the chosen groups are offered.
 */
public class DependField {

    /**
     * The compare type that matches nothing ("is null" on a base data id).
     */
    private static final String COMPARE_IS_NULL = "37";

    private String fieldName;

    private String dependFieldName;

    private String joinPropertyName;

    public DependField() {
    }

    public DependField(String fieldName, String dependFieldName, String joinPropertyName) {
        this.fieldName = fieldName;
        this.dependFieldName = dependFieldName;
        this.joinPropertyName = joinPropertyName;
    }

    /**
     * @return the field name of the dependent column
     */
    @SimplePropertyAttribute(name = "FieldName")
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * @return the field name of the column depended on
     */
    @SimplePropertyAttribute(name = "DependFieldName")
    public String getDependFieldName() {
        return dependFieldName;
    }

    public void setDependFieldName(String dependFieldName) {
        this.dependFieldName = dependFieldName;
    }

    /**
     * @return the property, on the entity of the filter container, that links the dependent base
     *         data to the values of the column depended on
     */
    @SimplePropertyAttribute(name = "JoinPropertyName")
    public String getJoinPropertyName() {
        return joinPropertyName;
    }

    public void setJoinPropertyName(String joinPropertyName) {
        this.joinPropertyName = joinPropertyName;
    }

    /**
     * Builds the filter on the dependent column's base data from the values chosen in the column
     * depended on.
     *
     * @param dependFilterField the column depended on, converted to its id field
     * @param joinPropertyFilterField the join property, converted to its id field
     * @param compare the compare type id of the chosen values
     * @param dependValues the chosen values
     * @param basedataEntityType the base data type of the column depended on
     * @param mainEntityType the entity of the filter container
     * @return the filter, or null when nothing is chosen
     */
    QFilter getDependFilter(FilterField dependFilterField, FilterField joinPropertyFilterField, String compare,
            List<Object> dependValues, BasedataEntityType basedataEntityType, MainEntityType mainEntityType) {
        List<Object> values = getNotBlankValues(dependValues);
        if (values.isEmpty() || joinPropertyFilterField == null) {
            return null;
        }
        if (COMPARE_IS_NULL.equals(compare)) {
            return QFilter.of("1!=1");
        }
        String joinProperty = getJoinPropertyOnBaseData(joinPropertyFilterField.getFieldName());
        if (StringUtils.isBlank(joinProperty)) {
            return null;
        }
        return new QFilter(joinProperty, getOperator(dependFilterField, compare), values);
    }

    /**
     * Builds the filter on the base data of the column depended on (for an org column, on the org
     * entity) that selects the chosen values.
     *
     * @param dependFilterField the column depended on, converted to its id field
     * @param compare the compare type id of the chosen values
     * @param dependValues the chosen values
     * @param mainEntityType the entity of the filter container
     * @return the filter, or null when nothing is chosen
     */
    QFilter getDependFilterFieldFilter(FilterField dependFilterField, String compare, List<Object> dependValues,
            MainEntityType mainEntityType) {
        List<Object> values = getNotBlankValues(dependValues);
        if (values.isEmpty() || dependFilterField == null) {
            return null;
        }
        if (COMPARE_IS_NULL.equals(compare)) {
            return QFilter.of("1!=1");
        }
        String name = dependFilterField.getFieldName();
        String keyProperty = name.substring(name.lastIndexOf('.') + 1);
        return new QFilter(keyProperty, getOperator(dependFilterField, compare), values);
    }

    /**
     * The join property relative to the dependent base data: "material.group.id" on the column
     * "material.name" gives "group.id". A join property that does not start with the dependent
     * column's base data field is taken as it is.
     */
    private String getJoinPropertyOnBaseData(String joinPropertyName) {
        if (joinPropertyName == null || fieldName == null) {
            return joinPropertyName;
        }
        int dot = fieldName.indexOf('.');
        String baseDataFieldName = dot > 0 ? fieldName.substring(0, dot) : fieldName;
        String prefix = baseDataFieldName + ".";
        if (joinPropertyName.startsWith(prefix)) {
            return joinPropertyName.substring(prefix.length());
        }
        return joinPropertyName;
    }

    /**
     * Excluding compare types ("not equal", "not in") give "not in", every other one "in".
     */
    private static String getOperator(FilterField dependFilterField, String compare) {
        CompareType compareType = null;
        if (compare != null) {
            if (dependFilterField != null) {
                compareType = dependFilterField.getCompareType(compare);
            }
            if (compareType == null) {
                compareType = FilterMetadata.get().getCompareTypeByCompareTypeId(compare);
            }
        }
        String operate = compareType == null ? null : compareType.getOperate();
        if (operate != null) {
            String op = operate.trim().toLowerCase();
            if ("<>".equals(op) || "!=".equals(op) || "not in".equals(op)) {
                return "not in";
            }
        }
        return "in";
    }

    private static List<Object> getNotBlankValues(List<Object> dependValues) {
        List<Object> values = new ArrayList<>();
        if (dependValues != null) {
            for (Object value : dependValues) {
                if (value != null && StringUtils.isNotBlank(value.toString())) {
                    values.add(value);
                }
            }
        }
        return values;
    }
}
