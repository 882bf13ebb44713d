/* Stand-in for the maker's download engine (download.core): AbsRepositoryHandler. Written from the app's callers. */
package com.nd.hy.android.download.core.service.repository;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.ResourceRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with DownloadManager.setRepositoryHandler under a key; asked on a worker thread for
 * the resources of a task's repository.
 */
public abstract class AbsRepositoryHandler {

    public abstract ResourceCreator query(ResourceRepository repository, long taskId) throws Exception;

    /** The resources to download; empty when there is nothing to fetch. */
    public static class ResourceCreator {
        private final List<DownloadResource> mResources = new ArrayList<>();

        public static ResourceCreator creator() {
            return new ResourceCreator();
        }

        /** Adds a file to fetch from url. The second argument is not used by this stand-in. */
        public ResourceCreator addResource(String url, String name) {
            DownloadResource resource = new DownloadResource();
            resource.setUri(url);
            mResources.add(resource);
            return this;
        }

        public List<DownloadResource> getResources() {
            return mResources;
        }
    }
}
