// Stand-in for the platform's interface IDService.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

/** Generates ids that are unique in the running process. */
public interface IDService {

    long genLongId(String accountId, String tableName);

    /** The process's id service: ascending ids starting from the current time in milliseconds. */
    static IDService get() {
        return Holder.INSTANCE;
    }

    /** Holds the process's id service. */
    final class Holder {
        private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis());
        static final IDService INSTANCE = (accountId, tableName) -> NEXT.incrementAndGet();

        private Holder() {
        }
    }
}
