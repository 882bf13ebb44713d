/* Stand-in for the maker's commons library: marks a page field kept across restarts. Written from the app's callers. */
package com.nd.hy.android.commons.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Hermes pages fill the field from saved state, intent extras or arguments under this key, and
 * save it back under the same key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Restore {
    String value();
}
