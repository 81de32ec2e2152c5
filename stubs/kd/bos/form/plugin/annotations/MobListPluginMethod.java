// Stand-in for the platform's interface MobListPluginMethod.
package kd.bos.form.plugin.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MobListPluginMethod {
}
