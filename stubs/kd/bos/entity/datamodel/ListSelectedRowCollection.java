// Stand-in for the platform's class ListSelectedRowCollection.
package kd.bos.entity.datamodel;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.impl.LaissezFaireSubTypeValidator;

/** Rows of a list, in order, with their distinct primary keys. */
public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {

    private static final long serialVersionUID = 1L;
    /** Keys keep their type (a Long stays a Long) through the JSON text. */
    private static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .activateDefaultTyping(LaissezFaireSubTypeValidator.instance, ObjectMapper.DefaultTyping.JAVA_LANG_OBJECT);
    private static final JavaType ROWS = JSON.getTypeFactory().constructCollectionType(List.class, ListSelectedRow.class);

    private boolean clearFlag;

    public ListSelectedRowCollection() {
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

    /** The rows as a JSON array of row objects ("[]" when empty), read back by {@link #deSerialize}. */
    public String serialize() {
        try {
            return JSON.writerFor(ROWS).writeValueAsString(new ArrayList<>(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The rows written by {@link #serialize()}; empty for blank text. */
    public static ListSelectedRowCollection deSerialize(String text) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        if (text == null || text.trim().isEmpty()) {
            return rows;
        }
        try {
            rows.addAll(JSON.<List<ListSelectedRow>>readValue(text, ROWS));
            return rows;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
