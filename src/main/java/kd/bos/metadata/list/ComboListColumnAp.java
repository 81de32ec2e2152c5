/*
 * A combo-box list column whose client editor carries an option store read from entity metadata.
 * createEditor sets the type, show style and field style, then createStore walks up the parent
 * chain to the enclosing BillListAp for the entity id. It splits the list field id on dots and
 * resolves the path one key at a time, following basedata fields into their base entities until a
 * ComboField supplies the items. The show style goes into the client map and the editor, onto the
 * runtime ComboListColumn, and can be loaded from props under "ShowStyle".
 */
package kd.bos.metadata.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ValueMapItem;
import kd.bos.list.ComboListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ViewCommonUtil;
import kd.bos.metadata.MetaBuildContext;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.dao.MetadataReader;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

/**
 * 该类为cardcolumn中combo控件
 */
@SdkPublic
public class ComboListColumnAp extends ListColumnAp {
	/**
	 * <p>serial Version UID</p>
	 */
	private static final long serialVersionUID = 5968874513700822052L;

	@SimplePropertyAttribute
	public int getShowStyle() {
		return this.showStyle;
	}

	public void setShowStyle(int showStyle) {
		this.showStyle = showStyle;
	}

	/**
	 * 展现类型
	 */
	private int showStyle;

	@Override
	protected ListColumn createRuntimeControl() {
		return new ComboListColumn();
	}

	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		// Zero and negative styles are left out of the map.
		if (this.getShowStyle() > 0) {
			ctl.put("showStyle",this.getShowStyle());
		}
		return ctl;
	}
	@Override
	protected void setRuntimeSimpleProperties(ListColumn ctl) {
		super.setRuntimeSimpleProperties(ctl);
		ComboListColumn comboListColumn = (ComboListColumn)ctl;
		comboListColumn.setShowStyle(getShowStyle());
	}
	
	/**
	 * Recurses through parentId via formMetadata.getItem, testing parents only, never the starting
	 * item. Returns null when the chain ends without a BillListAp.
	 */
	private BillListAp getBillListAp(ControlAp<?> parent){
		ControlAp<?> parentItem = this.formMetadata.getItem(parent.getParentId());
		if(parentItem instanceof BillListAp){
			return (BillListAp)parentItem;
		}else if(parentItem!=null){
			return getBillListAp(parentItem);
		}
		return null;
	}

	@Override
	protected Map<String, Object> createEditor() {
		Map<String, Object> editor = super.createEditor();
		editor.put("type", "combo");
		if (this.getShowStyle() > 0) {
			editor.put("showStyle", this.getShowStyle());
		}
		// isShowTitle true gives 0, false gives 1.
		int fieldStyle = this.isShowTitle() ? 0 : 1;
		editor.put("fileType", fieldStyle);
		this.createStore(editor);
		return editor;
	}

	private void createStore(Map<String, Object> editor) {
		this.formMetadata.getEntityMetadata();
		String entityId = null;
		// Without a BillListAp, entityId stays null, no field is found and the store is empty.
		BillListAp billListAp = this.getBillListAp(this);
		if(billListAp!=null){
			entityId = billListAp.getEntityId();
		}
		// Example: "a.b.c" gives firstKey "a" and restKey ".b.c", trimmed to "b.c". A null id
		// becomes "", so both keys are "".
		String listFieldId = this.getListFieldId() == null ? "" : this.getListFieldId();
		String firstKey = listFieldId.split("\\.")[0];
		String restKey = listFieldId.substring(firstKey.length());
		if (restKey.startsWith(".")) {
			restKey = restKey.substring(1);
		}
		List<ValueMapItem> valueMapItems = createStore(entityId, firstKey, restKey);
		editor.put("st", ViewCommonUtil.getStore(getShowStyle(), valueMapItems));
	}

	/**
	 * Tries the runtime entity metadata first. Only when that is absent and the build context is
	 * gray does it read through a MetadataReader bound to the rebuild app group.
	 */
	private List<ValueMapItem> createStore(String entityId, String fieldKey, String restKey) {
		Field<?> field = null;
		if(StringUtils.isNotEmpty(entityId)){
			MetadataReader metadataReader = new MetadataReader();
			MetaBuildContext ctx = this.formMetadata.getBuildContext();
			if (ctx != null)
				metadataReader.setAppGroup(ctx.getRebuildAppGroup());
			EntityMetadata newEntityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Entity);
			if (newEntityMetadata == null && (ctx != null) && ctx.isGray()) {
				metadataReader = new MetadataReader();
				metadataReader.setAppGroup(ctx.getRebuildAppGroup());
				newEntityMetadata = (EntityMetadata) metadataReader.readMeta(entityId, MetaCategory.Entity);
			}
			if (newEntityMetadata != null) {
				field = newEntityMetadata.getFieldByKey(fieldKey);
			}
		}
		List<ValueMapItem> valueMapItems = new ArrayList<ValueMapItem>();
		// 基础资料字段里再获取
		if (StringUtils.isNotEmpty(restKey)
				&& field instanceof BasedataField) {
			String firstKey = restKey.split("\\.")[0];
			String lastKey = restKey.substring(firstKey.length());
			if (lastKey.startsWith(".")) {
				lastKey = lastKey.substring(1);
			}
			return createStore(((BasedataField) field).getBaseEntityId(), firstKey, lastKey);
		}
		// Each ComboItem becomes a ValueMapItem of image key, value and caption, in item order.
		// Any non-combo field yields an empty list.
		if (field instanceof ComboField) {
			for (ComboItem comboItem : ((ComboField) field).getItems()) {
				valueMapItems.add(new ValueMapItem(comboItem.getImageKey(), comboItem
						.getValue(), comboItem.getCaption()));
			}
		}
		return valueMapItems;
	}

	@Override
	public void setProperties(Map<String, Object> props) {
		super.setProperties(props);
		Object showStyleObject = props.get("ShowStyle");
		if (showStyleObject != null) {
			// The (int) cast on an Object needs an Integer; any other type throws
			// ClassCastException.
			this.setShowStyle((int) showStyleObject);
		}
	}
}
