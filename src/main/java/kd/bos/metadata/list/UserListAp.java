/*
 * Design-time metadata for a user list control: it creates a UserList runtime control and sets the
 * type of the client control map to "userlist".
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.list.UserList;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class UserListAp extends ControlAp<UserList> {
    public UserListAp() {

    }

    @Override
    protected UserList createRuntimeControl() {
        return new UserList();
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "userlist");
        return ctl;
    }
}
