/*
 * Drives UserLoginActivity against StandInServer. A successful sign-in starts MainActivity and
 * leaves the organization, client id, user and last account in Config, AuthProvider and User.
 * Local refusals and server refusals are checked through their toasts, in a fixed order. A wrong
 * password makes the server ask for a captcha on the next try. The helpers dialog, picture and
 * confirm then find the LoginVerifyDialog by its tag, read its picture and submit a code.
 */
package com.nd.hy.android.book.view.login;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nd.hy.android.book.AppTestCase;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.base.Config;
import com.nd.hy.android.book.data.model.User;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.widget.LoginEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3 log in on the login screen: the sign-in through the server, the refusals and the captcha
 * dialog that follows a wrong password.
 */
public class LoginTest extends AppTestCase {

    @Test
    public void goodAccountAndPasswordOpenTheMainScreen() {
        launch(null);
        UserLoginActivity login = next(UserLoginActivity.class);
        enterCredentials(login, ACCOUNT, PASSWORD);
        // the login button stays hidden until the sign-in has its answer
        View button = login.findViewById(R.id.btn_login);
        // A one-element array lets the polling lambda record, across polls, whether the button was
        // ever visible.
        boolean[] shown = {false};
        waitFor("the main screen", () -> {
            // Polling stops as soon as the main screen's start is recorded, so the button is only
            // sampled while the sign-in is pending.
            if (shadowOf(app()).peekNextStartedActivity() != null) {
                return true;
            }
            shown[0] |= button.getVisibility() == View.VISIBLE;
            return false;
        });
        assertFalse(shown[0]);
        MainActivity main = next(MainActivity.class);
        assertEquals(app().getString(R.string.login_success), toast());
        // the account's organization (/v1/user/get/login) signed in, and /v1/user/verify was read
        assertEquals("mingde", Config.getSolution());
        // The client id comes from the account's organization, read during the sign-in.
        assertEquals(101, Config.CLIENT_ID);
        assertEquals(USER_ID, AuthProvider.INSTANCE.getUserId());
        assertEquals("王小明", User.loadCurrentUserInfo().getUserName());
        assertEquals(ACCOUNT, AuthProvider.INSTANCE.getLastUserAccount());
        // the requests that carry the token are not written to the system log
        String token = AuthProvider.INSTANCE.getUserAccessToken();
        // Every captured log message is checked, and the message itself is the failure text, so a
        // failure shows the offending line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token));
        }
    }

    @Test
    public void refusesBadInput() {
        launch(null);
        UserLoginActivity login = next(UserLoginActivity.class);
        // With both fields empty, the account is refused first and the password is not checked.
        enterCredentials(login, "", "");
        assertEquals("请输入帐号", toast());
        enterCredentials(login, ACCOUNT, "");
        assertEquals("请输入密码", toast());

        network(-1);
        enterCredentials(login, ACCOUNT, PASSWORD);
        // With the network off, the login is refused locally before any request is sent.
        assertEquals("请在联网后进行登录", toast());
        network(android.net.ConnectivityManager.TYPE_WIFI);

        enterCredentials(login, "999999999999999999", PASSWORD);
        waitFor("the unknown account", () -> "帐号不存在".equals(toast()));

        enterCredentials(login, "440305199512120018", "pass1003");
        waitFor("the disabled account", () -> app().getString(R.string.login_account_forbidden).equals(toast()));

        enterCredentials(login, ACCOUNT, "wrong");
        waitFor("the wrong password", () -> "帐号或密码错误".equals(toast()));
        // After a server refusal the login button returns, and neither the main screen nor the
        // captcha dialog opens.
        waitFor("the login button", () -> login.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(login.getSupportFragmentManager().findFragmentByTag(LoginVerifyDialog.TAG));
    }

    @Test
    public void captchaDialogShowsRefreshesAndLogsInWithTheCode() {
        launch(null);
        UserLoginActivity login = next(UserLoginActivity.class);
        type(login, R.id.cet_login_idcard, ACCOUNT);
        type(login, R.id.cet_login_password, "wrong");
        // Enter in the password field logs in too
        View password = ((LoginEditText) login.findViewById(R.id.cet_login_password)).getEditText();
        // Sends only the key-up of Enter, which is enough for the password field to start the
        // login.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor("the wrong password", () -> "帐号或密码错误".equals(toast()));

        // the server now asks for the captcha: the next try opens the dialog with its picture
        type(login, R.id.cet_login_password, PASSWORD);
        click(login, R.id.btn_login);
        // This is the second try after the wrong password, which the server answers by asking for
        // a captcha.
        final Dialog dialog = dialog(login);
        Bitmap first = picture(dialog);
        assertNotNull(first);

        // A new captcha changes the session id, so the old id is kept to tell when the refresh has
        // finished.
        String session = AuthProvider.INSTANCE.getUserSessionId();
        dialog.findViewById(R.id.iv_verify_code).performClick();
        waitFor("a new captcha", () -> !session.equals(AuthProvider.INSTANCE.getUserSessionId())
                && dialog.findViewById(R.id.iv_verify_code).getVisibility() == View.VISIBLE);
        assertFalse(first.sameAs(picture(dialog)));

        // a wrong code: the server's answer, and the dialog again
        confirm(dialog, "wxyz");
        // Waits both for the server's rejection toast and for the dialog fragment to be shown
        // again.
        waitFor("the invalid code answer", () -> "\u65e0\u6548\u9a8c\u8bc1\u7801".equals(toast())
                && login.getSupportFragmentManager().findFragmentByTag(LoginVerifyDialog.TAG) != null);
        // The valid code is taken for the current session id, so it has to be read after the
        // refresh.
        confirm(dialog(login), StandInServer.captchaCode(AuthProvider.INSTANCE.getUserSessionId()));
        next(MainActivity.class);
        assertEquals(USER_ID, AuthProvider.INSTANCE.getUserId());
    }

    private Dialog dialog(UserLoginActivity login) {
        // Runs the pending fragment transaction first; otherwise the dialog fragment would not be
        // found yet.
        idle();
        LoginVerifyDialog fragment = (LoginVerifyDialog) login.getSupportFragmentManager()
                .findFragmentByTag(LoginVerifyDialog.TAG);
        assertNotNull("the captcha dialog", fragment);
        return fragment.getDialog();
    }

    private static Bitmap picture(Dialog dialog) {
        // Requires the picture to be set as a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_verify_code)).getDrawable()).getBitmap();
    }

    private void confirm(Dialog dialog, String code) {
        ((LoginEditText) dialog.findViewById(R.id.cet_verify_code)).getEditText().setText(code);
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Runs the confirm click's posted work so a caller can read toasts and fragments straight
        // away.
        idle();
    }
}
