/*
 * Design-time description of a merged list column: a container of list columns that becomes a
 * single MergeListColumn at runtime. Besides copying the caption, alignment, width, colors and
 * visibility onto the runtime control, it decides which column drives sorting and filtering for
 * the merged column. That decision is made while runtime properties are set. It also changes the
 * columnOrderAndFilter flag of the columns involved, so building the runtime control alters other
 * column metadata in the form.
 */
package kd.bos.metadata.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.container.Container;
import kd.bos.list.MergeListColumn;
import kd.bos.metadata.MetaBuildContext;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.dao.MetadataReader;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.exception.ErrorInfo;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MergeListColumnAp extends ContainerAp<MergeListColumn> {

	private static final long serialVersionUID = -4428004592089106237L;
	private List<ControlAp<?>> controls = new ArrayList<>();
	/**
	 * Key of a control in the same form, expected to be a ListColumnAp. It is resolved through
	 * formMetadata.getItem when the runtime control is built.
	 */
	private String sortFilterField;

	@SimplePropertyAttribute
	public String getSortFilterField() {
		return sortFilterField;
	}

	public void setSortFilterField(String sortFilterField) {
		this.sortFilterField = sortFilterField;
	}

	public List<ControlAp<?>> getControls() {
		return controls;
	}

	public void setControls(List<ControlAp<?>> controls) {
		this.controls = controls;
	}

	@Override
	protected MergeListColumn createRuntimeControl() {
		return new MergeListColumn();
	}

	/**
	 * Walks up the parentId chain, starting from the given control's parent, until it finds a
	 * BillListAp. Returns null when the chain reaches a parent id with no matching item.
	 */
	private BillListAp getBillListAp(ControlAp<?> parent) {
		ControlAp<?> parentItem = formMetadata.getItem(parent.getParentId());
		if (parentItem instanceof BillListAp) {
			return (BillListAp) parentItem;
		} else if (parentItem != null) {
			return getBillListAp(parentItem);
		} else {
			return null;
		}
	}

	@Override
	protected void setRuntimeSimpleProperties(Container ctl) {
		MergeListColumn mergeListColumn = (MergeListColumn) ctl;
		ControlAp<?> item = formMetadata.getItem(getSortFilterField());
		// When the sort field resolves to a list column, that column supplies the runtime sort
		// field id and is flagged 0 for columnOrderAndFilter. The bound field is then checked
		// against entity metadata.
		if (item instanceof ListColumnAp) {
			ListColumnAp listColumnAp = (ListColumnAp) item;
			mergeListColumn.setSortFilterField(listColumnAp.getListFieldId());
			listColumnAp.setColumnOrderAndFilter("0");
			Field field = null;
			// In a DynamicFormModel the entity comes from the enclosing bill list's entityId and
			// is read from stored metadata, not taken from the form's own entity metadata.
			if (formMetadata.getModelType().equals("DynamicFormModel")) {
				String entityId = null;
				BillListAp billListAp = getBillListAp(this);
				if (billListAp != null) {
					entityId = billListAp.getEntityId();
				}
				if (StringUtils.isNotBlank(entityId)) {
					MetadataReader metadataReader = new MetadataReader();
					MetaBuildContext ctx = formMetadata.getBuildContext();
					if (ctx != null) {
						metadataReader.setAppGroup(ctx.getRebuildAppGroup());
					}
					EntityMetadata newEntityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Entity);
					// The reader configured with the rebuild app group is consulted only as a
					// fallback, when no runtime metadata exists and the build context is gray.
					if (newEntityMetadata == null && ctx != null && ctx.isGray()) {
						newEntityMetadata = (EntityMetadata) metadataReader.readMeta(entityId, MetaCategory.Entity);
					}
					if (newEntityMetadata != null) {
						// Only the part before the first dot names the entity field; for example,
						// listFieldId org.name is looked up as field org.
						field = newEntityMetadata.getFieldByKey(listColumnAp.getListFieldId().split("\\.")[0]);
					}
				}
			} else {
				field = formMetadata.getEntityMetadata().getFieldByKey(listColumnAp.getListFieldId().split("\\.")[0]);
			}

			// A missing field and a multi basedata field both record a build error on the form's
			// entity metadata and clear the runtime sort field, so the merged column is built
			// without one.
			if (field == null) {
				formMetadata.getEntityMetadata().addError(new ErrorInfo(
						ResManager.loadKDString("合并列表字段所绑定的排序过滤字段不存在，请重新设置。", "MergeListColumnAp_0",
								"bos-form-core", new Object[0])));
				mergeListColumn.setSortFilterField("");
			} else if (field instanceof MulBasedataField) {
				formMetadata.getEntityMetadata()
						.addError(new ErrorInfo(ResManager.loadKDString("合并列表字段所绑定的排序过滤字段无效，请重新设置。",
								"MergeListColumnAp_1", "bos-form-core", new Object[0])));
				mergeListColumn.setSortFilterField("");
			}
		} else {
			// When no list column is bound, the merged column gets no sort field, and every direct
			// ListColumnAp child is flagged 1 for columnOrderAndFilter instead.
			mergeListColumn.setSortFilterField("");
			for (ControlAp<?> controlAp : getItems()) {
				if (controlAp instanceof ListColumnAp) {
					ListColumnAp listColumnAp = (ListColumnAp) controlAp;
					listColumnAp.setColumnOrderAndFilter("1");
				}
			}
		}
		// Inherited properties are applied after the sort field logic, and the appearance values
		// are copied onto the runtime control afterwards.
		super.setRuntimeSimpleProperties(ctl);
		mergeListColumn.setCaption(getName());
		mergeListColumn.setTextAlign(getTextAlign());
		mergeListColumn.setWidth(getWidth());
		mergeListColumn.setForeColor(getForeColor());
		mergeListColumn.setVisible(getVisibleValue());
		mergeListColumn.setTableHeaderCellBackColor(getTableHeaderCellBackColor());
	}

}
