// Stand-in for the platform's class HyperLinkClickArgs.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * The hyperlink click a list hands to its plug-ins.
 */
public class HyperLinkClickArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private final HyperLinkClickEvent hyperLinkClickEvent;

    public HyperLinkClickArgs(HyperLinkClickEvent hyperLinkClickEvent) {
        super(hyperLinkClickEvent.getSource());
        this.hyperLinkClickEvent = hyperLinkClickEvent;
    }

    public HyperLinkClickEvent getHyperLinkClickEvent() {
        return hyperLinkClickEvent;
    }
}
