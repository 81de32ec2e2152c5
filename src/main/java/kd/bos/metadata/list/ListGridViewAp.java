/*
 * Holds the design-time settings of a list grid as serializable properties and turns them into two
 * outputs: createControl builds the map that describes the grid to the client, and
 * setRuntimeSimpleProperties copies the settings onto a runtime ListGridView. Before copying, the
 * runtime step scans the decimal list columns. It switches off any summary that points at a
 * basedata or exchange-rate field, or, in a query list, at a field missing from the edited entity,
 * and reports all of them in one error. The stored freeze list is then rebuilt against the current
 * child columns.
 */
package kd.bos.metadata.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.rule.ClientBR;
import kd.bos.form.container.Container;
import kd.bos.list.ListGridView;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.dao.MetadataReader;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.QueryEntity;
import kd.bos.metadata.entity.businessfield.ExchangeRateField;
import kd.bos.metadata.entity.businessfield.IBasedataField;
import kd.bos.metadata.exception.ErrorInfo;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.IListGridViewAp;
import kd.bos.metadata.form.rule.ClientRule;
import kd.bos.orm.util.CollectionUtils;
import kd.sdk.annotation.SdkPublic;

/**
 * 列表控件视图
 */
@SdkPublic
public class ListGridViewAp extends ContainerAp<ListGridView> implements IListGridViewAp {
	
	public static final String GENLISTID="gridview";
	
	/**
	 * "-1" is the default value; setRuntimeSimpleProperties passes the location on only when it is
	 * non-blank and not "-1", so the default leaves the runtime grid's own value in place.
	 */
	private String toolbarLocation="-1";
	
	@SimplePropertyAttribute(name = "ToolbarLocation")
	@DefaultValueAttribute(value = "-1")
	public String getToolbarLocation() {
		return toolbarLocation;
	}

	public void setToolbarLocation(String toolbarLocation) {
		this.toolbarLocation = toolbarLocation;
	}
	
	/**
	 * Only a false value is copied to the runtime grid; true leaves the runtime grid's own
	 * setting.
	 */
	private boolean showSelectInfo = true;

	@SimplePropertyAttribute(name = "ShowSelectInfo")
	@DefaultValueAttribute(value = "true")
	public boolean isShowSelectInfo() {
		return showSelectInfo;
	}

	public void setShowSelectInfo(boolean showSelectInfo) {
		this.showSelectInfo = showSelectInfo;
	}
    /**
	 * 添加客户端规则获取
	 */
	private List<ClientRule> clientRules = new ArrayList<ClientRule>();

	@CollectionPropertyAttribute(collectionItemPropertyType = ClientRule.class)
	public List<ClientRule> getClientRules() {
		return clientRules;
	}

	public void setClientRules(List<ClientRule> clientRules) {
		this.clientRules = clientRules;
	}
    //ListGridView属性

    private boolean paginationHide;

    /** * 控制分页显示IsEnabled */
    @SimplePropertyAttribute(name = "PaginationHide")
    public boolean isPaginationHide() {
        return paginationHide;
    }

    public void setPaginationHide(boolean paginationHide) {
        this.paginationHide = paginationHide;
    }

    /**
     * 12 matches the declared default, and only a different size is copied to the runtime grid.
     */
    private int titleFontSize = 12;
    @SimplePropertyAttribute
    @DefaultValueAttribute(value="12")
    public int getTitleFontSize() {
        return titleFontSize;
    }

    public void setTitleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    /**
     * Only true is copied to the runtime grid.
     */
    private boolean titleAutoWrap ;
    @SimplePropertyAttribute(name="TitleAutoWrap")
    public boolean isTitleAutoWrap() {
        return titleAutoWrap;
    }

    public void setTitleAutoWrap(boolean titleAutoWrap) {
        this.titleAutoWrap = titleAutoWrap;
    }
    
 // 显示复选框
    private boolean showSelCheckbox = true;

    @SimplePropertyAttribute(name = "ShowSelCheckbox")
    @DefaultValueAttribute(value = "true")
    public boolean isShowSelCheckbox() {
        return showSelCheckbox;
    }

    public void setShowSelCheckbox(boolean showSelCheckbox) {
        this.showSelCheckbox = showSelCheckbox;
    }
    
