// Stand-in for the platform's class MessageProxy.
package kd.bos.form;

public class MessageProxy {
}
