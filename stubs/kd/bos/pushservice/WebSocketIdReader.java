// Stand-in for the platform's class WebSocketIdReader.
package kd.bos.pushservice;

import java.util.ArrayList;
import java.util.List;

/** The websocket ids (root page ids) open in a session: none in the stand-in. */
public final class WebSocketIdReader {

    private WebSocketIdReader() {
    }

    /** The ids of the account's session: an empty list. */
    public static List<String> getWebSocketIds(String accountId, String sessionId) {
        return new ArrayList<>();
    }
}
