/*
 * Metadata for the OrgList control, which creates one at runtime and tags its control map with
 * type orglist.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.list.OrgList;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class OrgListAp extends ControlAp<OrgList>{
	 @Override
	    protected OrgList createRuntimeControl() {
	        return new OrgList();
	    }

	    @Override
	    public Map<String, Object> createControl() {
	        Map<String,Object> ctl = super.createControl();
	        ctl.put("type", "orglist");
	        return ctl;    
	    }
}
