/*
 * Holds the design-time settings of a bill list and turns them into two outputs: the client
 * control map built by createControl, and the runtime BillList filled by
 * setRuntimeSimpleProperties. The property getters carry metadata annotations whose declared
 * defaults match the field initialisers. Before the runtime copy, checkDeletedField walks the
 * non-Qing grid views among the child items and collects every list column field id, including
 * those nested in merged columns and column groups. It then adds one error to the entity metadata
 * naming every sort field that no column shows. Building runtime list metadata is delegated to
 * ListRuntimeMetaBuilder.
 */
package kd.bos.metadata.list;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.MulCurrencyField;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.container.Container;
import kd.bos.list.BillList;
import kd.bos.list.FieldSort;
import kd.bos.list.MulCurrencyFields;
import kd.bos.list.SummaryFieldIds;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.businessfield.AmountField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.exception.ErrorInfo;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.IBillListAp;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.script.annotations.KSMethod;
import kd.sdk.annotation.SdkPublic;

/**
 * 单据列表属性
 * 
 */
@SdkPublic
public class BillListAp extends ContainerAp<BillList> implements IBillListAp {

    public static final String GENLISTID = "_BillList_";
    private static final String ENTITYDESIGN_TABLE = "T_META_ENTITYDESIGN";
    /**
     * Key under which createControl writes the filter flag into the client map.
     */
    private static final String HAS_FILTER = "hasFilter";
    public static final String BOS_METADATA = "bos-metadata";

    /**
     * Stored as a string, with "0" both as the initial value and as the declared default; it is
     * passed unchanged to BillList.setQueryType.
     */
    private String queryType = "0";

