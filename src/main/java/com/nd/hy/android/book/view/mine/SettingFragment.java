/*
 * Drives the settings screen: clearing the cache, checking for app updates, the About dialog,
 * logout and the mobile-data download switch. bindView wires every clickable view to onClick,
 * starts a background update check when online and shows the stored download preference. The
 * update listener records mHasUpdate and mUpdateInfo, which the next click on the update row uses
 * to pick a dialog or start a fresh check. mCacheSize is refreshed on every resume and after a
 * clean, and decides whether a clean is offered. The logout dialog is static, so other screens can
 * show it too.
 */
package com.nd.hy.android.book.view.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.activeandroid.util.Log;
import com.nd.hy.android.book.BookApp;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.base.Config;
import com.nd.hy.android.book.util.StoredUtil;
import com.nd.hy.android.book.view.base.BaseFragment;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.widget.MyConfirmDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.umeng.update.UpdateResponse;
import com.up91.common.AnalyticsModule.OnlineConfigAgent;
import com.up91.common.AnalyticsModule.umeng.UmengDownloadListenerImpl;
import com.up91.common.AnalyticsModule.umeng.UmengUpdateFacade;
import com.up91.common.AnalyticsModule.umeng.UmengUpdateListenerImpl;

import java.io.File;

public class SettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set to true only when setCheckUpdateState(false) starts a check from the update row, and
     * never set back to false. The background check in bindView leaves it false, so a "no update"
     * result does not overwrite the version text until the user has checked by hand.
     */
    private boolean mFromClick = false;
    /**
     * Time of the last "nothing to clean" message. It starts at 0, so the first click always shows
     * the message.
     */
    private long mLastClickTime;
    @InjectView(R.id.rl_setting_about)
    RelativeLayout mRlAbout;
    @InjectView(R.id.tv_logout)
    TextView mTvLogout;
    /**
     * 检查更新
     */
    @InjectView(R.id.rl_setting_update)
    RelativeLayout mRlUpdate;
    @InjectView(R.id.tv_update_tag)
    TextView mTvUpdateNewTag;
    @InjectView(R.id.tv_update_new)
    TextView mTvUpdateNewImg;
    @InjectView(R.id.setting_progressBar)
    ProgressBar mProgressBar;
    @InjectView(R.id.cb_allowed_mobile)
    CheckBox mCbAllowedMobile;
    @InjectView(R.id.tv_setting_cacheSize)
    TextView mTvCacheSize;
    @InjectView(R.id.sh_my_settings_header)
    SimpleHeader mSimpleHeader;
    private Dialog mDialogLogout;
    private Dialog mDialogCleanCache;
    private AlertDialog mDialogCleanDoing;
    /**
     * Update details from the last successful check. They are passed to the update dialogs when
     * mHasUpdate is true.
     */
    private UpdateResponse mUpdateInfo;
    private boolean mHasUpdate;
    /**
     * Only ever set to true, by getForceUpdateParam. Once set, it stays set for the life of this
     * fragment.
     */
    private boolean mForceUpdate;
    @InjectView(R.id.v_main_more_clean_cache)
    View mVCleanCache;

    /**
     * Cache size in bytes, as read by showCacheSize. The clean-cache dialog is offered only when
     * this is above zero.
     */
    private long mCacheSize;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        bindView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_main_more_clean_cache:
                if (mCacheSize > 0) {
                    showCleanCacheDialog();
                } else {
                    // The hint is throttled to one per 3000 ms. For example, clicks at 0, 2000 and
                    // 3500 ms after the first shown message give messages at 0 and 3500 only.
                    long time = System.currentTimeMillis();
                    if (time - mLastClickTime > 3000) {
                        showMessage(R.string.more_clean_cache_no_need);
                        mLastClickTime = time;
                    }
                }
                break;
            case R.id.rl_setting_update:
                // Without a network the check is not started and the update row stays enabled.
                if (!NetStateManager.onNet2()) {
                    showMessage(R.string.net_none_tip);
                    return;
                }
                updateCheck();
                break;
            case R.id.rl_setting_about:
                // Shown as a dialog through the child fragment manager, so it belongs to this
                // fragment, not the activity.
                AboutFragment targetFragment = new AboutFragment();
                FragmentManager fm = getChildFragmentManager();
                targetFragment.show(fm, AboutFragment.class.getSimpleName());
                break;
            case R.id.tv_logout:
                showLogoutDialog(getActivity());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the size on every resume, so the label and the mCacheSize guard reflect changes
        // made while the screen was away.
        showCacheSize();
    }

    /**
     * 显示登出对话框
     */
    public static void showLogoutDialog(final FragmentActivity activity) {
        final int downloadingCount = DownloadManager.getInstance().getDownloadingCount();
        String msg = null;
        if (downloadingCount > 0) {
            msg = activity.getResources().getString(R.string.dlg_exit_config_downloading_count, downloadingCount);
        } else {
            msg = activity.getResources().getString(R.string.more_logout_confirm);
        }
        new MyConfirmDialog(
                activity,
                msg,
                activity.getResources().getString(R.string.btn_confirm),
                new MyConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 退出登录时，暂停所有正在下载的任务
                        if (downloadingCount > 0) {
                            DownloadManager.getInstance().pauseAll();
                        }
                        // On tablets the host is never finished. On phones it is finished unless
                        // it is MainActivity.
                        if (!AndroidUtil.isTabletDevice(activity)) {
                            if (!(activity instanceof MainActivity)) {
                                // 如果不是在目录版的话退出当前页面
                                activity.finish();
                            }
                        }
                        // Posted as a sticky event, so a subscriber that registers after logout
                        // still receives it.
                        EventBus.postEventSticky("onUserLogout", new Object());
                    }
                }
        ).show();

    }

    private void showCleanCacheDialog() {
        // The dialog and its listener are built once and reused on later clicks.
        if (mDialogCleanCache == null) {
            mDialogCleanCache = new MyConfirmDialog(getActivity(), getString(R.string.more_clean_cache_dialog_message),
                    new MyConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Ln.d("clean cacheDir:[" + AppContextUtil.getContext().getCacheDir().getAbsoluteFile() + "]");
                            // Dismisses the confirm dialog before the waiting dialog appears.
                            // cleanFilesByDirectory then relies on the waiting dialog being
                            // visible when it finishes.
                            mDialogCleanCache.dismiss();
                            showCleanDoingDialog();
                            cleanFilesByDirectory();
                        }
                    }
            );
            mDialogCleanCache.show();
        }
        mDialogCleanCache.show();

    }

    private void showCleanDoingDialog() {
        // Built once. It is later hidden, not dismissed, so the same instance can be shown again
        // on the next clean.
        if (mDialogCleanDoing == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_waitting, null);
            TextView waitTxt = (TextView) dialogView.findViewById(R.id.dialog_waitting_message);
            waitTxt.setText(R.string.more_clean_cache_doing);
            builder.setView(dialogView);
            mDialogCleanDoing = builder.create();
        }
        mDialogCleanDoing.show();
    }

    /**
     * Cleaning runs on a worker thread, so the waiting dialog shows meanwhile. The completion UI
     * (hide, refresh size, toast) then runs on the UI thread only while that dialog is showing.
     */
    private void cleanFilesByDirectory() {
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() {
                StoredUtil.cleanCacheDirectory();
                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                if (mDialogCleanDoing != null && mDialogCleanDoing.isShowing()) {
                    mDialogCleanDoing.hide();
                    showCacheSize();
                    // The toast's default view is cast to LinearLayout, and the done icon is
                    // inserted at index 0 so it sits before the message text.
                    Toast toast = Toast.makeText(getActivity(), R.string.more_clean_cache_done, Toast.LENGTH_SHORT);
                    LinearLayout viewLayout = (LinearLayout) toast.getView();
                    ImageView imgView = new ImageView(getActivity());
                    imgView.setImageResource(R.drawable.ic_done);
                    viewLayout.addView(imgView, 0);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }.execute();
    }

    /**
     * Sets mCacheSize as well as the label, so it must run before onClick relies on the size. A
     * size of zero shows the literal "0KB" rather than a formatted value.
     */
    private void showCacheSize() {
        mCacheSize = StoredUtil.getCacheDirSize();
        if (mCacheSize == 0) {
            mTvCacheSize.setText("0KB");
        } else {
            mTvCacheSize.setText(StoredUtil.formatSize2Str(mCacheSize));
        }
    }

    /**
     * 初始化运行变量
     */
    protected void bindView() {
        initHeader();
        mTvLogout.setOnClickListener(this);
        mTvLogout.setVisibility(Config.IS_MONKEY_RUNNER ? View.GONE : View.VISIBLE);
        mRlUpdate.setOnClickListener(this);
        mRlAbout.setOnClickListener(this);
        mVCleanCache.setOnClickListener(this);
        if (NetStateManager.onNet(true)) {
            getForceUpdateParam();
            UmengUpdateFacade.getInstance(getActivity())
                    .setShowUpdateDialog(false)
                    .updateBackground(new UpdateBackgroundListener(getActivity(), false), null, 250);
        }
        initAllowedMobile();
        // Shows the current version until a check result replaces the text.
        mTvUpdateNewTag.setText(String.format(getString(R.string.more_update_current_version_name), getVersionName()));
    }

    /**
     * Returns the versionName from the package manager, or "-.-" if the app's own package cannot
     * be found.
     */
    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getActivity().getPackageManager();
        // 获取当前应用的版本信息
        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "-.-";
        }
        return version;
    }

    private void initHeader() {
        mSimpleHeader.bindBackAction(this, R.drawable.ic_header_back_selector);
        // INVISIBLE hides the back button on tablets but keeps its space in the header.
        mSimpleHeader.getLeftView().setVisibility(mIsTablet ? View.INVISIBLE : View.VISIBLE);
        mSimpleHeader.setCenterText(getString(R.string.mine_setting));
    }

    private void initAllowedMobile() {
        // The listener is attached before setChecked. If the stored value is true, the change from
        // unchecked fires onCheckedChanged, which writes the value back and turns off the download
        // manager's wifi-only mode. A stored false causes no change, so no callback runs.
        mCbAllowedMobile.setOnCheckedChangeListener(this);
        if (mCbAllowedMobile != null) {
            mCbAllowedMobile.setChecked(SettingUtil.isAllowedMobileDownload());
        }
    }

    private void getForceUpdateParam() {
        // A missing or non-numeric value leaves the threshold at 0, which cannot exceed a positive
        // version code. For example, "120" against version code 100 forces the update, while "100"
        // does not.
        String minVersion = OnlineConfigAgent.getIntance(getActivity()).getConfigParams("force_update_min_version");
        int minVersioinInt = 0;
        try {
            minVersioinInt = Integer.parseInt(minVersion);
        } catch (Exception e) {
            Log.e(e.getMessage());
            e.printStackTrace();
        }
        Log.e("DDDD", "setting minVersionInt=" + minVersioinInt);
        if (minVersioinInt > AndroidUtil.getVerCode(getActivity())) {
            mForceUpdate = true;
        }
    }

    private boolean isForceUpdate() {
        return mForceUpdate;
    }


    private void updateCheck() {
        // A found update opens a dialog. Otherwise a new check starts, with the row disabled and a
        // spinner shown until a listener callback or beforeTimeUp restores it.
        if (mHasUpdate) {
            if (isForceUpdate()) {
                UmengUpdateFacade.getInstance(getActivity()).setNeedCustomDilaog(true).showForceUpdateDialog(mUpdateInfo, new UmengUpdateFacade.UpdateDialogConfirm() {
                    @Override
                    public void doOnOK() {
                    }

                    @Override
                    public void doOnCancel() {
                        // Declining a forced update exits the whole app.
                        BookApp.exitApp();
                    }

                    @Override
                    public void doOnContinue() {
                    }

                    @Override
                    public void doOnShow() {
                    }

                    @Override
                    public void doOnDismiss() {
                    }
                }, new UmengDownloadListenerImpl(getActivity()) {
                    @Override
                    public void OnDownloadEnd(int result, String file) {
                        // Only a successful download is handed to the installer, using the
                        // returned file path.
                        if (result == UmengUpdateFacade.DOWNLOAD_SUCCESS) {
                            UmengUpdateFacade.getInstance(SettingFragment.this.getActivity()).startInstall(new File(file));
                        }
                    }
                });
            } else {
                UmengUpdateFacade.getInstance(getActivity())
                        .setNeedCustomDilaog(true).showUpdateDialog(mUpdateInfo);
            }

        } else {
            if (!isForceUpdate()) {
                // Re-reads the online threshold unless a forced update is already known, because
                // the value may have changed since bindView.
                getForceUpdateParam();
            }
            setCheckUpdateState(false);
            UmengUpdateFacade.getInstance(getActivity())
                    .setDoWhenCheckUpBeforeTimeIsUp(new UmengUpdateFacade.DoWhenCheckUpBeforeTimeIsUp() {
                        @Override
                        public void beforeTimeUp() {
                            setCheckUpdateState(true);
                        }
                    }).updateOrWait(new UpdateBackgroundListener(getActivity(), false), null);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingUtil.setAllowedMobileDownload(isChecked);
        DownloadManager.getInstance().setDownloadOnlyWifi(!isChecked);
    }


    /**
     * Connects update-check results to this fragment's state and views. It is used for both the
     * background check and manual checks.
     */
    private class UpdateBackgroundListener extends UmengUpdateListenerImpl {

        public UpdateBackgroundListener(Activity activity, boolean needProgress) {
            super(activity, needProgress, false, null, null);
        }

        @Override
        protected void onHasUpdate(UpdateResponse updateInfo) {
            // Records the result so the next click on the update row opens a dialog instead of
            // checking again.
            mHasUpdate = true;
            mUpdateInfo = updateInfo;
            setCheckUpdateState(true);
            mTvUpdateNewImg.setVisibility(View.VISIBLE);
            if (mTvUpdateNewTag != null) {
                mTvUpdateNewTag.setVisibility(View.VISIBLE);
                mTvUpdateNewTag.setText(R.string.more_update_has_update);
            }
        }

        @Override
        protected void onHasNoUpdate(UpdateResponse updateInfo) {
            super.onHasNoUpdate(updateInfo);
            mHasUpdate = false;
            setCheckUpdateState(true);
            // After a background check the tag keeps showing the version; only a manual check
            // replaces it with the "no update" text.
            if (mFromClick) {
                mTvUpdateNewTag.setText(R.string.more_update_no_update);
            }
        }

        @Override
        protected void onCheckTimeOut(UpdateResponse updateInfo) {
            super.onCheckTimeOut(updateInfo);
            SettingFragment.this.showMessage(R.string.no_connection);
            setCheckUpdateState(true);
            // The version text is restored only while the fragment is visible.
            if (SettingFragment.this.isVisible()) {
                mTvUpdateNewTag.setText(String.format(SettingFragment.this.getString(R.string.more_update_current_version_name), getVersionName()));
            }
        }
    }

    /*设置检查更新的状态*/
    private void setCheckUpdateState(boolean checkComp) {
        // true means the check has finished: the row is clickable again and the tag replaces the
        // spinner. false means a check has started: the row is disabled, the spinner shows and the
        // check is marked as manual.
        if (checkComp) {
            mRlUpdate.setEnabled(true);
            mTvUpdateNewTag.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mRlUpdate.setEnabled(false);
            mTvUpdateNewTag.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mFromClick = true;
        }
    }
}
