// Stand-in for the platform's class AppMetadataCache.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The apps and app menus the host registered, by app number. */
public class AppMetadataCache {

    private static final Map<String, AppInfo> APPS = new LinkedHashMap<>();
    private static final Map<String, List<AppMenuInfo>> MENUS = new LinkedHashMap<>();

    private AppMetadataCache() {
    }

    /** Registers an app under its number. */
    public static synchronized void putAppInfo(AppInfo appInfo) {
        APPS.put(appInfo.getAppId(), appInfo);
    }

    /** Registers a menu of the app with the given number. */
    public static synchronized void addAppMenu(String appNumber, AppMenuInfo menu) {
        MENUS.computeIfAbsent(appNumber, k -> new ArrayList<>()).add(menu);
    }

    /** The app with the given number or id, or null. */
    public static synchronized AppInfo getAppInfo(String appNumber) {
        if (appNumber == null) {
            return null;
        }
        AppInfo info = APPS.get(appNumber);
        if (info == null) {
            for (AppInfo a : APPS.values()) {
                if (appNumber.equals(a.getId())) {
                    return a;
                }
            }
        }
        return info;
    }

    public static synchronized Map<String, AppInfo> getAllAppInfo() {
        return new LinkedHashMap<>(APPS);
    }

    public static synchronized Map<String, List<AppMenuInfo>> getAllAppMenus() {
        return new LinkedHashMap<>(MENUS);
    }
}
