package kd.bos.list.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The row cache of list pages. Rows are kept per page id and control key; a list sets the page id
 * and control key of the current request (thread) before its model queries, and the model reads
 * and writes the rows of that list.
 */
public final class PageRowCacheUtils {

    private static final Map<String, Map<Integer, List<Object>>> CACHE = new ConcurrentHashMap<>();

    private static final ThreadLocal<String> PAGE_ID = new ThreadLocal<>();

    private static final ThreadLocal<String> CONTROL_KEY = new ThreadLocal<>();

    private static final ThreadLocal<Boolean> TOUCHED = new ThreadLocal<>();

    private PageRowCacheUtils() {
    }

    /**
     * Starts a request: nothing read or written yet.
     */
    public static void initTouch() {
        TOUCHED.set(Boolean.FALSE);
    }

    /**
     * Whether rows were read or written since {@link #initTouch()}.
     */
    public static boolean isTouched() {
        return Boolean.TRUE.equals(TOUCHED.get());
    }

    public static void setPageId(String pageId) {
        PAGE_ID.set(pageId);
    }

    public static String getPageId() {
        return PAGE_ID.get();
    }

    public static void setControlKey(String controlKey) {
        CONTROL_KEY.set(controlKey);
    }

    public static String getControlKey() {
        return CONTROL_KEY.get();
    }

    /**
     * Caches the rows starting at the row index for the current list.
     */
    public static void putRows(int startRow, List<Object> rows) {
        String key = cacheKey(getPageId(), getControlKey());
        if (key == null) {
            return;
        }
        TOUCHED.set(Boolean.TRUE);
        CACHE.computeIfAbsent(key, k -> new ConcurrentHashMap<>()).put(startRow, new ArrayList<>(rows));
    }

    /**
     * The cached rows starting at the row index for the current list; null when not cached.
     */
    public static List<Object> getRows(int startRow) {
        String key = cacheKey(getPageId(), getControlKey());
        if (key == null) {
            return null;
        }
        TOUCHED.set(Boolean.TRUE);
        Map<Integer, List<Object>> rows = CACHE.get(key);
        return rows == null ? null : rows.get(startRow);
    }

    /**
     * Drops the cached rows of a list, its expanded entry rows included.
     */
    public static void clearPageRowcache(String pageId, String controlKey) {
        String key = cacheKey(pageId, controlKey);
        if (key == null) {
            return;
        }
        CACHE.remove(key);
        String entryPrefix = key + "_";
        CACHE.keySet().removeIf(k -> k.startsWith(entryPrefix));
    }

    private static String cacheKey(String pageId, String controlKey) {
        if (pageId == null || controlKey == null) {
            return null;
        }
        return pageId + "|" + controlKey;
    }
}
