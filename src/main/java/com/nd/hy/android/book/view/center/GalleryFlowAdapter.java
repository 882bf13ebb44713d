/*
 * Feeds a GalleryFlow with a strip of book items that looks endless. getCount reports
 * Integer.MAX_VALUE, and every position is folded onto the list with position modulo size. Views
 * are kept in viewCache, keyed by the folded index as a string, so each book index has a single
 * view that getView hands back. The selection listener uses the same cache to show the background
 * and name only on the selected item and to hide them on its two neighbours. notifyDataSetChanged
 * first pads a short list by doubling it until it holds at least seven entries. Clicks reach
 * OnItemClickLitener only for the item that is already selected.
 */
package com.nd.hy.android.book.view.center;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.data.model.CenterBookInfo;
import com.nd.hy.android.book.util.FastClickUtils;
import com.nd.hy.android.book.view.widget.BookView;
import com.nd.hy.android.book.view.widget.GalleryFlow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryFlowAdapter extends BaseAdapter {

	private FragmentActivity mActivity;

	private GalleryFlow mGallery;

	/**
	 * This is the caller's list itself: initMiniSize appends to it, so padding changes that list
	 * too.
	 */
	private List<CenterBookInfo> mCenterBookInfoList;

	private OnItemClickLitener mOnItemClickLitener;

	/**
	 * Keys are realPos + "" strings. getView adds entries, and nothing in this class removes them.
	 */
	private Map<String, View> viewCache;

	public GalleryFlowAdapter(FragmentActivity activity, GalleryFlow gallery, List<CenterBookInfo> lists) {
		this.mActivity = activity;
		this.mGallery = gallery;
		this.mCenterBookInfoList = lists;
		viewCache = new HashMap<String, View>();
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mCenterBookInfoList.size() > 0) {
					// Folds the huge gallery position onto the list. For example, with 5 books,
					// position 12 gives index 2.
					final int realPos = position % mCenterBookInfoList.size();
					// A tap counts only on the currently selected item and only if FastClickUtils
					// does not report a fast double click; taps on other items do nothing here.
					if (parent.getSelectedItemPosition() == position && mOnItemClickLitener != null && !FastClickUtils.isFastDoubleClick()) {
						ViewHolder viewHolder = (ViewHolder) view.getTag();
						mOnItemClickLitener.onItemClick(viewHolder, realPos);
						Log.d("GalleryFlow-onItemClick", "handler()|" + realPos);
					}
				}
			}
		});
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mCenterBookInfoList.size() > 0) {
					if (view != null) {
						final int realPos = position % mCenterBookInfoList.size();

						ViewHolder viewHolder = (ViewHolder) view.getTag();
						// The selected item shows its background and title; the cached neighbours
						// on both sides are hidden below.
						viewHolder.mVBg.setVisibility(View.VISIBLE);
						viewHolder.mTvBookName.setVisibility(View.VISIBLE);

						View beforeView = null;
						// The predecessor wraps around. With 7 books, index 0 looks up key "6",
						// and index 3 looks up key "2".
						if (realPos > 0) {
							beforeView = viewCache.get(realPos - 1 + "");
						} else {
							beforeView = viewCache.get(mCenterBookInfoList.size() - 1 + "");
						}
						if (beforeView != null) {
							((ViewHolder) beforeView.getTag()).mVBg.setVisibility(View.INVISIBLE);
							((ViewHolder) beforeView.getTag()).mTvBookName.setVisibility(View.INVISIBLE);
						}

						// The successor wraps by modulo. With 7 books, index 6 looks up key "0".
						// Views not yet cached are simply skipped.
						View afterView = viewCache.get((realPos + 1) % mCenterBookInfoList.size() + "");
						if (afterView != null) {
							((ViewHolder) afterView.getTag()).mVBg.setVisibility(View.INVISIBLE);
							((ViewHolder) afterView.getTag()).mTvBookName.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public int getCount() {
		if (mCenterBookInfoList == null) {
			return 0;
		}
		// A null list gives an empty gallery. Otherwise the huge count lets the user scroll either
		// way without reaching an end.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// There is no item object. Callers must fold positions themselves, as the listeners and
		// showView do.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw, unfolded position.
		return position;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * 当图书列表中的元素数量小于7时，
	 * 将元素重复使图书的数量等于或大于7
	 */
	@Override
	public void notifyDataSetChanged() {
		// Padding happens before the base class tells the gallery that the data changed, so the
		// gallery sees the padded size.
		initMiniSize();
		super.notifyDataSetChanged();
	}

	/**
	 * Doubles the list by appending it to itself until it has at least 7 entries; an empty list
	 * stays unchanged. For example, 3 entries become 6 and then 12, and 4 entries become 8.
	 */
	public void initMiniSize()
	{
		if (mCenterBookInfoList.size() >0 && mCenterBookInfoList.size() < 7) {
			mCenterBookInfoList.addAll(mCenterBookInfoList);
			if (mCenterBookInfoList.size() < 7) {
				initMiniSize();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// An empty list yields a blank placeholder view.
		if (mCenterBookInfoList.size() <= 0) {
			view = new View(mActivity);
		} else {
			ViewHolder viewHolder;
			int realPos = 0;
			if (mCenterBookInfoList.size() > 0) {
				realPos = position % mCenterBookInfoList.size();
			}
			// The cached view for this book index replaces the convertView that the gallery
			// offers, so each index keeps one view and its tag.
			if (viewCache.containsKey(realPos + ""))
			{
				convertView = viewCache.get(realPos + "");
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_recommend_book, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
				// A new view is stored under its folded index; the selection listener finds
				// neighbours there.
				viewCache.put(realPos + "", convertView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The holder gets the unfolded position and folds it again.
			viewHolder.showView(position);
			view = convertView;
		}
		return view;
	}


	public class ViewHolder {

		@InjectView(R.id.bv_recommend_book)
		BookView mBvRecommendBook;

		@InjectView(R.id.tv_book_name)
		TextView mTvBookName;

		@InjectView(R.id.bv_bg)
		View mVBg;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);

		}

		/**
		 * Reads the book at pos modulo the list size, puts it as the cover's tag and data, and
		 * shows its name. A null entry leaves the views unchanged.
		 */
		public void showView(int pos) {
			if (mCenterBookInfoList.size() > 0) {
				int realPos = pos % mCenterBookInfoList.size();
				final CenterBookInfo bookInfo = mCenterBookInfoList.get(realPos);
				if (bookInfo != null) {
					mBvRecommendBook.setTag(bookInfo);
					mBvRecommendBook.setBookInfo(mActivity, bookInfo);
					mTvBookName.setText(bookInfo.getName());
					mBvRecommendBook.setNullBg();
				}
			}
		}


	}


	public interface OnItemClickLitener {
		void onItemClick(ViewHolder viewHolder, int position);
	}

}
