// Stand-in for the platform's class SequenceReader.
package kd.bos.orm.sequence;

import kd.bos.db.DB;

/** Hands out unique ids. */
public final class SequenceReader {

    private SequenceReader() {
    }

    /** {@code count} new unique ids as strings. */
    public static String[] getStringSequence(int count) {
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Long.toString(DB.genGlobalLongId());
        }
        return ids;
    }

}
