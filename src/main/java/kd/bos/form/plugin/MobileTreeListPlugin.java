/*
 * Drives a mobile tree picker over a base-data entity. initialize configures the tree control from
 * a serialized mobileListParam custom parameter. Item-select, select and back-pressed events then
 * call setPageData with a node id. setPageData stores the first-page size in the page cache,
 * queries the enabled children of that node through getChildrenTreeNode, shapes them into compact
 * row maps in packageData and pushes the result to the client control. The cached first-page size
 * is read back to compute page index and hasMore. Subclasses can override getOtherFilters and
 * isNodeCkeckable.
 */
package kd.bos.form.plugin;

import java.sql.Types;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.GroupProp;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IPageCache;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.list.MobileTreeList;
import kd.bos.list.MulBdPermUtil;
import kd.bos.list.events.BackPressedEvent;
import kd.bos.list.events.EndSelectEvent;
import kd.bos.list.events.ItemSelectEvent;
import kd.bos.list.events.ListSelectedListener;
import kd.bos.list.events.SelectEvent;
import kd.bos.list.query.PageRowCacheUtils;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.parameter.MobileListParam;
import kd.bos.util.CollectionUtils;
import kd.bos.utils.DbTypeConverter;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobileTreeListPlugin extends AbstractFormPlugin implements ListSelectedListener {
	/**
	 * Id of the top level. When no record has this id, a synthetic root node is built for it.
	 */
	private static final String ROOT_ID = "0";
	public static final String MOBILE_TREE_LIST = "mobiletreelist";
	private static final String MOBILETREELISTAP = "mobiletreelistap";
	private static final String CHILDREN = "children";
	private static final String ENABLE = "enable";
	private static final String PAGE_INDEX = "pageIndex";
	/**
	 * ORM 查询使用的算法标识
	 */
	private static final String KD_BOS_FORM_PLUGIN_MOBILE_TREE_LIST_PLUGIN = "kd.bos.form.plugin.MobileTreeListPlugin";

	/**
	 * Runs only when the show parameter carries mobileListParam; otherwise the tree keeps its
	 * defaults. The tree is configured before super.initialize.
	 */
	@Override
	public void initialize() {
		MobileTreeList mobiletreeList = (MobileTreeList) this.getControl(MOBILETREELISTAP);

		String mobileListParamStr = (String) this.getView().getFormShowParameter().getCustomParam("mobileListParam");
		if (mobileListParamStr != null) {
			MobileListParam mobileListParam = getMobileListParam(mobileListParamStr);
			ListShowParameter listShowParameter = mobileListParam.getListShowParameter();
			if (listShowParameter != null) {
				mobiletreeList.setMulti(listShowParameter.isMultiSelect());
				mobiletreeList.setBillFormId(listShowParameter.getBillFormId());
				// 设置listshowparameter到树中供初始化用
				mobiletreeList.setListShowParameter(listShowParameter);
			}
			mobiletreeList.setPrimaryField(mobileListParam.getPrimaryField());
			mobiletreeList.setShowFrequent(mobileListParam.isShowFrequent());
			// A configured page row of 0 falls back to 20; for example, 15 stays 15.
			int pageRow = mobileListParam.getPageRow() == 0 ? 20 : mobileListParam.getPageRow();
			mobiletreeList.setPageRow(pageRow);
		}
		super.initialize();
	}

	/**
	 * Registering here routes itemSelect, select, backPressed and endSelect from the tree control
	 * to this plugin.
	 */
	@Override
	public void registerListener(EventObject e) {
		MobileTreeList mobiletreeList = (MobileTreeList) this.getControl(MOBILETREELISTAP);
		mobiletreeList.addListSelectedListener((ListSelectedListener) this);
		super.registerListener(e);
	}

	/**
	 * 将序列化字符串转换为MobileListParam对象
	 * 
	 * @param serializeString
	 * @return
	 */
	private MobileListParam getMobileListParam(String serializeString) {
		// The serializer needs every entity type that can occur in the serialized graph. Listing
		// the show parameters and selected-row types lets the nested objects inside
		// MobileListParam deserialize.
		List<IDataEntityType> dataEntityTypes = new ArrayList<>();
		dataEntityTypes.add(OrmUtils.getDataEntityType(ListShowParameter.class));
		dataEntityTypes.add(OrmUtils.getDataEntityType(MobileListShowParameter.class));
		dataEntityTypes.add(OrmUtils.getDataEntityType(ListSelectedRowCollection.class));
		dataEntityTypes.add(OrmUtils.getDataEntityType(ListSelectedRow.class));
		dataEntityTypes.add(OrmUtils.getDataEntityType(MobileListParam.class));
		DcJsonSerializer dcJsonSerializer = new DcJsonSerializer(dataEntityTypes);
		return (MobileListParam) dcJsonSerializer.deserializeFromString(serializeString, null);
	}

	@Override
	public void endSelect(EndSelectEvent event) {
		// Hands the selection data back to the opening view, then closes this picker.
		this.getView().returnDataToParent(event.getData());
		this.getView().close();
	}

	/**
	 * 组装前端控件数据
	 * 
	 * @param map
	 * @param isContainConfig 是否包含配置数据
	 * @param isNeedParent 是否以父节点包装子节点数据
	 * @return
	 */
	public Map<String, Object> packageData(Map<String, Object> map, boolean isContainConfig, boolean isNeedParent) {
		MobileTreeList mobiletreeList = (MobileTreeList) this.getControl(MOBILETREELISTAP);
		@SuppressWarnings("unchecked")
		List<TreeNode> children = (List<TreeNode>) map.get(MobileTreeListPlugin.CHILDREN);
		// Drops nodes the user can neither pick nor open, that is, non-checkable leaves.
		// Non-checkable branches stay so the user can still navigate through them.
		if (CollectionUtils.isNotEmpty(children)) {
			// 剔除属性为不可选，且后续不再有子节点的数据
			List<TreeNode> childrenCollect = children.stream()
					.filter(x -> !x.isCheckable() && x.isLeaf())
					.collect(Collectors.toList());
			children.removeAll(childrenCollect);
		}

		TreeNode parentNode = (TreeNode) map.get("parentNode");
		Map<String, Object> listData = new HashMap<String, Object>();
		// 清除行缓存
		PageRowCacheUtils.clearPageRowcache(this.getView().getPageId(), mobiletreeList.getKey());

		// This check runs after the row cache is cleared. It also covers the empty map
		// getChildrenTreeNode returns for entities without a parent property, so pageIndex and
		// total are always present further down.
		if (children == null) {
			return new HashMap<>();
		}

		List<Map<String, Object>> childrenDatas = getRowDatas(children, null);
		if (parentNode != null && isNeedParent) {
			Map<String, Object> data = new HashMap<>();
			data.put("id", parentNode.getId());
			data.put("mt", parentNode.getText());
			// hp is false only when the parent id is the empty string, as on the synthetic root.
			// hc is true for any non-leaf.
			data.put("hp", !"".equals(parentNode.getParentid()));
			data.put("hc", !parentNode.isLeaf()); // 如果不是叶子，有children
			data.put("ca", parentNode.isCheckable());
			data.put(MobileTreeListPlugin.CHILDREN, childrenDatas);
			listData.put("data", data);
		} else {
			listData.put("data", childrenDatas);
		}
		int pageIndex = Integer.parseInt(map.get(MobileTreeListPlugin.PAGE_INDEX).toString());
		int dataCount = Integer.parseInt(map.get("total").toString());
		IPageCache cache = this.getView().getService(IPageCache.class);
		int first_pagerow = 0;
		if (cache.get(this.getView().getPageId() + mobiletreeList.getFirstPageKey()) != null) {
			first_pagerow = Integer
					.parseInt(cache.get(this.getView().getPageId() + mobiletreeList.getFirstPageKey()).toString());
		}
		// Rows shown so far are the first-page size plus the full pages after it. For example,
		// first page 30, page row 20, pageIndex 2 and total 60 give 50 < 60, so hasMore is true.
		listData.put("hasMore", first_pagerow + (pageIndex - 1) * mobiletreeList.getPageRow() < dataCount);
		listData.put("pageIndex", pageIndex);

		// Config data is built for the first load only. It collects the preselected primary keys,
		// copies the origin field, org and form into custom parameters, registers the keys as
		// authorized data and resolves them into display rows.
		if (isContainConfig) {
			Map<String, Object> configMap = new HashMap<>();
			List<Object> pkIds = new ArrayList<>();
			for (ListSelectedRow listSelectedRow : mobiletreeList.getListShowParameter()
					.getListSelectedRowCollection()) {
				pkIds.add(listSelectedRow.getPrimaryKeyValue());
			}

			this.getView().getFormShowParameter().setCustomParam("originFieldKey",
					mobiletreeList.getListShowParameter().getCustomParam("originFieldKey"));
			String parentFormId = this.getView().getFormShowParameter().getParentFormId();
			// For parent form ids ending in "_mob", the entity type id from that form's config is
			// used instead.
			if (parentFormId.endsWith("_mob")) {
				FormConfig mobileConfig = FormMetadataCache.getFormConfig(parentFormId);
				// 如果是移动端的parentFormId 截取基础类型Id
				parentFormId = mobileConfig.getEntityTypeId();
			}
			this.getView().getFormShowParameter().setCustomParam("originUseOrg", mobiletreeList.getListShowParameter().getUseOrgId());
			this.getView().getFormShowParameter().setCustomParam("originFormId", parentFormId);
			MulBdPermUtil.setAuthorizedData(this.getView(), mobiletreeList.getKey(), pkIds);
			configMap.put("isMust", mobiletreeList.getListShowParameter().isMustInput());
			configMap.put("isMulti", mobiletreeList.isMulti());
			configMap.put("title", new LocaleString(this.getView().getFormShowParameter().getCaption()));
			// With isFromSelected true, the other filters, the parent filter and the list filters
			// are skipped. The records are fetched by primary key only, with the limit equal to
			// the preselected row count. The status and enable filters still apply.
			Map<String, Object> selectData = getChildrenTreeNode(
					new QFilter(mobiletreeList.getEntityType().getPrimaryKey().getName(), "in", pkIds)
					, 0, mobiletreeList.getListShowParameter().getListSelectedRowCollection().size(), null,
					mobiletreeList.isOnlySelectLeaf(), true);
			// Passing pkIds keeps the rows in preselection order and silently skips keys the query
			// did not return.
			configMap.put("selected", getRowDatas((List<TreeNode>) selectData.get(MobileTreeListPlugin.CHILDREN), pkIds));
			configMap.put("onlyEndNode", mobiletreeList.isOnlySelectLeaf());
			configMap.put("sft", mobiletreeList.isShowFrequent());
			listData.put("config", configMap);
		}
		return listData;
	}

	/**
	 * @param children
	 * @param pkIds 表示需要返回前端父页面时，供组装配置数据
	 * @return
	 */
	private List<Map<String, Object>> getRowDatas(List<TreeNode> children, List<Object> pkIds) {
		List<Map<String, Object>> rowdatas = new ArrayList<>(10);
		if (children == null) {
			return rowdatas;
		}
		if (pkIds != null && !pkIds.isEmpty()) {
			// Collectors.toMap throws IllegalStateException if two nodes share an id.
			Map<String, TreeNode> treeNodeMap = children.stream().collect(Collectors.toMap(TreeNode::getId, Function.identity()));
			for (Object pkId : pkIds) {
				// Keys are matched by their string form. A key with no node yields null, which
				// addRowData ignores.
				addRowData(rowdatas, treeNodeMap.get(pkId.toString()));
			}
		} else {
			for (TreeNode node : children) {
				addRowData(rowdatas, node);
			}
		}
		return rowdatas;
	}

	private void addRowData(List<Map<String, Object>> rowdatas, TreeNode node) {
		if (node == null) {
			return;
		}
		Map<String, Object> data = new HashMap<>();
		data.put("id", node.getId());
		data.put("mt", node.getText());
		data.put("hp", !"".equals(node.getParentid()));
		data.put("hc", !node.isLeaf()); // 如果不是叶子，有children
		data.put("ca", node.isCheckable());
		rowdatas.add(data);
	}

	/**
	 * 通过当前节点id查找ORM查找树的节点对象
	 * 
	 * @param currentid
	 * @return
	 */
	private TreeNode getTreeNodeById(String currentid) {
		ORM orm = ORM.create();
		TreeNode node = null;
		String selectFields = "id,name,parent";
		MobileTreeList mobiletreeList = (MobileTreeList) this.getControl(MOBILETREELISTAP);
		BasedataEntityType entityType = (BasedataEntityType) mobiletreeList.getEntityType();

		List<QFilter> qfilters = new ArrayList<>();
		int dbType = entityType.getPrimaryKey().getDbType();
		// The string id is converted to the primary key's database type so the comparison works
		// for numeric and string keys alike.
		QFilter idfilter = new QFilter("id", "=", DbTypeConverter.safeConvert(dbType, currentid));
		qfilters.add(idfilter);
		try (DataSet ds = orm.queryDataSet(KD_BOS_FORM_PLUGIN_MOBILE_TREE_LIST_PLUGIN,
				entityType.getName(), selectFields, qfilters.toArray(new QFilter[qfilters.size()]))) {

			for (Row row : ds) {
				node = new TreeNode();
				node.setId(row.getString(0));
				String name = row.getString(1);
				node.setText(name);
				node.setParentid(row.getString(2));
			}
		}
		return node;
	}

	/**
	 * 提供界面对此方法重写的情况
	 * 
	 * @return
	 */
	public List<QFilter> getOtherFilters() {
		// Returning null adds no filters. Filters returned here are also ignored when loading
		// preselected rows.
		return null;
	}

	/**
	 * 根据id查找实体的记录，
	 * 
	 * @param currentid 当前节点,用id字段表示，需要注意的是传入的id需要支持类型转换
	 * @return 包含子节点、父节点、总数和页码的数据
	 */
	public Map<String, Object> getChildrenTreeNode(QFilter qFilter, int start, int limit, String currentid,
			boolean isOnlySelectLeaf, boolean isFromSelected) {
		MobileTreeList mobiletreeList = (MobileTreeList) this.getControl(MOBILETREELISTAP);
		Map<String, Object> map = new HashMap<>();

		// Result map holds children, total and pageIndex, plus parentNode when the current node
		// was found or synthesized.
		List<TreeNode> children = new ArrayList<>();
		TreeNode parentNode = null;
		BasedataEntityType entityType = (BasedataEntityType) mobiletreeList.getEntityType();
		DataEntityPropertyCollection properties = entityType.getProperties();
		GroupProp group = null;
		List<QFilter> qfilters = new ArrayList<>();

		// 使用界面提供的过滤条件，用户重写getOtherFilters()即可
		List<QFilter> otherFilters = getOtherFilters();
		if (otherFilters != null && !isFromSelected) {
			qfilters.addAll(otherFilters);
		}

		// 传入的过滤条件
		if (qFilter != null) {
			qfilters.add(qFilter);
		}

		// Matching parent = current OR id = current returns the current node together with its
		// children in one query. The current node is later split off as parentNode.
		if (null != currentid && !isFromSelected) {
			// 主键类型可能是字符串，需要根据类型动态转换一下
			int dbType = entityType.getPrimaryKey().getDbType();
			Object currentIdConvert = DbTypeConverter.safeConvert(dbType, currentid);
			QFilter parentfilter = new QFilter("parent", "=", currentIdConvert);

			// 根节点且主键为字符串类型时，parent 可能为空格
			if (StringUtils.equals(MobileTreeListPlugin.ROOT_ID, currentid)
					&& (Types.VARCHAR == dbType || Types.NVARCHAR == dbType || Types.CHAR == dbType)) {
				// For the root with a character-typed key, records whose parent is a single space
				// are also treated as top-level.
				parentfilter.or(new QFilter("parent", "=", ' '));
			}
			parentfilter.or(new QFilter("id", "=", currentIdConvert));
			qfilters.add(parentfilter);
		}

		// The first ParentBasedataProp marks the entity as a tree. Without one the method returns
		// an empty map.
		for (IDataEntityProperty prop : properties) {
			if (prop instanceof ParentBasedataProp) {
				group = (GroupProp) prop;
				break;
			}
		}
		if (group == null) {
			return map;
		}
		// 此处的过滤条件以界面open时传入的为准
		if (!isFromSelected) {
			// List filters from the opening parameters apply only while browsing, not when
			// resolving preselected rows.
			qfilters.addAll(mobiletreeList.getListShowParameter().getListFilterParameter().getQFilters());
		}
		IDataEntityProperty statusProp = StringUtils.isNotBlank(entityType.getBillStatus())
				? entityType.getProperty(entityType.getBillStatus())
				: null;
		// Any caller filters on the enable or status field are dropped and replaced. Only records
		// with status "C", when a status field exists, and enable "1" are returned.
		if (statusProp != null) {
			// 状态字段已经配置的情况下
			qfilters = qfilters.stream()
					.filter(f -> !ENABLE.equals(f.getProperty())
							&& !statusProp.getName().equals(f.getProperty()))
					.collect(Collectors.toList());
			qfilters.add(new QFilter(statusProp.getName(), "=", "C"));
		} else {
			qfilters = qfilters.stream().filter(f -> !ENABLE.equals(f.getProperty()))
					.collect(Collectors.toList());
		}
		qfilters.add(new QFilter(MobileTreeListPlugin.ENABLE, "=", "1"));
		ORM orm = ORM.create();
		String selectFields = "id, name, parent, longnumber, isleaf";
		String orderBy = "longnumber asc";
		// The second query uses the same filters minus the list filters, so it also returns nodes
		// those filters exclude. For example, if a list filter excludes branch B, B is still
		// listed but marked non-checkable, and the user can open it without selecting it.
		List<QFilter> tempFilters = new ArrayList<>(qfilters.size());
		tempFilters.addAll(qfilters);
		// 减去单据过滤条件，计算树节点是否可选
		tempFilters.removeAll(mobiletreeList.getListShowParameter().getListFilterParameter().getQFilters());
		List<String> tempList = new ArrayList<>(10);
		Map<String, TreeNode> tempMap = new LinkedHashMap<>(16);
		// Both queries share the longnumber ordering and the same start and limit. The wider query
		// supplies the nodes; the narrower one only decides checkability.
		try (DataSet ds = orm.queryDataSet(KD_BOS_FORM_PLUGIN_MOBILE_TREE_LIST_PLUGIN, entityType.getName(),
				selectFields, qfilters.toArray(new QFilter[qfilters.size()]), orderBy, start, limit)) {
			try (DataSet tempDataSet = orm.queryDataSet(KD_BOS_FORM_PLUGIN_MOBILE_TREE_LIST_PLUGIN, entityType.getName(),
					selectFields, tempFilters.toArray(new QFilter[tempFilters.size()]), orderBy, start, limit)) {
				for (Row row : tempDataSet) {
					TreeNode node = new TreeNode();
					node.setId(row.getString(0));
					String name = row.getString(1);
					node.setText(name);
					node.setParentid(row.getString(2));
					node.setLongNumber(row.getString(3));
					node.setLeaf(row.getBoolean(4));
					// The override hook sets checkability first. Nodes missing from the filtered
					// query are then forced to false below.
					node.setCheckable(isNodeCkeckable(node));
					tempMap.put(row.getString(0), node);
				}
				for (Row row : ds) {
					tempList.add(row.getString(0));
				}

				// 不在实际查询结果中的节点设为不可选
				for (Map.Entry<String, TreeNode> entry : tempMap.entrySet()) {
					// tempMap keeps insertion order, so children come out in longnumber order.
					TreeNode node = entry.getValue();
					if (!tempList.contains(entry.getKey())) {
						node.setCheckable(false);
					}
					// The current node becomes the parent wrapper, not one of its own children.
					if (null != currentid && currentid.equals(node.getId())) {
						parentNode = node;
						continue;
					}
					children.add(node);
				}

				// A root id with no stored record gets a non-checkable, non-leaf placeholder with
				// a localized caption and an empty parent id.
				if (parentNode == null && MobileTreeListPlugin.ROOT_ID.equals(currentid)) {
					parentNode = new TreeNode();
					parentNode.setId(MobileTreeListPlugin.ROOT_ID);
					parentNode.setText(ResManager.loadKDString("全部", "MobileTreeListPlugin_0", "bos-form-core"));
					parentNode.setParentid("");
					parentNode.setLongNumber("");
					parentNode.setCheckable(false);
					parentNode.setLeaf(false);
				}
			}
		}

		// The total uses the full filter set, so it includes the current node matched by id =
		// current.
		int total = orm.count(KD_BOS_FORM_PLUGIN_MOBILE_TREE_LIST_PLUGIN, entityType.getName(),
				qfilters.toArray(new QFilter[qfilters.size()]));
		// The first page is 1. For later pages the cached first-page size is subtracted. For
		// example, first page 30, page row 20 and start 50 give (50-30)/20+2 = 3.
		map.put(MobileTreeListPlugin.PAGE_INDEX, start / mobiletreeList.getPageRow() + 1);
		if (start > 0) {
			IPageCache cache = this.getView().getService(IPageCache.class);
			int first_pagerow = 0;
			if (cache.get(this.getView().getPageId() + mobiletreeList.getFirstPageKey()) != null) {
				first_pagerow = Integer
						.parseInt(cache.get(this.getView().getPageId() + mobiletreeList.getFirstPageKey()).toString());
			}
			map.put(MobileTreeListPlugin.PAGE_INDEX,
					((start - first_pagerow) / mobiletreeList.getPageRow() + 2));
		}
		map.put("total", total);
		map.put(MobileTreeListPlugin.CHILDREN, children);
		if (parentNode != null) {
			map.put("parentNode", parentNode);
		}
		return map;
	}

	/**
	 * Browsing overload; isFromSelected defaults to false.
	 */
	public Map<String, Object> getChildrenTreeNode(QFilter qFilter, int start, int limit, String currentid,
			boolean isOnlySelectLeaf) {
		return getChildrenTreeNode(qFilter, start, limit, currentid, isOnlySelectLeaf, false);

	}

	/**
	 * 返回的节点是否可选，默认全部可选
	 * 
	 * @param node
	 * @return
	 */
	public boolean isNodeCkeckable(TreeNode node) {
		return true;
	}

	@Override
	public void itemSelect(ItemSelectEvent event) {
		// A blank event value means the root level.
		String currentid = MobileTreeListPlugin.ROOT_ID;
		if (StringUtils.isNotBlank(event.getData())) {
			currentid = event.getData().toString();
		}
		setPageData(currentid);
	}

	@Override
	public void backPressed(BackPressedEvent event) {
		// The picker closes when there is no id, the user is at the root, or the node no longer
		// exists. Otherwise it reloads the level containing the current node.
		if (StringUtils.isBlank(event.getData())) {
			this.getView().close();
			return;
		}
		String currentId = event.getData().toString();
		if (MobileTreeListPlugin.ROOT_ID.equals(currentId)) {
			this.getView().close();
			return;
		}
		TreeNode node = getTreeNodeById(currentId);
		if (node == null) {
			this.getView().close();
			return;
		}
		setPageData(node.getParentid());
	}

	@Override
	public void select(SelectEvent event) {
		String currentId = MobileTreeListPlugin.ROOT_ID;
		if (StringUtils.isNotBlank(event.getData())) {
			currentId = event.getData().toString();
		}
		setPageData(currentId);
	}

	/**
	 * 设置前端的树节点数据
	 * 
	 * @param currentid
	 */
	private void setPageData(String currentid) {
		MobileTreeList mobiletreeList = (MobileTreeList) this.getControl(MOBILETREELISTAP);
		// The first page loads max(pageRow, baseTotal) rows; for example, pageRow 20 and baseTotal
		// 35 load 35. This size is cached for the later page index and hasMore arithmetic.
		int pagesize = mobiletreeList.getPageRow() > mobiletreeList.getBaseTotal() ? mobiletreeList.getPageRow()
				: mobiletreeList.getBaseTotal();
		IPageCache cache = this.getView().getService(IPageCache.class);
		cache.put(this.getView().getPageId() + mobiletreeList.getFirstPageKey(), String.valueOf(pagesize));
		// Loads with no config block and with the current node wrapping its children.
		Map<String, Object> dataMap = packageData(
				getChildrenTreeNode(null, 0, pagesize, currentid, mobiletreeList.isOnlySelectLeaf()), false, true);
		IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
		// Sends the packaged data to the client through the control's setPageData method.
		proxy.invokeControlMethod(mobiletreeList.getKey(), "setPageData", new Object[] { dataMap });
	}

}
