/*
 * Binds the three view fields of a GalleryFlowAdapter.ViewHolder to views found by id in an
 * inflated item, and clears them again. ButterKnife.inject runs inject. findRequiredView fails
 * with the quoted field name in its message if an id is missing.
 */
package com.nd.hy.android.book.view.center;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.view.widget.BookView;

/**
 * <p>Description: 自动生成的injects类</p>
 */
public class GalleryFlowAdapter$ViewHolder$$ViewInjector {

	public static void inject(ButterKnife.Finder finder, final GalleryFlowAdapter.ViewHolder target,
			Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.bv_recommend_book, "field 'mBvRecommendBook'");
		target.mBvRecommendBook = (BookView) view;

		view = finder.findRequiredView(source, R.id.tv_book_name, "field 'mTvBookName'");
		target.mTvBookName = (TextView) view;

		view = finder.findRequiredView(source, R.id.bv_bg, "field 'mVBg'");
		// mVBg is a plain View, so it is stored without a cast even though its id is bv_bg.
		target.mVBg = view;

	}

	/**
	 * Nulls the fields so the holder no longer keeps the item's views alive.
	 */
	public static void reset(GalleryFlowAdapter.ViewHolder target) {
		target.mBvRecommendBook = null;
		target.mTvBookName = null;
		target.mVBg = null;
	}
}
