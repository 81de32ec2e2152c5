// Stand-in for the platform's class Plugin.
package kd.bos.entity.plugin;

public class Plugin {
}
