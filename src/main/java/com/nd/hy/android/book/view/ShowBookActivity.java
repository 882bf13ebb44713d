/*
 * Shows a downloaded book, unpacked as HTML files, in a WebView. initView reads the BookDownInfo
 * restored from the launch extras; when its path is empty it finds the download task, renames the
 * zip to include the book id, saves the info and unzips in the background, loading index.html only
 * once that succeeds. If index.html does not look like plain HTML, HTML requests are intercepted
 * and served through DesDecrypt. Dragging the page shifts mRlPage's top padding between minus the
 * header height and 0, and releasing snaps it to one end through SmoothScrollRunnable posted on
 * mHandler.
 */
package com.nd.hy.android.book.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.action.SendStudyRecordAction;
import com.nd.hy.android.book.action.UnZipFolderAction;
import com.nd.hy.android.book.data.model.BookDownInfo;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.service.manager.BookInfoManager;
import com.nd.hy.android.book.util.FastClickUtils;
import com.nd.hy.android.book.util.decryption.BaseDecrypt;
import com.nd.hy.android.book.util.decryption.DesDecrypt;
import com.nd.hy.android.book.util.decryption.UrlUtils;
import com.nd.hy.android.book.view.base.BaseActivity;
import com.nd.hy.android.book.view.util.AbsScrollRunnable;
import com.nd.hy.android.book.view.util.BookDownloadManager;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.CircularProgressBar;
import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.webview.library.WebViewDelegate;

import java.io.File;
import java.io.InputStream;

public class ShowBookActivity extends BaseActivity implements View.OnClickListener {

    public static final String INDEX = "/index.html";
    public static final String FILE_PREFIX = "file://";
    /**
     * The key matches the extra name that showBook puts in the bundle.
     */
    @Restore("bookdowninfo")
    private BookDownInfo mBookDownInfo;

    @Restore("bookInfo")
    private BookInfo mBookInfo;

    @InjectView(R.id.wv_book)
    WebView mWvBook;
    @InjectView(R.id.tv_error)
    TextView mTvError;
    @InjectView(R.id.sh_show_book)
    SimpleHeader mShShowBook;
    @InjectView(R.id.rl_page)
    RelativeLayout mRlPage;
    @InjectView(R.id.pb_loading)
    CircularProgressBar mPbLoading;
    @InjectView(R.id.rl_loading)
    RelativeLayout mRlLoading;

    /**
     * Decided once in initView from the start of index.html and read by shouldInterceptRequest.
     */
    private boolean mIsDecrypt;     //是否是被加密的
    /**
     * Created on the first intercepted HTML request and reused for later ones.
     */
    private BaseDecrypt mDesDecrypt;


