package kd.bos.list;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;

/**
 * The primary keys of the bills a list was opened for by a link query (for example from a
 * voucher to its source bills). While the collection is not empty the list shows only these
 * bills. Cached as JSON.
 */
public class LinkQueryPkIdCollection {

    private static final String DEFAULT_PK_FIELD = "id";

    private String pkFieldName = DEFAULT_PK_FIELD;

    private final Set<Object> pkIds = new LinkedHashSet<>();

    public LinkQueryPkIdCollection() {
    }

    /**
     * @param pkFieldName the primary key field the keys are matched on
     */
    public LinkQueryPkIdCollection(String pkFieldName) {
        this.pkFieldName = StringUtils.isBlank(pkFieldName) ? DEFAULT_PK_FIELD : pkFieldName;
    }

    public String getPkFieldName() {
        return pkFieldName;
    }

    /**
     * Adds a bill's primary key; a key already present is kept once.
     */
    public void add(Object pkId) {
        if (pkId != null) {
            pkIds.add(pkId);
        }
    }

    public List<Object> getPkIds() {
        return new ArrayList<>(pkIds);
    }

    public boolean isEmpty() {
        return pkIds.isEmpty();
    }

    public int size() {
        return pkIds.size();
    }

    /**
     * The filter that keeps only the linked bills.
     */
    public QFilter toQFilter() {
        return new QFilter(pkFieldName, "in", new ArrayList<>(pkIds));
    }

    /**
     * JSON of the key field and the keys.
     */
    public String serialize() {
        List<Object> data = new ArrayList<>(pkIds.size() + 1);
        data.add(pkFieldName);
        data.addAll(pkIds);
        return SerializationUtils.toJsonString(data);
    }

    /**
     * Reads what {@link #serialize()} wrote; an empty collection for blank text.
     */
    public static LinkQueryPkIdCollection deSerialize(String text) {
        if (StringUtils.isBlank(text)) {
            return new LinkQueryPkIdCollection();
        }
        List<Object> data = SerializationUtils.fromJsonStringToList(text, Object.class);
        if (data == null || data.isEmpty()) {
            return new LinkQueryPkIdCollection();
        }
        LinkQueryPkIdCollection collection = new LinkQueryPkIdCollection(String.valueOf(data.get(0)));
        for (int i = 1; i < data.size(); i++) {
            collection.add(data.get(i));
        }
        return collection;
    }
}
