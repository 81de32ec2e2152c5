/*
 * Grid view variant that creates a QingView at runtime and passes it an entity id;
 * ListRuntimeMetaBuilder sets that id to the root entity's key before building.
 */
package kd.bos.metadata.list;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.container.Container;
import kd.bos.list.ListGridView;
import kd.bos.list.QingView;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class QingViewAp extends ListGridViewAp {

	private String entityId;

	@Override
	protected ListGridView createRuntimeControl() {
		return new QingView();
	}

	@Override
	protected void setRuntimeSimpleProperties(Container ctl) {
		// The entity id is set after the inherited grid view properties; the cast relies on the
		// runtime control coming from createRuntimeControl.
		super.setRuntimeSimpleProperties(ctl);
		((QingView) ctl).setEntityId(entityId);
	}

	@SimplePropertyAttribute
	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
}