    /**
     * 解压路径
     */
    String mMapUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_showbook;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        initView();
        sendStudyRecord();//发送学习记录
    }


    @Override
    protected boolean isNeedOrientation() {
        return false;
    }

    public void initView() {
        // Set before any touch handling, because the drag clamp and the snap threshold both use
        // it.
        mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.header_height);
        if (mBookDownInfo!=null){
            mShShowBook.setCenterText(mBookDownInfo.getBookName());
        }
        mShShowBook.bindBackAction(this);
        mTvError.setOnClickListener(this);

        if (mBookDownInfo != null) {
            mMapUrl = FILE_PREFIX + mBookDownInfo.getPath() + INDEX;
            // True when index.html lacks the text 'html' in its first 1024 bytes, and also when
            // the file cannot be opened.
            mIsDecrypt = UrlUtils.isDecryptHtmlFile(mMapUrl);
        }

        WebViewDelegate.target(mWvBook)
                .defaultSettings()
                .setWebChromeClient(new WebChromeClient())
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (mRlLoading != null) {
                            mRlLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Log.e("piggy", "errorCode=" + errorCode + " description=" + description + " failingUrl=" + failingUrl);
                        // Empties the page body through JavaScript so only the error text remains;
                        // tapping that text reloads through onClick.
                        view.loadUrl("javascript:document.body.innerHTML=\"\"");
                        if (mTvError != null) {
                            mTvError.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.contains("objc://")) {
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                    @Override
                    public WebResourceResponse shouldInterceptRequest (WebView view, String url){
                        // Only HTML requests are decrypted; CSS, images and other resources load
                        // straight from disk. Returning null here, or after an exception caught
                        // below, lets the WebView load the url itself.
                        if (mIsDecrypt && UrlUtils.isHtmlFile(url)){
                            try {
                                long startTime = System.currentTimeMillis();
                                if (mDesDecrypt == null){
                                    mDesDecrypt = new DesDecrypt();
                                }
                                // The key is DES_KEY's bytes in the platform charset; the url is
                                // converted to a file path inside decryptFileToStream.
                                InputStream is = mDesDecrypt.decryptFileToStream(DesDecrypt.DES_KEY.getBytes(), url);
                                Log.d("LLL", "url = " + url + "---decrypt time = " + (System.currentTimeMillis() - startTime));
                                if (is != null) {
                                    // The WebView reads the decrypted bytes from this stream as
                                    // the response body, declared as UTF-8 with a type chosen from
                                    // the url's extension.
                                    return new WebResourceResponse(UrlUtils.getMimeType(url), "utf-8", is);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return  null;
                    }
                });

        mWvBook.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A new touch stops any snap animation still running, so the finger takes over
                    // from the current padding.
                    case MotionEvent.ACTION_DOWN:
                        if (smoothScrollRunnable != null) {
                            smoothScrollRunnable.stop();
                        }
                        mLastY = event.getRawY();
                        break;
                    // dy is measured from the position recorded at ACTION_DOWN, since mLastY is
                    // only set there.
                    case MotionEvent.ACTION_MOVE:
                        float rawY = event.getRawY();
                        float dy = rawY - mLastY;

                        float padingTop = mRlPage.getPaddingTop();
                        // Top padding stays within minus mHeaderHeight to 0: with a 48 px header,
                        // padding -10 and dy -50 give -60, which is clamped to -48.
                        if (padingTop + dy < -mHeaderHeight) {
                            padingTop = (int) -mHeaderHeight;
                        } else if (padingTop + dy > 0) {
                            padingTop = 0;
                        } else {
                            padingTop += dy;
                        }
                        mRlPage.setPadding(0, (int)padingTop, 0, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        padingTop = mRlPage.getPaddingTop();
                        // Snaps to the nearer end: with a 48 px header, padding -30 is past -24
                        // and animates to -48, while -20 animates back to 0.
                        if (padingTop < -mHeaderHeight / 2) {
                            smoothScrollRunnable = new SmoothScrollRunnable(mHandler, (int)padingTop, (int) -mHeaderHeight);
                        } else {
                            smoothScrollRunnable = new SmoothScrollRunnable(mHandler, (int)padingTop, 0);
                        }
                        mHandler.post(smoothScrollRunnable);
                        break;
                }
                // Returning false leaves the event to the WebView, so the page still scrolls while
                // the padding changes.
                return false;
            }
        });

            // Without download info nothing is loaded and only the message shows.
            if (mBookDownInfo==null){//进来参数可能不完整
                showMessage("参数传入不完整");
            }else{
                //解压资源文件
                if (mBookDownInfo.getPath()==null||mBookDownInfo.getPath().length()<=0){
                    // An empty path means the book's zip has not been unpacked yet.
                    try {
                        //获取下载任务
                        DownloadTask downloadTask = BookInfoManager.getDownloadTaskByBookId(mBookDownInfo.getBookId());
                        // The unpack folder is the download root plus 'bookview_' and the task
                        // title.
                        String newpath = DownloadManager.getInstance().getRootDownloadDirectory()+"/bookview_"+downloadTask.getTitle();

                        //资源文件改名，加上书籍id
                        String zipfile = downloadTask.getResources().get(0).getLocalPath();
                        // The zip is renamed first, and the new name is the one saved and
                        // unzipped.
                        zipfile = renameResource(zipfile, mBookDownInfo.getBookId());

                        mBookDownInfo.setPath(newpath);
                        mBookDownInfo.setZipfile(zipfile);
                        mBookDownInfo.setTaskId(downloadTask.getTaskId());
                        // The new path, zip name and task id are persisted before the unzip
                        // starts.
                        mBookDownInfo.save();

                        postAction(new UnZipFolderAction(zipfile, mBookDownInfo.getPath()), new RequestCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // Rebuilt because the path was still empty when mMapUrl was first
                                // computed.
                                mMapUrl = FILE_PREFIX + mBookDownInfo.getPath()+ INDEX;
                                mWvBook.loadUrl(mMapUrl);
                            }

                            @Override
                            public void onFail(ErrorType errorType) {
                                mRlLoading.setVisibility(View.GONE);
                                showMessage("解压失败");
                            }
                        });
                        // Skips the immediate load below; the page loads from onSuccess instead.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a failure here, such as a task with an empty resource list,
                        // execution falls through to load mMapUrl as it was built from the empty
                        // path.
                        showMessage("解压失败");
                    }
                }
                // Reached when a path already existed, or after the unpack step failed.
                mWvBook.loadUrl(mMapUrl);
            }
    }

    /**
     * Inserts bookId before the last dot: '/d/book.zip' with id 42 becomes '/d/book42.zip'. A null
     * or empty name, a name without a dot, or one ending in a dot comes back unchanged.
     */
    public String renameResource(String oldFname, long bookId) {
        if (oldFname != null && oldFname.length() > 0) {
            int pos = oldFname.lastIndexOf('.');
            if (pos > -1 && pos < (oldFname.length() - 1)) {
                String newFname = oldFname.substring(0, pos) + bookId
                        + oldFname.substring(pos);

                if (!newFname.equals(oldFname)) {

                    File oldFile = new File(oldFname);

                    // 新的文件名
                    File newFile = new File(newFname);

                    oldFile.renameTo(newFile);
                }
                return newFname;
            }
        }

        return oldFname;
    }

    @Override
    /**
     * 重写按钮事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's page history first and only leaves the activity when no
        // history is left.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && mWvBook.canGoBack()) {
            mWvBook.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWvBook != null) {
            try {
                // Calls WebView.onPause by reflection; any failure is logged and the activity
                // still pauses.
                mWvBook.getClass().getMethod("onPause")
                        .invoke(mWvBook, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWvBook != null) {
            try {
                // Same reflective pattern as onPause, resuming the WebView.
                mWvBook.getClass().getMethod("onResume")
                        .invoke(mWvBook, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWvBook != null) {
            mWvBook.getSettings().setBuiltInZoomControls(true);
            mWvBook.setVisibility(View.GONE);
            // Destruction waits this many milliseconds on mHandler, with the WebView hidden in the
            // meantime.
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Runnable task = new Runnable() {
                public void run() {
                    try { //等缩放控件超时后再销毁WebView
                        mWvBook.destroy();
                        mWvBook = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            mHandler.postDelayed(task, timeout);
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores taps that FastClickUtils reports as a rapid repeat.
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
        // Retry from the error text: reload, show the loading view and hide the error until
        // onReceivedError shows it again.
        mWvBook.loadUrl(mMapUrl);
        if (mRlLoading != null) {
            mRlLoading.setVisibility(View.VISIBLE);
        }

        if (mTvError != null) {
            mTvError.setVisibility(View.GONE);
        }
    }

    private void sendStudyRecord() {
        if (mBookDownInfo!=null){
            // The record is sent in the background, and both outcomes are ignored.
            postAction(new SendStudyRecordAction(String.valueOf(mBookDownInfo.getBookId())), new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {

                }

                @Override
                public void onFail(ErrorType errorType) {

                }
            });
        }
    }



    public static void showBook(Activity activity, BookInfo bookInfo) {
        Intent intent = new Intent(activity, ShowBookActivity.class);
        Bundle bundle = new Bundle();

        // If this lookup yields null, initView shows only its incomplete-parameters message.
        BookDownInfo bookDownInfo = BookDownloadManager.getInstance().getBookDownInfoByBookId(bookInfo.getBookId());

        // These keys must match the @Restore names on the fields.
        bundle.putSerializable("bookdowninfo", bookDownInfo);
        bundle.putSerializable("bookInfo", bookInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 动画
     */
    SmoothScrollRunnable smoothScrollRunnable;
    /**
     * Handler
     */
    Handler mHandler = new Handler();
    /**
     * Header height in pixels; mRlPage's top padding ranges from its negative up to 0.
     */
    float mHeaderHeight;
    /**
     * Raw screen Y of the last ACTION_DOWN.
     */
    float mLastY;

    /**
     * Snap animation for the page: the constructor hands the current and target top padding to
     * AbsScrollRunnable, and setHeaderScroll writes each y it receives back into mRlPage's top
     * padding, offset by mRlPage's top edge.
     */
    final class SmoothScrollRunnable extends AbsScrollRunnable {

        public SmoothScrollRunnable(final Handler handler, int scrollCurY, int newY) {
            super(handler, scrollCurY, newY);
        }

        /**
         * Nothing needs doing when the animation stops.
         */
        @Override
        protected void onStopNotify() {

        }

        @Override
        public void setHeaderScroll(final int y) {
            //top是偏移量
            mRlPage.setPadding(0, (mRlPage.getTop() + y), 0, 0);
        }
    }
}
