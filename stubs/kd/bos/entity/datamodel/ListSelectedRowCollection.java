// Stand-in for the platform's class ListSelectedRowCollection.
package kd.bos.entity.datamodel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

/** Rows of a list, in order, with their distinct primary keys. */
public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {

    private static final long serialVersionUID = 1L;

    private boolean clearFlag;

    public ListSelectedRowCollection() {
    }

    public ListSelectedRowCollection(Collection<? extends ListSelectedRow> rows) {
        super(rows);
    }

    /** True when the selection is to be cleared rather than set. */
    public boolean isClearFlag() {
        return clearFlag;
    }

    public void setClearFlag(boolean clearFlag) {
        this.clearFlag = clearFlag;
    }

    /** The distinct bill primary keys, in order. */
    public Object[] getPrimaryKeyValues() {
        return distinct(ListSelectedRow::getPrimaryKeyValue);
    }

    /** The distinct entry row primary keys, in order. */
    public Object[] getEntryPrimaryKeyValues() {
        return distinct(ListSelectedRow::getEntryPrimaryKeyValue);
    }

    /** The distinct sub-entry row primary keys, in order. */
    public Object[] getSubEntryPrimaryKeyValues() {
        return distinct(ListSelectedRow::getSubEntryPrimaryKeyValue);
    }

    private Object[] distinct(Function<ListSelectedRow, Object> key) {
        Set<Object> keys = new LinkedHashSet<>();
        for (ListSelectedRow row : this) {
            Object k = key.apply(row);
            if (k != null) {
                keys.add(k);
            }
        }
        return keys.toArray();
    }

    /** The rows as text (Base64 of their Java serialization), read back by {@link #deSerialize}. */
    public String serialize() {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<>(this));
            out.writeBoolean(clearFlag);
            out.flush();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("cannot serialize selected rows", e);
        }
    }

    /** The rows written by {@link #serialize()}; empty for blank text. */
    @SuppressWarnings("unchecked")
    public static ListSelectedRowCollection deSerialize(String text) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        if (text == null || text.trim().isEmpty()) {
            return rows;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.getDecoder().decode(text.trim())))) {
            rows.addAll((ArrayList<ListSelectedRow>) in.readObject());
            rows.clearFlag = in.readBoolean();
            return rows;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot read selected rows", e);
        }
    }
}
