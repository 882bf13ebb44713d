/*
 * Drives the logout flow twice against the running app. The first time is cancelled, and Settings
 * stays open. The second time is confirmed while a book download is running. The recursive shown
 * helper finds the book item to tap. Holding the download engine's monitor keeps that download in
 * progress until the confirmation has paused it. After the lock is released, the test checks the
 * login screen, the cleared access token and the single stored task, now paused.
 */
package com.nd.hy.android.book;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Select;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.login.UserLoginActivity;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J20: log out from Settings, warned of running downloads, back to the login screen.
 */
public class LogoutTest extends MineTestCase {

    /**
     * Depth-first search from view for the first descendant with the given id that is actually
     * shown. It returns null when there is none, so it also serves as the readiness check passed
     * to waitFor.
     */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void logoutWarnsOfRunningDownloadsAndSignsOut() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        Activity settings = open(main, R.id.tv_setting);
        click(settings, R.id.tv_logout);
        // Cancelling leaves Settings open, and with no download running the plain logout message
        // is shown.
        assertEquals(app().getString(R.string.more_logout_confirm), confirm(false));
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        closeFinished();

        click(main, MainActivity.MY_BOOK);
        View books = main.getWindow().getDecorView();
        waitFor("my books", () -> shown(books, R.id.view_item_selector) != null);
        DownloadManager engine = DownloadManager.getInstance();
        // The engine's workers report under its lock: while the test holds it, the download runs on.
        synchronized (engine) {
            shown(books, R.id.view_item_selector).performClick();
            idle();
            assertEquals(1, engine.getDownloadingCount());
            settings = open(main, R.id.tv_setting);
            click(settings, R.id.tv_logout);
            // With one download running, the message carries the count (1), and confirming drops
            // the count to 0 while the lock is still held.
            assertEquals(app().getString(R.string.dlg_exit_config_downloading_count, 1), confirm(true));
            assertEquals(0, engine.getDownloadingCount());
            assertTrue(settings.isFinishing());
        }
        next(UserLoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(AuthProvider.INSTANCE.getUserAccessToken());
        List<DownloadTask> tasks = new Select().from(DownloadTask.class).execute();
        assertEquals(1, tasks.size());
        // Logging out pauses the task rather than removing it, so exactly one row remains.
        assertEquals(DownloadStatus.STATUS_PAUSE, tasks.get(0).getStatus());
    }
}
