// Stand-in for the platform's class WebSocketIdReader.
package kd.bos.pushservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The websocket ids (root page ids) open in a session; the host sets them. */
public final class WebSocketIdReader {

    private static final Map<String, List<String>> IDS = new ConcurrentHashMap<>();

    private WebSocketIdReader() {
    }

    /** The ids of the account's session (a copy; empty when none are set). */
    public static List<String> getWebSocketIds(String accountId, String sessionId) {
        return new ArrayList<>(IDS.getOrDefault(accountId + "|" + sessionId, new ArrayList<>()));
    }
}
