// Stand-in for the platform's class ListColumnCompareService.
package kd.bos.mservice.list;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.FormShowParameter;
import kd.bos.list.column.ComboSearchValue;
import kd.bos.list.column.ListColumnCompares;
import kd.bos.list.column.ListColumnMeta;
import kd.bos.list.service.ListFormShowParameterIn;
import kd.bos.list.service.PackageDataServiceIn;
import kd.bos.list.service.PackageDataServiceResults;
import kd.bos.orm.query.QFilter;

/**
 * An app's column compare service (approver, voucher number ...): answers with the implementation
 * the host set for the column kind, or null when none is set.
 */
public class ListColumnCompareService implements kd.bos.list.column.ListColumnCompareService {

    private static final Map<ListColumnMeta, kd.bos.list.column.ListColumnCompareService> SERVICES =
            new ConcurrentHashMap<>();

    /** Sets the implementation that answers for the column kind. */
    public static void setService(ListColumnMeta meta, kd.bos.list.column.ListColumnCompareService service) {
        SERVICES.put(meta, service);
    }

    private static kd.bos.list.column.ListColumnCompareService of(ListColumnMeta meta) {
        return meta == null ? null : SERVICES.get(meta);
    }

    private static kd.bos.list.column.ListColumnCompareService of(String metaName) {
        return metaName == null ? null : of(ListColumnMeta.create(metaName));
    }

    @Override
    public ListColumnCompares getListColumnCompares(ListColumnMeta listColumnMeta) {
        kd.bos.list.column.ListColumnCompareService s = of(listColumnMeta);
        return s == null ? null : s.getListColumnCompares(listColumnMeta);
    }

    @Override
    public ListColumnCompares getSchemeFilterColumnCompares(ListColumnMeta listColumnMeta) {
        kd.bos.list.column.ListColumnCompareService s = of(listColumnMeta);
        return s == null ? null : s.getSchemeFilterColumnCompares(listColumnMeta);
    }

    @Override
    public QFilter search(ComboSearchValue comboSearchValue) {
        kd.bos.list.column.ListColumnCompareService s = of(comboSearchValue.getListColumnMeta());
        return s == null ? null : s.search(comboSearchValue);
    }

    @Override
    public PackageDataServiceResults packageData(PackageDataServiceIn data) {
        kd.bos.list.column.ListColumnCompareService s = of(data.getAbstractColumnDesc().getColumnServiceName());
        return s == null ? null : s.packageData(data);
    }

    @Override
    public FormShowParameter getFormShowParameter(ListFormShowParameterIn in) {
        kd.bos.list.column.ListColumnCompareService s = of(in.getColumnServiceName());
        return s == null ? null : s.getFormShowParameter(in);
    }
}
