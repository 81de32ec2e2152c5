package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.privacy.PrivacyCenterUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.privacy.PrivacyDataConstant;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterField;
import kd.bos.exception.KDException;
import kd.bos.form.IClientViewProxy;
import kd.bos.lang.Lang;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Shows the plain text of a desensitized list cell: reads the field of the row's bill unmasked and
 * sends it to the client ("setPlainText" with row, field key and value).
 */
public class ListPrivacyController {

    private static final String ALGO_KEY = "kd.bos.list.ListPrivacyController";

    private final BillList billList;

    public ListPrivacyController(BillList billList) {
        this.billList = billList;
    }

    /**
     * Sends the plain value of the field for the row; pks holds the row's primary key first. Only a
     * column the list shows and the user may read is sent, and a masked one only to a user allowed
     * to see it in clear.
     */
    public void getPlainText(Integer row, String fieldKey, List<Object> pks) {
        if (StringUtils.isBlank(fieldKey) || pks == null || pks.isEmpty() || pks.get(0) == null) {
            return;
        }
        if (billList.getShowListColumns().stream().noneMatch(col -> fieldKey.equals(col.getListFieldKey()))
                || billList.getListCanNotReadFields().contains(fieldKey.split("\\.")[0])) {
            return;
        }
        EntityType entityType = billList.getEntityType();
        IDataEntityProperty fieldProp = FilterField.create((MainEntityType) entityType, fieldKey).getFieldProp();
        try {
            if (PrivacyCenterUtils.isDesensitizeField(fieldProp, Lang.get().toString(), "LIST")) {
                PrivacyCenterUtils.checkDecryptPermission(fieldProp, "LIST", "PC", null);
            }
        } catch (KDException e) {
            if (PrivacyDataConstant.ERRORCODE.equals(e.getErrorCode())) {
                billList.getView().showErrorNotification(e.getMessage());
                return;
            }
            throw e;
        }
        String pkName = entityType.getPrimaryKey().getName();
        Object value = null;
        List<Object> pkValues = new ArrayList<>(1);
        pkValues.add(pks.get(0));
        try (DataSet ds = ORM.create().queryDataSet(ALGO_KEY, entityType.getName(), fieldKey,
                new QFilter[] {new QFilter(pkName, "in", pkValues)})) {
            for (Row dataRow : ds) {
                value = dataRow.get(0);
                break;
            }
        }
        IClientViewProxy clientViewProxy = billList.getView().getService(IClientViewProxy.class);
        Map<String, Object> plainText = new HashMap<>(4);
        plainText.put("row", row);
        plainText.put("fieldKey", fieldKey);
        plainText.put("value", value);
        clientViewProxy.invokeControlMethod(billList.getKey(), "setPlainText", plainText);
    }
}
