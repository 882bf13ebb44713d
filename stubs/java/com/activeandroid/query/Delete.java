/* Stand-in for ActiveAndroid's query.Delete (third-party ORM no registry serves). Written from the app's callers. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
