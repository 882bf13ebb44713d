/*
 * Base for the app's activities. onBaseCreate picks the screen orientation, binds views, and
 * starts the push and analytics agents. On tablets the orientation is landscape, on phones it is
 * portrait, and when isNeedOrientation is false it follows the system rotation setting. A
 * RotationObserver re-applies the chosen rule while the activity is resumed. The class also
 * provides page navigation and a toast that is throttled through state shared in BookApp. It
 * handles the download dialog's button clicks by starting, updating, continuing or stopping
 * downloads through BookDownloadManager and DownloadManager. When mobile downloads are not
 * allowed, it sends the user to the settings page instead.
 */
package com.nd.hy.android.book.view.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.hy.android.book.BookApp;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.view.ShowBookActivity;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.mybook.dialog.BaseBookViewDialogFragment;
import com.nd.hy.android.book.view.mybook.dialog.MobileNetDownloadDialog;
import com.nd.hy.android.book.view.util.BookDownloadManager;
import com.nd.hy.android.book.view.util.DownloadMsgUtil;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.TaskCreator;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.view.HermesActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.Serializable;
import java.util.List;

/**
 * Activity 基类，处理下载对话框按钮点击
 */
public abstract class BaseActivity extends HermesActivity implements BaseBookViewDialogFragment.OnDialogClickListener {
    /**
     * Prefix of the startup-time log line written in onResume.
     */
    public static final String TEST_TAG = "EFFIC_TEST";

    /**
     * True only for tablets when isNeedOrientation returns true. If that returns false, it stays
     * false even on a tablet.
     */
    protected boolean bTablet;
    /**
     * Stays null on phones when isNeedOrientation is true, which is why onResume and onDestroy
     * check for null.
     */
    private RotationObserver mRotationObserver;

