/*
 * Base list column that is also a container of child columns. It holds display settings (caption,
 * width, colours, font size, alignment, visibility and the fixed flag), and createColumn reads
 * them to build the client-side column map with a nested editor map; optional keys are written
 * only when they differ from their defaults. createColumns walks the child items and gives each
 * one the parent, a fresh context copied from this one, the parent view key and the view. It then
 * asks each child for its own column map and enriches the editor for combo and decimal fields
 * found on the entity. setContext must be called before createColumns, because createColumns reads
 * the context.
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
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.SortType;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public abstract class AbstractListContainerColumn extends Container implements IListColumn {

	
    /**
     * Marker value for the default text alignment. createColumn compares against it and omits
     * text-align when it matches.
     */
    private static final String DEFAULT = "default";

    private static final String EDITOR = "editor";

    private static final String TEXT_ALIGN = "textAlign";

    private static final String CONSTANT_VISIBLE = "visible";

    private static final String LIST_FIELD_KEY = "listFieldKey";

    private static final String FIXED = "fixed";

    private static final String IS_HEADER_FIELD = "isHeaderField";
    
    private static final String CLASS = "class";

    private static final String CONSTANT_CAPTION = "caption";
    
    private static final String ENTITY_CAPTION = "entityCaption";

    private boolean is_HeaderField = true;

    private Container parent;

    private int seq;

    /**
     * Visibility code. It starts at 11 to match the DefaultValueAttribute on getVisible and is
     * stored as given, without being interpreted here.
     */
    private int visible = 11;

    /**
     * Read back through isFixed and setFixed.
     */
    private boolean is_Fixed;
    
    private String parentViewKey;

    private LocaleString caption;

    private LocaleString width;

    private String foreColor;

    private String backColor;

    /**
     * Starting font size. createColumn sends fs only when the size differs from 12.
     */
    private int fontSize = 12;

    /**
     * Starts as the "default" marker, so a new column sends no text-align entry.
     */
    private String textAlign = DEFAULT;

    private String entityName;
    
	private LocaleString entityCaption;

    private Map<String, Object> userConfigColumnSettings;

    /**
     * Starts as an empty list, so getBlackFields returns a list until setBlackFields replaces it.
     */
    private List<String> blackFields = new ArrayList<>();
    
    /**
     * Source for the context that createColumns copies into each child. If it is not set first,
     * createColumns fails with a NullPointerException at getContext().
     */
    private ListColumnContext listColumnContext;
    
    private String tableHeaderCellBackColor;
    
    @Override
    public void setContext(ListColumnContext listColumnContext) {
        this.listColumnContext = listColumnContext;
    }
    
    public ListColumnContext getContext() {
        return listColumnContext;
    }
    
    /**
     * Header cell background colour. createColumn sends it as thcb only when it is not blank.
     */
    @SimplePropertyAttribute(name = "TableHeaderCellBackColor")
    public String getTableHeaderCellBackColor() {
        return tableHeaderCellBackColor;
    }
   
    public void setTableHeaderCellBackColor(String tableHeaderCellBackColor) {
        this.tableHeaderCellBackColor = tableHeaderCellBackColor;
    }
    
	@Override
	public Container getParent() {
		return parent;
	}

	@Override
	public void setParent(Container parent) {
		this.parent=parent;

	}
	
	@Override
	public String getParentViewKey() {
		 return this.parentViewKey;
	}

	@Override
	public void setParentViewKey(String parentViewKey) {
		this.parentViewKey=parentViewKey;
	}

    /** 排序类型
     * @return 排序类型
     */
    public SortType getSortType() {
        return null;
    }

    /** 排序方式
     * @return 排序方式
     */
    public String getOrder() {
        return null;
    }

    /** 排序方式
     * @param order 排序方式
     */
    public void setOrder(String order) {

    }

    /** 列的序号类型
     * @return 序号类型
     */
    @Override
    public SeqColumnType getSeqColType() {
        return null;
    }


    public String getSeqColumnType() {
        return null;
    }

    /** 列的序号类型
     * @param seqColumnType 序号类型
     */
    public void setSeqColumnType(String seqColumnType) {
    }

    public String getClassName() {
        return null;
    }

    public void setClassName(String className) {

    }

    public String getFieldName() {
        return null;
    }

    public void setFieldName(String fieldName) {

    }

    /** 列的固定属性
     * @return true 固定，false 不固定
     */
    @SimplePropertyAttribute(name = "Fixed")
    public boolean isFixed() {
        return is_Fixed;
    }

    /** 列的固定属性
     * @param isFixed 是否固定
     */
    public void setFixed(boolean isFixed) {
        is_Fixed = isFixed;
    }

	/**
	 * 排序
	 * @return
	 */
	@Override
	@SimplePropertyAttribute
	public int getSeq() {
		return seq;
	}

	/**
	 * 设置排序
	 * 
	 * @param seq
	 */
	@Override
	public void setSeq(int seq) {
		this.seq = seq;
	}
	
	/**
	 * 对齐显示方式
	 * @return
	 */
	@SimplePropertyAttribute
	@DefaultValueAttribute(DEFAULT)
	public String getTextAlign() {
		return textAlign;
	}

	/**
	 * 对齐显示方式
	 * @param textAlign 列的文本对齐
	 */
	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	/**
	 * 列的超链接属性
	 * @return true 超链接，false 不超链接
	 */
	public boolean isHyperlink() {
		return false;
	}

	/**
	 * 列的超链接属性
	 * @param isHyperlink 是否超链接
	 */
	public void setHyperlink(boolean isHyperlink) {
		
	}
	/**
	 * 获得列的标题
	 * @return
	 */
	@Override
	@SimplePropertyAttribute
	public LocaleString getCaption() {
		return caption;
	}

	/**
	 * 设置列的标题
	 * 
	 * @param caption
	 */
	public void setCaption(LocaleString caption) {
		this.caption = caption;
	}

	/**
	 * 获得字段列的宽度
	 * @return
	 */
	@SimplePropertyAttribute
	public LocaleString getWidth() {
		return width;
	}

	/**
	 * 设置字段列的宽度
	 */
	@Override
	public void setWidth(LocaleString width) {
		this.width = width;
	}

	/**
	 * 获得字段的前景色
	 * @return
	 */
	@SimplePropertyAttribute
	public String getForeColor() {
		return foreColor;
	}

	/**
	 * 设置字段的前景色
	 * @param foreColor
	 */
	public void setForeColor(String foreColor) {
		this.foreColor = foreColor;
	}

	/**
	 * 获得字段的背景色
	 * @return
	 */
	@SimplePropertyAttribute
	public String getBackColor() {
		return backColor;
	}

	/**
	 * 设置字段的背景色
	 * @param backColor
	 */
	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	/**
	 * 获得字号大小
	 * @return
	 */
	@SimplePropertyAttribute
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * 设置字号大小
	 * @param fontSize
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * 取字段键值
	 * 
	 * @return
	 */
	@Override
	public String getListFieldKey() {
		// Returns the key inherited from the base control, so at this level the list field key
		// equals the column key.
		return key;
	}

	/**
	 * 设置字段键值
	 * 
	 * @param strRealKey
	 */
	@Override
	public void setListFieldKey(String strRealKey) {

	}
	
	/**
	 * 获得字段可见属性
	 * @return
	 */
	@SimplePropertyAttribute
	@DefaultValueAttribute("11")
	public int getVisible() {
		return visible;
	}

	/**
	 * 设置字段可见属性
	 * 
	 * @param visible 可见属性
	 */
	@Override
	public void setVisible(int visible) {
		this.visible = visible;
	}

	/**
	 * 列内容类型
	 * @return
	 */
	@SdkInternal
	protected String getBizType() {
		// Editor type that createColumn writes into the editor map. It is "text" unless a subclass
		// overrides this method.
		return "text";
	}

	/**
	 * 列的类型
	 * @return
	 */
	public int getColType(){
		// Sent to the client as coltype by createColumn.
		return 1;
	}
	
	/**字段精度处理**/
	Map<String, Map<String, Object>> decimalFieldMap = new HashMap<>();
	
	public Map<String, Map<String, Object>> getDecimalFieldMap(){
		return decimalFieldMap;
	}
	
	public void setDecimalFieldMap(Map<String, Map<String, Object>> decimalFieldMap) {
		this.decimalFieldMap = decimalFieldMap;
	}
	
	/**
	 * Adds the entity name to the container's client config. The name stays null until
	 * setEntityName is called.
	 */
	@Override
	public Map<String, Object> createClientConfig() {
		Map<String, Object> map = super.createClientConfig();
	    map.put("entity", getEntityName());
	    return map;
	}

	/**
	 * Builds the map the client uses to render this column. An invisible column is sent with vi 0
	 * whatever the user's visibility setting holds. The keys text-align, isFixed and thcb, and the
	 * editor keys fc, bc and fs, are added only when their values differ from the defaults. The
	 * editor map always carries the biz type.
	 */
	@Override
	public Map<String, Object> createColumn(MainEntityType entityType) {

		Map<String, Object> column = new HashMap(16);
		column.put("entity", getEntityName());
        // Dots in the list field key become underscores, so "org.name" gives dataIndex "org_name".
        // When the list field key is blank, the control key is used instead.
        column.put("dataIndex", StringUtils.isNotBlank(getListFieldKey()) ? getListFieldKey().replace('.', '_') : getKey());
        column.put("coltype", this.getColType());
        column.put("header",this.getCaption());
        if(this.isInvisible()){
            column.put("vi", 0);
        }else{
            column.put("vi", this.getUserVisible());
        }
		column.put("w", this.getWidth());
		// Only a non-default alignment is written, and it goes under the hyphenated key
		// text-align.
		if(!DEFAULT.equals(this.getTextAlign())){
			column.put("text-align", this.getTextAlign());
		}
		// Only a true user-fixed flag is written, so the key is absent for unfixed columns.
		if(this.getUserFixed()){
			column.put("isFixed", this.getUserFixed());
		}
        if (StringUtils.isNotBlank(this.getTableHeaderCellBackColor())) {
            column.put("thcb", this.getTableHeaderCellBackColor());
        }
		Map<String,Object> editor= new HashMap(16);
		editor.put("type", this.getBizType());
		if(StringUtils.isNotBlank(this.getForeColor())){
			editor.put("fc", this.getForeColor());
		}
		if(StringUtils.isNotBlank(this.getBackColor())){
			editor.put("bc", this.getBackColor());
		}
		// A size of 12 adds nothing. A size of 14, for example, adds fs 14 to the editor.
		if(this.getFontSize()!=12){
			editor.put("fs", this.getFontSize());
		}
		column.put(EDITOR,editor);
		return column;
	}
	
	/**
	 * Builds one column map per child item and returns them in item order. Each child must
	 * implement IListColumn, or the cast throws ClassCastException. Each child receives this
	 * column's parent (not this column itself) and a new ListColumnContext built from this one's
	 * unreadable fields, black fields and single-org flag, so no two children share a context
	 * object.
	 */
	@SdkInternal
	protected List<Object> createColumns(MainEntityType entityType,Map<String, Map<String, Object>> decimalFieldMap) {
		List<Object> cols = new ArrayList<Object>(10);
		for(Control item : getItems()) {
			IListColumn col = (IListColumn)item;
			col.setParent(this.getParent());
            col.setContext(new ListColumnContext(getContext().getCanNotReadFields(), getContext().getBlackFields(),
                getContext().isSingleOrgMode()));
			col.setParentViewKey(this.getParentViewKey());
			// Only children that are also controls get the view attached.
			if(col instanceof Control) {
				((Control)col).setView(this.getView());
			}
			Map<String, Object> column = col.createColumn(entityType);
			// The child's list field key is resolved against the entity. When no filter field is
			// found, the column map is added exactly as the child built it.
			FilterField filterField = FilterField.create(entityType, col.getListFieldKey());
			if (filterField != null) {
				// This is the editor map the child's createColumn placed under the editor key. The
				// combo handling below fills it in place.
				Map<String, Object> editor = (Map) column.get(EDITOR);
				if (filterField.getFieldProp() instanceof ComboProp) {
		            ViewCommonUtil.setComboListColumnEditor(col, (ComboProp) filterField.getFieldProp(), editor,
		            		filterField.getLatestParent());
				}
				// For decimal fields the column is adjusted first, and then the decimal editor is
				// built. That second step uses the decimalFieldMap passed in by the caller, which
				// shadows this object's own decimalFieldMap field.
				if(filterField.getFieldProp() instanceof DecimalProp) {
					ViewCommonUtil.setDecimalColumnEditor(col, filterField.getFieldProp(), column);
					ViewCommonUtil.createDecimalEditor(column,(Map<String, Object>)column.get("editor"),decimalFieldMap);
				}
			}
			cols.add(column);
		}
		return cols;
	}

    @Override
    public void setEntityName(String name) {
        entityName = name;
    }
    
	@Override
	public void setEntityCaption(LocaleString entityCaption) {
		this.entityCaption=entityCaption;
	}

	public LocaleString getEntityCaption() {
		return this.entityCaption;
	}

	@Override
	public void setHeaderField(boolean isHeaderField) {
		is_HeaderField = isHeaderField;
	}
	
    @Override
    public boolean isHeaderField() {
        return this.is_HeaderField;
    }
	
	
    @Override
    public String getEntityName() {
        return entityName;
    }
    
    /**
     * 获取用户个性化的列设置
     */
    public Map<String, Object> getUserConfigColumnSettings() {
        return userConfigColumnSettings;
    }

    @Override
    public void setUserConfigColumnSettings(Map<String, Object> userConfigColumnSettings){
        this.userConfigColumnSettings = userConfigColumnSettings;
    }
    
    /**
     * This is the column's own black field list. It is separate from the black fields held in the
     * context that createColumns copies to children.
     */
    public List<String> getBlackFields() {
        return blackFields;
    }

    @Override
    public void setBlackFields(List<String> blackFields) {
        this.blackFields = blackFields;
    }
    
    /** 列排序和筛选功能，默认false
     * @return true 启用，false 禁用
     */
    public boolean isColumnOrderAndFilter() {
        return false;
    }

    /** 列排序和筛选功能，默认false
     * @param columnOrderAndFilter 启用、禁用
     */
    public void setColumnOrderAndFilter(boolean columnOrderAndFilter) {
    }

    /** 列排序功能，默认false
     * @return true 启用，false 禁用
     */
    public boolean isColumnOrder() {
        return false;
    }

    /** 列排序功能，默认false
     * @param columnOrder 启用、禁用
     */
    public void setColumnOrder(boolean columnOrder) {
    }

    /** 列筛选功能，默认false
     * @return true 启用，false 禁用
     */
    public boolean isColumnFilter() {
        return false;
    }

    /** 列筛选功能，默认false
     * @param columnFilter 启用、禁用
     */
    public void setColumnFilter(boolean columnFilter) {
    }
}
