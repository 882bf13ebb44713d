package com.nd.hy.android.book;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.hy.android.book.data.model.BookDownState;
import com.nd.hy.android.book.data.model.CenterBookInfo;
import com.nd.hy.android.book.view.center.BookCenterFragment;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.widget.BookView;
import com.nd.hy.android.book.view.widget.CustomSwipeRefreshLayout;
import com.nd.hy.android.book.view.widget.GalleryFlow;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the book center. */
public class BookCenterTest extends BookJobTestCase {

    @Test
    public void showsRecommendedBooksAndOrganizations() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        tab(main, MainActivity.CENTER_BOOK);
        View center = fragment(main, BookCenterFragment.class).getView();
        final GridView grid = (GridView) center.findViewById(R.id.gv_book_center);
        final GalleryFlow gallery = (GalleryFlow) center.findViewById(R.id.rv_recommend_book);
        waitFor("the book center", () -> grid.getChildCount() == 4 && gallery.getSelectedView() != null);
        // the platform's own organization is left out
        assertEquals("明德教育出版中心 图书 30 本 阅读 1280 人次", tile(grid, 0));
        assertEquals("启航职业培训学院 图书 6 本 阅读 356 人次", tile(grid, 1));
        assertEquals("青禾少儿读物社 图书 4 本 阅读 87 人次", tile(grid, 2));
        // the recommended books, stored for the user, the first one centred
        assertEquals(10, new Select().from(CenterBookInfo.class).where("userId = ?", USER_ID).execute().size());
        assertEquals(MATH, ((TextView) gallery.getSelectedView().findViewById(R.id.tv_book_name)).getText().toString());
        // a tap on the centred book downloads it
        BookView centred = (BookView) gallery.getSelectedView().findViewById(R.id.bv_recommend_book);
        later(() -> gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0));
        await(centred, BookDownState.DOWNED);
        // its cover shows the picture served for it
        CenterBookInfo math = new Select().from(CenterBookInfo.class).where("name = ?", MATH).executeSingle();
        int cover = picture(math.getCoverUrl()).getPixel(60, 80);
        waitFor("the cover", () -> middle(centred.findViewById(R.id.sdv_bv_cover)) == cover);
        // a drag on the gallery keeps pull-to-refresh off until the finger is lifted
        CustomSwipeRefreshLayout refresh = (CustomSwipeRefreshLayout) center.findViewById(R.id.spl_book_center);
        long t = SystemClock.uptimeMillis();
        touch(gallery, MotionEvent.ACTION_DOWN, 0, t, t);
        touch(gallery, MotionEvent.ACTION_MOVE, -100, t, t);
        assertFalse(refresh.isEnabled());
        touch(gallery, MotionEvent.ACTION_UP, -100, t, t);
        assertTrue(refresh.isEnabled());
        settle();

        // a new study record: shown after a pull, not on a tab change (remote data is kept 10 minutes)
        server("/v1/book/record?id=37");
        tab(main, MainActivity.MY_BOOK);
        tab(main, MainActivity.CENTER_BOOK);
        pass(1000);
        assertEquals("青禾少儿读物社 图书 4 本 阅读 87 人次", tile(grid, 2));
        pull(refresh);
        waitFor("the new count", () -> tile(grid, 2).endsWith("88 人次"));
        // errors show as a message
        StandInServer.stop();
        pull(refresh);
        waitFor("the error", () -> RequestCallback.ErrorTypeEnum.CONNECTION.getMessage().equals(toast()));
        waitFor("the end of the refresh", () -> !refresh.isRefreshing());
    }

    @Test
    public void asksOnceForAnOrganizationWithoutBooks() {
        // the stand-in server logs each request: count those for an organization's books
        AtomicInteger asked = new AtomicInteger();
        PrintStream out = System.out;
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line.contains("/v1/book/institution/query")) {
                    asked.incrementAndGet();
                }
                super.println(line);
            }
        });
        try {
            MainActivity main = signIn(ACCOUNT, PASSWORD);
            tab(main, MainActivity.CENTER_BOOK);
            GridView grid = (GridView) fragment(main, BookCenterFragment.class).getView().findViewById(R.id.gv_book_center);
            waitFor("the book center", () -> grid.getChildCount() == 4);
            long end = System.currentTimeMillis() + 3000;
            waitFor("three seconds", () -> System.currentTimeMillis() > end);
            // once for each of the four organizations, and again for the empty one when the data is loaded again
            assertTrue(asked + " requests", asked.get() <= 8);
        } finally {
            System.setOut(out);
        }
    }

    /** Lets a gallery settle: its scroll step re-posts itself at once until the clock reaches the step's end. */
    private static void settle() {
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static String tile(GridView grid, int i) {
        View tile = grid.getChildAt(i);
        return text(tile, R.id.tv_organization_name) + " " + text(tile, R.id.tv_book_count) + " " + text(tile, R.id.tv_student_count);
    }
}
