/*
 * Sets up the app at process start: image loading, configuration, storage, authentication and the
 * download manager. It also supplies the framework's request manager and stops downloads before
 * exit. onCreate runs the setups in a fixed order because later steps read values that earlier
 * steps produce.
 */
package com.nd.hy.android.book;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nd.hy.android.book.base.AppRequestService;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.base.Config;
import com.nd.hy.android.book.util.SdCardUtil;
import com.nd.hy.android.book.view.download.DownloadBookRepositoryHandler;
import com.nd.hy.android.book.view.mine.SettingUtil;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.nd.hy.android.hermes.frame.service.RequestManager;

import java.io.File;

public class BookApp extends HermesApp {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        // Loads CLIENT_ID, APP_CLIENT and the API settings that AuthProvider and the request layer
        // read later, so it must run before them.
        Config.init(this, getCacheDir().getPath() + File.separator);
        SdCardUtil.init(Config.CACHE_DIR);
        AuthProvider.INSTANCE.init(this);
        // The download directory comes from SdCardUtil, which is why SdCardUtil.init is called
        // first.
        DownloadManager.init(this, SdCardUtil.getExternalCacheDirectory());
        DownloadManager.getInstance().setPauseOnNetworkChange(true);

        DownloadManager.getInstance().setRepositoryHandler("downloadBook", new DownloadBookRepositoryHandler());
        // Wi-Fi-only mode is the inverse of the user's mobile-download setting: allowing mobile
        // downloads turns it off.
        DownloadManager.getInstance().setDownloadOnlyWifi(!SettingUtil.isAllowedMobileDownload());
    }

    public static boolean mShowedUpdateDialog = false;

    /**
     * These are static fields, so their values last for the life of the process, not of one
     * screen.
     */
    public static String sLastToastMsg;
    public static long sLastToastTime;


    @Override
    protected RequestManager getRequestManager() {
        return AppRequestService.getRequestManager(this);
    }

    @Override
    protected void beforeExit() {
        DownloadManager.getInstance().finish();

    }

}
