/*
 * Runs the app from its launcher under several stored sign-in states and checks where it lands.
 * The first test also compares Config, the download engine's root folder and the splash texts with
 * the bundled config assets. The other tests sign in first or pass launch extras. They then
 * relaunch and check the screen reached, the toast shown and the stored token.
 */
package com.nd.hy.android.book;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;

import com.nd.hy.android.auth.auth.HyAuthProvider;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.base.Config;
import com.nd.hy.android.book.data.model.User;
import com.nd.hy.android.book.view.SplashActivity;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.login.UserLoginActivity;
import com.nd.hy.android.download.core.DownloadManager;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.Scanner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1 start-up and J2 automatic sign-in: BookApp from the manifest, the launcher's splash and
 * where it leads for each state of the stored sign-in.
 */
public class StartUpTest extends AppTestCase {

    @Test
    public void startsUpAndLeadsToLoginWhenNoOneIsSignedIn() throws Exception {
        Activity splash = launch(null);
        assertTrue(splash instanceof SplashActivity);
        // Both assets are read whole and parsed as JSON, and Config must hold the same values.
        JSONObject api = asset("config/api_rel.json"), conf = asset("config/app.json");
        assertEquals(api.getString("RAW_API"), Config.API_URL);
        assertEquals(conf.getInt("CLIENT_ID"), Config.CLIENT_ID);
        assertEquals(conf.getString("APP_CLIENT"), Config.APP_CLIENT);
        assertEquals(conf.getString("INDEX_BOTTOM_TITLE"), text(splash.getWindow().getDecorView(), R.id.tv_splash_bottom_title));
        assertEquals(conf.getString("INDEX_BOTTOM_TIP"), text(splash.getWindow().getDecorView(), R.id.tv_splash_bottom_tip));
        assertNotNull(AuthProvider.INSTANCE.getUserAuth());
        DownloadManager downloads = DownloadManager.getInstance();
        assertEquals(new File(Environment.getExternalStorageDirectory(), Config.CACHE_DIR).getPath(),
                downloads.getRootDownloadDirectory());
        assertTrue("mobile downloads are off until allowed", downloads.isDownloadOnlyWifi());

        next(UserLoginActivity.class);
        // Reaching the login screen with no one signed in shows no toast.
        assertNull(toast());
    }

    @Test
    public void storedTokenSignsInOrIsRenewedOrTimesOut() throws Exception {
        signIn(ACCOUNT, PASSWORD);
        String token = AuthProvider.INSTANCE.getUserAccessToken();

        // a valid token: straight to the main screen; offline it says so
        network(-1);
        // With the network off, the stored valid token is kept as it is and the offline success
        // toast appears.
        relaunch(null);
        next(MainActivity.class);
        assertEquals(app().getString(R.string.login_offline_login_success), toast());
        assertEquals(token, AuthProvider.INSTANCE.getUserAccessToken());
        network(ConnectivityManager.TYPE_WIFI);

        // the token has expired: it is renewed with the refresh token
        HyAuthProvider stored = new HyAuthProvider(app());
        // Keeps the token and refresh token but sets the expiry one millisecond in the past, so
        // the next launch has to renew it.
        stored.saveUserToken(USER_ID, token, stored.getUserRefreshAccessToken(), System.currentTimeMillis() - 1);
        relaunch(null);
        next(MainActivity.class);
        String renewed = AuthProvider.INSTANCE.getUserAccessToken();
        assertNotNull(renewed);
        assertNotEquals(token, renewed);

        // the server no longer knows the session, so renewal fails: login with the time-out message
        StandInServer.start(StandInServer.DEFAULT_PORT);
        relaunch(null);
        next(UserLoginActivity.class);
        // A failed renewal sends the user to login with the session time-out toast.
        assertEquals(app().getString(R.string.login_session_timeout), toast());
    }

    @Test
    public void thirdPartyLaunchSignsInWithItsSid() {
        Bundle extras = new Bundle();
        // An unknown sid ends on the login screen with no token and no toast.
        extras.putString("sid", "sid-unknown");
        extras.putString("callFrom91U", "{\"sid\":\"sid-unknown\",\"username\":\"lijing\",\"func\":\"read\"}");
        launch(extras);
        next(UserLoginActivity.class);
        assertNull(AuthProvider.INSTANCE.getUserAccessToken());
        assertNull("a refused sid is not announced", toast());

        // A known sid signs in as its own user, 1002, whose cached user info is then loaded.
        extras.putString("sid", "sid-1002");
        extras.putString("callFrom91U", "{\"sid\":\"sid-1002\",\"username\":\"lijing\",\"func\":\"read\"}");
        relaunch(extras);
        next(MainActivity.class);
        assertEquals(1002, AuthProvider.INSTANCE.getUserId());
        assertEquals("李静", User.loadCurrentUserInfo().getUserName());

        // the sid alone, without the caller's data, signs in too
        extras.remove("callFrom91U");
        extras.putString("sid", "sid-1001");
        relaunch(extras);
        next(MainActivity.class);
        // sid-1001 resolves to the default test user.
        assertEquals(USER_ID, AuthProvider.INSTANCE.getUserId());
    }

    @Test
    public void disabledAccountIsSignedOutAtStart() {
        // The refusal comes after a token is stored, so right after the failed login the token is
        // still present.
        launch(null);
        UserLoginActivity login = next(UserLoginActivity.class);
        type(login, R.id.cet_login_idcard, "440305199512120018");
        type(login, R.id.cet_login_password, "pass1003");
        click(login, R.id.btn_login);
        waitFor("the refusal", () -> app().getString(R.string.login_account_forbidden).equals(toast()));
        assertNotNull(AuthProvider.INSTANCE.getUserAccessToken());

        // At the next start, the disabled account's stored token is dropped and the login screen
        // is shown.
        relaunch(null);
        next(UserLoginActivity.class);
        assertNull(AuthProvider.INSTANCE.getUserAccessToken());
    }

    /** Starts the app again from its launcher, as a user does after leaving it. */
    private void relaunch(Bundle extras) {
        // Forgets activities recorded by earlier launches, so next waits for those of this launch.
        shadowOf(app()).clearNextStartedActivities();
        launch(extras);
    }

    /**
     * Reads the whole asset as one UTF-8 string and parses it; closing the scanner closes the
     * stream.
     */
    private JSONObject asset(String name) throws Exception {
        try (Scanner in = new Scanner(app().getAssets().open(name), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
