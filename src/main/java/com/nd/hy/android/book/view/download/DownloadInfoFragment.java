/*
 * Shows the current user's download tasks as a swipeable list, with a delete mode for selecting
 * and removing books. A loader fetches `DownloadTask` rows whose `extraData` equals the user id,
 * newest first. `onUpdate` parses each task's JSON description into a `BookInfo` and refills
 * `mBookInfoList`, the same list the adapter renders. Bus events switch delete mode on and off.
 * While it is on, row taps toggle entries in `mBookInfoMap`, keyed by book id, and
 * `changeOperationTabStatus` keeps the button labels in step. Deletions go through a confirm
 * dialog and `DownloadUtil`, then bus events tell the other screens that books were removed.
 */
package com.nd.hy.android.book.view.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.model.BookDownInfo;
import com.nd.hy.android.book.data.model.BookDownState;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.data.model.MyBookInfo;
import com.nd.hy.android.book.util.UIUtils;
import com.nd.hy.android.book.view.base.BaseFragment;
import com.nd.hy.android.book.view.util.BookDownloadManager;
import com.nd.hy.android.book.view.widget.BaseSwipeAdapter;
import com.nd.hy.android.book.view.widget.BookView;
import com.nd.hy.android.book.view.widget.MyConfirmDialog;
import com.nd.hy.android.book.view.widget.RoundProgressBar;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.view.adapter.ViewHolder;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives loader results through `IUpdateListener.onUpdate`.
 */
public class DownloadInfoFragment extends BaseFragment implements IUpdateListener<List<DownloadTask>>, DownloadingStatusImgLevel {

    protected final static String TAG = DownloadInfoFragment.class.getSimpleName();

    /**
     * Id of this instance's task loader; `localData` restarts the loader under it.
     */
    int DOWNLOAD_STATUS_ID = genLoaderId();


    /**
     * 书籍信息列表
     */
    List<BookInfo> mBookInfoList = new ArrayList<BookInfo>();

    /** 下载中书籍的列表 */
    @InjectView(R.id.lv_download_info)
    ListView mLvDownloadInfo;

    /** 全选按钮 */
    @InjectView(R.id.tv_check_all)
    TextView mTvCheckAll;

    /** 删除按钮 */
    @InjectView(R.id.tv_del_all)
    TextView mTvDelAll;

    /**
     * Holds `mBookInfoList` by reference. Clearing and refilling that list, then calling
     * `notifyDataSetChanged`, is how rows change.
     */
    DownloadInfoAdapter mDownloadInfoAdapter;

    /** 删除模式下选中的书籍 */
    protected HashMap<Long, BookInfo> mBookInfoMap = new HashMap<Long, BookInfo>();

    /** 是否是删除模式 */
    boolean mIsDelMode;

