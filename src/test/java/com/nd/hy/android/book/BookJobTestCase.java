package com.nd.hy.android.book;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.model.BookDownInfo;
import com.nd.hy.android.book.data.model.BookDownState;
import com.nd.hy.android.book.data.model.Organization;
import com.nd.hy.android.book.view.center.BookCenterFragment;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.home.SingleFragmentActivity;
import com.nd.hy.android.book.view.mine.MineFragment;
import com.nd.hy.android.book.view.mine.SettingFragment;
import com.nd.hy.android.book.view.widget.BookView;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;


import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the book jobs (J5-J13) share: finding screens and covers, tapping them, and
 * asking the stand-in server for its counts.
 */
public abstract class BookJobTestCase extends AppTestCase {
    /** Organizations and books of the seed. */
    protected static final long MINGDE = 1, QINGHE = 3;
    protected static final String FAIRY_TALES = "童话故事集", WHY = "十万个为什么", MATH = "高等数学（上册）",
            MATH_2 = "高等数学（下册）";

    private long lastTap;

    /** Taps a tab of the main screen: the tab buttons' ids are their indexes. */
    protected void tab(MainActivity main, int index) {
        click(main, index);
    }

    /** Touches the middle of a view, moved sideways by dx, at a time of the gesture that began at down. */
    protected static void touch(View view, int action, float dx, long down, long time) {
        MotionEvent event = MotionEvent.obtain(down, time, action, view.getWidth() / 2f + dx, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected void tap(View view) {
        pass(500);
        view.performClick();
        idle();
    }

    /** A tap the app drops when it comes less than 500 ms (real time) after its last such tap. */
    protected void tapLater(final View view) {
        later(view::performClick);
    }

    /** Does a tap at least 510 ms (real time) after the last one done here. */
    protected void later(Runnable tap) {
        try {
            Thread.sleep(Math.max(0, lastTap + 510 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        pass(500);
        tap.run();
        lastTap = System.currentTimeMillis();
        idle();
    }

    /** Pulls a list down: at the end of the drag the layout tells its refresh listener. */
    protected void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    /** A view of the dialog fragment of the type shown by the activity. */
    protected View dialogView(FragmentActivity activity, Class<? extends DialogFragment> type, int id) {
        DialogFragment dialog = fragment(activity, type);
        return dialog == null ? null : dialog.getDialog().findViewById(id);
    }

    /** Opens an organization from the book center tab. */
    protected SingleFragmentActivity organization(MainActivity main, long orgId) {
        tab(main, MainActivity.CENTER_BOOK);
        final GridView grid = (GridView) fragment(main, BookCenterFragment.class).getView().findViewById(R.id.gv_book_center);
        waitFor("the organizations", () -> grid.getChildCount() == 4);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((Organization) tile.getTag()).getOrgId() == orgId) {
                tapLater(tile);
            }
        }
        return next(SingleFragmentActivity.class);
    }

    /** The list of a book list fragment, once it shows count books. */
    protected RecyclerView books(Fragment list, final int count) {
        final RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.rv_book_list);
        // the footer row follows the books
        waitFor(count + " books", () -> rv.getAdapter().getItemCount() == count + 1 && rv.getChildCount() >= Math.min(count, 3));
        return rv;
    }

    /** The row of the book with this name. */
    protected View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = (TextView) rv.getChildAt(i).findViewById(R.id.tv_book_name);
            if (text != null && name.contentEquals(text.getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    protected BookView cover(RecyclerView rv, String name) {
        return (BookView) row(rv, name).findViewById(R.id.book_cover);
    }

    /** Taps the cover of a book in a list. */
    protected BookView tapCover(RecyclerView rv, String name) {
        tapLater(row(rv, name).findViewById(R.id.view_item_selector));
        return cover(rv, name);
    }

    protected void await(final BookView cover, final BookDownState state) {
        waitFor("the cover " + state, () -> cover.getState() == state);
    }

    protected BookView download(RecyclerView rv, String name) {
        BookView cover = tapCover(rv, name);
        await(cover, BookDownState.DOWNED);
        return cover;
    }

    protected static DownloadTask task(String name) {
        return new Select().from(DownloadTask.class).where("description LIKE ?", "%\"name\":\"" + name + "\"%").executeSingle();
    }

    protected static File root() {
        return new File(DownloadManager.getInstance().getRootDownloadDirectory());
    }

    /** Allows downloads over mobile data with the switch in the settings. */
    protected void allowMobileData(MainActivity main) {
        tab(main, MainActivity.MINE);
        tapLater(fragment(main, MineFragment.class).getView().findViewById(R.id.tv_setting));
        SingleFragmentActivity settings = next(SingleFragmentActivity.class);
        tap(fragment(settings, SettingFragment.class).getView().findViewById(R.id.cb_allowed_mobile));
        settings.finish();
        tab(main, MainActivity.MY_BOOK);
    }

    protected static BookDownInfo downInfo(String name) {
        return new Select().from(BookDownInfo.class).where("bookName = ?", name).executeSingle();
    }

    /** Tells the app the activity is in front, as ActivityManager would on a device. */
    protected void foreground(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Asks the stand-in server directly, as the signed-in user; returns the answer's data. */
    protected static JsonNode server(String path) {
        try {
            URL url = new URL("http://localhost:" + StandInServer.DEFAULT_PORT + path + (path.contains("?") ? "&" : "?")
                    + "accessToken=" + AuthProvider.INSTANCE.getUserAccessToken());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            return new ObjectMapper().readTree(connection.getInputStream()).get("data");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The study records counted by the stand-in server for an organization. */
    protected static int views(long orgId) {
        for (JsonNode org : server("/v1/institution/all?needCountInfo=true")) {
            if (org.get("orgId").asLong() == orgId) {
                return org.get("totalViewCount").asInt();
            }
        }
        throw new AssertionError("no organization " + orgId);
    }
}