    @SimplePropertyAttribute
    @DefaultValueAttribute("0")
    public String getQueryType() {
        return this.queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    private boolean defaultOrder = true;

    @SimplePropertyAttribute(name = "DefaultOrder")
    @DefaultValueAttribute("true")
    public boolean isDefaultOrder() {
        return defaultOrder;
    }

    public void setDefaultOrder(boolean defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    /**
     * Sort fields chosen in the designer; setRuntimeSimpleProperties passes this list to the
     * runtime control, and checkDeletedField reports each entry whose field name matches no list
     * column.
     */
    private List<FieldSort> sortSetting = new ArrayList<FieldSort>();

    @CollectionPropertyAttribute(name = "SortSetting", collectionItemPropertyType = FieldSort.class)
    public List<FieldSort> getSortSetting() {
        return this.sortSetting;
    }

    public void setSortSetting(List<FieldSort> sortSetting) {
        this.sortSetting = sortSetting;
    }

    private boolean selectedAll = true;

    @SimplePropertyAttribute(name = "SelectedAll")
    @DefaultValueAttribute("true")
    public boolean isSelectedAll() {
        return selectedAll;
    }

    public void setSelectedAll(boolean selectedAll) {
        this.selectedAll = selectedAll;
    }

    /**
     * Transient, so Java serialization skips it; it is still exposed as a complex metadata
     * property and handed to the runtime list.
     */
    private transient FilterCondition filter;

    @ComplexPropertyAttribute
    public FilterCondition getFilter() {
        return filter;
    }

    public void setFilter(FilterCondition filter) {
        this.filter = filter;
    }

    /**
     * Both the single summary field id and the SummaryFieldIds object are passed to the runtime
     * list as they are, null included.
     */
    private String summaryFieldId;

    @SimplePropertyAttribute
    public String getSummaryFieldId() {
        return summaryFieldId;
    }

    public void setSummaryFieldId(String summaryFieldId) {
        this.summaryFieldId = summaryFieldId;
    }

    private SummaryFieldIds summaryFieldIds;

    @ComplexPropertyAttribute
    public SummaryFieldIds getSummaryFieldIds() {
        return summaryFieldIds;
    }

    public void setSummaryFieldIds(SummaryFieldIds summaryFieldIds) {
        this.summaryFieldIds = summaryFieldIds;
    }

    /**
     * Only a true value is written to the client map or the runtime list; false is never sent to
     * either.
     */
    private boolean hasFilter = false;

    @SimplePropertyAttribute(name = "HasFilter")
    @DefaultValueAttribute("false")
    public boolean isHasFilter() {
        return hasFilter;
    }

    public void setHasFilter(boolean hasFilter) {
        this.hasFilter = hasFilter;
    }

    private boolean multi = true;

    @SimplePropertyAttribute(name = "Multi")
    @DefaultValueAttribute("true")
    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    /**
     * Rows per page, 20 unless set; it is copied to the runtime list without any range check.
     */
    private int pageRow = 20;

    /**
     * Key of a child item. setRuntimeSimpleProperties forwards it only when formMetadata finds
     * that item, while createControl sends the stored value as is, even when it is null.
     */
    private String defaultView;

    private MulCurrencyFields mulCurrencyFields;

    @SimplePropertyAttribute
    @DefaultValueAttribute("20")
    public int getPageRow() {
        return pageRow;
    }

    public void setPageRow(int pageRow) {
        this.pageRow = pageRow;
    }

    @SimplePropertyAttribute
    public String getDefaultView() {
        return defaultView;
    }

    public void setDefaultView(String defaultView) {
        this.defaultView = defaultView;
    }

    @Override
    public BillList createRuntimeControl() {
        return new BillList();
    }

    @ComplexPropertyAttribute
    public MulCurrencyFields getMulCurrencyFields() {
        return mulCurrencyFields;
    }

    public void setMulCurrencyFields(MulCurrencyFields mulCurrencyFields) {
        this.mulCurrencyFields = mulCurrencyFields;
    }

    /**
     * Runs the sort field check first, then prunes the multi-currency list, and only then copies
     * the inherited and own properties onto the BillList.
     */
    @Override
    protected void setRuntimeSimpleProperties(Container ctl) {

        this.checkDeletedField();

        // Keeps only the entries whose field name resolves on the entity to an AmountField with a
        // control field; entries with a null name or any other field type are dropped. For
        // example, an amount field bound to a currency field stays, while a text field goes. The
        // pruned list replaces the stored one, so this design-time object itself changes.
        if (this.getMulCurrencyFields() != null) {
            List<MulCurrencyField> mulCurrencyFieldsList = this.getMulCurrencyFields().getMulCurrencyFields();
            List<MulCurrencyField> finalMulCurrencyFieldsList = new ArrayList<>(mulCurrencyFieldsList.size());
            for (MulCurrencyField mulCurrencyField : mulCurrencyFieldsList) {
                if (mulCurrencyField.getFieldName() != null) {
                    Field<?> fieldByKey = this.formMetadata.getEntityMetadata().getFieldByKey(mulCurrencyField.getFieldName());
                    if (fieldByKey instanceof AmountField && fieldByKey.getControlField() != null) {
                        finalMulCurrencyFieldsList.add(mulCurrencyField);
                    }
                }
            }
            this.getMulCurrencyFields().setMulCurrencyFields(finalMulCurrencyFieldsList);
        }
        super.setRuntimeSimpleProperties(ctl);
        BillList billList = (BillList)ctl;
        // The stored value is an entity id; the runtime list receives the entity number that
        // MetadataDao looks up for it.
        if (this.entityId != null) {
            billList.setEntityId(MetadataDao.getEntityNumberById(this.entityId));
        }
        billList.setPageRow(this.pageRow);
        // The id is resolved through formMetadata and the key of the found item is sent, so an id
        // with no matching item is not forwarded.
        if (StringUtils.isNotBlank(this.getDefaultView()) && this.formMetadata.getItem(this.getDefaultView()) != null) {
            ControlAp<?> item = this.formMetadata.getItem(this.getDefaultView());
            billList.setDefaultView(item.getKey());
        }
        if (this.hasFilter) {
            billList.setHasFilter(this.hasFilter);
        }
        if (this.getCtlTips() != null) {
            billList.setCtlTips(this.getCtlTips());
        }

        // These setters are called unconditionally, so null filter, summary and multi-currency
        // settings are passed as null.
        billList.setFilter(this.getFilter());
        billList.setSummaryFieldId(this.getSummaryFieldId());
        billList.setSummaryFieldIds(this.getSummaryFieldIds());
        billList.setMulti(this.isMulti());
        billList.setSelectedAll(this.isSelectedAll());
        billList.setQueryType(this.getQueryType());
        billList.setDefaultOrder(this.isDefaultOrder());
        billList.setSortSetting(this.getSortSetting());
        billList.setMulCurrencyFields(this.getMulCurrencyFields());
    }

    private String entityId;

    /**
     * 获取列表绑定的实体ID
     */
    @SimplePropertyAttribute
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    private Tips ctlTips;

    @ComplexPropertyAttribute
    public Tips getCtlTips() {
        return ctlTips;
    }

    public void setCtlTips(Tips ctlTips) {
        this.ctlTips = ctlTips;
    }

    /**
     * Sent to the client only when non-null; it is not copied to the runtime BillList.
     */
    private LocaleString busyTip;

    @SimplePropertyAttribute
    @KSMethod
    public LocaleString getBusyTip() {
        return busyTip;
    }

    public void setBusyTip(LocaleString busyTip) {
        this.busyTip = busyTip;
    }

    /**
     * Extends the inherited map with a fixed grid type plus row key and sequence column names.
     * ismul is written only when multi is false, and tips, hasFilter and busyTip appear only when
     * they are set.
     */
    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "advgrid");
        ctl.put("rk", "rk");
        ctl.put("seq", "fseq");
        if (!this.isMulti()) {
            ctl.put("ismul", false);
        }
        ctl.put("defv", this.getDefaultView());
        if (this.getCtlTips() != null) {
            ctl.put("tips", this.getCtlTips());
        }
        if (this.hasFilter) {
            ctl.put(HAS_FILTER, this.hasFilter);
        }
        if (this.getBusyTip() != null) {
            ctl.put("busyTip", this.getBusyTip());
        }
        return ctl;
    }

