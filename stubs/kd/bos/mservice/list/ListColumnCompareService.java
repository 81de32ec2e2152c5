// Stand-in for the platform's class ListColumnCompareService.
package kd.bos.mservice.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterMetadata;
import kd.bos.form.FormShowParameter;
import kd.bos.list.column.ComboSearchValue;
import kd.bos.list.column.CompareSearchValue;
import kd.bos.list.column.ListColumnCompares;
import kd.bos.list.column.ListColumnMeta;
import kd.bos.list.service.ListFormShowParameterIn;
import kd.bos.list.service.PackageDataServiceIn;
import kd.bos.list.service.PackageDataServiceResults;
import kd.bos.orm.query.QFilter;

/**
 * An app's column compare service (approver, voucher number): answers from what the host gave it
 * for a column kind, namely the compare items it offers and each bill's value in that column
 * (by the bill's primary key as text), and the form a click on a cell of the kind shows; a search
 * keeps the bills whose value meets the compare.
 */
public class ListColumnCompareService implements kd.bos.list.column.ListColumnCompareService {

    private static final Map<ListColumnMeta, ListColumnCompares> COMPARES = new ConcurrentHashMap<>();
    private static final Map<ListColumnMeta, Map<String, String>> VALUES = new ConcurrentHashMap<>();
    private static final Map<ListColumnMeta, String> FORMS = new ConcurrentHashMap<>();

    /** Sets the compare items offered for the column kind. */
    public static void setCompares(ListColumnMeta meta, ListColumnCompares compares) {
        COMPARES.put(meta, compares);
    }

    /** Sets each bill's value in a column of the kind, by the bill's primary key as text. */
    public static void setValues(ListColumnMeta meta, Map<String, String> valuesByPk) {
        VALUES.put(meta, new HashMap<>(valuesByPk));
    }

    /** Sets the form a click on a cell of the column kind shows. */
    public static void setForm(ListColumnMeta meta, String formId) {
        FORMS.put(meta, formId);
    }

    /** The values of the asked bills in the desc's column kind, by the bill's primary key as text. */
    @Override
    public PackageDataServiceResults packageData(PackageDataServiceIn data) {
        Map<String, String> values = VALUES.getOrDefault(ListColumnMeta.create(data.getAbstractColumnDesc().getColumnServiceName()), new HashMap<>());
        Map<String, String> results = new HashMap<>();
        for (String pk : data.getPks()) {
            if (values.containsKey(pk)) {
                results.put(pk, values.get(pk));
            }
        }
        return new PackageDataServiceResults(results);
    }

    /** The column kind's form for the clicked bill, carrying the bill, its entity and the column's context; null without a form. */
    @Override
    public FormShowParameter getFormShowParameter(ListFormShowParameterIn in) {
        String formId = FORMS.get(ListColumnMeta.create(in.getColumnServiceName()));
        if (formId == null) {
            return null;
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        if (in.getFormShowParameterIn() != null) {
            parameter.getCustomParams().putAll(in.getFormShowParameterIn());
        }
        parameter.setCustomParam("billId", in.getBillId());
        parameter.setCustomParam("entityId", in.getEntityId());
        return parameter;
    }

    @Override
    public ListColumnCompares getListColumnCompares(ListColumnMeta listColumnMeta) {
        return COMPARES.get(listColumnMeta);
    }

    @Override
    public ListColumnCompares getSchemeFilterColumnCompares(ListColumnMeta listColumnMeta) {
        return COMPARES.get(listColumnMeta);
    }

    /** The bills whose value meets the compare (by its operator; "in" without one): pk in (...). */
    @Override
    public QFilter search(ComboSearchValue comboSearchValue) {
        String compareId = comboSearchValue instanceof CompareSearchValue ? ((CompareSearchValue) comboSearchValue).getCompareId() : null;
        CompareType compareType = FilterMetadata.get().getCompareTypeByCompareTypeId(compareId);
        String operate = compareType == null ? "in" : compareType.getOperate();
        List<String> wanted = comboSearchValue.getValues() == null ? new ArrayList<>() : comboSearchValue.getValues();
        List<Object> pks = new ArrayList<>();
        VALUES.getOrDefault(comboSearchValue.getListColumnMeta(), new HashMap<>()).forEach((pk, value) -> {
            if (meets(operate, value == null ? "" : value, wanted)) {
                pks.add(pk);
            }
        });
        String pkName = EntityMetadataCache.getDataEntityType(comboSearchValue.getEntityId()).getPrimaryKey().getName();
        return new QFilter(pkName, "in", pks);
    }

    private static boolean meets(String operate, String value, List<String> wanted) {
        String first = wanted.isEmpty() ? "" : wanted.get(0);
        switch (operate) {
            case "=":
                return value.equals(first);
            case "<>":
                return !value.equals(first);
            case "like":
                return value.contains(first);
            case "not like":
                return !value.contains(first);
            case "llike":
                return value.startsWith(first);
            case "rlike":
                return value.endsWith(first);
            case "not in":
                return !wanted.contains(value);
            case "is null":
                return value.isEmpty();
            case "is not null":
                return !value.isEmpty();
            default:
                return wanted.contains(value);
        }
    }
}
