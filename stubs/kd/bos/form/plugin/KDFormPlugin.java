// Stand-in for the platform's class KDFormPlugin.
package kd.bos.form.plugin;

/**
 * The script-facing wrapper of a form plug-in.
 *
 * @param <T> the plug-in interface wrapped
 */
public class KDFormPlugin<T extends IFormPlugin> {

    protected T plugin;

    public KDFormPlugin(T plugin) {
        this.plugin = plugin;
    }
}
