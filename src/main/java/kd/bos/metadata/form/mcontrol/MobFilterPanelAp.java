/*
 * Plain container with no settings of its own. MobFilterSortAp lifts the items of its built
 * runtime control into the sort control.
 */
package kd.bos.metadata.form.mcontrol;

import kd.bos.form.container.Container;
import kd.bos.metadata.form.ContainerAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobFilterPanelAp extends ContainerAp<Container>{

	private static final long serialVersionUID = -5467313467388557200L;

	public static final String GENLISTID = "mobfilterpanel";

}
