package kd.bos.list;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.form.container.Container;

/**
 * A column of a list grid: builds its client column map and the list fields its query needs.
 * Implementations are controls (list columns, container columns).
 */
public interface IListColumn extends IListColumnConfig {

    /**
     * The client column metadata (dataIndex, header, editor ...).
     */
    Map<String, Object> createColumn(MainEntityType entityType);

    void setListFieldKey(String listFieldKey);

    SeqColumnType getSeqColType();

    int getSeq();

    void setSeq(int seq);

    Container getParent();

    void setParent(Container parent);

    String getParentViewKey();

    void setParentViewKey(String parentViewKey);

    void setContext(ListColumnContext listColumnContext);

    void setWidth(LocaleString width);

    String getEntityName();

    void setEntityName(String entityName);

    void setEntityCaption(LocaleString entityCaption);

    void setHeaderField(boolean headerField);

    void setBlackFields(List<String> blackFields);

    /**
     * Whether the column is hidden in the current show mode: in a lookup (F7) list the "lookup"
     * visibility bit counts, otherwise the "default" bit.
     */
    default boolean isListColumnHidden(EntityType entityType, boolean isListShowParameter, boolean isLookUp) {
        return !ViewCommonUtil.getListColumnVisible(isListShowParameter, isLookUp, getUserVisible());
    }

    /**
     * Whether a column without a database field can still be sorted and filtered.
     */
    default boolean isBlankFieldCanOrderAndFilter() {
        return false;
    }

    /**
     * The parameters a remote column service needs for this column; null for plain columns.
     */
    default Map<String, String> getColumnServiceContext() {
        return null;
    }

    /**
     * Adds the list fields this column reads to the query's field set (keyed by field key).
     */
    default void addFieldSet(Map<String, ListField> fieldSet, EntityType entityType, boolean withoutDetailEntry,
            boolean isListShowParameter, boolean isLookUp) {
    }
}
