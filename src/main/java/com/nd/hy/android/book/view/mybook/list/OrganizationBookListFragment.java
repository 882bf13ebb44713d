/*
 * Shows the books of one organization, read from local storage by a loader that filters
 * institutionId on the id passed to newInstance, and pages further results from the network as the
 * user scrolls. The organization id travels in the fragment arguments, so instances need to be
 * built through newInstance for localData to find it. Loader results come back through onUpdate,
 * and load-more requests a page only while the shared page counters show more pages.
 */
package com.nd.hy.android.book.view.mybook.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nd.hy.android.book.data.model.BookListPage;
import com.nd.hy.android.book.data.model.OrganizationBookInfo;
import com.nd.hy.android.book.view.mybook.BaseBookFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.loader.util.SelectionUtil;

import java.util.List;

public class OrganizationBookListFragment extends BookListFragment implements IUpdateListener<List<OrganizationBookInfo>> {
    protected static final String TAG = "LLL-" + OrganizationBookListFragment.class.getSimpleName();

    /**
     * 获取一个本实现类的实例
     *
     * @param bookListType    书籍列表类型
     * @param bookDisplayType 书籍视图类型
     * @return 本实现类的实例
     */
    public static Fragment newInstance(BaseBookFragment.BookListType bookListType,
                                       BaseBookFragment.BookDisplayType bookDisplayType,
                                       long organizationId) {
        Fragment f = new OrganizationBookListFragment();

        Bundle args = new Bundle();
        args.putSerializable("bookListType", bookListType);
        args.putSerializable("bookDisplayType", bookDisplayType);
        // localData reads this key back with getLong, which gives 0 if the key is absent.
        args.putLong("OrganizationId", organizationId);
        f.setArguments(args);

        return f;
    }

    //region Override
    @Override
    protected void localData() {
        String organizationId = String.valueOf(getArguments().getLong("OrganizationId"));
        String selection = SelectionUtil.getSelectionByColumns("institutionId");
        String[] selectionArgs = new String[]{organizationId};

        // No sort order is set here, unlike the user's own list.
        getLoaderManager().restartLoader(genLoaderId(), null, new BasicListLoader<>(OrganizationBookInfo.class, this)
                .setSelection(selection, selectionArgs));
    }

    @Override
    public void onUpdate(List<OrganizationBookInfo> organizationBookInfoList) {
        // size() >= 0 always holds, so any non-null list, empty ones included, reaches
        // onUpdateData. Only the header button event needs at least one book.
        if (organizationBookInfoList != null && organizationBookInfoList.size() >= 0) {
            onUpdateData(organizationBookInfoList);
            if (organizationBookInfoList.size() > 0) {
                EventBus.postEventSticky("organizationBookListHeaderRightBtn", View.VISIBLE);
            }
        }
    }

    /**
     * There is no sync-failure branch here; paging depends only on the static BookListPage
     * counters.
     */
    @Override
    public void onLoadingMore() {
        // 1. 分页获取远程书籍列表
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
    //endregion
}
