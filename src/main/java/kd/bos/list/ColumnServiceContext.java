package kd.bos.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.list.column.ListColumnMeta;

/**
 * A column served by a remote column-compare service: its service metadata and the parameters
 * the column hands to the service.
 */
public class ColumnServiceContext {

    private final ListColumnMeta listColumnMeta;

    private final Map<String, String> paraMap;

    public ColumnServiceContext(ListColumnMeta listColumnMeta, Map<String, String> paraMap) {
        this.listColumnMeta = listColumnMeta;
        this.paraMap = paraMap != null ? paraMap : new HashMap<>(0);
    }

    public ListColumnMeta getListColumnMeta() {
        return listColumnMeta;
    }

    public Map<String, String> getParaMap() {
        return paraMap;
    }
}
