// Stand-in for the platform's class PermissionFilterUtil.
package kd.bos.entity.filter;

import java.util.List;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ITimeService;
import kd.bos.service.IUserService;

/** Data permission filters. The stand-in grants everything, so the filters are empty (null). */
public class PermissionFilterUtil {

    private PermissionFilterUtil() {
    }

    /** The filter to approved data of the entity; null: no restriction. */
    public static QFilter getApprovedFilter(MainEntityType entityType) {
        return null;
    }

    /** The default main org among the given ones: the first, or null when none. */
    public static Long getDefaultMainOrgId(List<Long> mainOrgIds) {
        return mainOrgIds == null || mainOrgIds.isEmpty() ? null : mainOrgIds.get(0);
    }

    public static QFilter getSpecialDataPermissionFilter(String appId, String entityNumber, String permissionItem,
            ITimeService timeService, IUserService userService) {
        return null;
    }

    public static QFilter getSpecialDataPermissionFilter(String appId, String entityNumber, String permissionItem) {
        return null;
    }
}
