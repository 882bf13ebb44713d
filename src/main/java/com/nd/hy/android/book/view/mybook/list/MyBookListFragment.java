/*
 * Shows the signed-in user's books, read from local storage by a loader that filters on the user
 * id, and fetches further pages from the network as the user scrolls. Loader results come back
 * through onUpdate and go to the shared list through onUpdateData. The "syncMyBookList" event
 * starts a chain of page requests from page zero up to the current page number, with mSyncPageNo
 * as the page counter. A failed request sets mIsSyncFail, and the next load-more then runs the
 * whole sync again instead of paging.
 */
package com.nd.hy.android.book.view.mybook.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nd.hy.android.book.action.GetMyBookListAction;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.data.model.BookList;
import com.nd.hy.android.book.data.model.BookListPage;
import com.nd.hy.android.book.data.model.MyBookInfo;
import com.nd.hy.android.book.view.mybook.BaseBookFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.loader.util.SelectionUtil;

import java.util.List;

public class MyBookListFragment extends BookListFragment implements IUpdateListener<List<MyBookInfo>> {
    protected static final String TAG = "LLL-" + MyBookListFragment.class.getSimpleName();

    //region 是否同步失败
    protected boolean mIsSyncFail;
    /**
     * Page index for the next sync request. updateMyBookList resets it to 0 and each successful
     * response raises it by one, so the chained requests go through pages 0, 1, 2 and so on.
     */
    protected int mSyncPageNo;

    /**
     * 获取一个本实现类的实例
     *
     * @param bookListType    书籍列表类型
     * @param bookDisplayType 书籍视图类型
     * @return 本实现类的实例
     */
    public static Fragment newInstance(BaseBookFragment.BookListType bookListType,
                                       BaseBookFragment.BookDisplayType bookDisplayType) {
        Fragment f = new MyBookListFragment();

        Bundle args = new Bundle();
        // These argument keys are the same ones OrganizationBookListFragment.newInstance writes.
        args.putSerializable("bookListType", bookListType);
        args.putSerializable("bookDisplayType", bookDisplayType);
        f.setArguments(args);

        return f;
    }

    //region Override
    @Override
    protected void localData() {
        String selection = SelectionUtil.getSelectionByColumns("userId");
        // The filter matches the userId column against the current user's id.
        String[] selectionArgs = new String[]{String.valueOf(AuthProvider.INSTANCE.getUserId())};

        // restartLoader drops any earlier loader under this id, so each call runs a fresh query
        // whose rows reach onUpdate. Rows are sorted with the most recently saved first, and equal
        // save times are ordered by id.
        getLoaderManager().restartLoader(genLoaderId(), null, new BasicListLoader<>(MyBookInfo.class, this)
                .setSelection(selection, selectionArgs)
                .setSortOrder("saveTime desc, id asc "));
    }

    @Override
    public void onUpdate(List<MyBookInfo> myBookInfoList) {
        // A null or empty result is ignored, so the list keeps what it showed and the header
        // button event is not posted.
        if (myBookInfoList != null && myBookInfoList.size() > 0) {
            onUpdateData(myBookInfoList);
            // The event is sticky, so a subscriber that registers later still receives VISIBLE.
            EventBus.postEventSticky("myBookListHeaderRightBtn", View.VISIBLE);
        }
    }

    @Override
    public void onLoadingMore() {
        // 1. 分页获取网络书籍列表
        if (mIsSyncFail) {
            // After a failed sync, load-more first repeats the sync with needLoadMore true. When
            // it succeeds, the callback calls onLoadingMore again with mIsSyncFail now false, and
            // normal paging resumes.
            mSrfBookListRefresh.setLoadingMore(false);
            updateMyBookList(true);
        } else {
            // The BookListPage counters are static. For example, currentPageNo 2 and totalPageNo 3
            // fetch one more page, while 3 and 3 only stop the loading indicator.
            if (BookListPage.currentPageNo < BookListPage.totalPageNo) {
                // 显示底部加载过度进度条
                mFooterView.setVisibility(View.VISIBLE);

                // 获取远程数据
                remoteData();
            } else {
                // 取消“正在加载更多”显示
                mSrfBookListRefresh.setLoadingMore(false);
            }
        }
    }
    //endregion

    /**
     * 我的书籍列表：进行“我的书籍”列表同步操作
     * <p/>
     */
    @ReceiveEvents(name = "syncMyBookList")
    private void updateMyBookList(boolean needLoadMore) {
        // Clearing the sticky event stops it from being delivered again to later registrations.
        EventBus.clearStickyEvents("syncMyBookList");

        // 1. 同步书籍表（每一页的数据量固定为24）
        mSyncPageNo = 0;
        // count is the current page number. With currentPageNo 3, pages 0, 1 and 2 are requested.
        // With 0, page 0 is still requested, because the limit is checked only after a response.
        multiRemoteData(BookListPage.currentPageNo, needLoadMore);
    }

    private void multiRemoteData(final int count, final boolean needLoadMore) {
        postAction(new GetMyBookListAction(mSyncPageNo, PAGE_SIZE, false), new RequestCallback<BookList>() {
            @Override
            public void onSuccess(BookList bookList) {
                if (bookList != null) {
                    List<BookInfo> bookInfoList = bookList.getBookInfoList();
                    mSyncPageNo++;
                    // mSyncPageNo is raised before this check. The chain ends on a null or empty
                    // page, or once count pages have been fetched.
                    if (bookInfoList != null && bookInfoList.size() > 0 && mSyncPageNo < count) {
                        // 如果当前的请求页码不是最后一页
                        // 则继续循环同步调用，否则将发起同步通知
                        multiRemoteData(count, needLoadMore);
                    } else {
                        mIsSyncFail = false;
                        // 如果当前的请求页码是最后一页
                        // 则继续加载直到所有的书籍列表加载完成
                        if (needLoadMore) {
                            onLoadingMore();
                        }
                    }
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                // A failure at any page ends the chain, and the next load-more restarts the sync
                // from page 0.
                mIsSyncFail = true;
                mSrfBookListRefresh.setLoadingMore(false);
            }
        });
    }

    /**
     * 我的书籍列表：删除一本已下载书籍，更新列表显示（删除一本PDF或音频等资源）
     * <p/>
     *
     * @param bookInfo 书籍信息
     */
    @ReceiveEvents(name = "deleteBookToMyBook")
    public void deleteDownloadBook(BookInfo bookInfo) {
        // When the fragment is not visible, the sticky event is not cleared and the adapter is not
        // refreshed.
        if (mIsFragmentVisible) {
            EventBus.clearStickyEvents("deleteBookToMyBook");
            if (mBookRecyclerViewAdapter != null) {
                mBookRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }
}