    private String getEntityNumberById(String id) {
        String sql = String.format("select FNumber from %s where FId = ? ", ENTITYDESIGN_TABLE);
        SqlParameter[] params = new SqlParameter[] {new SqlParameter(":FId", java.sql.Types.VARCHAR, id)};
        String val = DB.query(DBRoute.meta, sql, params, new ResultSetHandler<String>() {
            @Override
            public String handle(ResultSet rs) throws Exception {
                String sFdata = null;
                try {
                    if (rs.next()) {
                        sFdata = rs.getString(1);
                    }
                } catch (SQLException e) {
                    throw new KDException(e, BosErrorCode.sQL, new Object[] {String.format("Error:%s", e.getMessage())});
                }
                return sFdata;
            };
        });
        if (StringUtils.isBlank(val)) {
            val = "";
        }
        return val;
    }

    // 检查自定义排序字段是否被删除
    private void checkDeletedField() {
        // A set, so a field reported twice appears once; its iteration order, and so the order of
        // names in the joined message, is not fixed.
        Set<String> errorMsg = new HashSet<>();
        List<String> listFieldIds = new ArrayList<>();

        // Plain columns give their field id directly, while merged columns and column groups are
        // walked recursively by traverseGetSubControl.
        for (ControlAp<?> viewAp : this.getItems()) {
            if (viewAp instanceof ListGridViewAp && !(viewAp instanceof QingViewAp)) {
                for (ControlAp<?> ap : ((ListGridViewAp)viewAp).getItems()) {
                    if (ap instanceof ListColumnAp) {
                        listFieldIds.add(((ListColumnAp)ap).getListFieldId());
                    } else if (ap instanceof MergeListColumnAp || ap instanceof ListColumnGroupAp) {
                        this.traverseGetSubControl((ContainerAp<?>)ap, listFieldIds);
                    }
                }
            }
        }

        // Caches display names of basedata tree nodes by node id across sort entries, so a tree
        // built for one dotted name can serve later ones.
        Map<String, Object> baseDataFieldRef = new HashMap<>();
        for (FieldSort fieldSort : this.getSortSetting()) {
            // An entry counts as deleted when its field name equals no collected column id; the
            // comparison is exact and case-sensitive.
            boolean isDeleted = true;
            for (String listField : listFieldIds) {
                if (listField.equals(fieldSort.getFieldName())) {
                    isDeleted = false;
                    break;
                }
            }
            if (isDeleted) {
                String fieldName = fieldSort.getFieldName();
                // The dot is escaped because split takes a regex. A name such as "a.b" is treated
                // as a path through a basedata field named by its first segment; when that field is
                // deleted too, the name is reported as a one-segment name is.
                String[] fieldNameArray = fieldName.split("\\.");
                // Example: the sort field customer.name has no matching column and customer is a
                // field on the entity. That field's tree is built with true and the segment count
                // 2, and the node with id customer.name supplies the display name. The message
                // entry becomes the opening quote, that name, customer.name and the closing quote;
                // if no node has that id, an empty name is used.
                if (fieldNameArray.length > 1 && this.formMetadata.getEntityMetadata().getFieldByKey(fieldNameArray[0]) != null) {
                    StringBuilder fullFieldName = new StringBuilder();
                    if (baseDataFieldRef.containsKey(fieldName)) {
                        fullFieldName.append(baseDataFieldRef.get(fieldName));
                    } else {
                        BasedataField basedataField =
                            (BasedataField)this.formMetadata.getEntityMetadata().getFieldByKey(fieldNameArray[0]);
                        List<Map<String, Object>> entityTreeNodes = basedataField.createEntityTreeNodes(true, fieldNameArray.length);
                        for (Map<String, Object> entityTreeNode : entityTreeNodes) {
                            // Every node of the built tree is cached, not only the requested one,
                            // so other dotted names under the same basedata field find their names
                            // without a rebuild.
                            baseDataFieldRef.put(entityTreeNode.get("Id").toString(), entityTreeNode.get("Name"));
                        }
                        fullFieldName.append(baseDataFieldRef.getOrDefault(fieldName, ""));
                    }
                    fullFieldName
                        .insert(0, ResManager.loadKDString("“", "Sign_0", BOS_METADATA, new Object[0]));
                    fullFieldName.append(fieldName);
                    fullFieldName
                        .append(ResManager.loadKDString("”", "Sign_1", BOS_METADATA, new Object[0]));
                    errorMsg.add(fullFieldName.toString());
                } else {
                    // One-segment names, and dotted names whose first segment is not a field, are
                    // looked up whole; the field's display name is prefixed when it is found,
                    // otherwise only the quoted key is shown.
                    Field<?> fieldByKey = this.formMetadata.getEntityMetadata().getFieldByKey(fieldName);
                    errorMsg.add(ResManager.loadKDString("“", "Sign_0", BOS_METADATA, new Object[0])
                        + (fieldByKey == null ? "" : fieldByKey.getName()) + fieldName
                        + ResManager.loadKDString("”", "Sign_1", BOS_METADATA, new Object[0]));
                }
            }
        }
        // All missing fields are joined with the localized separator into a single error on the
        // entity metadata; nothing is thrown here, so setRuntimeSimpleProperties goes on copying
        // properties.
        if (!errorMsg.isEmpty()) {
            this.formMetadata.getEntityMetadata().addError(new ErrorInfo(
                String.format(ResManager.loadKDString("自定义排序字段%s不存在，请在【排序设置】中删除该字段。", "BillListAp_0", BOS_METADATA, new Object[0]),
                    String.join(ResManager.loadKDString("、", "Sign_2", BOS_METADATA, new Object[0]), errorMsg))));
        }
    }

