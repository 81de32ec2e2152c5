// Stand-in for the platform's class ReportPropUtil.
package kd.bos.mvc.report;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.report.ReportColumn;

/** Builds the row type of report data from the report columns. */
public class ReportPropUtil {

    private ReportPropUtil() {
    }

    /**
     * A row type with "fseq" and one property per column, named by the field key and typed by
     * the field type.
     */
    public static DynamicObjectType createReportType(DynamicObjectType entityType, List<ReportColumn> columns) {
        String name = entityType == null || entityType.getName() == null ? "report" : entityType.getName() + "_report";
        DynamicObjectType type = new DynamicObjectType(name);
        type.registerProperty(new DynamicSimpleProperty("fseq", Integer.class, null));
        if (columns != null) {
            for (ReportColumn column : columns) {
                String key = column.getFieldKey();
                if (key == null || "fseq".equals(key) || type.getProperty(key) != null) {
                    continue;
                }
                type.registerProperty(new DynamicSimpleProperty(key, valueType(column.getFieldType()), null));
            }
        }
        return type;
    }

    /** The value class of a report field type. */
    static Class<?> valueType(String fieldType) {
        if (fieldType == null) {
            return Object.class;
        }
        switch (fieldType) {
            case "integer":
                return Integer.class;
            case "bigint":
                return Long.class;
            case "decimal":
            case "amount":
            case "price":
            case "qty":
                return BigDecimal.class;
            case "date":
                return Date.class;
            case "boolean":
                return Boolean.class;
            default:
                return Object.class;
        }
    }
}
