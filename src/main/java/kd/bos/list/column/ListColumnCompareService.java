package kd.bos.list.column;

import kd.bos.form.FormShowParameter;
import kd.bos.list.service.ListFormShowParameterIn;
import kd.bos.list.service.PackageDataServiceIn;
import kd.bos.list.service.PackageDataServiceResults;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

/**
 * 列比较类型服务
 */

@SdkPublic
public interface ListColumnCompareService {

    /**
     * 获取比较类型选项
     *
     * @param listColumnMeta
     *            列使用类型
     * @return 比较类型集合
     */
    public ListColumnCompares getListColumnCompares(ListColumnMeta listColumnMeta);

    /**
     * 获取配置方案后，显示过滤类型
     *
     * @param listColumnMeta
     *            列使用类型
     * @return 比较类型集合，默认为null
     */
    default public ListColumnCompares getSchemeFilterColumnCompares(ListColumnMeta listColumnMeta) {
        // By default this returns null. Implement it only when a saved scheme should offer
        // different compare types.
        return null;
    }

    /**
     * 当需要根据具体业务自定义查询时实现
     *
     * @param comboSearchValue
     *            下拉搜索类，用于服务端自定义过滤的值
     * @return 返回值做为最终过滤条件
     */
    public QFilter search(ComboSearchValue comboSearchValue);

    /**
     * 需自定义初始化时的Value值
     *
     *
     * @return 封装后的数据，默认为null
     */
    default public PackageDataServiceResults packageData(PackageDataServiceIn data) {
        // By default this returns null. Override it only when initial values need custom
        // packaging.
        return null;
    }

    /**
     * 用于自定义 列的弹出 FormShowParameter
     *
     *
     * @return 返回FormShowParameter
     */
    default public FormShowParameter getFormShowParameter(ListFormShowParameterIn listFormShowParameterIn) {
        // By default this returns null. Override it only when the column opens its own form.
        return null;
    }
}
