// Stand-in for the platform's interface SimplePropertyAttribute.
package kd.bos.dataentity.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SimplePropertyAttribute {
    String name() default "";

    String displayName() default "";

    /** The column the property is stored in (ORM-annotated beans). */
    String alias() default "";

    /** True for the property holding the primary key (ORM-annotated beans). */
    boolean isPrimaryKey() default false;
}
