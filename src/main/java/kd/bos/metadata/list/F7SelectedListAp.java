/*
 * Design item for the F7 selected-items list; it creates the runtime F7SelectedList and writes its
 * type and the drag-sort flag, under "sst", to the client map.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.list.F7SelectedList;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class F7SelectedListAp extends ControlAp<F7SelectedList> {
	/**
	 * <p>serial Version UID</p>
	 */
	private static final long serialVersionUID = 6234477412361960475L;
	/**
	 * Same string as the type createControl writes.
	 */
	public static final String GENLISTID = "f7selectedlist";

	@SimplePropertyAttribute(name = "DragSort")
	public boolean isDragSort() {
		return dragSort;
	}

	public void setDragSort(boolean dragSort) {
		this.dragSort = dragSort;
	}

	private boolean dragSort;

	@Override
	protected F7SelectedList createRuntimeControl() {
		return new F7SelectedList();
	}

	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "f7selectedlist");
		// Always written, so "sst": false is sent unless drag sort is enabled.
		ctl.put("sst", dragSort);
		return ctl;
	}
}
