package com.nd.hy.android.book;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.nd.hy.android.book.data.model.OfflineRequest;
import com.nd.hy.android.book.view.ShowBookActivity;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.mybook.list.MyBookListFragment;

import org.junit.Test;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** J13: study records, also offline. */
public class StudyRecordTest extends BookJobTestCase {

    @Test
    public void sentOnDownloadAndOnOpeningAndLaterWhenOffline() {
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

        // a request that fails is kept for the next time
        network(-1);
        StandInServer.stop();
        read(mine);
        waitFor("the stored record", () -> new Select().from(OfflineRequest.class).exists());
        network(ConnectivityManager.TYPE_WIFI);
        showMyBooks(main);
        waitFor("a failed try", () -> new Select().from(OfflineRequest.class).<OfflineRequest>executeSingle().getSendTime() == 1);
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
