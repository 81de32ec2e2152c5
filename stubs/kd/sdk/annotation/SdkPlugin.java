// Stand-in for the platform's interface SdkPlugin.
package kd.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SdkPlugin {
    String name() default "";
}