    /**
     * Book id of the row whose swipe last started opening, or -1 when none. `onClose` compares
     * against it so that only the closing of that same row posts the event to show the delete
     * button again.
     */
    private long mOpenedBookId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_info;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Both text buttons share `onClickListener`, which tells them apart by view id.
        mTvCheckAll.setOnClickListener(onClickListener);
        mTvDelAll.setOnClickListener(onClickListener);
        // The adapter is built before `localData` starts the loader, so results arriving in
        // `onUpdate` find a non-null adapter to notify.
        initListView();
        localData();
    }

    protected void initListView() {
        mDownloadInfoAdapter = new DownloadInfoAdapter(getActivity(), mBookInfoList);
        // Single mode keeps at most one row swiped open at a time.
        mDownloadInfoAdapter.setMode(SwipeItemMangerImpl.Mode.Single);
        // The layout must contain a view with `android.R.id.empty`; the list shows it whenever the
        // adapter has no rows.
        View emptyView = getView().findViewById(android.R.id.empty);
        emptyView.setVisibility(View.VISIBLE);
        mLvDownloadInfo.setEmptyView(emptyView);
        mLvDownloadInfo.setAdapter(mDownloadInfoAdapter);
        mLvDownloadInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tag holds the row's `BookInfo`, used for its book id and name.
                BookInfo bookInfo = (BookInfo) v.getTag();
                if (mIsDelMode) {
                    DownloadInfoAdapter.SimpleViewHolder holder = (DownloadInfoAdapter.SimpleViewHolder) v.getTag(R.id.tag_holder);
                    // Selection is membership in `mBookInfoMap`, so a tap removes a selected book
                    // and adds an unselected one, and the check icon level is switched to match.
                    if (getItemSelectedStatusById(bookInfo.getBookId())) { //选中转非选中

                        mBookInfoMap.remove(bookInfo.getBookId());
                        holder.mIvOperation.setImageLevel(UNCHECED);
                    } else { //未选中转选中
                        mBookInfoMap.put(bookInfo.getBookId(), bookInfo);
                        holder.mIvOperation.setImageLevel(CHECKED);
                    }
                    // The count changed, so the delete label and the check-all label are
                    // recomputed.
                    changeOperationTabStatus();
                } else { // 按钮状态转换,下载、暂停等
                    // If the tapped row is swiped open, the tap only closes it and does not start
                    // a download action.
                    if (mDownloadInfoAdapter.isOpen(position)) {
                        mDownloadInfoAdapter.closeAll();
                    }
                    else {
                        Log.e("piggy", "setOnItemClickListener:" + bookInfo.getName() + bookInfo.getBookId() + " " + System.currentTimeMillis());
                        DownloadInfoAdapter.SimpleViewHolder holder = (DownloadInfoAdapter.SimpleViewHolder) v.getTag(R.id.tag_holder);
                        // Guards against a row with no holder or no book widget, in which case the
                        // tap does nothing.
                        if (holder != null && holder.mIvDownloadBook != null) { //按钮状态转换,下载、暂停等
                            holder.mIvDownloadBook.handleClick();
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除模式, tab的状态转换
     */
    private void changeOperationTabStatus() {
        //删除(n)
        if (mBookInfoMap.size() == 0) {
            // An empty selection shows the plain delete label.
            mTvDelAll.setText(R.string.download_delete);
        } else {
            // The count is formatted into the label; for example, three selected books fill the
            // format with 3.
            mTvDelAll.setText(String.format(getString(R.string.download_delete_count), mBookInfoMap.size()));
        }

        //全选 取消全选
        if (mBookInfoMap.size() == mBookInfoList.size()) {
            EventBus.postEvent("downloadManagerChangeToCancel");
            mTvCheckAll.setText(R.string.download_check_all_cancel);
        } else {
            EventBus.postEvent("downloadManagerChangeToCheckAll");
            mTvCheckAll.setText(R.string.download_check_all);
        }
    }

    protected void localData() {
        ProviderCriteria pc = new ProviderCriteria();
        // Restricts tasks to those whose `extraData` column equals the signed-in user id.
        pc.addEq("extraData", AuthProvider.INSTANCE.getUserId());
        // `restartLoader` replaces any earlier loader under the same id. Rows come sorted by `_id`
        // descending, so the newest task is listed first.
        getLoaderManager().restartLoader(DOWNLOAD_STATUS_ID, null, new BasicListLoader<DownloadTask>(DownloadTask.class, this).setSelection(pc.getWhereClause(), pc.getWhereParams()).setSortOrder("_id DESC"));
    }

    @Override
    public void onUpdate(List<DownloadTask> downloadTaskList) {
        // The list is rebuilt only when the task count differs from the book count. Null results,
        // and updates that keep the same count, leave the list as it is.
        if ((downloadTaskList != null) && (mBookInfoList.size() != downloadTaskList.size())) {
            //检查下载是否达到最大数量
            EventBus.postEvent("downloadManagerCapacityHit");
            // The list is cleared and refilled in place because the adapter holds this same list
            // object.
            mBookInfoList.clear();
            for (DownloadTask task : downloadTaskList) {
                try {
                    // A description that fails to parse is logged and that task is skipped. The
                    // book list then stays shorter than the task list, so the next update with the
                    // same tasks rebuilds again.
                    BookInfo bookInfo = ObjectMapperUtils.getMapperInstance().readValue(task.getDescription(), MyBookInfo.class);
                    // The task id is kept on the book so the delete paths can remove the matching
                    // download task.
                    bookInfo.setTaskId(task.getTaskId());
                    bookInfo.setType(BookInfo.BookType.DownloadBook);
                    mBookInfoList.add(bookInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mBookInfoList.size() > 0) {
                // Posted only when at least one book parsed.
                EventBus.postEvent("downloadManagerDelteButtonShowed", true);
            }

            if (mDownloadInfoAdapter != null) {
                mDownloadInfoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * True when the book is in the delete-mode selection.
     */
    public boolean getItemSelectedStatusById(long bookId) {
        return mBookInfoMap.containsKey(bookId);
    }

    /**
     * 删除按钮
     */
    @ReceiveEvents(name = "downloadManagerDelAllChecked")
    private void delAllChecked() {
        // With nothing selected a message is shown; otherwise a null book opens the multi-book
        // confirm dialog.
        if (mBookInfoMap.size() == 0) {
            showMessage(R.string.download_delete_nothing);
        } else {
            showDownloadDeleteDlg(null);
        }
    }

    @ReceiveEvents(name = "downloadManagerDelStart")
    public void delStart(Object obj) {
        // The sticky copy of this event is cleared so it is not delivered again.
        EventBus.clearStickyEvents("downloadManagerDelStart");
        mIsDelMode = true;
        changeOperationTabStatus();
        // On tablets the two text buttons stay hidden.
        if(!mIsTablet) {
            mTvDelAll.setVisibility(View.VISIBLE);
            mTvCheckAll.setVisibility(View.VISIBLE);
        }
        if (mDownloadInfoAdapter != null) {
            // Any swiped-open row is closed, and rows are rebound so they show check icons and
            // lose swiping.
            mDownloadInfoAdapter.closeAll();
            mDownloadInfoAdapter.notifyDataSetChanged();
        }
    }

    @ReceiveEvents(name = "downloadManagerDelEnd")
    public void delEnd(Object obj) {
        EventBus.clearStickyEvents("downloadManagerDelEnd");
        mIsDelMode = false;
        mTvDelAll.setVisibility(View.GONE);
        mTvCheckAll.setVisibility(View.GONE);
        // Leaving delete mode drops the whole selection, so the next delete mode starts empty.
        mBookInfoMap.clear();

        if (mDownloadInfoAdapter != null) {
            mDownloadInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 全选操作
     */
    @ReceiveEvents(name = "downloadManagerDelCheckAll")
    public void delCheckAll(Object obj) {
        // Every listed book is added, and books already present are overwritten under the same id.
        // Labels are not refreshed here; the click path calls `changeOperationTabStatus`
        // afterwards.
        for (BookInfo info : mBookInfoList) {
            mBookInfoMap.put(info.getBookId(), info);
        }

        if (mDownloadInfoAdapter != null) {
            mDownloadInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消全选操作
     */
    @ReceiveEvents(name = "downloadManagerDelCancelAll")
    public void delCancelAll(Object obj) {
        mBookInfoMap.clear();
        if (mDownloadInfoAdapter != null) {
            mDownloadInfoAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Removes the download task of each selected book through `DownloadUtil`. The selection map
     * itself is not cleared here.
     */
    private void deleteBookList() {
        if (mBookInfoMap != null) {
            Iterator<Map.Entry<Long, BookInfo>> bookIterator = mBookInfoMap
                    .entrySet().iterator();
            while (bookIterator.hasNext()) {
                Map.Entry<Long, BookInfo> bookEntry = bookIterator.next();
                long taskId = bookEntry.getValue().getTaskId();
                DownloadUtil.deleteDownloadTask(taskId);
            }
        }
    }

    /**
     * The last single-book and multi-book dialogs shown, kept as fields.
     */
    private Dialog mDialogDelSingle;
    private Dialog mDialogDelMulti;

    /**
     * A null book means deleting the whole selection, with the count taken from the map size. A
     * non-null book deletes just that book, with the count fixed at 1.
     */
    public void showDownloadDeleteDlg(final BookInfo bookinfo) {
        String dialogDelMultiTitle ="";
        // 删除的书籍数量提示对话框
        if (bookinfo == null) {
            dialogDelMultiTitle = UIUtils.getStringById(R.string.downloader_dlg_content, mBookInfoMap.size());
            mDialogDelMulti = new MyConfirmDialog(getActivity(), dialogDelMultiTitle,getString(R.string.downloader_dlg_title),getString(R.string.btn_confirm), new MyConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Tasks are deleted before the finish and capacity events are posted, so
                    // listeners see the reduced task set.
                    deleteBookList();
                    EventBus.postEvent("downloadManagerDelMulFinish");

                    //检查下载是否达到最大数量
                    EventBus.postEvent("downloadManagerCapacityHit");

                    // 通知我的书籍该书被删除
                    EventBus.postEventSticky("deleteBookToMyBook", new MyBookInfo());
                    // 通知书城该书被删除
                    EventBus.postEventSticky("deleteBookToBookCenter", new MyBookInfo());
                }
            });
            mDialogDelMulti.show();
        }
        else {
            dialogDelMultiTitle = UIUtils.getStringById(R.string.downloader_dlg_content, 1);
            mDialogDelSingle = new MyConfirmDialog(getActivity(), dialogDelMultiTitle,getString(R.string.downloader_dlg_title),getString(R.string.btn_confirm), new MyConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // The task goes first, then the events carrying this book, and
                    // `DownloadUtil.deleteBook` runs last.
                    DownloadUtil.deleteDownloadTask(bookinfo.getTaskId());
                    //检查下载是否达到最大数量
                    EventBus.postEvent("downloadManagerCapacityHit");

                    // 通知我的书籍该书被删除
                    EventBus.postEventSticky("deleteBookToMyBook", bookinfo);
                    // 通知书城该书被删除
                    EventBus.postEventSticky("deleteBookToBookCenter", bookinfo);

                    DownloadUtil.deleteBook(bookinfo);
                }
            });
            mDialogDelSingle.show();
        }

        // This runs right after the dialog is shown, before the user confirms or cancels.
        mDownloadInfoAdapter.notifyDataSetChanged();
    }


    /**
     * Renders `mBookInfoList` as swipeable rows, and reads the fragment's delete-mode flag and
     * selection while binding.
     */
    public class DownloadInfoAdapter extends BaseSwipeAdapter<BookInfo> {
        List<BookInfo> mBookInfos;
        public DownloadInfoAdapter(Context context, List<BookInfo> data) {
            super(context, data);
            mBookInfos = data;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Every row uses the same swipe layout id, whatever its position.
            return R.id.sl_download_info;
        }

        @Override
        public View newView(int position) {
            // Inflated without a parent, so the item's root layout parameters are not applied from
            // a parent here.
            return mInflater.inflate(R.layout.list_item_download_info, null);
        }

        @Override
        protected ViewHolder<BookInfo> newViewHolder(int position) {
            return new SimpleViewHolder();
        }

        @Override
        protected int getHolderTag() {
            // The id under which the base adapter stores each row's holder.
            return R.id.tag_holder;
        }

        /**
         * One instance per row view. It binds a `BookInfo` to the views, reacts to the book
         * widget's state and progress callbacks, and tracks the row's swipe open and close.
         */
        public class SimpleViewHolder implements ViewHolder<BookInfo>, BookView.OnDownStateChangeListener, SwipeLayout.SwipeListener {

            @InjectView(R.id.tv_del)
            TextView mTvDel;
            @InjectView(R.id.iv_download_book)
            BookView mIvDownloadBook;

            @InjectView(R.id.tv_book_name)
            TextView mTvBookName;
            @InjectView(R.id.tv_organization_name)
            TextView mTvOrganizationName;

            public @InjectView(R.id.rl_item)
            RelativeLayout mRlItem;          // 底层


            public @InjectView(R.id.sl_download_info)    SwipeLayout mSlDownloadInfo;
            public @InjectView(R.id.iv_operation)
            ImageView mIvOperation;               //删除模式下选中状态

            public @InjectView(R.id.tv_download_state)
            @Optional
            TextView mTvBarDownLoadState;          //正在更新、排队中、已暂停、网络异常、下载错误

            public @InjectView(R.id.pb_ready)
            @Optional
            ProgressBar mPbReady;                  //准备中

            public @InjectView(R.id.rpb_book_downloading)
            @Optional
            RoundProgressBar mRpbDownloading;      //已经下载的进度

            public @InjectView(R.id.tv_download_fail)
            @Optional
            TextView mTvDownloadingFail;           //下载失败

            private int mImageLevel;

            @Override
            public void onBindView(View view) {
                // Injection must come first, because every field used below is null until it runs.
                ButterKnife.inject(this, view);
                mTvDel.setOnClickListener(onClickListener);
                mSlDownloadInfo.setShowMode(SwipeLayout.ShowMode.LayDown);
                mSlDownloadInfo.addSwipeListener(this);
                mIvDownloadBook.setOutControled(true);
                mIvDownloadBook.setOnDownStateChangeListener(this);
            }

            @Override
            public void populateView(int position, BookInfo bookInfo) {
                // The book id is stored on the swipe layout so the swipe callbacks, which only
                // receive the layout, can read it back.
                mSlDownloadInfo.setTag(R.id.tag_other, bookInfo.getBookId());
                mRlItem.setTag(bookInfo);
                mTvDel.setTag(bookInfo);
                // Stores the book widget on the item layout under the holder tag id.
                mRlItem.setTag(R.id.tag_holder, mIvDownloadBook);

                mTvBookName.setText(bookInfo.getName());
                mIvDownloadBook.setBookInfo(getActivity(), bookInfo);
                BookDownInfo bookDownInfo = BookDownloadManager.getInstance().getBookDownInfoByBookId(bookInfo.getBookId());
                // State widgets are refreshed only when the download manager knows this book;
                // otherwise they keep whatever the recycled row last showed.
                if (bookDownInfo != null) {
                    refreshView(bookDownInfo.getState());
                }
                mTvOrganizationName.setText(bookInfo.getInstitutionName());
                // Delete mode hides all state widgets, disables swiping and shows the check icon
                // at the level matching the selection.
                if (mIsDelMode) { //编辑模式
                    mPbReady.setVisibility(View.GONE);
                    mRpbDownloading.setVisibility(View.GONE);
                    mTvDownloadingFail.setVisibility(View.GONE);
                    mTvBarDownLoadState.setVisibility(View.GONE);
                    mSlDownloadInfo.setSwipeEnabled(false);
                    mIvOperation.setVisibility(View.VISIBLE);
                    mIvOperation.setImageLevel(getItemSelectedStatusById(bookInfo.getBookId()) ? CHECKED : UNCHECED);
                }
                else { //非编辑模式
                    mSlDownloadInfo.setSwipeEnabled(true);
                    mIvOperation.setVisibility(View.GONE);
                }

            }

            @Override
            public void onChange(BookDownState state) {
                refreshView(state);
            }

            @Override
            public void onProgress(int progress) {
                // Progress is ignored in delete mode and for values above 100.
                if (!mIsDelMode) {
                    if (progress <= 100) {
                        // The progress bar's tag stores the time of its last update; a missing tag
                        // counts as 0, so the first update always passes.
                        long lastTime = 0;
                        if (mRpbDownloading.getTag() != null) {
                            lastTime = (Long) mRpbDownloading.getTag();
                        }
                        long nowTime = System.currentTimeMillis();
                        // 进度刷新间隔至少 1 秒
                        if (nowTime - lastTime >= 1 * 1000) {
                            mRpbDownloading.setTag(nowTime);
                            mRpbDownloading.setProgress(progress);
                        }
                    }
                }
            }

            /**
             * Does nothing in delete mode. Otherwise it hides and clears every state widget, then
             * shows only those for the given state.
             */
            private void refreshView(BookDownState state) {
                if (!mIsDelMode)    {
                    mTvBarDownLoadState.setVisibility(View.GONE);   //取消的也不显示
                    mTvBarDownLoadState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTvBarDownLoadState.setText("");
                    mTvBarDownLoadState.setBackgroundResource(0);
                    mPbReady.setVisibility(View.GONE);
                    mRpbDownloading.setVisibility(View.GONE);
                    mTvDownloadingFail.setVisibility(View.GONE);

                    Log.d("LLL-DownloadInfoFt", "state = " + state);
                    // Any state without a case here, including the default branch, leaves every
                    // state widget hidden.
                    switch (state) {
                        case UNDOWN: //未下载
                            mTvBarDownLoadState.setVisibility(View.VISIBLE);
                            mTvBarDownLoadState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bookview_download_out, 0);
                            break;
                        case UNUPDATE: //新版本，待更新
                            mTvBarDownLoadState.setVisibility(View.VISIBLE);
                            mTvBarDownLoadState.setBackgroundResource(R.drawable.ic_bookview_update_out);
                            mTvBarDownLoadState.setText(R.string.book_update);
                            break;
                        case READY: //准备中
                            mPbReady.setVisibility(View.VISIBLE);
                            break;
                        case WAIT: //等待
                            mTvBarDownLoadState.setVisibility(View.VISIBLE);
                            mTvBarDownLoadState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bookview_wait_out, 0);
                            break;
                        case DOWNING: //下载中
                            mRpbDownloading.setVisibility(View.VISIBLE);
                            break;
                        case PAUSE: //暂停
                            mTvBarDownLoadState.setVisibility(View.VISIBLE);
                            mTvBarDownLoadState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bookview_pause_out, 0);
                            break;
                        case DOWNFAIL: //下载失败
                            mTvBarDownLoadState.setVisibility(View.VISIBLE);
                            mTvBarDownLoadState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bookview_refresh_out, 0);
                            mTvDownloadingFail.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                Log.e("piggy", "onStartOpen");
                // Records which book's row is opening and posts `false` so the delete button is
                // hidden while a row is open.
                mOpenedBookId = (long)swipeLayout.getTag(R.id.tag_other);
                EventBus.postEvent("downloadDelBtnChange", false);
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                Log.e("piggy", "onOpen");
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
                Log.e("piggy", "onStartClose");
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                Log.e("piggy", "onClose");
                long bookId = (long)swipeLayout.getTag(R.id.tag_other);
                // The match keeps rows other than the recorded one from re-showing the delete
                // button when they close.
                if (bookId == mOpenedBookId) {
                    mOpenedBookId  = -1;
                    EventBus.postEvent("downloadDelBtnChange", true);
                }
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

            }
        }
    }

    @ReceiveEvents(name = "downloadInfoCheatDelete")
    private void cheatDelete(BookInfo bookInfo) {
        if (bookInfo == null) {
            for (BookInfo info : mBookInfoMap.values()) {
                mBookInfoList.remove(info);
            }
        }
        else {
            mBookInfoList.remove(bookInfo);
        }

        if (mDownloadInfoAdapter != null) {
            mDownloadInfoAdapter.notifyDataSetChanged();
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_check_all:
                    // The current label text decides the branch: the check-all text selects all,
                    // and any other text cancels.
                    if (mTvCheckAll.getText().equals(getString(R.string.download_check_all))) {
                        delCheckAll(null);
                    } else {
                        // Posts the cancel-all event and also clears the selection directly.
                        EventBus.postEvent("downloadManagerDelCancelAll");
                        delCancelAll(null);
                    }
                    changeOperationTabStatus();
                    break;
                case R.id.tv_del_all:
                    delAllChecked();
                    break;
                // Delete button inside a swiped row. The row's `BookInfo` tag opens the
                // single-book dialog, then every open row is closed.
                case R.id.tv_del: //swipeLayout 删除单本
                    BookInfo bookInfo = (BookInfo)v.getTag();
                    showDownloadDeleteDlg(bookInfo);
                    mDownloadInfoAdapter.closeAll();
                    break;
            }
        }
    };


}
