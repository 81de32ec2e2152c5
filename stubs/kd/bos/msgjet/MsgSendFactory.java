// Stand-in for the platform's class MsgSendFactory.
package kd.bos.msgjet;

public class MsgSendFactory {
}