    @SimplePropertyAttribute
    @DefaultValueAttribute(value ="default,lookup,init,new,edit,view,submit,audit")
    public String getVisible() {
        return visible;
    }

    /**
     * A null argument resets the value to the full mode list, so this setter never stores null.
     */
    public void setVisible(String visible) {
        if (visible==null) {
            visible ="default,lookup,init,new,edit,view,submit,audit";
        }

        this.visible = visible;
    }
    /**
     * Seeds the inherited visible value with the same mode list as the declared default, so a new
     * instance matches it before any deserialization.
     */
    public ListGridViewAp() {
        this.visible ="default,lookup,init,new,edit,view,submit,audit";
    }

  //行高
    private String rowHeight;
    @SimplePropertyAttribute  public String getRowHeight() { return rowHeight; }
    public void setRowHeight(String rowHeight) { this.rowHeight = rowHeight; }
    
    // 最大行高
    private String maxRowHeight;
    @SimplePropertyAttribute
    public String getMaxRowHeight() {
        return maxRowHeight;
    }

    public void setMaxRowHeight(String maxRowHeight) {
        this.maxRowHeight = maxRowHeight;
    }
    // 自动行高
    private boolean autoRowHeight;
    @SimplePropertyAttribute(name = "AutoRowHeight")
    public boolean isAutoRowHeight() {
        return autoRowHeight;
    }

    public void setAutoRowHeight(boolean autoRowHeight) {
        this.autoRowHeight = autoRowHeight;
    }
    // 表头高度
    private String headHeight;
    @SimplePropertyAttribute
    public String getHeadHeight() {
        return headHeight;
    }
    public void setHeadHeight(String headHeight) {
        this.headHeight = headHeight;
    }

    private String columnWidthStyle;
    
    @SimplePropertyAttribute(name = "ColumnWidthStyle")
    public String getColumnWidthStyle() {
		return columnWidthStyle;
	}

	public void setColumnWidthStyle(String columnWidthStyle) {
		this.columnWidthStyle = columnWidthStyle;
	}
	
	// 是否以分录方式打开明细界面
	private boolean detailEntry;
	@SimplePropertyAttribute(name = "DetailEntry")
	public boolean isDetailEntry() {
		return detailEntry;
	}
	public void setDetailEntry(boolean detailEntry) {
		this.detailEntry = detailEntry;
	}
	// 行明细界面模式标识
	private String formDetailId;
	@SimplePropertyAttribute
	public String getFormDetailId() {
		return formDetailId;
	}
	public void setFormDetailId(String formDetailId) {
		this.formDetailId = formDetailId;
	}
	// 明细界面高度
	private String formDetailHeight;
	@SimplePropertyAttribute
	public String getFormDetailHeight() {
		return formDetailHeight;
	}
	public void setFormDetailHeight(String formDetailHeight) {
		this.formDetailHeight = formDetailHeight;
	}
	// 明细界面自动高度
	private boolean formDetailAutoHeight;
	@SimplePropertyAttribute(name = "FormDetailAutoHeight")
	public boolean isFormDetailAutoHeight() {
		return formDetailAutoHeight;
	}
	public void setFormDetailAutoHeight(boolean formDetailAutoHeight) {
		this.formDetailAutoHeight = formDetailAutoHeight;
	}
	
	private int orderAndFilter;

	@SimplePropertyAttribute(name = "OrderAndFilter")
	public int getOrderAndFilter() {
		return orderAndFilter;
	}

	public void setOrderAndFilter(int orderAndFilter) {
		this.orderAndFilter = orderAndFilter;
	}
	/**
	 * Starts as an empty string, so the "pt" entry of createControl is not null unless the setter
	 * is given null.
	 */
	private String pageType="";

	public void setPageType(String type) {
		this.pageType=type;
	}

	@SimplePropertyAttribute(name = "PageType")
	public String getPageType(){
		return pageType;
	}

	@SimplePropertyAttribute
	public List<Map<String,String>> getFreezeList(){
		return freezeList;
	}
	public void setFreezeList(List<Map<String,String>> freezeList){
		this.freezeList=freezeList;
	}
	/**
	 * Each entry holds the keys "freezelistkey", "listname" and "isfreeze"; it is reconciled with
	 * the current columns in handleFreezeList.
	 */
	private List<Map<String,String>> freezeList;

