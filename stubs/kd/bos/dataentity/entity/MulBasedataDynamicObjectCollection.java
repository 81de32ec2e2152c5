// Stand-in for the platform's class MulBasedataDynamicObjectCollection.
package kd.bos.dataentity.entity;

/** The rows of a multi-select basedata field: each row references one basedata object. */
public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {

    private static final long serialVersionUID = 1L;

    public MulBasedataDynamicObjectCollection() {
    }
}
