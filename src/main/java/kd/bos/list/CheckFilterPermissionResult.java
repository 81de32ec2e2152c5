/*
 * Collects the filter fields that failed a field-permission check; permission counts as granted
 * only when that set is empty, and a set passed to the constructor is held by reference rather
 * than copied.
 */
package kd.bos.list;

import java.util.HashSet;
import java.util.Set;

/**
 * 过滤条件字段权限校验结果
 */
public final class CheckFilterPermissionResult {
    private Set<String> hasNotFieldPermissionFields = new HashSet<>(16);

    public CheckFilterPermissionResult() {
    }

    public CheckFilterPermissionResult(Set<String> hasNotFieldPermissionFields) {
        this.hasNotFieldPermissionFields = hasNotFieldPermissionFields;
    }

    public boolean isHasFieldPermission() {
        return hasNotFieldPermissionFields.isEmpty();
    }

    public Set<String> getHasNotFieldPermissionFields() {
        return hasNotFieldPermissionFields;
    }

}
