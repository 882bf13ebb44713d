/* Stand-in for ActiveAndroid's @Column (third-party ORM no registry serves). Written from the app's callers. */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a stored field. The column is named after the field unless name is given. Values that are
 * not strings, numbers, booleans, dates or enums are stored as JSON text (collection, element and
 * isJsonText describe such fields; the field's own generic type is what is read back).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";

    Class<?> collection() default void.class;

    Class<?> element() default void.class;

    boolean isJsonText() default false;
}
