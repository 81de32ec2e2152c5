// Stand-in for the platform's class ReportPropUtil.
package kd.bos.mvc.report;

import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.report.ComboReportColumn;
import kd.bos.entity.report.ReportColumn;

/** Builds the row type of report data from the report columns and binds each column to its property. */
public class ReportPropUtil {

    private ReportPropUtil() {
    }

    /**
     * A row type with "fseq" and one property per column, named by the field key and typed by
     * the field type (a basedata column's holds the referenced record); each column gets its property as its field property (a flex column the
     * entity's flex property). A column's currency field that is no column holds the referenced bd_currency record.
     */
    public static DynamicObjectType createReportType(DynamicObjectType entityType, List<ReportColumn> columns) {
        String name = entityType == null || entityType.getName() == null ? "report" : entityType.getName() + "_report";
        DynamicObjectType type = new DynamicObjectType(name);
        type.registerProperty(new DynamicSimpleProperty("fseq", Integer.class, null));
        if (columns != null) {
            for (ReportColumn column : columns) {
                String key = column.getFieldKey();
                if (key == null || "fseq".equals(key)) {
                    continue;
                }
                if (type.getProperty(key) == null) {
                    type.registerProperty(property(column));
                }
                DynamicProperty own = entityType == null ? null : entityType.getProperty(key);
                column.setFieldProperty(own instanceof FlexProp ? own : type.getProperty(key));
            }
            for (ReportColumn column : columns) {
                if (column.getCurrencyField() != null && type.getProperty(column.getCurrencyField()) == null) {
                    BasedataProp currency = new BasedataProp();
                    currency.setBaseEntityId("bd_currency");
                    currency.setName(column.getCurrencyField());
                    type.registerProperty(currency);
                }
            }
        }
        return type;
    }

    /**
     * The property of a column, of the kind its field type names; a basedata column with its
     * entity id a reference to that entity.
     */
    private static DynamicProperty property(ReportColumn column) {
        if ("basedata".equals(column.getFieldType()) && column.getEntityId() != null) {
            BasedataProp ref = new BasedataProp();
            ref.setBaseEntityId(column.getEntityId());
            if (column.getDisplayProp() != null) {
                ref.setDisplayProp(column.getDisplayProp());
            }
            ref.setName(column.getFieldKey());
            ref.setDisplayName(column.getCaption());
            return ref;
        }
        DynamicSimpleProperty prop;
        switch (column.getFieldType() == null ? "" : column.getFieldType()) {
            case "text":
                prop = new TextProp();
                break;
            case "integer":
                prop = new IntegerProp();
                break;
            case "bigint":
                LongProp id = new LongProp();
                id.setPrimaryKey(false);
                prop = id;
                break;
            case "decimal":
            case "amount":
            case "price":
            case "qty":
                prop = new DecimalProp();
                prop.setDefaultValue(null);
                break;
            case "date":
                prop = new DateProp();
                break;
            case "boolean":
                prop = new BooleanProp();
                break;
            case "combofield":
                ComboProp combo = new ComboProp();
                if (column instanceof ComboReportColumn && ((ComboReportColumn) column).getComboItems() != null) {
                    combo.setComboItems(((ComboReportColumn) column).getComboItems());
                }
                prop = combo;
                break;
            default:
                prop = new DynamicSimpleProperty(null, Object.class, null);
        }
        prop.setName(column.getFieldKey());
        prop.setDisplayName(column.getCaption());
        return prop;
    }
}
