/*
 * Binds the cover BookView and the name TextView of a RecommendBookAdapter.ViewHolder to views
 * found by id in the item layout, and nulls them on reset. findRequiredView fails with the quoted
 * field name in its message when an id is absent.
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
public class RecommendBookAdapter$ViewHolder$$ViewInjector {

	public static void inject(ButterKnife.Finder finder, final RecommendBookAdapter.ViewHolder target,
			Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.bv_recommend_book, "field 'mBvRecommendBook'");
		target.mBvRecommendBook = (BookView) view;

		view = finder.findRequiredView(source, R.id.tv_book_name, "field 'mTvBookName'");
		target.mTvBookName = (TextView) view;

	}

	public static void reset(RecommendBookAdapter.ViewHolder target) {
		target.mBvRecommendBook = null;
		target.mTvBookName = null;
	}
}
