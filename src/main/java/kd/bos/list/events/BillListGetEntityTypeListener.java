/*
 * Callback that receives GetEntityTypeEventArgs to supply or adjust a bill list's entity type.
 */
package kd.bos.list.events;

import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public interface BillListGetEntityTypeListener 
{
    void getEntityType(GetEntityTypeEventArgs e);
}
