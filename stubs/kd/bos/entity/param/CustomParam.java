// Stand-in for the platform's class CustomParam.
package kd.bos.entity.param;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/** Which custom parameters to read: a parameter group and the keys searched in it. */
public class CustomParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupNumber;
    private Set<String> searchKeySet = new HashSet<>();

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setSearchKeySet(Set<String> searchKeySet) {
        this.searchKeySet = searchKeySet;
    }
}
