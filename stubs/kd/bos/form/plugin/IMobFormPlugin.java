// Stand-in for the platform's interface IMobFormPlugin.
package kd.bos.form.plugin;

public interface IMobFormPlugin {
}
