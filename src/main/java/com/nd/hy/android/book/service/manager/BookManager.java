/*
 * Gives subclasses the shared business API client held by BizClient.INSTANCE.
 */
package com.nd.hy.android.book.service.manager;

import com.nd.hy.android.book.service.api.BizClient;
import com.nd.hy.android.book.service.api.BizProtocol;

public class BookManager {

	protected static BizProtocol getBizApi() {
		return BizClient.INSTANCE.getApi();
	}

}
