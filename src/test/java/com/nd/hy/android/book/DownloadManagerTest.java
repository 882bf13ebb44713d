/*
 * Exercises the download manager screen end to end. It starts two downloads from an organization's
 * list, pausing one of them at once, then follows the tip popup into the manager. It checks row
 * order and state, resuming and opening by tap, swipe-to-delete with confirmation, and select-all
 * deletion in edit mode. swipe sends a made-up touch gesture to a row, row reads a row's name and
 * organization, tapRow clicks a row through the list, and confirm presses the latest dialog's
 * confirm button. Each deletion is checked against the task table, the book folder and the stored
 * download state.
 */
package com.nd.hy.android.book;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.daimajia.swipe.SwipeLayout;
import com.nd.hy.android.book.data.model.BookDownState;
import com.nd.hy.android.book.view.ShowBookActivity;
import com.nd.hy.android.book.view.download.DownloadManagerFragment;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.home.SingleFragmentActivity;
import com.nd.hy.android.book.view.mybook.list.OrganizationBookListFragment;
import com.nd.hy.android.book.view.widget.CustomSimpleHeader;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the download manager. */
public class DownloadManagerTest extends BookJobTestCase {

    /**
     * Sends a down, four evenly spaced moves and an up, all sharing down time t so they form one
     * gesture. Event times step 10 ms, so the gesture has a speed. For example, dx = -200 gives
     * moves at -50, -100, -150 and -200 at t+10 to t+40, then the up at -200 at t+50.
     */
    private void swipe(View row, int dx) {
        long t = SystemClock.uptimeMillis();
        touch(row, MotionEvent.ACTION_DOWN, 0, t, t);
        // The moves are computed in float (dx * i / 4f), so an odd dx is not cut to whole pixels.
        for (int i = 1; i <= 4; i++) {
            touch(row, MotionEvent.ACTION_MOVE, dx * i / 4f, t, t + 10 * i);
        }
        touch(row, MotionEvent.ACTION_UP, dx, t, t + 50);
        idle();
    }

    @Test
    public void listsPausesResumesOpensAndDeletes() {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        SingleFragmentActivity org = organization(main, QINGHE);
        RecyclerView rv = books(fragment(org, OrganizationBookListFragment.class), 4);
        download(rv, FAIRY_TALES);
        // Both taps on WHY happen while the manager's monitor is held. The second tap therefore
        // pauses the task before its transfer can start, and WHY stays paused while FAIRY_TALES
        // finishes.
        synchronized (DownloadManager.getInstance()) {
            tapCover(rv, WHY);
            tapCover(rv, WHY);
        }
        // the tip shown under the header when a download starts leads to Mine, download manager
        tapLater(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_msg_content));
        // Following the tip finishes the organization screen and opens the manager with the Mine
        // tab checked.
        assertTrue(org.isFinishing());
        SingleFragmentActivity manager = next(SingleFragmentActivity.class);
        assertEquals(MainActivity.MINE, ((RadioGroup) main.findViewById(R.id.rg_main_ctrl)).getCheckedRadioButtonId());
        View screen = fragment(manager, DownloadManagerFragment.class).getView();
        final ListView list = (ListView) screen.findViewById(R.id.lv_download_info);
        // Rows fill in asynchronously, so the list is polled until both tasks are shown.
        waitFor("the tasks", () -> list.getChildCount() == 2);

        // newest first, with their state
        assertEquals(WHY + " 青禾少儿读物社", row(list, 0));
        assertEquals(FAIRY_TALES + " 青禾少儿读物社", row(list, 1));
        // The state label shows on the paused row and is GONE on the completed one.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_download_state).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_download_state).getVisibility());
        final TextView hint = (TextView) screen.findViewById(R.id.tv_download_hit);
        // Only the hint's shape is checked, since the space figures depend on the machine running
        // the test.
        waitFor("the storage hint", () -> hint.getText().toString().matches("可用空间.+，已下载.+"));

        // a tap resumes the paused one and opens the downloaded one
        tapRow(list, 0);
        waitFor("the resumed download", () -> downInfo(WHY).getState() == BookDownState.DOWNED);
        // Tapping the completed row opens the reader. Finishing it returns to the manager.
        tapRow(list, 1);
        next(ShowBookActivity.class).finish();

        // a swipe to the left shows the delete button, one back closes it; swipe, delete, confirm
        SwipeLayout row = (SwipeLayout) list.getChildAt(1).findViewById(R.id.sl_download_info);
        // Half the row width to the left opens the row, and the same distance to the right closes
        // it again.
        swipe(row, -row.getWidth() / 2);
        assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());
        swipe(row, row.getWidth() / 2);
        assertEquals(SwipeLayout.Status.Close, row.getOpenStatus());
        swipe(row, -row.getWidth() / 2);
        tap(list.getChildAt(1).findViewById(R.id.tv_del));
        confirm();
        // The folder is read now so that the wait below can check it has been removed.
        final File folder = new File(downInfo(FAIRY_TALES).getPath());
        // Deletion ends in the background. It has finished only once the task row is gone, the
        // folder is gone, the state is back to UNDOWN and the list shows one row.
        waitFor("the deleted book", () -> task(FAIRY_TALES) == null && !folder.exists()
                && downInfo(FAIRY_TALES).getState() == BookDownState.UNDOWN && list.getChildCount() == 1);

        // edit mode: select all, delete, back to normal
        CustomSimpleHeader header = (CustomSimpleHeader) screen.findViewById(R.id.sh_download_manager_header);
        // The header's right view turns on edit mode, which shows select-all and delete-all.
        tap(header.getRightView());
        TextView all = (TextView) screen.findViewById(R.id.tv_check_all);
        TextView delete = (TextView) screen.findViewById(R.id.tv_del_all);
        assertEquals(View.VISIBLE, all.getVisibility());
        tap(all);
        // One task remains, so selecting all gives a delete count of 1.
        assertEquals("删除(1)", delete.getText().toString());
        tap(delete);
        confirm();
        // Once everything is deleted, the task table and the list are both empty, the empty view
        // shows and select-all is hidden again.
        waitFor("no tasks", () -> new Select().from(DownloadTask.class).execute().isEmpty() && list.getChildCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, all.getVisibility());
        // Book folders are named bookview_ plus the book id, and this folder must be gone as well.
        assertFalse(new File(root(), "bookview_38").exists());
    }

    /**
     * Joins a row's book name and organization with one space, matching the expected strings
     * above.
     */
    private static String row(ListView list, int i) {
        View row = list.getChildAt(i);
        return ((TextView) row.findViewById(R.id.tv_book_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_organization_name)).getText();
    }

    private void tapRow(final ListView list, final int i) {
        // performItemClick returns false when no item-click listener is set, so the assert also
        // proves the list handles taps. i is passed as both position and id.
        later(() -> assertTrue(list.performItemClick(list.getChildAt(i), i, i)));
    }

    private void confirm() {
        // Only the latest dialog is used, and it must be showing before its confirm button is
        // tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.btn_confirm));
    }
}