	@Override
	public Map<String, Object> createControl() {
        // Adds the fixed type "grid", the row key "rk" and the sequence field "fseq" to the base
        // map, plus the pagination flag and page type; "rules" is added only when the list is
        // non-null.
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "grid");
        ctl.put("phide", this.paginationHide);
        ctl.put("rk", "rk");
        ctl.put("seq", "fseq");
        ctl.put("pt",getPageType());
        if(clientRules!=null)ctl.put("rules",clientRules);
        return ctl;
    }
    
    /**
     * Empty override: the grid's control map gets no child descriptions from this method.
     */
    protected void createChildControls(Map<String, Object> ctl) {
    }

    @Override
    protected ListGridView createRuntimeControl() {
        return new ListGridView();
    }

    @Override
    protected void setRuntimeSimpleProperties(Container ctl) {
        // Collects the quoted names of columns whose summary is switched off; a set, so a repeated
        // name is reported once and the order is not fixed.
        Set<String> listFields = new HashSet<>();
        // Starts as empty metadata so later lookups never hit null; for a query list it is
        // replaced by the runtime metadata of the entity named by the first query item.
        EntityMetadata entityMetadata = new EntityMetadata();
        if("QueryListModel".equals(formMetadata.getModelType())) {
            String editEntityNum = ((QueryEntity) formMetadata.getEntityMetadata().getItems().get(0)).getEntityName();
            MetadataReader metadataReader = new MetadataReader();
            String editEntityId = metadataReader.loadIdByNumber(editEntityNum, MetaCategory.Entity);
            entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(editEntityId, MetaCategory.Entity);
        }
        for(ControlAp<?> ctlAp : this.getItems()) {
            if(ctlAp instanceof DecimalListColumnAp) {
                DecimalListColumnAp listColumnAp = (DecimalListColumnAp)ctlAp;
                EntityItem<?> entityItem = null;
                if("QueryListModel".equals(formMetadata.getModelType())) {
                    // Only the part before the first dot is looked up, e.g. "customerid.name"
                    // becomes "customerid", so a referenced sub-field is checked against its
                    // owning field.
                    entityItem = entityMetadata.getFieldByKey(listColumnAp.getListFieldId().split("\\.")[0]);
                } else {
                    entityItem = formMetadata.getEntityMetadata().getFieldByKey(listColumnAp.getListFieldId().split("\\.")[0]);
                }
                // A summary value of 1 is rejected for basedata and exchange-rate fields, and in a
                // query list also when the field is absent from the edited entity; in a non-query
                // list a missing field keeps its summary.
                boolean sunBoolean = listColumnAp.getSummary() == 1 && (entityItem instanceof IBasedataField || entityItem instanceof ExchangeRateField ||
                        ("QueryListModel".equals(formMetadata.getModelType()) && entityItem == null));
                if(sunBoolean) {
                    // Wraps the column name in localized quote signs so the names read clearly in
                    // the joined message.
                    listFields.add(ResManager.loadKDString("“","Sign_0","bos-metadata") + listColumnAp.getName() + ResManager.loadKDString("”","Sign_1","bos-metadata"));
                    // Clears the summary on the design column itself, so the setting is dropped
                    // and not only reported.
                    listColumnAp.setSummary(0);
                }
            }
        }
        // One error lists every rejected column, joined with a localized separator; it is added to
        // the entity metadata and the build carries on.
        if(!listFields.isEmpty()) {
            formMetadata.getEntityMetadata().addError(new ErrorInfo(String.format(ResManager.loadKDString("列表引用字段%s不支持合计，请更改配置。","ListGridViewAp_0","bos-metadata"),
                    String.join(ResManager.loadKDString("、","Sign_2","bos-metadata"), listFields))));
        }
        // Runs after the summary pass, so the base properties are copied once the rejected
        // summaries have been cleared.
        super.setRuntimeSimpleProperties(ctl);
        ListGridView gridView = (ListGridView) ctl;
		gridView.setVisible(getVisibleValue());
        gridView.setPaginationHide(isPaginationHide());
		gridView.setShowSelCheckbox(isShowSelCheckbox());
		gridView.setAutoRowHeight(isAutoRowHeight());
        gridView.setRowHeight(getRowHeight());
        gridView.setMaxRowHeight(getMaxRowHeight());
        gridView.setHeadHeight(getHeadHeight());
		// 表单编辑是以分录方式打开
		gridView.setDetailEntry(isDetailEntry());
	    // A blank style is skipped, keeping the runtime grid's own column width style.
	    if(StringUtils.isNotBlank(getColumnWidthStyle())) {
	    	gridView.setColumnWidthStyle(getColumnWidthStyle());
	    }

        gridView.setPageType(getPageType());
		// 支持分录形式的表单以界面id取得对应实体的明细界面标识
		if(StringUtils.isNotBlank(getFormDetailId())) {
			// The design value is a form ID; the runtime grid receives the entity number that
			// MetadataDao resolves from it.
			gridView.setFormDetailId(MetadataDao.getEntityNumberById(getFormDetailId()));
		}
		// 行明细界面高度
		gridView.setFormDetailHeight(getFormDetailHeight());
		// 行明细界面自动高度
		gridView.setFormDetailAutoHeight(isFormDetailAutoHeight());
		gridView.setOrderAndFilter(getOrderAndFilter());

        // 构建客户端规则
        if(this.getClientRules() != null){
			List<ClientBR> eRules = new ArrayList<>();
			for (ClientRule rule:  this.clientRules) {
				eRules.add(rule.buildEntityRule(null));
			}
			gridView.setClientRules(eRules);
		}
        // This and the checks below copy a value only when it differs from its default, leaving
        // the runtime grid's defaults otherwise.
        if(StringUtils.isNotBlank(this.toolbarLocation) && !"-1".equals(this.toolbarLocation)) {
        	gridView.setToolbarLocation(this.toolbarLocation);
		}
        if(!this.showSelectInfo) {
        	gridView.setShowSelectInfo(this.showSelectInfo);
		}
        if(getTitleFontSize() != 12) {
            gridView.setTitleFontSize(getTitleFontSize());
        }
        if(isTitleAutoWrap()) {
            gridView.setTitleAutoWrap(isTitleAutoWrap());
        }

        // 要冻结的字段列表
        gridView.setFreezeList(handleFreezeList(getFreezeList()));
    }
    /**
     * 分组冻结字段集合，实际构造的内容如下：
     * "freezelistkey": "customerid", 列的key
     * "freezelistkey": "ENTRYENTITY.company", 分录下列的key
     * "freezelistkey": "groupcol_name", 分组形式的key
     * "freezelistkey": "groupcol_depts.name", 分组列下的key
     * "freezelistkey": "ENTRYENTITY.qty", 一对多字段信息
     * "listname": "cname",  列控件的名字
     * "isfreeze": "false" 默认false
     */
    private List<Map<String,String>> handleFreezeList(final List<Map<String,String>> freezeList){
        // Sized to the column count; when the stored list is null or empty, the result stays empty
        // and does not hold one default entry per column.
        List<Map<String,String>> newFreezeList = new ArrayList(getItems().size());
        if(!CollectionUtils.isEmpty(freezeList)){
            // Indexes the stored entries by freezelistkey plus "_" plus listname, e.g.
            // "customerid_cname"; when two entries share a key, the later one wins.
            Map<String,Map<String,String>> listMap = freezeList.stream().collect(Collectors.toMap(x->x.get("freezelistkey")+ "_"+ x.get("listname"),v->v,(k,v)->v));
            for (ControlAp<?> item: getItems()) {
                Map newMap = new HashMap(1);
                String colkey = item.getKey();
                // List columns are keyed by their list field id, e.g. "ENTRYENTITY.qty", and other
                // controls by their control key.
                if(item instanceof ListColumnAp){
                    colkey = ((ListColumnAp)item).getListFieldId();
                }
                String key = colkey+ "_"+ item.getName().toString();

                // A matching stored entry is reused with its isfreeze value kept; stored entries
                // with no matching column are dropped, and the result follows the order of
                // getItems.
                if(listMap.containsKey(key)){
                    newMap = listMap.get(key);
                }
                else{
                    // A column with no stored entry gets a new entry that is not frozen.
                    newMap.put("freezelistkey",colkey);
                    newMap.put("listname",String.valueOf(item.getName()));
                    newMap.put("isfreeze","false");
                }
                newFreezeList.add(newMap);
            }
        }
        return newFreezeList;
    }
}
