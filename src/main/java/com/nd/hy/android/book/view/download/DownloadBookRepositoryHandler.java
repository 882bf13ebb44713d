/*
 * Turns a download task into the resource to fetch. The repository's extraData goes to
 * BookInfoManager.getDownloadUrl, and the URL it returns is added to the ResourceCreator. When the
 * URL is null, the creator is returned with no resources.
 */
package com.nd.hy.android.book.view.download;

import com.nd.hy.android.book.exception.BizException;
import com.nd.hy.android.book.service.manager.BookInfoManager;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.service.repository.AbsRepositoryHandler;

/**
 * <p>Title: 获取图书资源适配器</p>
 */
public class DownloadBookRepositoryHandler extends AbsRepositoryHandler {
	public static final String DOWNLOAD_BOOK = "downloadBook";

	@Override
	public ResourceCreator query(ResourceRepository repository, long taskId) throws BizException {
		ResourceCreator creator = ResourceCreator.creator();
		String url = BookInfoManager.getDownloadUrl(repository.getExtraData());
		if (null != url) {
			DownloadResource resource = new DownloadResource();
			resource.setUri(url);
			creator.addResource(url, null);
		}
		return creator;
	}
}
