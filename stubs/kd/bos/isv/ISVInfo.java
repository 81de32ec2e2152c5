// Stand-in for the platform's ISV information.
package kd.bos.isv;

import java.io.Serializable;

/** The developer (ISV) the installation belongs to. */
public class ISVInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    public ISVInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
