/*
 * Shows the user's own books: it supplies myBook list children for both display modes, sets the
 * title, finishes the activity on the left header tap, and starts a study-record sync on every
 * resume and in onResumeFg. The shared static BookListPage counters are copied into restorable
 * fields in onPause and copied back in onResume, so the list's page position survives this
 * fragment being recreated.
 */
package com.nd.hy.android.book.view.mybook;

import android.support.v4.app.Fragment;
import android.view.View;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.data.model.BookListPage;
import com.nd.hy.android.book.util.FastClickUtils;
import com.nd.hy.android.book.view.base.ISubFragmentListener;
import com.nd.hy.android.book.view.mybook.list.MyBookListFragment;
import com.nd.hy.android.book.view.mybook.list.StudySyncTask;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;

/**
 * 我的书籍
 */
public class MyBookFragment extends BaseBookFragment implements ISubFragmentListener {

    /**
     * Copies of BookListPage's counters, taken in onPause and restored by these keys. Both are
     * zero until the first pause.
     */
    @Restore("myBookCurrentPageNo")
    public int currentPageNo;
    @Restore("myBookTotalPageNo")
    public int totalPageNo;


    @Override
    protected void initData() {
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mShMyBookHeader.setCenterText(R.string.my_book_title);
    }


    @Override
    protected Fragment getFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = MyBookListFragment.newInstance(BookListType.myBook,BookDisplayType.block);
                break;
            case 1:
                fragment = MyBookListFragment.newInstance(BookListType.myBook,BookDisplayType.bar);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // super handles the center and right taps first; the fast double-click check guards only
        // the left tap that finishes the activity.
        super.onClick(v);
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_header_left:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after afterCreate zeroed the counters, so the saved page position replaces those
        // zeros.
        BookListPage.currentPageNo = currentPageNo;
        BookListPage.totalPageNo = totalPageNo;
        syncStudyRecord();
    }

    @Override
    public void onPause() {
        super.onPause();
        currentPageNo = BookListPage.currentPageNo;
        totalPageNo = BookListPage.totalPageNo;
    }

    @Override
    public void onResumeFg() {
        syncStudyRecord();
    }

    private void syncStudyRecord() {
        new StudySyncTask(false).execute();
    }

    @Override
    @ReceiveEvents(name = "myBookListHeaderRightBtn")
    protected void setHeaderRightVisibility(int visibility){
        EventBus.clearStickyEvents("myBookListHeaderRightBtn");
        mShMyBookHeader.getRightView().setVisibility(visibility);
    }
}
