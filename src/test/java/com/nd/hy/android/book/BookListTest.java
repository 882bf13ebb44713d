/*
 * Drives the signed-in app through its book-list screens and checks what they show and store. One
 * test pages through an organization's catalogue and switches its list between block and bar
 * layouts with the header's right button. Another checks that my books are listed and saved
 * locally under the signed-in user. A third checks that an account with no books gets the empty
 * view and a way to the book center. The base case's helpers move the app and wait, and child
 * finds a screen's list fragment by tag.
 */
package com.nd.hy.android.book;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.hy.android.book.data.model.MyBookInfo;
import com.nd.hy.android.book.view.center.BookCenterFragment;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.home.SingleFragmentActivity;
import com.nd.hy.android.book.view.mybook.BaseBookFragment;
import com.nd.hy.android.book.view.mybook.MyBookFragment;
import com.nd.hy.android.book.view.mybook.OrganizationBookFragment;
import com.nd.hy.android.book.view.mybook.list.MyBookListFragment;
import com.nd.hy.android.book.view.mybook.list.OrganizationBookListFragment;
import com.nd.hy.android.commons.ui.SimpleHeader;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J6 an organization's books, J7 my books. */
public class BookListTest extends BookJobTestCase {

    @Test
    public void organizationBooksComeInPagesInBlocksOrBars() {
        // Each test signs in first, because the screens below are reached from the MainActivity
        // this returns.
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        SingleFragmentActivity org = organization(main, MINGDE);
        BaseBookFragment screen = fragment(org, OrganizationBookFragment.class);
        SimpleHeader header = (SimpleHeader) screen.getView().findViewById(R.id.sh_my_book_header);
        assertEquals("明德教育出版中心", header.getCenterView().getText().toString());
        // the first page, then the rest at the end of the list
        RecyclerView rv = books(fragment(org, OrganizationBookListFragment.class), 24);
        pass(600);
        // A 100000-pixel scroll overshoots any list height, so the list always lands on its last
        // item.
        rv.scrollBy(0, 100000);
        books(fragment(org, OrganizationBookListFragment.class), 30);
        pass(600);
        rv.scrollBy(0, 100000);
        pass(1000);
        // books is not called after this last scroll, so a fixed pause stands in for it. 31 means
        // the final page added a single book after the 30.
        assertEquals(31, rv.getAdapter().getItemCount());

        // bars show the organization and the download state of each book
        assertEquals(View.VISIBLE, header.getRightView().getVisibility());
        // The first tap shows the bar list (child 1) and hides the block list (child 0). The
        // second tap below restores the block list.
        tap(header.getRightView());
        Fragment bar = child(screen, 1);
        assertTrue(bar.isVisible());
        assertFalse(child(screen, 0).isVisible());
        // Only the first bar row is checked, once books has seen 30 entries in the bar list.
        View first = books(bar, 30).getChildAt(0);
        assertEquals("明德教育出版中心", ((TextView) first.findViewById(R.id.tv_organization_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_download_state).getVisibility());
        tap(header.getRightView());
        assertTrue(child(screen, 0).isVisible());
        assertFalse(bar.isVisible());
    }

    @Test
    public void myBooksAreStoredForTheUser() {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        // The server's order is kept: MATH, then MATH_2, then the third title.
        RecyclerView rv = books(fragment(main, MyBookListFragment.class), 3);
        assertEquals(MATH, ((TextView) rv.getChildAt(0).findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals(MATH_2, ((TextView) rv.getChildAt(1).findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals("电工基础", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_book_name)).getText().toString());
        // The rows are read straight from the ActiveAndroid table, so this checks what was saved
        // and not only what the adapter shows. Every saved row must belong to USER_ID.
        List<MyBookInfo> stored = new Select().from(MyBookInfo.class).execute();
        assertEquals(3, stored.size());
        for (MyBookInfo book : stored) {
            assertEquals(USER_ID, book.getUserId());
        }
        MyBookFragment screen = fragment(main, MyBookFragment.class);
        View toggle = ((SimpleHeader) screen.getView().findViewById(R.id.sh_my_book_header)).getRightView();
        assertEquals(View.VISIBLE, toggle.getVisibility());
        tap(toggle);
        // After the toggle, child 1 is the bar-mode list, and its rows name the organization.
        View first = books(child(screen, 1), 3).getChildAt(0);
        assertEquals("明德教育出版中心", ((TextView) first.findViewById(R.id.tv_organization_name)).getText().toString());
    }

    @Test
    public void noBooksLeadToTheBookCenter() {
        // This account has no books on the server.
        MainActivity main = signIn("510107200001015566", "pass1004");
        final View list = fragment(main, MyBookListFragment.class).getView();
        // The list loads asynchronously, so the empty view is polled for rather than asserted at
        // once.
        waitFor("the empty view", () -> list.findViewById(R.id.srf_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.my_book_empty_title), ((TextView) list.findViewById(R.id.tv_empty)).getText().toString());
        View toggle = ((SimpleHeader) fragment(main, MyBookFragment.class).getView().findViewById(R.id.sh_my_book_header)).getRightView();
        // With no books the layout toggle is INVISIBLE, so it keeps its place in the header but
        // cannot be seen.
        assertEquals(View.INVISIBLE, toggle.getVisibility());
        // Tapping the empty area checks the book-center tab and shows BookCenterFragment.
        tap(list.findViewById(R.id.rl_root_empty));
        assertEquals(MainActivity.CENTER_BOOK, ((RadioGroup) main.findViewById(R.id.rg_main_ctrl)).getCheckedRadioButtonId());
        assertTrue(fragment(main, BookCenterFragment.class).isVisible());
    }

    /** The list of a book screen in block (0) or bar (1) mode. */
    private static Fragment child(BaseBookFragment screen, int position) {
        // The tag is the container id plus the position, as a decimal string. Position 0 uses the
        // container id itself and 1 the next integer. A position with no fragment gives null from
        // findFragmentByTag.
        return screen.getChildFragmentManager().findFragmentByTag(String.valueOf(R.id.fl_book_list_container + position));
    }
}
