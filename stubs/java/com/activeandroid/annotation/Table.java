/* Stand-in for ActiveAndroid's @Table (third-party ORM no registry serves). Written from the app's callers. */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a model's table and id column. Without it the table is the class's simple name and the id
 * column is "Id".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name() default "";

    String id() default "Id";
}
