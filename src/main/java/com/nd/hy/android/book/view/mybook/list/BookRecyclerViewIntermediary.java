/*
 * Turns the fragment's book list into grid rows for the header/footer adapter, either in block
 * mode (cover and name) or in bar mode (adding the organization name and download status). The
 * list is held by reference, so the fragment's in-place updates change the item count and rows
 * directly. The constructor fixes the device kind and, for block mode, computes a cover size from
 * the screen width once; each holder applies that size when it is created. In bar mode each row's
 * holder listens to its cover's download state and progress and switches the status widgets to
 * match.
 */
package com.nd.hy.android.book.view.mybook.list;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.data.model.BookDownState;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.data.model.BookInfo.BookType;
import com.nd.hy.android.book.view.mybook.BaseBookFragment.BookListType;
import com.nd.hy.android.book.view.widget.BookView;
import com.nd.hy.android.book.view.widget.RecyclerViewHeaderFooterAdapter.IRecyclerViewIntermediary;
import com.nd.hy.android.book.view.widget.RoundProgressBar;
import com.nd.hy.android.commons.util.device.AndroidUtil;

import java.util.List;

/**
 * 处理adapter里面的桥接角色
 *
  */

public class BookRecyclerViewIntermediary implements IRecyclerViewIntermediary<BookRecyclerViewIntermediary.SimpleViewHolder> {
    protected static final String TAG = "LLL-" + BookRecyclerViewIntermediary.class.getSimpleName();

    /**
     * This is the fragment's own list; getItemCount and getItem read it live.
     */
    private List<BookInfo> mBookInfoList;
    private FragmentActivity mActivity;
    private View.OnClickListener mOnClickListener;
    /**
     * Set only in initBookCoverSize; it decides whether bar rows show a divider.
     */
    private boolean mIsPad;
    private boolean mIsBlockMode;
    /**
     * Cover size in pixels for block rows; it stays 0 in bar mode, where it is not applied.
     */
    private int mBlockBookCoverWidth;
    private int mBlockBookCoverHeight;
    private BookListType mBookListType;

    public BookRecyclerViewIntermediary(FragmentActivity activity,
                                        List<BookInfo> data,
                                        View.OnClickListener onClickListener,
                                        boolean isBlockMode,
                                        BookListType bookListType) {
        this.mActivity = activity;
        this.mBookInfoList = data;
        this.mOnClickListener = onClickListener;
        this.mIsBlockMode = isBlockMode;
        this.mBookListType = bookListType;
        // Must come after the assignments above, since it reads mActivity and mIsBlockMode.
        initBookCoverSize();
    }

