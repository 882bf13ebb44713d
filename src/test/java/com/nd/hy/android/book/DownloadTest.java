/*
 * Covers downloading books from an organization's list and from my books. A download fails when
 * its folder cannot be made, while successful downloads unzip into per-book folders, join my books
 * and add a study record each. On mobile data a dialog tied to the settings switch asks first.
 * Other cases cover pause and resume before the transfer, failure with the server stopped, pausing
 * when the network moves to mobile, and downloading a newer edition again. Several tests hold the
 * DownloadManager instance's monitor so that its worker cannot start a transfer, which keeps a
 * task waiting for the taps and network changes that follow. decrypted reads a downloaded page
 * back through DesDecrypt, and pauseByNetworkChange wraps the Wi-Fi-to-mobile pause.
 */
package com.nd.hy.android.book;

import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.hy.android.book.data.model.BookDownInfo;
import com.nd.hy.android.book.data.model.BookDownState;
import com.nd.hy.android.book.data.model.MyBookInfo;
import com.nd.hy.android.book.util.decryption.DesDecrypt;
import com.nd.hy.android.book.view.ShowBookActivity;
import com.nd.hy.android.book.view.download.DownloadUtil;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.home.SingleFragmentActivity;
import com.nd.hy.android.book.view.mine.SettingFragment;
import com.nd.hy.android.book.view.mybook.dialog.MobileNetDownloadDialog;
import com.nd.hy.android.book.view.mybook.dialog.UpdateDownloadDialog;
import com.nd.hy.android.book.view.mybook.list.MyBookListFragment;
import com.nd.hy.android.book.view.mybook.list.OrganizationBookListFragment;
import com.nd.hy.android.book.view.widget.BookView;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import org.junit.Test;

import java.io.File;
import java.util.Scanner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J8 downloads, J9 pause, resume, failure and network changes, J10 newer editions. */
public class DownloadTest extends BookJobTestCase {

