/* Stand-in for the maker's update-check wrapper over Umeng (up91 AnalyticsModule): asks the stand-in server's GET /update/latest for the latest version, shows the update dialog, downloads the package and starts its install. Written from the app's callers. */
package com.up91.common.AnalyticsModule.umeng;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UpdateResponse;
import com.up91.common.AnalyticsModule.UpdateServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class UmengUpdateFacade {

    private static final String TAG = "UmengUpdateFacade";
    static final int DOWNLOAD_FAIL = 0;
    public static final int DOWNLOAD_SUCCESS = 1;

    /**
     * True while a package download runs, whichever facade started it.
     */
    private static volatile boolean sDownloading;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    boolean mShowUpdateDialog = true;
    UmengDownloadListener mDownloadListener;
    private DoWhenCheckUpBeforeTimeIsUp mDoWhenCheckUpBeforeTimeIsUp;

    public interface UpdateDialogConfirm {
        void doOnOK();

        void doOnCancel();

        /**
         * OK was pressed while the package is already downloading.
         */
        void doOnContinue();

        void doOnShow();

        void doOnDismiss();
    }

    public interface DoWhenCheckUpBeforeTimeIsUp {
        /**
         * The server answered before the check timed out.
         */
        void beforeTimeUp();
    }

    /**
     * Used when a dialog is shown without an UpdateDialogConfirm.
     */
    private static final UpdateDialogConfirm NO_CONFIRM = new UpdateDialogConfirm() {
        @Override
        public void doOnOK() {
        }

        @Override
        public void doOnCancel() {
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
    };

    private UmengUpdateFacade(Context context) {
        mContext = context;
    }

    /**
     * Each call gives a facade for one chain of settings and calls (the context shows the
     * dialogs); the running download is shared.
     */
    public static UmengUpdateFacade getInstance(Context context) {
        return new UmengUpdateFacade(context);
    }

    /**
     * The stand-in has a single dialog of its own, so there is no SDK dialog to choose instead.
     */
    public UmengUpdateFacade setNeedCustomDilaog(boolean needCustomDialog) {
        return this;
    }

    /**
     * false: an update found by this chain's check is only reported to the listener.
     */
    public UmengUpdateFacade setShowUpdateDialog(boolean showUpdateDialog) {
        mShowUpdateDialog = showUpdateDialog;
        return this;
    }

    public UmengUpdateFacade setDoWhenCheckUpBeforeTimeIsUp(DoWhenCheckUpBeforeTimeIsUp doWhenCheckUpBeforeTimeIsUp) {
        mDoWhenCheckUpBeforeTimeIsUp = doWhenCheckUpBeforeTimeIsUp;
        return this;
    }

    /**
     * Checks after delayMs. The listener's hooks run on the UI thread.
     */
    public void updateBackground(UmengUpdateListenerImpl listener, UmengDownloadListener downloadListener, int delayMs) {
        check(listener, downloadListener, delayMs);
    }

    public void updateOrWait(UmengUpdateListenerImpl listener, UmengDownloadListener downloadListener) {
        check(listener, downloadListener, 0);
    }

    public void showUpdateDialog(UpdateResponse response) {
        showDialog(response, false, null, mDownloadListener);
    }

    /**
     * Cancel is reported through confirm; the dialog cannot be dismissed otherwise.
     */
    public void showForceUpdateDialog(UpdateResponse response, UpdateDialogConfirm confirm,
                                      UmengDownloadListener downloadListener) {
        showDialog(response, true, confirm, downloadListener);
    }

    public void startInstall(File apk) {
        if (!apk.isFile()) {
            Log.w(TAG, "no package at " + apk);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * onUpdating while a download runs; otherwise asks the server and reports has-update,
     * no-update, or time-out when it could not be asked.
     */
    private void check(final UmengUpdateListenerImpl listener, UmengDownloadListener downloadListener, long delayMs) {
        mDownloadListener = downloadListener;
        listener.mFacade = this;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sDownloading) {
                    listener.onUpdating();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final UpdateResponse response = requestLatest();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                report(listener, response);
                            }
                        });
                    }
                }, TAG).start();
            }
        }, delayMs);
    }

    private UpdateResponse requestLatest() {
        try {
            UpdateResponse response = new UpdateResponse(new JSONObject(UpdateServer.getText(mContext, "/update/latest")));
            int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            response.hasUpdate = response.versionCode > versionCode;
            return response;
        } catch (Exception e) {
            Log.w(TAG, "update check failed: " + e);
            return null;
        }
    }

    private void report(UmengUpdateListenerImpl listener, UpdateResponse response) {
        if (response == null) {
            listener.onCheckTimeOut(null);
            return;
        }
        if (mDoWhenCheckUpBeforeTimeIsUp != null) {
            mDoWhenCheckUpBeforeTimeIsUp.beforeTimeUp();
        }
        if (response.hasUpdate) {
            listener.onHasUpdate(response);
        } else {
            listener.onHasNoUpdate(response);
        }
    }

    /**
     * OK downloads the package (or reports doOnContinue if it is already downloading); with no
     * download listener the finished package is installed.
     */
    void showDialog(final UpdateResponse response, boolean force, UpdateDialogConfirm confirm,
                    UmengDownloadListener downloadListener) {
        final UpdateDialogConfirm dialogConfirm = confirm != null ? confirm : NO_CONFIRM;
        final UmengDownloadListener listener = downloadListener != null ? downloadListener
                : new UmengDownloadListenerImpl(mContext);
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sDownloading) {
                            dialogConfirm.doOnContinue();
                        } else {
                            dialogConfirm.doOnOK();
                            download(response, listener);
                        }
                    }
                })
                .setNegativeButton(force ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogConfirm.doOnCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogConfirm.doOnCancel();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogConfirm.doOnDismiss();
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialogConfirm.doOnShow();
            }
        });
        dialog.show();
    }

    /**
     * Writes the package to the app's download folder; start, progress and end reach the
     * listener on the UI thread. A failed download leaves no file.
     */
    private void download(final UpdateResponse response, final UmengDownloadListener listener) {
        sDownloading = true;
        listener.OnDownloadStart();
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File apk = new File(dir != null ? dir : mContext.getFilesDir(), "update_" + response.versionCode + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = DOWNLOAD_FAIL;
                try {
                    HttpURLConnection conn = UpdateServer.open(response.path);
                    try {
                        copy(conn.getInputStream(), apk, conn.getContentLength(), listener);
                    } finally {
                        conn.disconnect();
                    }
                    result = DOWNLOAD_SUCCESS;
                } catch (IOException e) {
                    Log.w(TAG, "package download failed: " + e);
                    apk.delete();
                }
                final int end = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sDownloading = false;
                        listener.OnDownloadEnd(end, apk.getPath());
                    }
                });
            }
        }, TAG).start();
    }

    private void copy(InputStream in, File apk, int length, final UmengDownloadListener listener) throws IOException {
        apk.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(apk);
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                final int percent = length > 0 ? (int) (done * 100 / length) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnDownloadUpdate(percent);
                        }
                    });
                }
            }
        } finally {
            out.close();
        }
    }
}