    @Override
    public SimpleViewHolder getViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mIsBlockMode ? R.layout.list_item_my_book_block : R.layout.list_item_my_book_bar;
        // Inflated with no parent, so the row's root layout params are not taken from the
        // RecyclerView.
        View v = View.inflate(parent.getContext(), layoutId, null);
        return new SimpleViewHolder(v);
    }

    @Override
    public void populateViewHolder(final SimpleViewHolder holder, int position) {
        // Binding writes the type into the shared BookInfo, so the model itself changes on each
        // bind.
        BookInfo bookInfo = mBookInfoList.get(position);
        // 根据书籍类型设置BookInfo类型
        if (mBookListType.equals(BookListType.myBook)) {
            bookInfo.setType(BookType.MyBook);
        } else {
            bookInfo.setType(BookType.OrganizationBook);
        }
        // 设置书籍封面数据
        holder.mViewBookCover.setBookInfo(mActivity, bookInfo);
        holder.mTvBookName.setText(bookInfo.getName());
        // Bar rows use optional views, so the bar layout must provide the organization name and
        // status views or these calls fail.
        if (!mIsBlockMode) {
            holder.mTvOrganizationName.setText(bookInfo.getInstitutionName());
            // The holder becomes the cover's state listener, so later download changes reach this
            // row's onChange and onProgress.
            holder.mViewBookCover.setOnDownStateChangeListener(holder);
            holder.mViewBookCover.setOutControled(true);
            // 按封面当前的下载状态刷新条目
            holder.refreshView(holder.mViewBookCover.getState());
        }
        holder.mViewBookItemSelector.setOnClickListener(mOnClickListener);
        // The tag lets the fragment's onClick reach this row's cover.
        holder.mViewBookItemSelector.setTag(holder.mViewBookCover);
        // Only phone bar rows show the divider; all rows share the same mode and device, so none
        // has to be hidden again.
        if (!mIsPad && !mIsBlockMode) {
            holder.mViewDividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 只有一种条目类型，固定返回0
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mBookInfoList == null ? 0 : mBookInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBookInfoList == null ? null : mBookInfoList.get(position);
    }

    /**
     * Block width = (screen width − 2 × list padding − 2 × item padding × columns) / columns, and
     * height = width × 4/3, both truncated. Example on a phone (3 columns), 1080 px wide, with
     * paddings of 16 and 8: (1080 − 32 − 48) / 3 ≈ 333.3, giving 333 by 444.
     */
    private void initBookCoverSize() {
        // 计算书籍宽度
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        float winWidth = outMetrics.widthPixels;
        // item个数
        int columnNum = 0;
        // mIsPad is set in either mode; the column count matters only for block mode and uses the
        // same block constants as the fragment's grid.
        if (AndroidUtil.isTabletDevice(mActivity)) {
            mIsPad = true;
            columnNum = BookListFragment.PAD_BLOCK_LIST_COLUMN_NUM;
        } else {
            columnNum = BookListFragment.PHONE_BLOCK_LIST_COLUMN_NUM;
        }
        if (mIsBlockMode) {
            /**
             * 每一个书籍项的宽度
             *      == （屏幕宽度 - block_list_horizontal_padding * 2 - block_item_horizontal_padding * 2 * columnNum） / columnNum
             *
             */
            float bookWidth = (winWidth - mActivity.getResources().getDimensionPixelSize(R.dimen.block_list_horizontal_padding) * 2
                    - mActivity.getResources().getDimensionPixelSize(R.dimen.block_item_horizontal_padding) * 2 * columnNum) / columnNum;
            this.mBlockBookCoverWidth = (int) bookWidth;
            this.mBlockBookCoverHeight = (int) (bookWidth * 4 / 3);
        }
    }


    public class SimpleViewHolder extends RecyclerView.ViewHolder implements BookView.OnDownStateChangeListener {


        @InjectView(R.id.book_cover)
        BookView mViewBookCover;
        @InjectView(R.id.tv_book_name)
        TextView mTvBookName;
        @InjectView(R.id.tv_organization_name)
        @Optional
        TextView mTvOrganizationName;
        @InjectView(R.id.tv_download_state)
        @Optional
        TextView mTvBarDownLoadState;
        @InjectView(R.id.view_item_selector)
        View mViewBookItemSelector;
        @InjectView(R.id.pb_ready)
        @Optional
        ProgressBar mPbReady;
        @InjectView(R.id.rpb_book_downloading)
        @Optional
        RoundProgressBar mRpbDownloading;
        @InjectView(R.id.tv_download_fail)
        @Optional
        TextView mTvDownloadingFail;
        @InjectView(R.id.view_divider_line)
        @Optional
        View mViewDividerLine;

        /**
         * Views are bound first; block rows then get the precomputed cover size as new
         * RelativeLayout params, which replace any params the layout gave the cover.
         */
        public SimpleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            if (mIsBlockMode) {
                mViewBookCover.setLayoutParams(new RelativeLayout.LayoutParams(mBlockBookCoverWidth, mBlockBookCoverHeight));
            }
        }

        @Override
        public void onChange(BookDownState state) {
            refreshView(state);
        }

        /**
         * Progress above 100 is ignored. The time of the last update shown is stored in the round
         * bar's tag. With no tag yet, that time is 0, so the first value always shows, and later
         * values show only once 1000 ms have passed since the last one shown.
         */
        @Override
        public void onProgress(int progress) {
            // 只处理不超过100的进度
            if (progress <= 100) {
                long Time = 0;

                if (mRpbDownloading.getTag() != null) {
                    Time = (Long) mRpbDownloading.getTag();
                }
                long nowTime = System.currentTimeMillis();
                // 每秒最多更新一次进度
                if (nowTime - Time >= 1000) {
                    mRpbDownloading.setTag(nowTime);
                    mRpbDownloading.setProgress(progress);
                }
            }
        }

        /**
         * Clears every status widget first because holders are reused, then shows the one that
         * fits the state; it is meant for bar rows only, since these views are optional.
         */
        public void refreshView(BookDownState state) {
            mTvBarDownLoadState.setVisibility(View.GONE);
            mTvBarDownLoadState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvBarDownLoadState.setText("");
            mTvBarDownLoadState.setBackgroundResource(0);
            mPbReady.setVisibility(View.GONE);
            mRpbDownloading.setVisibility(View.GONE);
            mTvDownloadingFail.setVisibility(View.GONE);
            Log.d(TAG, "state = " + state);
            switch (state) {
                case UNDOWN:
                    mTvBarDownLoadState.setVisibility(View.VISIBLE);
                    mTvBarDownLoadState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bookview_download_out, 0);
                    break;
                case UNUPDATE:
                    mTvBarDownLoadState.setVisibility(View.VISIBLE);
                    mTvBarDownLoadState.setBackgroundResource(R.drawable.ic_bookview_update_out);
                    mTvBarDownLoadState.setText(R.string.book_update);
                    break;
                // READY shows mPbReady alone; DOWNING shows the round bar that onProgress updates.
                case READY:
                    mPbReady.setVisibility(View.VISIBLE);
                    break;
                case WAIT:
                    mTvBarDownLoadState.setVisibility(View.VISIBLE);
                    mTvBarDownLoadState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bookview_wait_out, 0);
                    break;
                case DOWNING:
                    mRpbDownloading.setVisibility(View.VISIBLE);
                    break;
                case PAUSE:
                    mTvBarDownLoadState.setVisibility(View.VISIBLE);
                    mTvBarDownLoadState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bookview_pause_out, 0);
                    break;
                // A failed download shows both the refresh icon and the failure text.
                case DOWNFAIL:
                    mTvBarDownLoadState.setVisibility(View.VISIBLE);
                    mTvBarDownLoadState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bookview_refresh_out, 0);
                    mTvDownloadingFail.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

}
