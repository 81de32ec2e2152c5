/*
 * Column descriptor for a list operation column. Each row's value is the same list of operation
 * items; it is not read from the row's data. getBindingOperationColItems collects trace maps from
 * whatever item list it is given, independent of the stored items.
 */
package kd.bos.list.column;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.form.operatecol.OperationColItem;
import kd.sdk.annotation.SdkPublic;

/**
 * 列表操作列对应的ColumnDesc描述对象
 */
@SdkPublic
public class ListOperationColumnDesc extends ColumnDesc {
    private List<OperationColItem> items;
    public ListOperationColumnDesc(String caption, IDataEntityProperty dataEntityProperty, IDataEntityProperty refDataEntityProperty) {
        super(caption, dataEntityProperty, refDataEntityProperty);
    }

    public ListOperationColumnDesc(String caption, IDataEntityProperty dataEntityProperty, IDataEntityProperty refDataEntityProperty, List<OperationColItem> items) {
        super(caption, dataEntityProperty, refDataEntityProperty);
        this.setItems(items);
    }

    @Override
    public Object getValue(DynamicObject dataEntity) {
        // Ignores dataEntity and returns the stored items for every row. The value is null if the
        // three-argument constructor was used and setItems was never called.
        return this.items;
    }

    public List<OperationColItem> getItems() {
        return items;
    }

    public void setItems(List<OperationColItem> items) {
        this.items = items;
    }

    /**
     * 获取操作列各操作项的埋点信息。
     *
     * @param operationCols 操作列的操作项
     * @return 每个操作项的埋点信息集合
     */
    public Object getBindingOperationColItems(List<OperationColItem> operationCols) {
        // 10 is only the initial capacity. One trace map is added per item, in input order, and an
        // empty input gives an empty list.
        List<Map<String,Object>> traceMapList=new ArrayList<>(10);
        for (OperationColItem operationColItem : operationCols) {
            traceMapList.add(operationColItem.getTraceMap());
        }
        return traceMapList;
    }

}
