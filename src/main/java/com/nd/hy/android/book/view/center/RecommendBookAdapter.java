/*
 * RecyclerView adapter that shows one recommended book per list entry. onCreateViewHolder inflates
 * the item and tags it with its holder, and onBindViewHolder fills the cover and name. Each holder
 * records its last bound index, so its click listener can report that index to OnItemClickLitener.
 * onSelected, called by GalleryRecyclerView, only reads the holder from the view tag.
 */
package com.nd.hy.android.book.view.center;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.data.model.CenterBookInfo;
import com.nd.hy.android.book.util.FastClickUtils;
import com.nd.hy.android.book.view.widget.BookView;
import com.nd.hy.android.book.view.widget.GalleryRecyclerView;

import java.util.List;

public class RecommendBookAdapter extends RecyclerView.Adapter<RecommendBookAdapter.ViewHolder> implements
		GalleryRecyclerView.OnSelectedChangeListener {

	private FragmentActivity mActivity;

	List<CenterBookInfo> mBookList;

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public RecommendBookAdapter(FragmentActivity activity, List<CenterBookInfo> bookList) {
		this.mActivity = activity;
		this.mBookList = bookList;
	}

	@Override
	public RecommendBookAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View inflate = LayoutInflater.from(mActivity).inflate(R.layout.list_item_recommend_book, null);
		// viewType is passed as the first position; onBindViewHolder replaces it with the real
		// index before any item is shown.
		ViewHolder viewHolder = new ViewHolder(inflate, viewType);
		// The tag lets onSelected get the holder back from the item view.
		inflate.setTag(viewHolder);
		return viewHolder;
	}

	//绑定数据,此处加载图片
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		// A recycled holder is bound to a new index, so the stored position is refreshed on each
		// bind for the click listener to report.
		viewHolder.mPosition = i;
		CenterBookInfo bookInfo = mBookList.get(i);
		if (bookInfo != null) {
			viewHolder.mBvRecommendBook.setTag(bookInfo);
			viewHolder.mBvRecommendBook.setBookInfo(mActivity, bookInfo);
			viewHolder.mTvBookName.setText(bookInfo.getName());
		}
	}


	@Override
	public int getItemCount() {
		// The list must not be null; its size is read directly.
		return mBookList.size();
	}

	@Override
	public void onSelected(View view, boolean selected) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();

	}

	/**
	 * //1.新建的类继承自RecyclerView.ViewHolder
	 * //2.定义全局变量
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.bv_recommend_book)
		BookView mBvRecommendBook;

		@InjectView(R.id.tv_book_name)
		TextView mTvBookName;

		int mPosition;

		public ViewHolder(View itemView, int pos) {
			super(itemView);
			mPosition = pos;
			ButterKnife.inject(this, itemView);
			// Field initializers run before the constructor body, so mOnClickListener is already
			// set here.
			itemView.setOnClickListener(mOnClickListener);
		}

		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The outer listener is read at click time, so setOnItemClickLitener works even
				// after holders exist. Fast double clicks are dropped.
				if (mOnItemClickLitener != null && !FastClickUtils.isFastDoubleClick()) {
					mOnItemClickLitener.onItemClick(ViewHolder.this, mPosition);
				}
			}
		};

	}

	public interface OnItemClickLitener {
		void onItemClick(ViewHolder viewHolder, int position);
	}
}
