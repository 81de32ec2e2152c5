// Stand-in for the platform's class Uuid8.
package kd.bos.dataentity.utils;

import java.security.SecureRandom;

/** Short random ids of 8 characters. */
public class Uuid8 {

    private static final char[] CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Uuid8() {
    }

    public static String generateShortUuid() {
        char[] id = new char[8];
        for (int i = 0; i < id.length; i++) {
            id[i] = CHARS[RANDOM.nextInt(CHARS.length)];
        }
        return new String(id);
    }
}
