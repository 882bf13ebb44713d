/*
 * Shows one book's cover with an overlay for its download state, and turns taps into download,
 * pause, resume, open or update actions. setBookInfo must be called first: it stores the activity
 * and book, registers the view as a BookDownloadListener with BookDownloadManager, and seeds
 * mState and mTaskId from the saved BookDownInfo and any live DownloadTask. Download callbacks are
 * filtered by mTaskId and mapped to a BookDownState through setState, which notifies the
 * OnDownStateChangeListener and redraws through refreshView only when the state differs from the
 * last one. handleClick reads the same mState to choose what a tap does, so the overlay and the
 * click behaviour come from one field.
 */
package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.model.BookDownInfo;
import com.nd.hy.android.book.data.model.BookDownState;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.util.FastClickUtils;
import com.nd.hy.android.book.view.ShowBookActivity;
import com.nd.hy.android.book.view.base.BaseActivity;
import com.nd.hy.android.book.view.mybook.dialog.MobileNetDownloadDialog;
import com.nd.hy.android.book.view.util.BookDownloadListener;
import com.nd.hy.android.book.view.util.BookDownloadManager;
import com.nd.hy.android.book.view.util.DownloadMsgUtil;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.ErrorType;
import com.nd.hy.android.download.core.TaskCreator;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;

/**
 * Description :书籍控件
 * 1、点击之后根据状态来进行不同的操作；
 * 2、使用该控件请先调用setBookInfo；
 */
public class BookView extends LinearLayout implements BookDownloadListener {
    protected static final String TAG = "LLL-" + BookView.class.getSimpleName();
    private BookInfo mBookInfo;
    private View mRootView;
    /**
     * Compared with mState in setState so the listener and refreshView fire only on a change; both
     * start as UNDOWN, so a first setState(UNDOWN) reports and redraws nothing.
     */
    private BookDownState mLastState = BookDownState.UNDOWN;// 上一次的状态
    private BookDownState mState = BookDownState.UNDOWN;// 当前的状态
    private SimpleDraweeView mSdvCover;// 封面View
    private ImageView mIvRightTopBg;// 书籍右上角的背景
    private TextView mTvRightTopContent;// 书籍右上角的内容：下载、更新

    private RelativeLayout mRlCenter;// 下载相关的中央布局
    private ProgressBar mPbReady;// 准备中......
    private RoundProgressBar mRpbProgress;// 圆形进度条（下载进度）

    private ImageView mIvDownloadState;// 暂停 [R.drawable.ic_bookview_pause]、等待 [R.drawable.ic_bookview_wait]、重试 [R.drawable.ic_bookview_refresh]
    private TextView mTvDownloadFail;// ”下载失败“字样
    private FragmentActivity mActivity;// 使用的Activity的引用
    /**
     * Id of the download task this view follows; every task-scoped callback except onStart drops
     * events whose id differs from it.
     */
    private long mTaskId;
    /**
     * Starts at 0, so the first progress update after construction always passes the one-second
     * gate in setDownProgress.
     */
    private long mLastProgressTime;// 记录上一次的进度更新时间，降低进度设置时的频率
    /**
     * When true, refreshView changes nothing, so every overlay set hidden by setOutControled stays
     * hidden whatever the state.
     */
    private boolean mOutControled = false;// 外部是否自己控制该BookView的显示
    private OnDownStateChangeListener mOnDownStateChangeListener;// 控件状态改变的回调

    public BookView(Context context) {
        super(context);
        initView(context, null);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 界面初始化
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        // Inflating with a null parent ignores the layout root's own layout_ attributes; addView
        // then gives it default LinearLayout parameters.
        mRootView = LayoutInflater.from(context).inflate(R.layout.include_bookview, null);
        addView(mRootView);
        mSdvCover = (SimpleDraweeView) mRootView.findViewById(R.id.sdv_bv_cover);
        mIvRightTopBg = (ImageView) mRootView.findViewById(R.id.iv_bv_right_top_bg);
        mTvRightTopContent = (TextView) mRootView.findViewById(R.id.tv_bv_right_top_content);
        mRlCenter = (RelativeLayout) mRootView.findViewById(R.id.rl_bv_center);
        mPbReady = (ProgressBar) mRootView.findViewById(R.id.pb_bv_ready);
        mRpbProgress = (RoundProgressBar) mRootView.findViewById(R.id.rpb_bv_progress);
        mIvDownloadState = (ImageView) mRootView.findViewById(R.id.iv_bv_download_state);
        mTvDownloadFail = (TextView) mRootView.findViewById(R.id.tv_bv_download_fail);
    }

