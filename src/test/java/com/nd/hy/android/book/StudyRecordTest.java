package com.nd.hy.android.book;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.nd.hy.android.book.data.model.OfflineRequest;
import com.nd.hy.android.book.view.ShowBookActivity;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.mybook.list.MyBookListFragment;

import org.junit.Test;

import java.lang.reflect.Field;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** J13: study records, also offline. */
public class StudyRecordTest extends BookJobTestCase {

    @Test
    public void sentOnDownloadAndOnOpeningAndLaterWhenOffline() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        RecyclerView mine = books(fragment(main, MyBookListFragment.class), 3);
        final int before = views(MINGDE);
        download(mine, MATH);
        waitFor("the record of the download", () -> views(MINGDE) == before + 1);
        read(mine);
        waitFor("the record of the reading", () -> views(MINGDE) == before + 2);

        // offline the request is stored, without the token
        network(-1);
        read(mine);
        waitFor("the stored record", () -> new Select().from(OfflineRequest.class).exists());
        OfflineRequest stored = new Select().from(OfflineRequest.class).executeSingle();
        assertEquals("http://localhost:18931/v1/book/record", stored.getUrl());
        assertEquals("?id=1&offline=true", stored.getContent());
        assertEquals("POST", stored.getMethod());
        assertEquals(String.valueOf(USER_ID), stored.getUserId());
        // this host still reaches the stand-in server, so the request itself is counted too
        waitFor("the request", () -> views(MINGDE) == before + 3);
        // my books sends it once the network is back
        network(ConnectivityManager.TYPE_WIFI);
        showMyBooks(main);
        waitFor("the sent record", () -> !new Select().from(OfflineRequest.class).exists());
        assertEquals(before + 4, views(MINGDE));

        // the network drops while the stored records are sent: the one sent is not kept to be sent again
        network(-1);
        read(mine);
        read(mine);
        waitFor("two stored records", () -> stored() == 2 && views(MINGDE) == before + 6);
        synchronized (server()) { // the server takes no request while this is held
            network(ConnectivityManager.TYPE_WIFI);
            showMyBooks(main);
            waitFor("the first record on its way", StudyRecordTest::replaying);
            network(-1);
        }
        waitFor("the sent record dropped", () -> stored() == 1);
        assertEquals(before + 7, views(MINGDE));
        network(ConnectivityManager.TYPE_WIFI);
        showMyBooks(main);
        waitFor("the other sent", () -> stored() == 0);

        // a request that fails is kept for the next time
        network(-1);
        StandInServer.stop();
        read(mine);
        waitFor("the stored record", () -> new Select().from(OfflineRequest.class).exists());
        network(ConnectivityManager.TYPE_WIFI);
        showMyBooks(main);
        waitFor("a failed try", () -> new Select().from(OfflineRequest.class).<OfflineRequest>executeSingle().getSendTime() == 1);
    }

    private static int stored() {
        return new Select().from(OfflineRequest.class).execute().size();
    }

    private static Object server() throws Exception {
        Field running = StandInServer.class.getDeclaredField("running");
        running.setAccessible(true);
        return running.get(null);
    }

    /** Whether the sync waits for the server's answer to a stored request. */
    private static boolean replaying() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean sync = false, waiting = false;
            for (StackTraceElement frame : stack) {
                sync |= frame.getClassName().endsWith("StudySyncTask") && frame.getMethodName().equals("call");
                waiting |= frame.getMethodName().equals("getInputStream");
            }
            if (sync && waiting) {
                return true;
            }
        }
        return false;
    }

    private void read(RecyclerView rv) {
        tapCover(rv, MATH);
        next(ShowBookActivity.class).finish();
    }

    private void showMyBooks(MainActivity main) {
        tab(main, MainActivity.CENTER_BOOK);
        tab(main, MainActivity.MY_BOOK);
    }
}
