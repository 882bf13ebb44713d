/* Stand-in for the maker's download engine (download.core): ResourceRepository. Written from the app's callers. */
package com.nd.hy.android.download.core.data.model;

/**
 * Where a task's resources come from: the key of a repository handler plus the data it is given.
 * Stored as JSON inside the task's row.
 */
public class ResourceRepository {
    private String handlerKey;
    private String name;
    private String extraData;

    public ResourceRepository(String handlerKey, String name, String extraData) {
        this.handlerKey = handlerKey;
        this.name = name;
        this.extraData = extraData;
    }

    public String getHandlerKey() {
        return handlerKey;
    }

    public String getExtraData() {
        return extraData;
    }
}
