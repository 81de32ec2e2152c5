/*
 * Collects the primary keys from the user's frequent rows and queries the lookup list's base data
 * for all of them with one filter. It then sends [id, number, name] rows to the list control in
 * the order the keys came in. The bill list supplies the entity type, the view and the control
 * key. When there are no keys or the entity is not base data, the client method is still called,
 * with an empty list.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityType;
import kd.bos.form.IClientViewProxy;
import kd.bos.list.query.impl.BaseData;
import kd.bos.list.query.impl.BaseDataQuery;
import kd.bos.orm.query.QFilter;

/**
 * Sends the user's frequently used data of a lookup list to the client ("setFeqData"): the rows
 * [id, number, name] of the base data the user used, in the order given.
 */
public class ListFeqData {

    private final BillList billList;

    public ListFeqData(BillList billList) {
        this.billList = billList;
    }

    /**
     * @param myFrequent the user's frequent rows, each starting with the primary key
     */
    public void getFeqData(List<List<?>> myFrequent) {
        List<Object> pkIds = new ArrayList<>();
        if (myFrequent != null) {
            for (List<?> frequent : myFrequent) {
                // A row that is null, empty or has a null first item is skipped.
                if (frequent != null && !frequent.isEmpty() && frequent.get(0) != null) {
                    pkIds.add(frequent.get(0));
                }
            }
        }
        List<List<Object>> rows = new ArrayList<>(pkIds.size());
        EntityType entityType = billList.getEntityType();
        if (!pkIds.isEmpty() && entityType instanceof BasedataEntityType) {
            QFilter filter = new QFilter(entityType.getPrimaryKey().getName(), "in", pkIds);
            Map<String, BaseData> byId = new HashMap<>();
            for (BaseData baseData : BaseDataQuery.queryBaseDataByFilter((BasedataEntityType) entityType,
                    new QFilter[] {filter})) {
                // Keys are matched as text, so a result id of 100L is found for a frequent key of
                // Integer 100.
                byId.put(String.valueOf(baseData.getId()), baseData);
            }
            // Walking the incoming keys keeps the user's order. A key with no base data left is
            // dropped, and a key given twice yields two rows.
            for (Object pkId : pkIds) {
                BaseData baseData = byId.get(String.valueOf(pkId));
                if (baseData != null) {
                    List<Object> row = new ArrayList<>(3);
                    row.add(baseData.getId());
                    row.add(baseData.getNumber());
                    row.add(baseData.getName());
                    rows.add(row);
                }
            }
        }
        IClientViewProxy clientViewProxy = billList.getView().getService(IClientViewProxy.class);
        clientViewProxy.invokeControlMethod(billList.getKey(), "setFeqData", rows);
    }
}
