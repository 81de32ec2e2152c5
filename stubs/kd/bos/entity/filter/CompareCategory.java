// Stand-in for the platform's class CompareCategory.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

/** A group of compare types. */
public class CompareCategory {

    private final String id;
    private final List<CompareType> compareTypes = new ArrayList<>();

    public CompareCategory(String id) {
        this.id = id;
    }

    public List<CompareType> getCompareTypes() {
        return compareTypes;
    }
}
