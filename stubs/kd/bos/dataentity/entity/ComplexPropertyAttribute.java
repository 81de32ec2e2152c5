// Stand-in for the platform's interface ComplexPropertyAttribute.
package kd.bos.dataentity.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ComplexPropertyAttribute {
    String name() default "";
}
