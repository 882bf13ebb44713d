/* Stand-in for the maker's download engine (download.core): TaskCreator. Written from the app's callers. */
package com.nd.hy.android.download.core;

import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a task for DownloadManager.add.
 */
public class TaskCreator {

    /**
     * getSelection is a literal SQL condition choosing the stored tasks to compare with the new
     * one; isDuplicated decides for each of them.
     */
    public interface DuplicateChecker {
        String getSelection();

        boolean isDuplicated(DownloadTask newTask, DownloadTask oldTask);
    }

    private String mTitle;
    private String mDescription;
    private String mExtraData;
    private final List<ResourceRepository> mRepositories = new ArrayList<>();
    private DuplicateChecker mDuplicateChecker;

    public static TaskCreator creator() {
        return new TaskCreator();
    }

    public TaskCreator setTitle(String title) {
        mTitle = title;
        return this;
    }

    public TaskCreator setDescription(String description) {
        mDescription = description;
        return this;
    }

    public TaskCreator setExtraData(String extraData) {
        mExtraData = extraData;
        return this;
    }

    /**
     * The handler registered under handlerKey is asked for this repository's resources. name is
     * kept with the repository only.
     */
    public TaskCreator addRepository(String handlerKey, String name, String extraData) {
        mRepositories.add(new ResourceRepository(handlerKey, name, extraData));
        return this;
    }

    public TaskCreator setDuplicateChecker(DuplicateChecker checker) {
        mDuplicateChecker = checker;
        return this;
    }

    DuplicateChecker getDuplicateChecker() {
        return mDuplicateChecker;
    }

    DownloadTask build() {
        return new DownloadTask(mTitle, mDescription, mExtraData, mRepositories);
    }
}
