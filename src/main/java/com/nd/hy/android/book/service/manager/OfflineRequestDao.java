/*
 * Loads, deletes and saves OfflineRequest rows in the local ActiveAndroid store. Reads are limited
 * to the current user, while the batch delete and save run over whatever list they are given, each
 * batch inside one transaction.
 */
package com.nd.hy.android.book.service.manager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.model.OfflineRequest;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;

import java.util.List;

public class OfflineRequestDao {

	/**
	 * Returns only the rows whose userId matches the logged-in user.
	 */
	public static List<OfflineRequest> queryList() {
		String selection = new ProviderCriteria().addEq("userId", AuthProvider.INSTANCE.getUserId())
				.getWhereClause();
		String[] selectionArgs = new ProviderCriteria().addEq("userId", AuthProvider.INSTANCE.getUserId())
				.getWhereParams();
		return new Select().from(OfflineRequest.class).where(selection, selectionArgs).execute();
	}

	public static void deleteList(List<OfflineRequest> list) {
		// The deletes commit together only because setTransactionSuccessful runs before
		// endTransaction.
		ActiveAndroid.beginTransaction();
		for (OfflineRequest task : list) {
			task.delete();
		}
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();
	}

	public static void updateList(List<OfflineRequest> list) {
		ActiveAndroid.beginTransaction();

		// Each row is saved in place within a single transaction.
		for (OfflineRequest request : list) {
			request.save();
		}
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();
	}

}