    @Test
    public void downloadsBooksOnWifi() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        // The organization's study-record count is taken before the downloads, to be compared
        // after both finish.
        int views = views(QINGHE);
        SingleFragmentActivity org = organization(main, QINGHE);
        RecyclerView rv = books(fragment(org, OrganizationBookListFragment.class), 4);
        // a download that fails after asking for its URL is not among my books; a tap tries again below
        assertTrue(root().createNewFile()); // a file where the download folder goes
        // With a plain file sitting at root(), the download folder cannot be created, so the
        // download ends in DOWNFAIL. The file is deleted right after, so the retries can succeed.
        await(tapCover(rv, WHY), BookDownState.DOWNFAIL);
        // The failed book must not appear in what the server reports for the my-book query.
        assertFalse(server("/v1/book/my/query").toString().contains(WHY));
        assertTrue(root().delete());
        // FAIRY_TALES is new, and WHY is the retry of the failed download.
        for (final String name : new String[]{FAIRY_TALES, WHY}) {
            download(rv, name);
            // A path is stored only once the book is unzipped, so polling for it waits for the
            // whole download.
            waitFor("the unzipped book", () -> downInfo(name).getPath() != null);
            final BookDownInfo info = downInfo(name);
            // The folder is root()/bookview_ plus the book id, and it must contain index.html.
            assertEquals(new File(root(), "bookview_" + info.getBookId()).getPath(), info.getPath());
            assertTrue(new File(info.getPath(), "index.html").isFile());
            waitFor("the book among my books", () -> new Select().from(MyBookInfo.class)
                    .where("userId = ? AND bookId = ?", USER_ID, info.getBookId()).exists());
        }
        // a study record for each
        assertEquals(views + 2, views(QINGHE));
        // my books are synced again from the server
        org.finish();
        tab(main, MainActivity.MY_BOOK);
        // My books held 3 before the two downloads, so after switching tabs and syncing the list
        // must hold 5.
        RecyclerView mine = books(fragment(main, MyBookListFragment.class), 5);
        row(mine, FAIRY_TALES);
        row(mine, WHY);
    }

    @Test
    public void mobileDataAsksFirst() {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        RecyclerView mine = books(fragment(main, MyBookListFragment.class), 3);
        // The test network is switched to mobile data before any download starts.
        network(ConnectivityManager.TYPE_MOBILE);
        // downloads over mobile data are off: the dialog leads to the settings
        BookView cover = tapCover(mine, MATH);
        TextView left = (TextView) dialogView(main, MobileNetDownloadDialog.class, R.id.tv_left_button);
        assertEquals(main.getString(R.string.download_dialog_setting_network),
                ((TextView) dialogView(main, MobileNetDownloadDialog.class, R.id.tv_content)).getText().toString());
        assertEquals(main.getString(R.string.mine_setting), left.getText().toString());
        tap(left);
        assertEquals(MainActivity.MINE, ((RadioGroup) main.findViewById(R.id.rg_main_ctrl)).getCheckedRadioButtonId());
        SingleFragmentActivity settings = next(SingleFragmentActivity.class);
        // Declining this way creates no task, and the cover stays UNDOWN.
        assertEquals(0, new Select().from(DownloadTask.class).execute().size());
        assertEquals(BookDownState.UNDOWN, cover.getState());
        // the user allows them; then the dialog's continue downloads
        tap(fragment(settings, SettingFragment.class).getView().findViewById(R.id.cb_allowed_mobile));
        settings.finish();
        tab(main, MainActivity.MY_BOOK);
        tapCover(mine, MATH);
        left = (TextView) dialogView(main, MobileNetDownloadDialog.class, R.id.tv_left_button);
        assertEquals(main.getString(R.string.download_dialog_continue), left.getText().toString());
        tap(left);
        await(cover(mine, MATH), BookDownState.DOWNED);
    }

    @Test
    public void pausesResumesAndFails() {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        RecyclerView mine = books(fragment(main, MyBookListFragment.class), 3);
        BookView cover;
        // holding the engine's lock keeps its worker from starting the transfer, as a slow line would
        synchronized (DownloadManager.getInstance()) {
            cover = tapCover(mine, MATH);
            // Because the worker is held back, the first tap leaves the task WAIT and the second
            // tap pauses it.
            assertEquals(BookDownState.WAIT, cover.getState());
            tapCover(mine, MATH);
            assertEquals(BookDownState.PAUSE, cover.getState());
        }
        // After the monitor is released a full second passes, and the task is still paused with
        // nothing downloading. So the worker does not pick up a paused task.
        pass(1000);
        assertEquals(BookDownState.PAUSE, cover.getState());
        assertEquals(DownloadStatus.STATUS_PAUSE, task(MATH).getStatus());
        assertEquals(0, DownloadManager.getInstance().getDownloadingCount());
        // A third tap resumes the paused download, which then runs to DOWNED.
        tapCover(mine, MATH);
        await(cover, BookDownState.DOWNED);
        assertEquals(DownloadStatus.STATUS_COMPLETED, task(MATH).getStatus());

        // with the server gone the download fails; a tap tries again
        StandInServer.stop();
        // With the server stopped, the second book's download ends in DOWNFAIL and its fail label
        // shows.
        final BookView failed = tapCover(mine, MATH_2);
        await(failed, BookDownState.DOWNFAIL);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_bv_download_fail).getVisibility());
        // A retry under the monitor shows WAIT and counts as one active download. Once released,
        // it fails again because the server is still down.
        synchronized (DownloadManager.getInstance()) {
            tapCover(mine, MATH_2);
            assertEquals(BookDownState.WAIT, failed.getState());
            assertEquals(1, DownloadManager.getInstance().getDownloadingCount());
        }
        await(failed, BookDownState.DOWNFAIL);
    }

    @Test
    public void networkChangePausesAndAsks() {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        // Mobile data is allowed here, so a switch to mobile pauses downloads and asks, rather
        // than sending the user to the settings.
        allowMobileData(main);
        foreground(main);
        RecyclerView mine = books(fragment(main, MyBookListFragment.class), 3);
        // declined: the download stays paused
        BookView declined = pauseByNetworkChange(mine, MATH);
        // The right button declines, leaving MATH paused.
        tap(dialogView(main, MobileNetDownloadDialog.class, R.id.tv_right_button));
        // continued: this one goes on, the declined one does not
        network(ConnectivityManager.TYPE_WIFI);
        BookView continued = pauseByNetworkChange(mine, MATH_2);
        TextView left = (TextView) dialogView(main, MobileNetDownloadDialog.class, R.id.tv_left_button);
        assertEquals(main.getString(R.string.download_dialog_continue), left.getText().toString());
        tap(left);
        await(continued, BookDownState.DOWNED);
        pass(1000);
        // Continuing the second download does not take up the declined one. It stays PAUSE with
        // the network-change status.
        assertEquals(BookDownState.PAUSE, declined.getState());
        assertEquals(DownloadStatus.STATUS_PAUSE_FOR_NETWORK_CHANGE, task(MATH).getStatus());

        // one deleted while the dialog waits is not taken up again when the user goes on
        network(ConnectivityManager.TYPE_WIFI);
        // The third book is paused by a network change and then deleted while its dialog is still
        // up.
        pauseByNetworkChange(mine, "电工基础");
        DownloadUtil.deleteBook(31);
        waitFor("the deleted task", () -> task("电工基础") == null);
        // Continuing afterwards must not recreate the deleted task.
        tap(dialogView(main, MobileNetDownloadDialog.class, R.id.tv_left_button));
        pass(1000);
        assertNull(task("电工基础"));
    }

    @Test
    public void newerEditionUpdatesOrOpensTheOldCopy() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        SingleFragmentActivity org = organization(main, QINGHE);
        OrganizationBookListFragment list = fragment(org, OrganizationBookListFragment.class);
        final RecyclerView rv = books(list, 4);
        download(rv, FAIRY_TALES);
        // The old task id is kept so the two answers to the update dialog can be told apart.
        long oldTask = task(FAIRY_TALES).getTaskId();
        StandInServer.publishBook(37, "2015-06-01 08:00:00");
        pass(600);
        pull((SwipeRefreshLayout) list.getView().findViewById(R.id.srf_book_list));
        waitFor("the update mark", () -> cover(rv, FAIRY_TALES).getState() == BookDownState.UNUPDATE);
        TextView mark = (TextView) cover(rv, FAIRY_TALES).findViewById(R.id.tv_bv_right_top_content);
        assertEquals(org.getString(R.string.book_update), mark.getText().toString());
        assertEquals(View.VISIBLE, mark.getVisibility());
        // no: the old copy opens
        tapCover(rv, FAIRY_TALES);
        // The right button declines. The old copy opens and the task is the same one.
        tap(dialogView(org, UpdateDownloadDialog.class, R.id.tv_right_button));
        next(ShowBookActivity.class).finish();
        assertEquals(oldTask, task(FAIRY_TALES).getTaskId());
        // yes: the new edition is downloaded
        tapCover(rv, FAIRY_TALES);
        // The left button accepts. The wait ends when a completed task exists for the book again.
        tap(dialogView(org, UpdateDownloadDialog.class, R.id.tv_left_button));
        waitFor("the new edition", () -> cover(rv, FAIRY_TALES).getState() == BookDownState.DOWNED
                && task(FAIRY_TALES) != null && task(FAIRY_TALES).getStatus() == DownloadStatus.STATUS_COMPLETED);
        // The new edition replaces the old task rather than adding one, and the stored publish
        // time follows the server.
        assertTrue(task(FAIRY_TALES).getTaskId() != oldTask);
        assertEquals(1, new Select().from(DownloadTask.class).execute().size());
        assertEquals("2015-06-01 08:00:00", downInfo(FAIRY_TALES).getPublishTime());
        final File index = new File(root(), "bookview_37/index.html");
        // Polled because the decrypted page may not contain the new time while the file is still
        // being written.
        waitFor("the new copy", () -> decrypted(index).contains("2015-06-01 08:00:00"));
    }

    private static String decrypted(File page) {
        // The page is decrypted with the class's DES key. Scanner with the \A delimiter (start of
        // input) returns the whole stream from one next().
        try (Scanner in = new Scanner(new DesDecrypt().decryptFileToStream(DesDecrypt.DES_KEY.getBytes(), page.getPath()), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            // Any failure, including a missing or empty file, yields "", so the polling caller
            // simply tries again.
            return "";
        }
    }

    /** Starts a download on Wi-Fi and moves to mobile data before its transfer begins. */
    private BookView pauseByNetworkChange(RecyclerView rv, String name) {
        BookView cover;
        // The tap and the switch to mobile both happen while the worker is held back, so the task
        // is paused before any transfer begins.
        synchronized (DownloadManager.getInstance()) {
            cover = tapCover(rv, name);
            network(ConnectivityManager.TYPE_MOBILE);
            assertEquals(BookDownState.PAUSE, cover.getState());
        }
        // After release, the stored status records that the pause came from the network change and
        // not from a tap.
        assertEquals(DownloadStatus.STATUS_PAUSE_FOR_NETWORK_CHANGE, task(name).getStatus());
        return cover;
    }
}
