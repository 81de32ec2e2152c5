/*
 * Abstract Control base for list grid columns that implements IListColumn. It keeps the appearance
 * properties (caption, width, alignment, colours, font size, fixing), the column's entity,
 * position and user settings, and builds the maps sent to the client. createColumn turns these
 * into a column map with a nested editor map. getListColumnConfigMap extends the interface's
 * default config with seq and width, and createClientConfig adds the entity to the base control
 * config. Subclasses change the field key, editor type and sequence type by overriding
 * getListFieldKey, setListFieldKey, getBizType and getSeqColType.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.permission.api.FieldControlRule;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * Base class of the single-field list columns (ListColumn, ApproverListColumn,
 * VoucherNoListColumn): the designed appearance, the user's column settings and the base client
 * column map.
 */
@SdkPublic
public abstract class AbstractListColumn extends Control implements IListColumn {

    /**
     * This alignment value means no explicit alignment, and createColumn omits text-align when the
     * column's alignment equals it.
     */
    private static final String DEFAULT = "default";

    private static final String EDITOR = "editor";

    private LocaleString caption;

    private LocaleString width;

    private String textAlign = DEFAULT;

    private boolean fixed;

    /**
     * A blank foreColor or backColor is left out of the editor map by createColumn.
     */
    private String foreColor;

    private String backColor;

    /**
     * createColumn writes "fs" only when the size differs from 12.
     */
    private int fontSize = 12;

    private String tableHeaderCellBackColor;

    private String entityName;

    private LocaleString entityCaption;

    /**
     * A new column counts as a header field until setHeaderField says otherwise.
     */
    private boolean headerField = true;

    private Container parent;

    private String parentViewKey;

    /**
     * Position written as seq by getListColumnConfigMap; it is 0 until set.
     */
    private int seq;

    /**
     * Stored by reference as the user's column settings and null until set.
     */
    private Map<String, Object> userConfigColumnSettings;

    /**
     * Starts empty, but setBlackFields stores whatever list it is given, null included.
     */
    private List<String> blackFields = new ArrayList<>();

    private ListColumnContext listColumnContext;

    protected AbstractListColumn() {
        // Must match the DefaultValueAttribute("11") on getVisible.
        setVisible(11);
    }

    @Override
    public void setContext(ListColumnContext listColumnContext) {
        this.listColumnContext = listColumnContext;
    }

    /**
     * The list context the grid handed to this column; an empty context before that.
     */
    public ListColumnContext getContext() {
        // The context is created lazily, once, with null arguments and false, so callers get a
        // non-null context before setContext runs; a later setContext replaces it.
        if (listColumnContext == null) {
            listColumnContext = new ListColumnContext(null, null, false);
        }
        return listColumnContext;
    }

    @Override
    public Container getParent() {
        return parent;
    }

    @Override
    public void setParent(Container parent) {
        this.parent = parent;
    }

    @Override
    public String getParentViewKey() {
        return parentViewKey;
    }

    @Override
    public void setParentViewKey(String parentViewKey) {
        this.parentViewKey = parentViewKey;
    }

    @Override
    @SimplePropertyAttribute
    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    @SimplePropertyAttribute
    public LocaleString getWidth() {
        return width;
    }

    @Override
    public void setWidth(LocaleString width) {
        this.width = width;
    }

    @Override
    @SimplePropertyAttribute
    @DefaultValueAttribute(DEFAULT)
    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    @Override
    @SimplePropertyAttribute(name = "Fixed")
    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    @SimplePropertyAttribute
    @DefaultValueAttribute("11")
    public int getVisible() {
        return super.getVisible();
    }

    @Override
    public void setVisible(int visible) {
        super.setVisible(visible);
    }

    @SimplePropertyAttribute
    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    @SimplePropertyAttribute
    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    @SimplePropertyAttribute
    @DefaultValueAttribute("12")
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    @SimplePropertyAttribute(name = "TableHeaderCellBackColor")
    public String getTableHeaderCellBackColor() {
        return tableHeaderCellBackColor;
    }

    public void setTableHeaderCellBackColor(String tableHeaderCellBackColor) {
        this.tableHeaderCellBackColor = tableHeaderCellBackColor;
    }

    @Override
    public String getEntityName() {
        return entityName;
    }

    @Override
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    @Override
    public LocaleString getEntityCaption() {
        return entityCaption;
    }

    @Override
    public void setEntityCaption(LocaleString entityCaption) {
        this.entityCaption = entityCaption;
    }

    @Override
    public boolean isHeaderField() {
        return headerField;
    }

    @Override
    public void setHeaderField(boolean headerField) {
        this.headerField = headerField;
    }

    @Override
    public int getSeq() {
        return seq;
    }

    @Override
    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public Map<String, Object> getUserConfigColumnSettings() {
        return userConfigColumnSettings;
    }