     /*动态打印Activity启动耗时时间*/
    private long startTime;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Marks the start for the one-time startup timing logged in onResume.
        startTime = System.currentTimeMillis();
        if (isNeedOrientation()) {
            if (AndroidUtil.isTabletDevice(this)) {
                bTablet = true;
                setTabletOrientation();
                // The observer re-runs setTabletOrientation whenever the auto-rotate setting
                // changes.
                mRotationObserver = new RotationObserver(this, new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        setTabletOrientation();
                    }
                };
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setCustomOrientation();
            // Here the orientation follows the auto-rotate setting on any device and is
            // re-evaluated when the setting changes.
            mRotationObserver = new RotationObserver(this, new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    setCustomOrientation();
                }
            };
        }
        // Android requires window features to be requested before setContentView. Views are bound
        // only after the layout is set, so injection can find them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        //添加Views注解功能
        ButterKnife.inject(this);
        // 友盟推送统计初始化
        PushAgent.getInstance(this).onAppStart();
        PushAgent.getInstance(this).enable();
        // 自动更新检测功能控制,增量更新
        UmengUpdateAgent.setDeltaUpdate(true);
        //更新在线参数
        MobclickAgent.updateOnlineConfig(this);
    }

    private void setTabletOrientation() {
        // When auto-rotate is on (setting value 1), the sensor chooses between the two landscape
        // directions. Otherwise landscape is locked.
        if (getRotationStatus(this) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    private void setCustomOrientation() {
        // When auto-rotate is on, any sensor orientation is allowed.
        if (getRotationStatus(this) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            // Locks the current orientation, mapped from Configuration's values to ActivityInfo's.
            setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 布局文件ID
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 是否固定屏幕方向
     *
     * @return
     */
    @Override
    protected boolean isFixedOrientation() {
        return false;
    }

    /**
     * 是否按设备类型（平板/手机）设置屏幕方向
     * 默认true；false时跟随传感器方向
     *
     * @return
     */
    protected boolean isNeedOrientation() {
        // Subclasses return false to follow the rotation setting on every device instead of fixing
        // landscape or portrait by device type.
        return true;
    }



    /**
     * 页面跳转，参数自定义Bundle
     *
     * @param activityClass
     */
    protected void navi2Page(Class<?> activityClass) {
        navi2Page(activityClass, null, false);
    }

    /**
     * 页面跳转，参数自定义Bundle
     *
     * @param activityClass
     */
    protected void navi2Page(Class<?> activityClass, Bundle bundle, boolean isFinish) {
        // A null bundle adds no extras. When isFinish is true, the current activity is finished
        // after the new one starts.
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * 获取当前屏幕自动旋转状态
     *
     * @param context
     * @return
     */
    private int getRotationStatus(Context context) {
        int status = 0;
        try {
            // Reads the system auto-rotate flag, where 1 means on. If the setting is missing, it
            // returns 0 and rotation is treated as off.
            status = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 显示toast
     *
     * @param stringId
     */
    public void showMessage(int stringId) {
        // Resolves the string resource and then goes through the same throttled path.
        String msg = getResources().getString(stringId);
        showMessage(msg);
    }

    /**
     * 显示toast
     *
     * @param msg
     */
    public void showMessage(String msg) {
        // The same message is suppressed within 3500 ms of the last toast, while a different
        // message shows at once. For example, "A" at 0 ms shows, "A" at 2000 ms is dropped, and
        // "A" at 3600 ms shows. The timestamp and text live in static BookApp fields shared with
        // BaseFragment, and msg must not be null.
        if (!msg.equals(BookApp.sLastToastMsg) || (System.currentTimeMillis() - BookApp.sLastToastTime) >= 3500L) {
            BookApp.sLastToastTime = System.currentTimeMillis();
            BookApp.sLastToastMsg = msg;
            SuperToast toast = SuperToast.create(this, msg, SuperToast.Duration.SHORT);
            toast.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watching starts on every resume and stops only in onDestroy.
        if (mRotationObserver != null) {
            mRotationObserver.startObserver();
        }
        //只打印第一次的耗时
        if(startTime > 0){
            // startTime is positive only before the first resume. It is set to −1 afterwards, so
            // the elapsed time is logged once per instance.
            long subTime = (System.currentTimeMillis()-startTime);
            Ln.e(TEST_TAG+","+getClass().getName()+"====>SubTime="+ subTime +"(ms)");
            startTime = -1;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
        }
    }

    @Override
    public <Result extends Serializable> void postAction(Action<Result> action, RequestCallback<Result> requestCallback) {
        super.postAction(action, requestCallback);
    }

    private boolean isForeground(Context context, String className) {
        // Returns false for a null context or an empty class name. Otherwise it compares against
        // the top activity of the most recent task only.
        if (context == null || TextUtils.isEmpty(className)) return false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @ReceiveEvents(name = "downloadStatusChange")
    public void downloadStatusChange(Object obj) {
        // The dialog appears only when this activity is in front and the device is online on a
        // non-WiFi network. A null event payload passes a null BookInfo to the dialog.
        boolean isForeground = isForeground(this, this.getComponentName().getClassName());
        if (isForeground && NetStateManager.onNet2() && !NetStateManager.isWify()) {
            BookInfo bookInfo = null;
            if (obj != null)
                bookInfo = (BookInfo) obj;
            DownloadMsgUtil.showMobileDownloadDialog(getSupportFragmentManager(),bookInfo,MobileNetDownloadDialog.TYPE_NET_CHANGE);
        }
    }

    /**
     * DownLoadDialog左边按钮的监听器
     * @param context
     * @param v
     * @param dialogType
     */
    @Override
    public void onLeftClick(Context context, View v , BaseBookViewDialogFragment.DialogType dialogType) {
        // The clicked button's tag must hold the BookInfo. The mobileContinue and download cases
        // dereference it.
        BookInfo bookInfo = (BookInfo) v.getTag();
        switch (dialogType) {
            case mobileDownload:
                // When mobile downloads are allowed, downloading starts. Otherwise the user is
                // sent to settings, and the same rule applies to the update, continue and no-WiFi
                // cases.
                if (DownloadMsgUtil.isAllowedMobileDownload()) {
                    startDown(bookInfo);
                } else { //跳转到设置界面
                    toSetting(context);
                }
                break;
            case mobileUpdateDownload:
                if(DownloadMsgUtil.isAllowedMobileDownload()){
                    updateDown(bookInfo);
                }else{ //跳转到设置界面
                    toSetting(context);
                }

                break;
            case mobileContinue:
                if(DownloadMsgUtil.isAllowedMobileDownload()){
                    BookDownloadManager.getInstance().continueTask(bookInfo.getBookId());
                }else{ //跳转到设置界面
                    toSetting(context);
                }

                break;
            case updateDownload:
                // With no network it only shows a toast. On WiFi it updates at once, and on mobile
                // data it asks again with an update-download dialog.
                if (NetStateManager.onNet2()) { //是否有网络
                    if (NetStateManager.isWify()) {
                        // wifi下直接更新
                        updateDown(bookInfo);
                    }else{ //显示是否更新对话框
                        DownloadMsgUtil.showMobileDownloadDialog(getSupportFragmentManager(),bookInfo,MobileNetDownloadDialog.TYPE_UPDATE_DOWNLOAD);
                    }
                } else {
                    showMessage(R.string.no_connection_retry);
                }
                break;
            case mobileDownloadNoWifi:
                if(DownloadMsgUtil.isAllowedMobileDownload()){
                    //获取下载manager
                    BookDownloadManager.getInstance().goOnDownload();
                }else{ //跳转到设置界面
                    toSetting(context);
                }
                break;
        }
    }

    /**
     * DownLoadDialog右边按钮的监听器
     * @param context
     * @param v
     * @param dialogType
     */
    @Override
    public void onRightClick(Context context, View v ,BaseBookViewDialogFragment.DialogType dialogType) {
        // In mobileDownloadNoWifi, the right button pauses all downloads. In updateDownload, it
        // opens the existing copy of the book instead of updating. In mobileContinue, it does
        // nothing.
        BookInfo bookInfo = (BookInfo) v.getTag();
        switch (dialogType){
            case mobileDownloadNoWifi:
                BookDownloadManager.getInstance().stopDownload(); //不允许手机下载：需要暂停下载
                break;
            case updateDownload:
                if (context instanceof BaseActivity) {
                    ShowBookActivity.showBook(((BaseActivity) context), bookInfo);
                }
                break;
            case mobileContinue:
                break;
        }
    }

    private void toSetting(Context context) {
        // In MainActivity it switches to the MINE tab and posts an event to open settings. In any
        // other BaseActivity it posts a sticky event and finishes, and non-BaseActivity contexts
        // are ignored.
        if (context instanceof MainActivity) {
            ((MainActivity) context).setSelectItem(MainActivity.MINE);
            EventBus.postEvent("padStartSettingActivity");
        } else if (context instanceof BaseActivity ) {
            // 发射一个粘性事件
            EventBus.postEventSticky("mainActivityToSetting");
            ((BaseActivity)context).finish();
        }
    }



    public void updateDown(final BookInfo bookInfo){
        // Marks the book as being updated before queuing a new download of it.
        BookDownloadManager.getInstance().onUpdate(bookInfo.getBookId());
        startDown(bookInfo);
    }

    public void startDown(BookInfo bookInfo){
        // The download message is skipped for books whose type is already DownloadBook.
        if (bookInfo.getType() != BookInfo.BookType.DownloadBook) {
            DownloadMsgUtil.showDownloadMsg(BaseActivity.this);
        }
        downloadBook(bookInfo);
    }

    // 下载图书
    private void downloadBook(final BookInfo bookInfo) {
        // The task stores the book as JSON in its description, the book id as its title, and the
        // user id as its extra data, and it registers a "downloadBook" repository keyed by the
        // book id.
        final long userId = AuthProvider.INSTANCE.getUserId();
        try {
            TaskCreator creator = TaskCreator.creator();
            String extraStr = ObjectMapperUtils.getMapperInstance().writeValueAsString(bookInfo);
            creator.setDescription(extraStr);
            creator.setTitle(String.valueOf(bookInfo.getBookId()));
            creator.setExtraData(String.valueOf(userId));
            creator.addRepository("downloadBook", null, String.valueOf(bookInfo.getBookId()));
            creator.setDuplicateChecker(new TaskCreator.DuplicateChecker() {

                @Override
                public String getSelection() {// extraData字段为userid，按用户判断重复任务
                    // Restricts duplicate checks to this user's tasks. A task counts as a
                    // duplicate when its title, which is the book id, matches. For user 42 and
                    // book 7, the selection is extraData = '42', and an old task titled "7" is a
                    // duplicate, while user 43's task for book 7 is not.
                    return String.format("%s = '%s'", "extraData", String.valueOf(userId));
                }

                @Override
                public boolean isDuplicated(DownloadTask newTask, DownloadTask oldTask) {
                    String newTaskName = newTask.getTitle();
                    return newTaskName != null && newTaskName.equals(oldTask.getTitle());
                }
            });

            DownloadManager.getInstance().add(creator);
            // This is reached only if DownloadManager.add did not throw. Any exception skips the
            // registration and is only printed.
            BookDownloadManager.getInstance().addTask(bookInfo.getBookId());
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
