// Stand-in for the platform's class Plugin.
package kd.bos.metadata;

public class Plugin {
}
