// Stand-in for the platform's class MessageProxy.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

/**
 * Sends the values chosen in an F7 picker back to the client control that opened it.
 */
public final class MessageProxy {

    private MessageProxy() {
    }

    /**
     * Calls the client method of the control with the field name, the chosen ids and their display
     * values, the client type and the row index.
     */
    public static void sendBaseDataSetValueAction(String key, String fieldName, IFormView view, int clientType,
            int rowIndex, String clientMethodName, List<?> ids, List<?> values) {
        Map<String, Object> data = new HashMap<>();
        data.put("fieldName", fieldName);
        data.put("ids", new ArrayList<>(ids));
        data.put("values", new ArrayList<>(values));
        data.put("clientType", clientType);
        data.put("rowIndex", rowIndex);
        view.getService(IClientViewProxy.class).invokeControlMethod(key, clientMethodName, data);
    }

    /** Sends the rows chosen from a basedata picker, with their names. */
    public static void sendBaseDataSetValueAction(String key, String fieldKey, String fieldName,
            BasedataEntityType basedataEntityType, ListSelectedRowCollection rows, IFormView view, int clientType,
            int rowIndex, String clientMethodName, MainEntityType billEntityType) {
        SimpleBaseData data = SimpleBaseData.loadSimpleBaseDataWithPkToName(basedataEntityType, rows, fieldKey,
                billEntityType, fieldName);
        sendBaseDataSetValueAction(key, fieldName, view, clientType, rowIndex, clientMethodName, data.getIds(),
                data.getValues());
    }

    /** The mobile form of sendBaseDataSetValueAction; the client takes the same data. */
    public static void sendBaseDataSetValueActionForMob(String key, String fieldKey, String fieldName,
            BasedataEntityType basedataEntityType, ListSelectedRowCollection rows, IFormView view, int clientType,
            int rowIndex, String clientMethodName, MainEntityType billEntityType) {
        sendBaseDataSetValueAction(key, fieldKey, fieldName, basedataEntityType, rows, view, clientType, rowIndex,
                clientMethodName, billEntityType);
    }

    /** Sends the bills chosen from a bill picker, with their bill numbers. */
    public static void sendRefBillSetValueAction(String key, String fieldKey, String fieldName,
            BillEntityType billEntityType, ListSelectedRowCollection rows, IFormView view, int clientType, int rowIndex,
            String clientMethodName) {
        List<Object> pks = new ArrayList<>();
        for (ListSelectedRow row : rows) {
            pks.add(row.getPrimaryKeyValue());
        }
        SimpleBaseData data = SimpleBaseData.load(billEntityType, pks, billEntityType.getBillNo());
        sendBaseDataSetValueAction(key, fieldName, view, clientType, rowIndex, clientMethodName, data.getIds(),
                data.getValues());
    }
}
