// Stand-in for the platform's interface IUserService.
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per-user settings by key, kept in memory. */
public interface IUserService {

    /** The settings store of the default methods. */
    Map<String, String> SETTINGS = new ConcurrentHashMap<>();

    default void setSetting(long userId, String key, String value) {
        if (value == null) {
            SETTINGS.remove(userId + "|" + key);
        } else {
            SETTINGS.put(userId + "|" + key, value);
        }
    }

    /** The setting stored for the user and key, or null. */
    default String getSetting(long userId, String key) {
        return SETTINGS.get(userId + "|" + key);
    }
}
