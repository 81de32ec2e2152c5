// Stand-in for the platform's class ReportColumnFactory.
package kd.bos.metadata.entity.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueMapItem;
import kd.bos.entity.report.ComboReportColumn;
import kd.bos.entity.report.DecimalReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.metadata.entity.businessfield.AmountField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.businessfield.PriceField;
import kd.bos.metadata.entity.businessfield.QtyField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.control.EntryFieldAp;

/**
 * Creates the runtime report column of a report list's field column: a typed column (decimal,
 * combo or plain) with its field key, field type, caption, width and visibility.
 */
public class ReportColumnFactory {

    private static final ThreadLocal<Boolean> QUERY_DATA_SOURCE = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private ReportColumnFactory() {
    }

    /** Whether the report being built reads a query data source rather than a plug-in. */
    public static void setQueryDataSource(boolean queryDataSource) {
        QUERY_DATA_SOURCE.set(queryDataSource);
    }

    /** The report column of a field column; a column without a field becomes a text column. */
    public static ReportColumn createReportColumnBuilder(EntryFieldAp fieldAp) {
        Field<?> field = fieldAp.getField();
        ReportColumn column;
        if (field instanceof DecimalField) {
            column = new DecimalReportColumn();
        } else if (field instanceof ComboField) {
            ComboReportColumn combo = new ComboReportColumn();
            List<ValueMapItem> items = new ArrayList<>();
            for (ComboItem item : ((ComboField) field).getItems()) {
                items.add(new ValueMapItem(item.getImageKey(), item.getValue(), item.getCaption()));
            }
            combo.setComboItems(items);
            column = combo;
        } else {
            column = new ReportColumn();
        }
        String key = field != null && field.getKey() != null ? field.getKey() : fieldAp.getKey();
        column.setFieldKey(key);
        column.setFieldType(fieldType(field));
        column.setCaption(fieldAp.getName() != null ? fieldAp.getName() : field == null ? null : field.getName());
        column.setWidth(fieldAp.getWidth());
        column.setHide(fieldAp.isInvisible());
        if (field instanceof BasedataField) {
            column.setDisplayProp(((BasedataField) field).getDisplayProp());
            column.setEntityId(((BasedataField) field).getBaseEntityId());
        }
        return column;
    }

    private static String fieldType(Field<?> field) {
        if (field instanceof AmountField) {
            return "amount";
        } else if (field instanceof PriceField) {
            return "price";
        } else if (field instanceof QtyField) {
            return "qty";
        } else if (field instanceof DecimalField) {
            return "decimal";
        } else if (field instanceof IntegerField) {
            return "integer";
        } else if (field instanceof BigIntField) {
            return "bigint";
        } else if (field instanceof ComboField) {
            return "combofield";
        } else if (field instanceof DateField || field instanceof DateTimeField) {
            return "date";
        } else if (field instanceof BasedataField || field instanceof MulBasedataField) {
            return "basedata";
        } else if (field == null || field instanceof TextField) {
            return "text";
        }
        return "default";
    }
}
