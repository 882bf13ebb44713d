/*
 * Covers three Settings entries. The mobile-data switch is checked against the download engine's
 * Wi-Fi-only flag, both after reopening Settings and under a second account. Cache cleaning first
 * waits for the app's and Fresco's thread pools to settle and empties Fresco's disk caches. It
 * then plants files of known size and checks the displayed size, the confirm dialog, the deletion
 * and the toasts. The about dialog is found as a child fragment of the settings fragment and
 * compared with Config's texts. ShadowTextToast applies to the whole class, so toasts carry a view
 * the cleaning test can inspect.
 */
package com.nd.hy.android.book;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToastPresenter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.nd.hy.android.book.base.Config;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.home.SingleFragmentActivity;
import com.nd.hy.android.book.view.mine.AboutFragment;
import com.nd.hy.android.book.view.mine.SettingFragment;
import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.download.core.DownloadManager;

import org.junit.Test;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J16-J18 in Settings: the mobile-data download switch, clearing the cache and the about page.
 */
@org.robolectric.annotation.Config(shadows = SettingsTest.ShadowTextToast.class)
public class SettingsTest extends MineTestCase {

    /** A text toast with the view Android gives apps that target an API level below 30. */
    @Implements(Toast.class)
    public static class ShadowTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, int resId, int duration) {
            // Resolves the resource to text and goes through the text overload, so both overloads
            // attach the view.
            return makeText(context, context.getResources().getText(resId), duration);
        }

        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            // Attaches the platform's standard text toast view, which the cleaning test looks into
            // through getView.
            toast.setView(ToastPresenter.getTextToastView(context, text));
            return toast;
        }
    }

    private boolean allowedShown(Activity settings) {
        return ((CheckBox) settings.findViewById(R.id.cb_allowed_mobile)).isChecked();
    }

    /**
     * Creates missing parent folders and writes the given number of zero bytes, so the file's size
     * is exactly that number.
     */
    private static File file(File dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Waits until the app's pictures are fetched and stored: its and Fresco's thread pools stay idle 0.2 s. */
    private void waitForPictures() throws Exception {
        // The pipeline's config sits in a private field, read by reflection to reach its fetcher
        // and executors.
        Field field = ImagePipelineFactory.class.getDeclaredField("mConfig");
        field.setAccessible(true);
        ImagePipelineConfig config = (ImagePipelineConfig) field.get(ImagePipelineFactory.getInstance());
        List<ThreadPoolExecutor> pools = new ArrayList<>();
        pools.add((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR);
        // Every field of the network fetcher and the executor supplier that holds a
        // ThreadPoolExecutor joins the watched pools.
        for (Object owner : new Object[]{config.getNetworkFetcher(), config.getExecutorSupplier()}) {
            for (Field f : owner.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.get(owner) instanceof ThreadPoolExecutor) {
                    pools.add((ThreadPoolExecutor) f.get(owner));
                }
            }
        }
        // Single-element array so the lambda can update the count.
        int[] quiet = {0};
        // A poll with every pool idle and every queue empty adds one, and any busy poll resets the
        // count to 0. The wait ends at the tenth quiet poll in a row.
        waitFor("the pictures", () -> (pools.stream().allMatch(p -> p.getActiveCount() == 0 && p.getQueue().isEmpty())
                ? ++quiet[0] : (quiet[0] = 0)) == 10);
    }

    @Test
    public void mobileDataDownloadsAreAllowedPerUser() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        DownloadManager engine = DownloadManager.getInstance();
        Activity settings = open(main, R.id.tv_setting);
        // Off by default, matching the engine's Wi-Fi-only mode.
        assertFalse(allowedShown(settings));
        assertTrue(engine.isDownloadOnlyWifi());
        // Ticking the box updates the engine at once.
        click(settings, R.id.cb_allowed_mobile);
        assertTrue(allowedShown(settings));
        assertFalse(engine.isDownloadOnlyWifi());
        settings.onBackPressed();
        closeFinished();
        // Reopened Settings still shows it ticked, so the choice is kept.
        settings = open(main, R.id.tv_setting);
        assertTrue(allowedShown(settings));
        settings.onBackPressed();
        closeFinished();

        // Another user on the same device has not allowed it.
        main = logIn(logOut(main), "310104198805203321", "pass1002");
        assertTrue(engine.isDownloadOnlyWifi());
        assertFalse(allowedShown(open(main, R.id.tv_setting)));
    }

    @Test
    public void cacheIsCleanedOnConfirm() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        // the cache starts without the pictures the app has stored
        waitForPictures();
        Fresco.getImagePipeline().clearDiskCaches();
        waitForPictures();
        // 2000 + 1000 = 3000 bytes, shown as 3000 / 1024 ≈ 2.93KB.
        File image = file(app().getCacheDir(), "image_cache/v1/a.cnt", 2000);
        File external = file(app().getExternalCacheDir(), "b.tmp", 1000);
        Activity settings = open(main, R.id.tv_setting);
        assertEquals("2.93KB", text(settings.getWindow().getDecorView(), R.id.tv_setting_cacheSize));

        click(settings, R.id.v_main_more_clean_cache);
        assertEquals(app().getString(R.string.more_clean_cache_dialog_message), confirm(false));
        assertTrue(image.exists());
        click(settings, R.id.v_main_more_clean_cache);
        confirm(true);
        View page = settings.getWindow().getDecorView();
        waitFor("the cleaning", () -> "0KB".equals(text(page, R.id.tv_setting_cacheSize)));
        assertFalse(image.exists() || external.exists());
        // The files go, but the cache folder itself stays.
        assertTrue(app().getCacheDir().isDirectory());
        Toast done = ShadowToast.getLatestToast();
        assertEquals(app().getString(R.string.more_clean_cache_done), ShadowToast.getTextOfLatestToast());
        // The done toast's view holds an image as its first child.
        assertTrue(((LinearLayout) done.getView()).getChildAt(0) instanceof ImageView);

        click(settings, R.id.v_main_more_clean_cache);
        // With nothing left, a further tap just reports that no cleaning is needed.
        assertEquals(app().getString(R.string.more_clean_cache_no_need), toast());
    }

    @Test
    public void aboutShowsTheConfigTextsAndVersion() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        SingleFragmentActivity settings = open(main, R.id.tv_setting);
        click(settings, R.id.rl_setting_about);
        // The about page is a dialog fragment added to the settings fragment's child manager under
        // its simple class name.
        AboutFragment about = (AboutFragment) fragment(settings, SettingFragment.class)
                .getChildFragmentManager().findFragmentByTag(AboutFragment.class.getSimpleName());
        assertTrue(about.getDialog().isShowing());
        View page = about.getDialog().getWindow().getDecorView();
        assertEquals(app().getString(R.string.app_name), text(page, R.id.tv_app_name));
        assertEquals("Version1.0", text(page, R.id.tv_app_version));
        assertEquals(Config.ABOUT_CONTENT, text(page, R.id.tv_app_intro));
        assertEquals(Config.ABOUT_CUSTOMER_SERVICE, text(page, R.id.tv_customer_service));
        assertEquals(Config.ABOUT_CUSTOMER_GROUP, text(page, R.id.tv_customer_group));
        // Makes sure the compared text is not empty, which would let the equality above pass
        // trivially.
        assertTrue(Config.ABOUT_CONTENT.length() > 0);

        ((SimpleHeader) page.findViewById(R.id.sh_my_about_header)).getLeftView().performClick();
        idle();
        assertFalse(about.isAdded());
    }
}