    @Override
    public void setUserConfigColumnSettings(Map<String, Object> userConfigColumnSettings) {
        this.userConfigColumnSettings = userConfigColumnSettings;
    }

    public List<String> getBlackFields() {
        return blackFields;
    }

    @Override
    public void setBlackFields(List<String> blackFields) {
        this.blackFields = blackFields;
    }

    /**
     * The list field key; a plain column uses its control key.
     */
    @Override
    public String getListFieldKey() {
        // Returns the inherited key field directly, so for a plain column the list field key and
        // the control key are the same value.
        return key;
    }

    /**
     * Ignored here; columns bound to a field store it.
     */
    @Override
    public void setListFieldKey(String listFieldKey) {
    }

    /**
     * The key of the field the column reads.
     */
    protected String getFieldKey() {
        // This delegates, so a subclass that overrides getListFieldKey changes this result as
        // well.
        return getListFieldKey();
    }

    @Override
    public SeqColumnType getSeqColType() {
        // A plain column is never a sequence column.
        return SeqColumnType.NotSeq;
    }

    /**
     * The client editor type of the column.
     */
    @SdkInternal
    protected String getBizType() {
        // createColumn puts this value into the editor map as type, and subclasses override it to
        // change the client editor.
        return "text";
    }

    /**
     * Whether the field control rule makes the column unreadable: the first segment of its list
     * field key is among the rule's unreadable fields.
     */
    public boolean isCanNotRead(FieldControlRule fieldControlRule) {
        String listFieldKey = getListFieldKey();
        // A missing rule or a blank key leaves the column readable.
        if (fieldControlRule == null || StringUtils.isBlank(listFieldKey)) {
            return false;
        }
        // Only the part before the first dot is checked; for the key entry.amount the rule is
        // asked about entry.
        return fieldControlRule.getCanNotReadFields().contains(listFieldKey.split("\\.")[0]);
    }

    /**
     * The column's settings, with its position among the grid's columns ("seq") and its width
     * when it has one.
     */
    @Override
    public Map<String, Object> getListColumnConfigMap(MainEntityType entityType) {
        // Starts from the interface's default map and then sets seq; width is added only when its
        // text is non-blank, so an unset width leaves the default map's width entry, if any,
        // untouched.
        Map<String, Object> map = IListColumn.super.getListColumnConfigMap(entityType);
        map.put("seq", getSeq());
        if (getWidth() != null && StringUtils.isNotBlank(getWidth().toString())) {
            map.put("width", getWidth().toString());
        }
        return map;
    }

    @Override
    public Map<String, Object> createClientConfig() {
        // The entity name is added even when it is null.
        Map<String, Object> map = super.createClientConfig();
        map.put("entity", getEntityName());
        return map;
    }

    /**
     * The base client column: dataIndex (the list field key with '.' replaced by '_'), header,
     * visibility, width, alignment, fixing and an editor map carrying the client type.
     */
    @Override
    public Map<String, Object> createColumn(MainEntityType entityType) {
        Map<String, Object> column = new HashMap<>(16);
        column.put("entity", getEntityName());
        String listFieldKey = getListFieldKey();
        // For the key entry.amount the dataIndex becomes entry_amount; a blank key falls back to
        // the control key.
        column.put("dataIndex", StringUtils.isNotBlank(listFieldKey) ? listFieldKey.replace('.', '_') : getKey());
        column.put("header", getCaption());
        // An invisible column sends 0; otherwise the value of getUserVisible is sent rather than
        // getVisible.
        column.put("vi", isInvisible() ? 0 : getUserVisible());
        column.put("w", getWidth());
        if (!DEFAULT.equals(getTextAlign())) {
            column.put("text-align", getTextAlign());
        }
        // getUserFixed decides here, and an unfixed column leaves isFixed out instead of sending
        // false.
        if (getUserFixed()) {
            column.put("isFixed", true);
        }
        if (StringUtils.isNotBlank(getTableHeaderCellBackColor())) {
            column.put("thcb", getTableHeaderCellBackColor());
        }
        // The editor map holds the client type and only the styles that differ from their
        // defaults: blank colours are left out, and a font size of 12 is left out.
        Map<String, Object> editor = new HashMap<>(16);
        editor.put("type", getBizType());
        if (StringUtils.isNotBlank(getForeColor())) {
            editor.put("fc", getForeColor());
        }
        if (StringUtils.isNotBlank(getBackColor())) {
            editor.put("bc", getBackColor());
        }
        if (getFontSize() != 12) {
            editor.put("fs", getFontSize());
        }
        // The editor map is always attached, even when it holds only the type.
        column.put(EDITOR, editor);
        return column;
    }

    @Override
    public String toString() {
        // Prints the list field key, or the control key when that is blank; String.valueOf turns a
        // null key into the text null.
        return StringUtils.isNotBlank(getListFieldKey()) ? getListFieldKey() : String.valueOf(getKey());
    }
}
