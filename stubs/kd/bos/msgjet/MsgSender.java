// Stand-in for the platform's message sender.
package kd.bos.msgjet;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Pushes messages to pages over websockets; the stand-in records them in order. */
public class MsgSender {

    private final List<Map.Entry<String, String>> sent = new ArrayList<>();

    public synchronized void send(String pageId, String message) {
        sent.add(new SimpleEntry<>(pageId, message));
    }
}