    @Override
    public void onStart(long taskId, int downloadProgree) {
        // Unlike the other callbacks, no id check is made here: the id passed in becomes the
        // tracked task, so later callbacks are matched against it.
        mTaskId = taskId;
        // Progress is applied before the state so the ring already holds the value when the state
        // change is reported.
        setDownProgress(downloadProgree);
        setState(BookDownState.READY);
        if (mOnDownStateChangeListener != null) {
            mOnDownStateChangeListener.onProgress(downloadProgree);
        }
    }

    @Override
    public void onPrepared(long taskId) {
        if (mTaskId == taskId) {
            setState(BookDownState.READY);
        }
    }

    @Override
    public void onPause(long taskId, DownloadStatus downloadStatus) {
        if (mTaskId == taskId) {
            setState(BookDownState.PAUSE);
            // Of the pause statuses, only STATUS_PAUSE_FOR_NETWORK_CHANGE is posted on the event
            // bus under "downloadStatusChange" with the book; other pauses only change the
            // overlay.
            if (downloadStatus.equals(DownloadStatus.STATUS_PAUSE_FOR_NETWORK_CHANGE)) {
                EventBus.postEvent("downloadStatusChange", mBookInfo);
            }
        }
    }

    @Override
    public void onResume(long taskId) {
        if (mTaskId == taskId) {
            setState(BookDownState.READY);
        }
    }

    @Override
    public void onProgress(long taskId, int progress) {
        if (mTaskId == taskId) {
            // setState redraws only on the first tick that moves the state to DOWNING; later ticks
            // only update the ring and forward the raw progress to the listener.
            setDownProgress(progress);
            setState(BookDownState.DOWNING);
            if (mOnDownStateChangeListener != null) {
                mOnDownStateChangeListener.onProgress(progress);
            }
        }
    }

    @Override
    public void onComplete(long taskId) {
        if (mTaskId == taskId) {
            setState(BookDownState.DOWNED);
        }
    }

    @Override
    public void onError(long taskId, ErrorType errorMsg) {
        if (mTaskId == taskId) {
            setState(BookDownState.DOWNFAIL);
        }
    }

    @Override
    public void onDeleted(long taskId) {}

    @Override
    public void onWait(long taskId) {
        if (mTaskId == taskId) {
            setState(BookDownState.WAIT);
        }
    }

    @Override
    public void onSpeed(long taskId, long speed) {

    }

    @Override
    public void onAdd(long taskId) {

    }

