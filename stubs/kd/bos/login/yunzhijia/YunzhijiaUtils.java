// Stand-in for the platform's class YunzhijiaUtils.
package kd.bos.login.yunzhijia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat (Yzj) app's group calls. The stand-in answers from what the host set: a group per
 * group name ("groupName" of the current user map); membership and theme changes do nothing.
 */
public class YunzhijiaUtils {

    private static final Map<String, Map<String, Object>> GROUPS = new ConcurrentHashMap<>();

    /** Sets the group (e.g. {"groupId": "g1"}) answered for the group name. */
    public static void setGroup(String groupName, Map<String, Object> group) {
        GROUPS.put(groupName, new HashMap<>(group));
    }

    /** The group for the user's "groupName", or an empty map. */
    public Map<String, Object> getImGroupIdByOpenIds(Map<String, String> currentUser, List<Map<String, String>> users) {
        Map<String, Object> group = GROUPS.get(String.valueOf(currentUser.get("groupName")));
        return group == null ? new HashMap<>() : new HashMap<>(group);
    }

    /** The stand-in keeps no members: true when the group is known, and no user is added. */
    public boolean addUserToChatGroup(Map<String, String> currentUser, List<String> openIds, String groupId) {
        return GROUPS.values().stream().anyMatch(g -> String.valueOf(g.get("groupId")).equals(groupId));
    }

    public void setYzjChatGroupTheme(String groupId, Map<String, Object> params) {
    }
}
