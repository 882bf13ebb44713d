/* Stand-in for the maker's download engine (download.core): the stored DownloadTask. Written from the app's callers. */
package com.nd.hy.android.download.core.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * A download task, one row of the DownloadTask table. Its repositories and resources are kept in
 * the row as JSON, so a task read back from the database has them.
 */
@Table(name = "DownloadTask", id = "_id")
public class DownloadTask extends Model {
    @Column
    private String title;
    @Column
    private String description;
    @Column
    private String extraData;
    @Column
    private DownloadStatus status = DownloadStatus.STATUS_WAITING;
    @Column
    private int progress;
    @Column(collection = ArrayList.class, element = ResourceRepository.class, isJsonText = true)
    private ArrayList<ResourceRepository> repositories = new ArrayList<>();
    @Column(collection = ArrayList.class, element = DownloadResource.class, isJsonText = true)
    private ArrayList<DownloadResource> resources = new ArrayList<>();

    public DownloadTask() {
    }

    public DownloadTask(String title, String description, String extraData, List<ResourceRepository> repositories) {
        this.title = title;
        this.description = description;
        this.extraData = extraData;
        this.repositories.addAll(repositories);
    }

    /** The row id, 0 before the task is saved. */
    public long getTaskId() {
        Long id = getId();
        return id == null ? 0 : id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public List<ResourceRepository> getRepositories() {
        return repositories != null ? repositories : new ArrayList<ResourceRepository>();
    }

    /**
     * The engine finds the resources after a task is first stored, so a copy read before that
     * takes them from the stored row.
     */
    public List<DownloadResource> getResources() {
        if ((resources == null || resources.isEmpty()) && getId() != null) {
            DownloadTask stored = new Select().from(DownloadTask.class).where("_id = ?", getId()).executeSingle();
            if (stored != null) {
                resources = stored.resources;
            }
        }
        return resources != null ? resources : new ArrayList<DownloadResource>();
    }

    public void setResources(List<DownloadResource> resources) {
        this.resources = new ArrayList<>(resources);
    }
}
