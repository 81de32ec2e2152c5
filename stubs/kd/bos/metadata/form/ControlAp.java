// Stand-in for the platform's class ControlAp.
package kd.bos.metadata.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.control.Control;
import kd.bos.metadata.exception.ErrorInfo;

/**
 * Design metadata of a control. It builds the runtime control (createRuntimeControl, then
 * setRuntimeSimpleProperties) and the client map (createControl).
 *
 * @param <T> the runtime control this design item builds
 */
public class ControlAp<T extends Control> {

    /** The view states a control is visible in when nothing else is set. */
    public static final String DEFAULT_VISIBLE = "init,new,edit,view,submit,audit";

    /**
     * The view states, in bit order: state i of the "visible" list sets bit 1 &lt;&lt; i of
     * {@link #getVisibleValue()}.
     */
    private static final String[] VIEW_STATES = {"default", "lookup", "init", "new", "edit", "view", "submit",
        "audit"};

    /** The view states the control is visible in, comma separated ("default,lookup,init,..."). */
    protected String visible = DEFAULT_VISIBLE;

    /** The form metadata this item belongs to; bound by FormMetadata before building. */
    protected transient FormMetadata formMetadata;

    private String id;
    private String key;
    private String parentId;
    private LocaleString name;
    private boolean hidden;
    private boolean invisible;
    private LocaleString width;
    private String textAlign;
    private String foreColor;
    private String backColor;
    private String tableHeaderCellBackColor;
    private String radius;
    private int fontSize = 12;

    @SimplePropertyAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @SimplePropertyAttribute
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @SimplePropertyAttribute
    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    /** A hidden item is left out of the runtime control tree. */
    @SimplePropertyAttribute(name = "Hidden")
    @DefaultValueAttribute("false")
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @SimplePropertyAttribute(name = "Invisible")
    @DefaultValueAttribute("false")
    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    @SimplePropertyAttribute
    @DefaultValueAttribute(DEFAULT_VISIBLE)
    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible == null ? DEFAULT_VISIBLE : visible;
    }

    /**
     * The "visible" state list as the bit mask the runtime controls take: bit i is set when the
     * i-th state of default, lookup, init, new, edit, view, submit, audit is listed. Unknown names
     * are ignored; a blank list gives 0 (visible nowhere).
     */
    public int getVisibleValue() {
        String states = visible == null ? DEFAULT_VISIBLE : visible;
        int value = 0;
        for (String state : states.split(",")) {
            String s = state.trim();
            for (int i = 0; i < VIEW_STATES.length; i++) {
                if (VIEW_STATES[i].equalsIgnoreCase(s)) {
                    value |= 1 << i;
                }
            }
        }
        return value;
    }

    @SimplePropertyAttribute
    public LocaleString getWidth() {
        return width;
    }

    public void setWidth(LocaleString width) {
        this.width = width;
    }

    @SimplePropertyAttribute
    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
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
    public String getTableHeaderCellBackColor() {
        return tableHeaderCellBackColor;
    }

    public void setTableHeaderCellBackColor(String tableHeaderCellBackColor) {
        this.tableHeaderCellBackColor = tableHeaderCellBackColor;
    }

    /** Corner radius, a CSS length such as "4px". */
    @SimplePropertyAttribute
    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    @SimplePropertyAttribute
    @DefaultValueAttribute("12")
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /** Builds the runtime control: creates it, then copies the design properties onto it. */
    public T buildRuntimeControl() {
        T ctl = createRuntimeControl();
        setRuntimeSimpleProperties(ctl);
        return ctl;
    }

    /** Creates the empty runtime control; subclasses create their own control class. */
    @SuppressWarnings("unchecked")
    protected T createRuntimeControl() {
        return (T) new Control();
    }

    /** Copies key and id onto the runtime control. */
    protected void setRuntimeSimpleProperties(T ctl) {
        ctl.setKey(getKey());
        ctl.setId(getId());
    }

    /** The map the client creates this control from. */
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = new HashMap<>();
        ctl.put("id", getKey());
        if (name != null) {
            ctl.put("name", name);
        }
        ctl.put("vi", getVisibleValue());
        return ctl;
    }

    /** The map the designer shows for this control; the client map by default. */
    public Map<String, Object> createDesignerControl() {
        return createControl();
    }

    /**
     * Takes the properties of an entity tree node the designer dropped onto the form ("Id",
     * "Name", ...). The base item takes nothing.
     */
    public void setProperties(Map<String, Object> props) {
    }

    /**
     * Records a build error of this item (level 1 warning, 2 error) on the form metadata.
     *
     * @param level the error level
     * @param propertyName the design property at fault
     * @param message the message shown to the designer
     */
    protected void addBuildError(int level, String propertyName, String message) {
        if (formMetadata != null) {
            formMetadata.addError(new ErrorInfo(level, getId(), propertyName, message));
        }
    }
}
