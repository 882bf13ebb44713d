package com.nd.hy.android.book;

import android.app.Dialog;
import android.widget.TextView;

import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.home.SingleFragmentActivity;
import com.nd.hy.android.book.view.login.UserLoginActivity;
import com.nd.hy.android.book.view.mine.MineFragment;

import org.robolectric.shadows.ShadowDialog;

/**
 * Steps of the Mine tab shared by its job tests: the tab, its entries (each opens a
 * SingleFragmentActivity on a phone) and the app's confirm dialogs.
 */
public abstract class MineTestCase extends AppTestCase {

    /** Taps the Mine tab and returns its fragment. */
    protected MineFragment mine(MainActivity main) {
        click(main, MainActivity.MINE);
        return fragment(main, MineFragment.class);
    }

    /** Taps an entry of the Mine tab. */
    protected SingleFragmentActivity open(MainActivity main, int entryId) {
        mine(main);
        waitPastDoubleTap();
        click(main, entryId);
        return next(SingleFragmentActivity.class);
    }

    /** The app takes taps within half a second (of the wall clock) for one double tap. */
    protected void waitPastDoubleTap() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Settings, log out, confirm: the login screen. */
    protected UserLoginActivity logOut(MainActivity main) {
        SingleFragmentActivity settings = open(main, R.id.tv_setting);
        click(settings, R.id.tv_logout);
        confirm(true);
        return next(UserLoginActivity.class);
    }

    /** Signs in on the login screen the app shows. */
    protected MainActivity logIn(UserLoginActivity login, String account, String password) {
        enterCredentials(login, account, password);
        return next(MainActivity.class);
    }

    /** The app's confirm dialog on screen: its message, then a tap on confirm or cancel. */
    protected String confirm(boolean yes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog on screen");
        }
        String message = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        dialog.findViewById(yes ? R.id.btn_confirm : R.id.btn_cancel).performClick();
        idle();
        return message;
    }
}
