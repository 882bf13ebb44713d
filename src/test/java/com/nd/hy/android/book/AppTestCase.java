package com.nd.hy.android.book;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.book.data.model.BookListPage;
import com.nd.hy.android.book.util.SharedPrefUtils;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.login.UserLoginActivity;
import com.nd.hy.android.book.view.mine.SettingUtil;
import com.nd.hy.android.book.view.widget.LoginEditText;
import com.nd.hy.android.download.core.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the job tests: a device under Robolectric with mounted storage and Wi-Fi, the
 * stand-in server on this machine, a new app process for each test, and the app started from its
 * launcher the way a user starts it. Each next activity is started as the system would start it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String ACCOUNT = "110101199001011234";
    public static final String PASSWORD = "pass1001";
    public static final long USER_ID = 1001;

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    protected Application app;

    @Before
    public void startDevice() throws Exception {
        StandInServer.start(StandInServer.DEFAULT_PORT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        newProcess();
    }

    @After
    public void stopDevice() {
        // the app's background work ends first, so none of it reaches the next test's process
        awaitBackgroundWork();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            destroy(controllers.get(i));
        }
        DownloadManager manager = app == null ? null : DownloadManager.getInstance();
        if (manager != null) {
            manager.finish();
        }
        StandInServer.stop();
    }

    /** The app process: created on first use, as the launcher would create it. */
    protected Application app() {
        if (app == null) {
            app = RuntimeEnvironment.getApplication();
            SettingUtil.mIsAllowedMobileDownloadCache = new SharedPrefUtils<String, Boolean>(app,
                    SettingUtil.IS_ALLOWED_DOWNLOADING_AT_MOBILE, Boolean.class);
            network(ConnectivityManager.TYPE_WIFI);
            Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        }
        return app;
    }

    /** Starts the app from its launcher entry, with the extras a calling app may add. */
    protected Activity launch(Bundle extras) {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(intent);
    }

    /** Waits until the app starts its next activity, then starts it as the system does. */
    protected <T extends Activity> T next(Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor("the start of " + expected.getSimpleName(),
                () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        Activity activity = start(started[0]);
        assertEquals(expected, activity.getClass());
        return expected.cast(activity);
    }

    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            for (ActivityController<? extends Activity> c : controllers) {
                if (c.get().isFinishing()) {
                    destroy(c);
                }
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Recreates the activity as the system does on a configuration change; returns the new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                c.recreate();
                return (T) c.get();
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    /** Tears down the activities that have finished, as the system does soon after. */
    protected void closeFinished() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get().isFinishing()) {
                destroy(c);
            }
        }
    }

    /** Signs in on the login screen from a fresh start and returns the main screen. */
    protected MainActivity signIn(String account, String password) {
        launch(null);
        enterCredentials(next(UserLoginActivity.class), account, password);
        return next(MainActivity.class);
    }

    /** Types the account and password on the login screen and taps its login button. */
    protected void enterCredentials(UserLoginActivity login, String account, String password) {
        type(login, R.id.cet_login_idcard, account);
        type(login, R.id.cet_login_password, password);
        click(login, R.id.btn_login);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first fragment of the type, searched through the child fragments too. */
    protected static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        if (fm.getFragments() != null) {
            for (Fragment f : fm.getFragments()) {
                T found = f == null ? null : type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    protected void type(Activity activity, int loginEditTextId, String text) {
        ((LoginEditText) activity.findViewById(loginEditTextId)).getEditText().setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** The text of the last message the app showed. */
    protected String toast() {
        return BookApp.sLastToastMsg;
    }

    /** Switches the device's network: a ConnectivityManager type, or -1 for none. */
    protected void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** The picture served at the URL, decoded. */
    protected static Bitmap picture(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The colour at the middle of what the view draws. */
    protected static int middle(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Runs what is due on the UI thread. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the UI clock and the app's worker threads go on until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the app's worker threads have nothing left to run. */
    protected void awaitBackgroundWork() {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Moves the UI clock on, as time passes on a device. */
    protected void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void destroy(ActivityController<? extends Activity> controller) {
        if (!controller.get().isDestroyed()) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity torn down in a state it never reached on its own
            }
        }
    }

    /** The JVM outlives a test, so what a new process would start without is cleared here. */
    private static void newProcess() throws Exception {
        BookApp.mShowedUpdateDialog = false;
        BookApp.sLastToastMsg = null;
        BookApp.sLastToastTime = 0;
        BookListPage.currentPageNo = 0;
        BookListPage.totalPageNo = 0;
        set("com.nd.hy.android.book.util.FastClickUtils", "sLastClickTime", 0L);
        set("com.nd.hy.android.book.base.AppRequestService", "sRequestManager", null);
        set("com.nd.hy.android.book.view.util.BookDownloadManager", "mDownloadManager", null);
        set("com.nd.hy.android.book.view.util.DownloadMsgUtil", "mMsgTipPopupWindow", null);
        set("com.nd.hy.android.book.view.util.DownloadMsgUtil", "mShowMobileDownloadDialog", false);
        set("com.nd.hy.android.book.view.home.MainActivity", "mInnerSaveInstanceState", false);
        set("com.nd.hy.android.book.base.Config", "SOLUTION", null);
        set("com.up91.common.AnalyticsModule.OnlineConfigAgent", "sInstance", null);
        set("com.up91.common.AnalyticsModule.umeng.UmengUpdateFacade", "sDownloading", false);
        Field isLogin = com.nd.hy.android.book.base.AuthProvider.class.getDeclaredField("isLogin");
        isLogin.setAccessible(true);
        isLogin.set(com.nd.hy.android.book.base.AuthProvider.INSTANCE, false);
        ((Collection<?>) get("com.nd.hy.android.commons.bus.EventBus", "sReceivers")).clear();
        ((Map<?, ?>) get("com.nd.hy.android.commons.bus.EventBus", "sSticky")).clear();
    }

    private static Field field(String type, String name) throws Exception {
        Field f = Class.forName(type).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(String type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    private static Object get(String type, String name) throws Exception {
        return field(type, name).get(null);
    }
}
