// Stand-in for the platform's interface SimplePropertyAttribute.
package kd.bos.dataentity.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SimplePropertyAttribute {
    String name() default "";

    String displayName() default "";
}
