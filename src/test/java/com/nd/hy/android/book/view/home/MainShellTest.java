/*
 * Drives MainActivity's tab shell through Robolectric. The tab buttons are the children of
 * rg_main_ctrl, and each tab's fragment is looked up by using its title from R.array.main_menu as
 * the fragment tag. The refresh rule is checked by reading and rewinding BookCenterFragment's
 * private mLastTime through reflection. A tablet configuration checks the pad layouts and Mine's
 * right-hand pane. The back-press tests check the toast or confirmation dialog first, then that
 * the activity is finishing and that the process was killed. The download test keeps one task
 * running by blocking its repository handler on a latch until the exit is confirmed.
 */
package com.nd.hy.android.book.view.home;

import android.app.Dialog;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.hy.android.book.AppTestCase;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.view.center.BookCenterFragment;
import com.nd.hy.android.book.view.download.DownloadManagerFragment;
import com.nd.hy.android.book.view.mine.MineFragment;
import com.nd.hy.android.book.view.mine.SettingFragment;
import com.nd.hy.android.book.view.mybook.MyBookFragment;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.TaskCreator;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.service.repository.AbsRepositoryHandler;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J4 main shell: the three tabs, a re-selected tab refreshing, and leaving with back.
 */
public class MainShellTest extends AppTestCase {

    @Test
    public void threeTabsAndAReselectedTabRefreshes() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_ctrl);
        // The menu titles are both the button labels and the fragment tags, so titles[j] finds tab
        // j's fragment.
        String[] titles = app().getResources().getStringArray(R.array.main_menu);
        assertEquals(3, tabs.getChildCount());
        Class<?>[] screens = {MyBookFragment.class, BookCenterFragment.class, MineFragment.class};
        // After clicking tab i, only fragment i may be visible; for example, after i = 1 only
        // BookCenterFragment is, while MyBookFragment and MineFragment stay hidden.
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            tabs.getChildAt(i).performClick();
            idle();
            for (int j = 0; j < 3; j++) {
                Fragment tab = main.getSupportFragmentManager().findFragmentByTag(titles[j]);
                assertEquals(screens[j], tab.getClass());
                assertEquals(i == j, tab.isVisible());
            }
        }

        // back on the book center within ten minutes of its last fetch: it shows what it has
        BookCenterFragment center = (BookCenterFragment) main.getSupportFragmentManager().findFragmentByTag(titles[1]);
        // mLastTime holds the time of the book center's last fetch; it is read through reflection
        // because it is private.
        Field last = BookCenterFragment.class.getDeclaredField("mLastTime");
        last.setAccessible(true);
        long fetched = last.getLong(center);
        tabs.getChildAt(1).performClick();
        // The loop ended on Mine, so this returns to the book center well within ten minutes, and
        // an unchanged mLastTime shows there was no new fetch.
        assertEquals(fetched, last.getLong(center));
        // ten minutes on, re-selecting it fetches again
        last.setLong(center, fetched - 10 * 60 * 1000L);
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(1).performClick();
        // A new fetch stamps the current time, which is at least the earlier stamp; without a
        // fetch the value would stay 600000 ms lower.
        assertTrue(last.getLong(center) >= fetched);
        idle();

        // recreated on the Mine tab: Mine alone shows, its button checked, and the first tab opens again
        tabs.getChildAt(2).performClick();
        idle();
        // Recreation must restore the checked tab and each fragment's visibility from saved state
        // rather than reset them to the first tab.
        main = recreate(main);
        tabs = (RadioGroup) main.findViewById(R.id.rg_main_ctrl);
        // MainActivity.MINE is the id of the Mine radio button, so the checked id shows which tab
        // was restored.
        assertEquals(MainActivity.MINE, tabs.getCheckedRadioButtonId());
        for (int j = 0; j < 3; j++) {
            assertEquals(j == 2, main.getSupportFragmentManager().findFragmentByTag(titles[j]).isVisible());
        }
        tabs.getChildAt(0).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(titles[0]).isVisible());
    }

    /** On a tablet the _pad layouts come up and Mine opens its entries in the right-hand pane. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletFormUsesPadLayoutsAndTheRightPane() {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_ctrl);
        // The pad layout gives the tab group a weight sum of 9.
        assertEquals(9f, tabs.getWeightSum(), 0f);
        tabs.getChildAt(1).performClick();
        BookCenterFragment center = (BookCenterFragment) main.getSupportFragmentManager().findFragmentByTag(
                app().getResources().getStringArray(R.array.main_menu)[1]);
        GridView organizations = (GridView) center.getView().findViewById(R.id.gv_book_center);
        // The organizations load from the server, so the test waits for the adapter before
        // counting columns.
        waitFor("the organizations", () -> organizations.getCount() > 0);
        assertEquals(3, organizations.getNumColumns());
        // The pad item layout is recognised by its fl_item view.
        assertTrue(organizations.getAdapter().getView(0, null, organizations).findViewById(R.id.fl_item) != null);

        tabs.getChildAt(2).performClick();
        idle();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(
                app().getResources().getStringArray(R.array.main_menu)[2]);
        // On a tablet, Mine starts with the download manager entry selected and its fragment in
        // the right-hand container.
        assertTrue(mine.getView().findViewById(R.id.tv_download_manager).isSelected());
        assertEquals(DownloadManagerFragment.class,
                mine.getChildFragmentManager().findFragmentById(R.id.fl_fragment_container).getClass());
        mine.getView().findViewById(R.id.tv_setting).performClick();
        idle();
        assertEquals(SettingFragment.class,
                mine.getChildFragmentManager().findFragmentById(R.id.fl_fragment_container).getClass());
        // Opening entries in the pane must not leave the main activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        // The first back only shows the toast; only the second back finishes the activity and
        // kills the process.
        main.onBackPressed();
        assertEquals("继续按返回键退出", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backWithDownloadsRunningAsksThenPausesThemAndExits() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        final CountDownLatch release = new CountDownLatch(1);
        DownloadManager downloads = DownloadManager.getInstance();
        // The "slow" handler blocks its query on the latch, so the task stays counted as
        // downloading while the exit dialog is tested.
        downloads.setRepositoryHandler("slow", new AbsRepositoryHandler() {
            @Override
            public ResourceCreator query(ResourceRepository repository, long taskId) throws Exception {
                release.await();
                return null;
            }
        });
        try {
            DownloadTask task = downloads.add(TaskCreator.creator().setTitle("1").setExtraData(String.valueOf(USER_ID))
                    .addRepository("slow", "book", "1"));
            // The dialog text depends on the running count, so the test waits until the task is
            // actually downloading.
            waitFor("the download", () -> downloads.getDownloadingCount() == 1);

            main.onBackPressed();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            // The confirmation text is the format string filled with the count, 1 here.
            assertEquals(app().getString(R.string.dlg_exit_config_downloading_count, 1),
                    ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
            assertFalse(main.isFinishing());

            confirm.findViewById(R.id.btn_confirm).performClick();
            idle();
            // Confirming pauses every running task: none is left downloading, and the stored row's
            // status reads STATUS_PAUSE.
            assertEquals(0, downloads.getDownloadingCount());
            assertEquals(DownloadStatus.STATUS_PAUSE, new Select().from(DownloadTask.class)
                    .where("_id = ?", task.getTaskId()).<DownloadTask>executeSingle().getStatus());
            assertTrue(main.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            // Released in finally so the thread blocked in query never stays parked, even when an
            // assertion fails.
            release.countDown();
        }
    }
}
