// Stand-in for the platform's class HasPermDimObjResult.
package kd.bos.permission.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The dimension objects (e.g. orgs) a user has a permission on: all, or the listed ones. */
public class HasPermDimObjResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean allDimObjPerm;
    private final List<Long> hasPermDimObjs;

    public HasPermDimObjResult(boolean allDimObjPerm, List<Long> hasPermDimObjs) {
        this.allDimObjPerm = allDimObjPerm;
        this.hasPermDimObjs = hasPermDimObjs == null ? new ArrayList<>() : hasPermDimObjs;
    }

    public boolean hasAllDimObjPerm() {
        return allDimObjPerm;
    }

    public List<Long> getHasPermDimObjs() {
        return hasPermDimObjs;
    }
}
