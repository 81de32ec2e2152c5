// Stand-in for the platform's class RuntimeFormMeta.
package kd.bos.metadata.form;

public class RuntimeFormMeta {
}
