// Stand-in for the platform's interface IFormPlugin.
package kd.bos.form.plugin;

public interface IFormPlugin {
}
