/*
 * Container for mobile sort columns. Its single flag tells each child MobSortColumnAp to record
 * this panel's key and name as its parent.
 */
package kd.bos.metadata.form.mcontrol;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.container.Container;
import kd.bos.metadata.form.ContainerAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobSortPanelAp extends ContainerAp<Container> {
	
	private static final long serialVersionUID = 246868847860005541L;

	public static final String GENLISTID = "mobsortpanel";
	
	/**
	 * Read by MobSortColumnAp when it builds its runtime control; it is not copied onto this
	 * panel's own runtime container.
	 */
	private boolean multidimensionalSort = false;
	
	@SimplePropertyAttribute(name = "MultidimensionalSort")
	public boolean isMultidimensionalSort() {
		return multidimensionalSort;
	}

	public void setMultidimensionalSort(boolean multidimensionalSort) {
		this.multidimensionalSort = multidimensionalSort;
	}

}
