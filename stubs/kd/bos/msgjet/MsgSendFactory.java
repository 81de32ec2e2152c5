// Stand-in for the platform's class MsgSendFactory.
package kd.bos.msgjet;

/** Hands out the message sender. */
public final class MsgSendFactory {

    private static final MsgSender SENDER = new MsgSender();

    private MsgSendFactory() {
    }

    public static MsgSender getSender() {
        return SENDER;
    }
}