    // 获取层级字段子节点
    // 筛选出层级字段中的所有子节点
    private void traverseGetSubControl(ContainerAp<?> containerAp, List<String> listFieldIds) {
        // Depth-first: nested merged columns and groups are expanded before later siblings, so
        // field ids are appended in item order; other control types add nothing.
        for (ControlAp<?> subControlAp : containerAp.getItems()) {
            if (subControlAp instanceof MergeListColumnAp || subControlAp instanceof ListColumnGroupAp) {
                this.traverseGetSubControl((ContainerAp<?>)subControlAp, listFieldIds);
            } else if (subControlAp instanceof ListColumnAp) {
                listFieldIds.add(((ListColumnAp)subControlAp).getListFieldId());
            }
        }
    }

    /**
     * Both build methods delegate to static ListRuntimeMetaBuilder methods with the given metadata
     * only; none of this instance's settings is passed.
     */
    public void buildList(FormMetadata ownerMeta, FormMetadata listMeta, List<RuntimeFormMeta> metas, String runtimeVersion) {
        ListRuntimeMetaBuilder.buildList(ownerMeta, listMeta, metas, runtimeVersion);
    }

    public void buildMobList(FormMetadata ownerMeta, FormMetadata listMeta, List<RuntimeFormMeta> metas, String runtimeVersion) {
        ListRuntimeMetaBuilder.buildMobList(ownerMeta, listMeta, metas, runtimeVersion);
    }

}
