package kd.bos.list;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What a list column needs from its list while it builds its client metadata: the fields the
 * user may not read, the black-listed fields and whether the list runs in single-org mode.
 */
public class ListColumnContext {

    private final Set<String> canNotReadFields;

    private final List<String> blackFields;

    private final boolean singleOrgMode;

    public ListColumnContext(Set<String> canNotReadFields, List<String> blackFields, boolean singleOrgMode) {
        this.canNotReadFields = canNotReadFields != null ? canNotReadFields : new HashSet<>();
        this.blackFields = blackFields != null ? blackFields : new ArrayList<>();
        this.singleOrgMode = singleOrgMode;
    }

    public Set<String> getCanNotReadFields() {
        return canNotReadFields;
    }

    public List<String> getBlackFields() {
        return blackFields;
    }

    public boolean isSingleOrgMode() {
        return singleOrgMode;
    }
}
