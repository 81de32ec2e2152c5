// Stand-in for the platform's interface DataEntityTypeAttribute.
package kd.bos.dataentity.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The table an ORM-annotated bean class is stored in. */
@Retention(RetentionPolicy.RUNTIME)
public @interface DataEntityTypeAttribute {
    String tableName() default "";

    String dbRouteKey() default "";
}
