/*
 * Holds the design-time and runtime metadata of a list form built over a query: a main entity name
 * and a list of join entities, both exposed as serialized properties. buildRuntimeMeta lets the
 * parent form add its runtime metas and then has ListRuntimeMetaBuilder add the list-specific ones
 * to the same list. buildDesignMeta gives the designer a read-only "entitytree" whose root holds
 * the system list elements followed by the field tree of this form's own entity. addEntity adds
 * another entity's field tree to a node list, prefixing its child ids with that entity's key.
 */
package kd.bos.metadata.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.list.JoinEntity;
import kd.bos.list.SeqColumnType;
import kd.bos.metadata.dao.EntityMetadataUtil;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.dao.MetadataSerializer;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.RuntimeFormMeta;

public class QueryListFormAp extends ListFormAp {
	private String entityName;
	/**
	 * Starts as an empty list, so the getter returns a non-null list unless the setter is given
	 * null.
	 */
	private List<JoinEntity> joinEntitys = new ArrayList<>();

	@SimplePropertyAttribute
	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}


	@CollectionPropertyAttribute(collectionItemPropertyType=JoinEntity.class)
	public List<JoinEntity> getJoinEntitys() {
		return joinEntitys;
	}

	public void setJoinEntitys(List<JoinEntity> joinEntitys) {
		this.joinEntitys = joinEntitys;
	}

	@Override
	public void buildRuntimeMeta(List<RuntimeFormMeta> metas, String runtimeVersion){
		super.buildRuntimeMeta(metas, runtimeVersion);
		// Runs after the parent call, so the list metas are appended after whatever the parent
		// added to metas.
		ListRuntimeMetaBuilder.buildList(this.formMetadata, this.formMetadata, metas, runtimeVersion);
	}

	@Override
	public void buildDesignMeta(Map<String, Object> clientMeta, MetadataSerializer ser) {
		super.buildDesignMeta(clientMeta, ser);
		clientMeta.put("entityreadonly", true);
		Map<String, Object> node = new HashMap<>(4);
		node.put("Id", "root");
		node.put("Type", "billList");
		node.put("Name", ResManager.loadKDString("列表元素", "QueryListFormAp_0", "bos-form-core", new Object[0]));
		node.put("CreateType", 1);

		// The list returned here is changed in place, so the entity field tree ends up as the last
		// entry of Items.
		List<Map<String,Object>> nodeItems = EntityMetadataUtil.getSystemListElements();
		Map<String, Object> metaFieldMap = EntityMetadataUtil.getlistFieldTree(formMetadata.getEntityMetadata(), 3, true,false);
		nodeItems.add(metaFieldMap);
		node.put("Items", nodeItems);
		clientMeta.put("entitytree", node);
	}

	/**
	 * Builds a node named after this control, with one child column "fseq" that numbers rows by
	 * entity sequence, and appends it to nodeItems.
	 */
	private void addSeqColumn(List<Map<String,Object>> nodeItems){
		Map<String, Object> nodeSeq = new HashMap<>(4);
		nodeSeq.put("Id", getKey());
		nodeSeq.put("Type", "ListColumnAp");
		nodeSeq.put("Name", getName().toString());
		nodeSeq.put("CreateType", 1);
		List<Map<String, Object>> nodeSeqItems = new ArrayList<>();
		Map<String, Object> col = new HashMap<>(5);
		col.put("Id", "fseq");
		col.put("Type", ListColumnAp.class.getSimpleName());
		col.put("Name", ResManager.loadKDString("序号","QueryListFormAp_1","bos-metadata", new Object[0]));
		col.put("CreateType", 1);
		col.put("compareGroupId", "1");
		col.put("IsMulti", Boolean.valueOf(false));
		col.put("Custom", Boolean.valueOf(false));
		col.put("SeqType", SeqColumnType.EntitySeq);
		nodeSeqItems.add(col);
		nodeSeq.put("Items", nodeSeqItems);
		nodeItems.add(nodeSeq);
	}

	/**
	 * Returns the same "root" node as the designer tree, but it holds only the system list
	 * elements and no entity fields.
	 */
	protected Map<String, Object> getListFields(List<Map<String, Object>> items) {
		Map<String, Object> node = new HashMap<>(4);
		node.put("Id", "root");
		node.put("Type", "billList");
		node.put("Name", ResManager.loadKDString("列表元素", "QueryListFormAp_0", "bos-form-core", new Object[0]));
		node.put("CreateType", 1);

		List<Map<String,Object>> nodeItems = EntityMetadataUtil.getSystemListElements();
		node.put("Items", nodeItems);

		return node;
	}

	public void addEntity(List<Map<String,Object>> nodeItems,String entityName){
		// The entity number is first resolved to a metadata id, and that id is used to load the
		// runtime entity metadata.
		EntityMetadata meta = (EntityMetadata)MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(entityName, MetaCategory.Entity), MetaCategory.Entity);
		Map<String, Object>  entityItems = EntityMetadataUtil.getlistFieldTree(meta, 3, true,false);
		// Prefixing keeps ids unique when several entities' field trees sit side by side under one
		// node.
		setEntityName(meta.getKey(),entityItems);
		nodeItems.add(entityItems);
	}

	/**
	 * Rewrites the Id of each direct child in Items to "key@id", for example key "order" and Id
	 * "amount" give "order@amount". Deeper levels are left unchanged, and a node without Items is
	 * skipped.
	 */
	private void setEntityName(String entityName,Map<String, Object> node){
		List<Map<String, Object>> items = (List<Map<String, Object>>)node.get("Items");
		if(items != null){
			for(Map<String, Object> item: items){
				String id = (String)item.get("Id");
				id = entityName +"@"+id;
				item.put("Id",id);
			}
		}
	}
}
