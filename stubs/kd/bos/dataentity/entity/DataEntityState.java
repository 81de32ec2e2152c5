// Stand-in for the platform's class DataEntityState.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/** Bookkeeping of one entity instance: its id within the process and whether it came from the database. */
public class DataEntityState implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final long instanceId = NEXT_ID.incrementAndGet();

    /** A number unique to this entity instance in the running process. */
    public long getInstanceId() {
        return instanceId;
    }
}
