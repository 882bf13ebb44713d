/*
 * Tests the app's update check against StandInServer: StandInServer.publish makes a version
 * available, then each test drives the login, main or settings screen and inspects the resulting
 * AlertDialog through Robolectric shadows. updateDialog polls until the latest alert dialog is
 * showing. exitsOnCancelOfForcedUpdate builds on it to check that a forced dialog cannot be
 * cancelled and that its negative button finishes the given screen and kills the process. quiet
 * alternates advancing the UI clock with real sleeps, so a check running on a worker thread has
 * time to answer before a test asserts that nothing appeared.
 */
package com.nd.hy.android.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.View;

import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.login.UserLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19: the update check, automatic on the login and main screens and by hand in Settings,
 * against the update service of the stand-in server.
 */
public class UpdateCheckTest extends MineTestCase {

    /**
     * Polls because the check answers from a worker thread; it returns whichever alert dialog
     * Robolectric recorded last, so the dialog it finds is the newest one shown.
     */
    private AlertDialog updateDialog() {
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void exitsOnCancelOfForcedUpdate(Activity screen) {
        AlertDialog dialog = updateDialog();
        // A forced update must not be dismissible by back or by touching outside, so only its
        // buttons can close it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the click before the screen and process state are read.
        idle();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Lets the UI clock and the check's worker go on for a while. */
    private void quiet(int rounds) throws InterruptedException {
        // Each round advances the UI clock by pass(10) and also sleeps 10 ms of real time; 100
        // rounds, as on the login screen, give the worker at least a second.
        for (int i = 0; i < rounds; i++) {
            pass(10);
            Thread.sleep(10);
        }
    }

    @Test
    public void updateFoundOnTheMainScreenIsDownloadedAndInstalled() throws Exception {
        launch(null);
        UserLoginActivity login = next(UserLoginActivity.class);
        quiet(100);
        // With nothing published yet, the automatic check on the login screen must show no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The third argument "0" gives a cancelable dialog here, while "2" in the other tests
        // gives the forced, non-cancelable one.
        StandInServer.publish(2, "1.1", "0");
        logIn(login, ACCOUNT, PASSWORD);
        AlertDialog dialog = updateDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent[] install = new Intent[1];
        // The intent is stored in a one-element array because the lambda cannot assign a local
        // variable; polling continues until an activity start is recorded.
        waitFor("the install", () -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent must point at a downloaded file that is not empty.
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void forcedUpdateOnTheLoginScreenExitsWhenCancelled() throws Exception {
        // Published before launch, so the check that runs as the login screen opens already finds
        // it.
        StandInServer.publish(2, "1.1", "2");
        launch(null);
        exitsOnCancelOfForcedUpdate(next(UserLoginActivity.class));
    }

    @Test
    public void checkInSettings() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        Activity settings = open(main, R.id.tv_setting);
        View page = settings.getWindow().getDecorView();
        View spinner = settings.findViewById(R.id.setting_progressBar);
        quiet(50);
        assertEquals("当前版本：1.0", text(page, R.id.tv_update_tag));

        settings.findViewById(R.id.rl_setting_update).performClick();
        // The spinner is shown synchronously by the click, before any answer arrives.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor("the answer", () -> spinner.getVisibility() == View.GONE);
        assertEquals(app().getString(R.string.more_update_no_update), text(page, R.id.tv_update_tag));

        // With no network the click is refused locally with a toast, so nothing waits on the
        // spinner.
        network(-1);
        click(settings, R.id.rl_setting_update);
        assertEquals(app().getString(R.string.net_none_tip), toast());
        network(ConnectivityManager.TYPE_WIFI);

        // With the server stopped the request can only time out; afterwards the spinner is hidden
        // and the label falls back to the current version.
        StandInServer.stop();
        click(settings, R.id.rl_setting_update);
        waitFor("the time-out", () -> app().getString(R.string.no_connection).equals(toast()));
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals("当前版本：1.0", text(page, R.id.tv_update_tag));

        StandInServer.start(StandInServer.DEFAULT_PORT);
        StandInServer.publish(2, "1.1", "2");
        click(settings, R.id.rl_setting_update);
        waitFor("the answer", () -> spinner.getVisibility() == View.GONE);
        assertEquals(app().getString(R.string.more_update_has_update), text(page, R.id.tv_update_tag));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_update_new).getVisibility());
        // Once an update is known, clicking the row again opens the forced dialog.
        click(settings, R.id.rl_setting_update);
        exitsOnCancelOfForcedUpdate(settings);
    }
}