    /**
     * @param bookInfo 书籍信息
     */
    public void setBookInfo(FragmentActivity activity, BookInfo bookInfo) {
        // A null bookInfo leaves the view untouched, including any book and activity bound before.
        if (bookInfo != null) {
            mActivity = activity;
            mBookInfo = bookInfo;
            try {
                // Any exception while setting the cover is printed and swallowed so listener
                // registration and state setup still run.
                mSdvCover.setImageURI(Uri.parse(mBookInfo.getCoverUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Registering here is what routes the download callbacks below to this view.
            BookDownloadManager.getInstance().addDownloadListener(mBookInfo, this);
            // 先获取BookDownInfo保存的状态
            BookDownInfo bookDownInfo = BookDownloadManager.getInstance().getBookDownInfoByBookId(mBookInfo.getBookId());
            DownloadTask downloadTask = BookDownloadManager.getInstance().getDownloadTaskByBookId(mBookInfo.getBookId());
            setState(bookDownInfo.getState());
            // A live download task's id takes precedence over the id saved in BookDownInfo.
            if (downloadTask != null) {
                mTaskId = downloadTask.getTaskId();
            } else {
                mTaskId = bookDownInfo.getTaskId();
            }
            // setState skips refreshView when the saved state equals mLastState, so the overlay is
            // drawn explicitly here in every case.
            refreshView();
        }
    }

    /**
     * 将BookView的控制权交给外部
     * @param bControled
     */
    public void setOutControled(boolean bControled) {
        mOutControled = bControled;
        // Hides all overlays at once; with false they stay hidden until the next state change or
        // setBookInfo redraws them, since refreshView is not called here.
        unableBookBViewBtn();
    }

    /**
     * 设置书籍的下载状态
     */
    public void setState(BookDownState curState) {
        // mState is stored before the comparison, so getState returns the new value even when no
        // change is reported.
        mState = curState;
        if (mLastState != mState) {
            mLastState = mState;
            if (mOnDownStateChangeListener != null) {
                // The listener hears of the change before the view is redrawn.
                mOnDownStateChangeListener.onChange(curState);
            }
            refreshView();
        }
    }

    /**
     * Maps a download-library status onto a BookDownState and applies it through the overload
     * above; the three pause statuses all become PAUSE, and STATUS_ERROR becomes DOWNFAIL.
     */
    public void setState(DownloadStatus downState) {
        // Any status not listed below falls back to UNDOWN.
        BookDownState bookState = BookDownState.UNDOWN;
        switch (downState) {
            case STATUS_PREPARING:
                bookState = BookDownState.READY;
                break;
            case STATUS_WAITING:
                bookState = BookDownState.WAIT;
                break;
            case STATUS_PAUSE_FOR_NETWORK:
                bookState = BookDownState.PAUSE;
                break;
            case STATUS_PAUSE_FOR_NETWORK_CHANGE:
                bookState = BookDownState.PAUSE;
                break;
            case STATUS_PAUSE:
                bookState = BookDownState.PAUSE;
                break;
            case STATUS_DOWNLOADING:
                bookState = BookDownState.DOWNING;
                break;
            case STATUS_COMPLETED:
                bookState = BookDownState.DOWNED;
                break;
            case STATUS_ERROR:
                bookState = BookDownState.DOWNFAIL;
                break;
            default:
                break;
        }
        setState(bookState);
    }

    /**
     * 获取书籍的下载状态
     */
    public BookDownState getState() {
        return mState;
    }

    /**
     * 开始下载
     */
    public void startDown() {
        // The ring is reset directly rather than through setDownProgress, so the one-second
        // throttle cannot keep a stale percentage on a new download.
        mRpbProgress.setProgress(0);
        // Books of any type other than DownloadBook get a download message from DownloadMsgUtil
        // before the task is created.
        if (mBookInfo.getType() != BookInfo.BookType.DownloadBook) {
            DownloadMsgUtil.showDownloadMsg(mActivity);
        }
        downloadBook();
    }

    /**
     * 暂停下载
     */
    public void pauseDown() {
        // Only asks BookDownloadManager to pause by book id; mState is not changed here and
        // follows from the listener callbacks.
        BookDownloadManager.getInstance().pauseTask(mBookInfo.getBookId());
    }

    /**
     * 继续下载
     */
    public void continueDown() {
        // Like pauseDown, this leaves mState to the callbacks that follow the manager's action.
        BookDownloadManager.getInstance().continueTask(mBookInfo.getBookId());
    }

    /**
     * 设置控件状态切换的回调
     * @param downStateChangeListener 控件状态改变的回调
     */
    public void setOnDownStateChangeListener(OnDownStateChangeListener downStateChangeListener) {
        // A null argument is ignored, so an existing listener cannot be cleared through this
        // method.
        if (downStateChangeListener != null) {
            mOnDownStateChangeListener = downStateChangeListener;
        }
    }

    /**
     * 设置下载进度
     * @param progress
     */
    private void setDownProgress(int progress) {
        // Values above 100 are dropped, and at most one update per second is applied: with the
        // last one at 5000 ms, a call at 5600 is skipped and one at 6000 applies because 6000 -
        // 5000 >= 1000. A skipped value is not retried, so the ring waits for the next applied
        // call.
        if (progress <= 100) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - mLastProgressTime >= 1 * 1000) {
                mLastProgressTime = nowTime;
                mRpbProgress.setProgress(progress);
            }
        }
    }

    /**
     * Builds a download task for the bound book, hands it to DownloadManager, records the book id
     * with BookDownloadManager and sets the state from the result.
     */
    private void downloadBook() {
        final long userId = AuthProvider.INSTANCE.getUserId();
        try {
            TaskCreator task = TaskCreator.creator();
            // The whole BookInfo is stored as JSON in the task description; a serialization
            // failure lands in the catch below and marks the book DOWNFAIL.
            task.setDescription(ObjectMapperUtils.getMapperInstance().writeValueAsString(mBookInfo));
            // Title holds the book id and extraData the user id; the duplicate checker below
            // relies on both.
            task.setTitle(String.valueOf(mBookInfo.getBookId()));
            task.setExtraData(String.valueOf(userId));
            task.addRepository("downloadBook", null,  String.valueOf(mBookInfo.getBookId()));
            // The selection limits the duplicate lookup to tasks whose extraData equals the
            // current user id, and among those an old task with the same title, i.e. the same book
            // id, counts as a duplicate.
            task.setDuplicateChecker(new TaskCreator.DuplicateChecker() {
                @Override
                public String getSelection() {
                    return String.format("%s = '%s'", "extraData", String.valueOf(userId));
                }

                @Override
                public boolean isDuplicated(DownloadTask newTask, DownloadTask oldTask) {
                    final String bookId = newTask.getTitle();
                    return bookId != null && bookId.equals(oldTask.getTitle());
                }
            });
            DownloadTask downloadTask = DownloadManager.getInstance().add(task);
            // The book id is recorded with BookDownloadManager whether or not add returned a task.
            BookDownloadManager.getInstance().addTask(mBookInfo.getBookId());
            if (downloadTask != null) {
                mTaskId = downloadTask.getTaskId();
                // A returned task that is already complete goes straight to DOWNED; any other
                // status shows READY until callbacks move it on.
                if (downloadTask.getStatus() == DownloadStatus.STATUS_COMPLETED) {
                    setState(BookDownState.DOWNED);
                } else {
                    setState(BookDownState.READY);
                }
            } else {
                // A null task from add is shown as a failed download.
                setState(BookDownState.DOWNFAIL);
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            setState(BookDownState.DOWNFAIL);
        }
    }

    /**
     * 核心的核心，处理点击
     */
    public void handleClick() {
        switch (mState) {
            case UNDOWN:// 书籍没有下载过
                // With no connection only a BaseActivity host shows the retry message; any other
                // host gets no feedback.
                if (!NetStateManager.onNet2()) {// 没网提示
                    if (mActivity instanceof BaseActivity) {
                        ((BaseActivity) mActivity).showMessage(R.string.no_connection_retry);
                    }
                } else {
                    // On Wi-Fi the download starts at once; on other networks the dialog opens
                    // with TYPE_DOWNLOAD and nothing is started here.
                    if (NetStateManager.isWify()) {// wify网络直接下载
                        startDown();
                    } else {// 弹出提示Dialog信息，是否继续下载
                        DownloadMsgUtil.showMobileDownloadDialog(mActivity.getSupportFragmentManager(), mBookInfo, MobileNetDownloadDialog.TYPE_DOWNLOAD);
                    }
                }
                break;
            case DOWNED:// 书籍已经下载完成
                // A tap within FastClickUtils' double-click window is ignored, so one quick double
                // tap opens the book once.
                if (!FastClickUtils.isFastDoubleClick())// 双击阻挡
                    ShowBookActivity.showBook(mActivity, mBookInfo);
                break;
            // Failed and paused downloads both resume the existing task through continueDown
            // instead of creating a new one.
            case DOWNFAIL:// 下载失败
            case PAUSE:// 下载暂停
                if (!NetStateManager.onNet2()) {// 没网提示
                    if (mActivity instanceof BaseActivity) {
                        ((BaseActivity) mActivity).showMessage(R.string.no_connection_retry);
                    }
                } else {
                    if (NetStateManager.isWify()) {// wify网络直接继续下载
                        continueDown();
                    } else {// 弹出提示Dialog信息，是否继续下载
                        // TYPE_CONTINUE tells the dialog this is a resume, not a first download.
                        DownloadMsgUtil.showMobileDownloadDialog(mActivity.getSupportFragmentManager(), mBookInfo, MobileNetDownloadDialog.TYPE_CONTINUE);
                    }
                }
                break;
            // Tapping a waiting or running download pauses it.
            case WAIT:
            case DOWNING:// 下载中暂停
                pauseDown();
                break;
            case UNUPDATE:
                // Outdated books open the update dialog.
                DownloadMsgUtil.showUpdateDownloadDialog(mActivity.getSupportFragmentManager(), mBookInfo);
            default:
                break;
        }
    }

    /**
     * 根据状态进行BookView的刷新显示
     */
    private void refreshView() {
        // Every overlay is hidden first and each state then turns on only its own pieces; for
        // example PAUSE shows the centre layout and pause icon, and DOWNED leaves only the cover.
        if (!mOutControled) {
            unableBookBViewBtn();
            switch (mState) {
                case UNDOWN:
                    mIvRightTopBg.setVisibility(View.VISIBLE);
                    mIvRightTopBg.setImageResource(R.drawable.bg_bookview_download);
                    mTvRightTopContent.setVisibility(View.VISIBLE);
                    mTvRightTopContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bookview_download, 0);
                    break;
                case UNUPDATE:
                    mIvRightTopBg.setVisibility(View.VISIBLE);
                    mIvRightTopBg.setImageResource(R.drawable.ic_bookview_update);
                    mTvRightTopContent.setVisibility(View.VISIBLE);
                    // The same corner TextView carries the download icon for UNDOWN, so it is
                    // cleared here before the update text is set.
                    mTvRightTopContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTvRightTopContent.setText(R.string.book_update);
                    break;
                case DOWNING:
                    // Only the ring is shown; its value comes from setDownProgress, not from here.
                    mRlCenter.setVisibility(View.VISIBLE);
                    mRpbProgress.setVisibility(View.VISIBLE);
                    break;
                case DOWNFAIL:
                    mRlCenter.setVisibility(View.VISIBLE);
                    mIvDownloadState.setVisibility(View.VISIBLE);
                    mTvDownloadFail.setVisibility(View.VISIBLE);
                    mIvDownloadState.setImageResource(R.drawable.ic_bookview_refresh);
                    break;
                case DOWNED:
                    break;
                case READY:
                    mRlCenter.setVisibility(View.VISIBLE);
                    mPbReady.setVisibility(View.VISIBLE);
                    break;
                case PAUSE:
                    mRlCenter.setVisibility(View.VISIBLE);
                    mIvDownloadState.setVisibility(View.VISIBLE);
                    mIvDownloadState.setImageResource(R.drawable.ic_bookview_pause);
                    break;
                case WAIT:
                    mRlCenter.setVisibility(View.VISIBLE);
                    mRlCenter.setVisibility(View.VISIBLE);
                    mIvDownloadState.setVisibility(View.VISIBLE);
                    mIvDownloadState.setImageResource(R.drawable.ic_bookview_wait);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 隐藏bookbview的所有相关按钮
     */
    private void unableBookBViewBtn() {
        // Views are set GONE, so the hidden overlays take no space in the layout.
        mIvRightTopBg.setVisibility(View.GONE);
        mTvRightTopContent.setVisibility(View.GONE);
        mRlCenter.setVisibility(View.GONE);
        mPbReady.setVisibility(View.GONE);
        mRpbProgress.setVisibility(View.GONE);
        mIvDownloadState.setVisibility(View.GONE);
        mTvDownloadFail.setVisibility(View.GONE);
    }

    /**
     * 给最外层设置空背景
     */
    public void setNullBg() {
        // Acts only on the inflated child layout, not on this LinearLayout's own background or
        // padding.
        mRootView.setBackgroundDrawable(null);
        mRootView.setPadding(0, 0, 0, 0);
    }

    /**
     * 控件状态改变的回调
     */
    public static interface OnDownStateChangeListener {
        /**
         * 当状态有所改变的时候调用
         */
        void onChange(BookDownState curState);

        /**
         * 下载进度
         */
        void onProgress(int downloadProgree);
    }

}
