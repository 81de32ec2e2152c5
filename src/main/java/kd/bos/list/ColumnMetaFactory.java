/*
 * Maps a fixed set of list-column kinds to the cloud and app identifiers of the service behind
 * them. The static block fills a name set and a meta map with the same two entries.
 * getListColumnMeta turns a string key into an enum constant only for registered names and returns
 * null for any other key rather than letting valueOf throw, and getServiceMeta then looks up the
 * identifier pair for that constant.
 */
package kd.bos.list;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import kd.bos.list.column.ListColumnMeta;

public final class ColumnMetaFactory {

    private static HashMap<ListColumnMeta, ServiceMeta> columnMetaMap = new HashMap<ListColumnMeta, ServiceMeta>(16);
    private static Set<String> columnMetaKeys = new HashSet<String>(16);

    static {
        columnMetaKeys.add(ListColumnMeta.VoucherNoListColumn.name());
        columnMetaMap.put(ListColumnMeta.VoucherNoListColumn, new ServiceMeta("fi", "ai"));

        columnMetaKeys.add(ListColumnMeta.ApproverListColumn.name());
        columnMetaMap.put(ListColumnMeta.ApproverListColumn, new ServiceMeta("", "bos"));
    }

    private ColumnMetaFactory() {
    }

    static ServiceMeta getServiceMeta(ListColumnMeta listColumnMeta) {
        return columnMetaMap.get(listColumnMeta);
    }

    public static ListColumnMeta getListColumnMeta(String key) {
        if (columnMetaKeys.contains(key)) {
            return ListColumnMeta.valueOf(key);
        }
        return null;
    }

    static class ServiceMeta {

        private String cloudId;
        private String appId;

        ServiceMeta(String cloudId, String appId) {
            this.cloudId = cloudId;
            this.appId = appId;
        }

        public String getCloudId() {
            return cloudId;
        }

        public String getAppId() {
            return appId;
        }
    }
}
