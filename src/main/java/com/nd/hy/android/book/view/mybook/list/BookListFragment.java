/*
 * Shows a paged list of books as a grid, in block or bar style, with a pull-to-refresh list layout
 * and a second pull-to-refresh empty layout that take turns being shown. getLayoutId reads the
 * list and display types from the arguments. afterCreate then builds the grid and adapter, loads
 * local data through the subclass, and in block mode starts a remote request at once. Remote
 * results only move the page counters held statically in BookListPage and decide whether the empty
 * layout shows. Rows change only through onUpdateData, which refills mBookInfoList, the same list
 * the row intermediary reads.
 */
package com.nd.hy.android.book.view.mybook.list;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.action.GetInstitutionBookListAction;
import com.nd.hy.android.book.action.GetMyBookListAction;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.data.model.BookList;
import com.nd.hy.android.book.data.model.BookListPage;
import com.nd.hy.android.book.view.base.BaseFragment;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.mybook.BaseBookFragment.BookDisplayType;
import com.nd.hy.android.book.view.mybook.BaseBookFragment.BookListType;
import com.nd.hy.android.book.view.widget.BookView;
import com.nd.hy.android.book.view.widget.RecyclerViewHeaderFooterAdapter;
import com.nd.hy.android.book.view.widget.SwipeRefreshLayoutPlus;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 书书列表页面
 *
 */

public abstract class BookListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayoutPlus.OnLoadMoreListener {
    protected static final String TAG = "LLL-" + BookListFragment.class.getSimpleName();

    /**
     * 获取书籍列表每一页的大小
     */
    public static final int PAGE_SIZE = 24;

    /**
     * BlockList模式下PAD显示的列数
     */
    public static final int PAD_BLOCK_LIST_COLUMN_NUM = 6;
    /**
     * BlockList模式下Phone显示的列数
     */
    public static final int PHONE_BLOCK_LIST_COLUMN_NUM = 3;
    /**
     * barList模式下PAD显示的列数
     */
    public static final int PAD_BAR_LIST_COLUMN_NUM = 2;
    /**
     * barList模式下Phone显示的列数
     */
    public static final int PHONE_BAR_LIST_COLUMN_NUM = 1;

    /**
     * These bound fields are package-level so the injector in this package can set them; they are
     * null before injection and after reset.
     */
    @InjectView(R.id.rv_book_list)
    RecyclerView mRvBookList;

    @InjectView(R.id.srf_book_list)
    SwipeRefreshLayoutPlus mSrfBookListRefresh;

    @InjectView(R.id.srf_empty_view)
    SwipeRefreshLayoutPlus mSrfEmptyView;

    @InjectView(R.id.rl_root_empty)
    View mRlEmpty;
    @InjectView(R.id.tv_empty)
    TextView mTvEmptyTitle;
    /**
     * Inflated invisible in initView and hidden again by stopRefreshing; nothing in this class
     * makes it visible.
     */
    protected View mFooterView;

    /**
     * 本地数据类
     */
    protected List<BookInfo> mBookInfoList = new ArrayList<>();

    /**
     * Built in initView over mBookInfoList itself, so in-place changes to that list reach the rows
     * after notifyDataSetChanged.
     */
    protected BookRecyclerViewIntermediary mBookRecyclerViewIntermediary;
    protected RecyclerViewHeaderFooterAdapter mBookRecyclerViewAdapter;
    /**
     * Runs the delayed refresh-indicator changes, whose Runnables touch the swipe layouts when
     * they fire.
     */
    private Handler mHandler = new Handler();

    /**
     * Null until getLayoutId runs; afterwards it is always block or bar, which initView's switch
     * depends on.
     */
    @Restore("bookDisplayType")
    protected BookDisplayType mBookDisplayType;

    @Restore("bookListIsVisible")
    protected boolean mIsFragmentVisible;

    @Restore("bookListType")
    protected BookListType mBookListType;

    /**
     * 刷新数据（获取本地数据）
     */
    protected abstract void localData();


    /**
     * Reads the list type and display type from the arguments before the layout is picked. Any
     * value other than block, including a missing type, gets the bar layout and counts as bar.
     */
    @Override
    protected int getLayoutId() {
        // With no arguments both types keep whatever value they already had.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBookListType = (BookListType) bundle.getSerializable("bookListType");
            mBookDisplayType = (BookDisplayType) bundle.getSerializable("bookDisplayType");
        }
        int layoutRes = 0;
        if (mBookDisplayType == BookDisplayType.block) {
            layoutRes = R.layout.fragment_book_list_block;
        } else {
            mBookDisplayType = BookDisplayType.bar;
            layoutRes = R.layout.fragment_book_list_bar;
        }
        return layoutRes;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // initView must run first because the adapter, footer and listeners it creates are used by
        // onUpdateData and by the refresh helpers.
        initView();
        localData();
        // 写此段代码是为了防止刚进入页面显示无数据的图标，而此时还未请求数据
        if (!(mBookDisplayType == BookDisplayType.bar)) {
            startRefreshing();
            remoteData();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Columns per mode and device: block uses 6 on a tablet and 3 on a phone; bar uses 2 on a
        // tablet and 1 on a phone. Because getLayoutId leaves only block or bar, the default
        // branch is not reached.
        int columnsNum = 0;
        switch (mBookDisplayType) {
            case block:
                if (mIsTablet) {
                    columnsNum = PAD_BLOCK_LIST_COLUMN_NUM;
                } else {
                    columnsNum = PHONE_BLOCK_LIST_COLUMN_NUM;
                }

                // Passing true selects block rows; the intermediary is given mBookInfoList itself,
                // not a copy.
                mBookRecyclerViewIntermediary = new BookRecyclerViewIntermediary(getActivity(),
                        mBookInfoList,
                        this, true,
                        mBookListType);
                break;
            case bar:
                if (mIsTablet) {
                    columnsNum = PAD_BAR_LIST_COLUMN_NUM;
                } else {
                    columnsNum = PHONE_BAR_LIST_COLUMN_NUM;
                }

                mBookRecyclerViewIntermediary = new BookRecyclerViewIntermediary(getActivity(),
                        mBookInfoList,
                        this, false,
                        mBookListType);
                break;

            default:
                break;

        }

        // The same manager is handed to the wrapping adapter as well as to the RecyclerView.
        RecyclerView.LayoutManager manager = new GridLayoutManager(getActivity(), columnsNum);
        mRvBookList.setLayoutManager(manager);

        mBookRecyclerViewAdapter = new RecyclerViewHeaderFooterAdapter(manager, mBookRecyclerViewIntermediary);
        // The footer must exist before addFooter, which receives mFooterView.
        initFooterView();
        mBookRecyclerViewAdapter.addFooter(mFooterView);
        mRvBookList.setAdapter(mBookRecyclerViewAdapter);

        // 为SwipeLayout支持颜色
        mSrfBookListRefresh.setColorSchemeResources(R.color.pull_refresh_color_1, R.color.pull_refresh_color_2);
        mSrfEmptyView.setColorSchemeResources(R.color.pull_refresh_color_1, R.color.pull_refresh_color_2);

        // The list layout gets both refresh and load-more listeners; the empty layout below gets
        // only refresh, which restarts from page 0 through onRefresh.
        mSrfBookListRefresh.setOnRefreshListener(this);
        mSrfBookListRefresh.setOnLoadMoreListener(this);

        // 绑定空视图下拉刷新时的行为
        mSrfEmptyView.setOnRefreshListener(this);
    }

    private void initFooterView() {
        // mInflater comes from the base fragment; with no parent given, no root layout params are
        // generated.
        mFooterView = mInflater.inflate(R.layout.include_loading_more, null, false);
        mFooterView.setVisibility(View.INVISIBLE);
    }


    /**
     * This can be called before the view exists, so the adapter is checked for null; becoming
     * visible redraws every row.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsFragmentVisible = isVisibleToUser;
        if (isVisibleToUser && mBookRecyclerViewAdapter != null) {
            mBookRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This is also the pull action of the empty layout. Resetting the shared counter makes the
     * next remoteData call ask for page 0.
     */
    @Override
    public void onRefresh() {
        // 从第一页开始加载
        BookListPage.currentPageNo = 0;
        remoteData();
    }

    /**
     * The spinners on both layouts stop after 500 ms, while the footer and the load-more flag are
     * cleared at once.
     */
    private void stopRefreshing() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSrfBookListRefresh.setRefreshing(false);
                mSrfEmptyView.setRefreshing(false);
            }
        }, 500);
        mFooterView.setVisibility(View.INVISIBLE);
        mSrfBookListRefresh.setLoadingMore(false);
    }

    /**
     * Only the list layout's spinner is started; the empty layout's is not.
     */
    private void startRefreshing() {
        // 延时10毫秒再去刷新页面
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSrfBookListRefresh.setRefreshing(true);
            }
        }, 10);

    }

    /**
     * 请求远程数据
     */
    protected void remoteData() {
        // The page number comes from the shared counter, which onSuccess advances to one past the
        // page returned.
        remoteData(BookListPage.currentPageNo, PAGE_SIZE);
    }

    /**
     * 请求远程数据
     *
     * @param pageNo
     * @param pageSize
     */
    protected void remoteData(int pageNo, int pageSize) {
        Action action = null;
        // Only myBook and organization build an action. The organization request reads the long
        // stored under OrganizationId from the arguments, so the arguments must be present.
        switch (mBookListType) {
            case myBook:
                action = new GetMyBookListAction(pageNo, pageSize, false);
                break;
            case organization:
                action = new GetInstitutionBookListAction(getArguments().getLong("OrganizationId"), pageNo, pageSize);
                break;
        }

        postAction(action, new RequestCallback<BookList>() {
            @Override
            public void onSuccess(BookList result) {
                stopRefreshing();
                // A null result counts as an empty list, not as a failure.
                if (result == null) {
                    showEmptyView(false);
                } else {
                    BookListPage.totalPageNo = result.getTotalPageCount();
                    // Example: the server answers with pageNo 0, so currentPageNo becomes 1 and
                    // the next plain remoteData call asks for page 1.
                    BookListPage.currentPageNo = result.getPageNo() + 1;
                    List<BookInfo> retunList = result.getBookInfoList();
                    // The empty layout shows only for an empty first page (currentPageNo 1); an
                    // empty later page or a null book list leaves the view unchanged. Books in the
                    // result are not added to mBookInfoList here.
                    if (retunList != null && retunList.size() == 0 && BookListPage.currentPageNo == 1) {
                        showEmptyView(false);
                    }

                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                stopRefreshing();
                // The error layout replaces the list only when nothing is loaded; otherwise the
                // rows stay and only the message shows.
                if (mBookInfoList.size() == 0) {
                    showEmptyView(true);
                }
                // Connection errors get their own message; every other error type shares the
                // custom one.
                if (errorType == ErrorTypeEnum.CONNECTION) {
                    showMessage(ErrorTypeEnum.CONNECTION.getMessage());
                } else {
                    showMessage(ErrorTypeEnum.CUSTOM.getMessage());
                }
            }
        });
    }

    /**
     * Replaces the contents in place because the intermediary holds this same list. An empty
     * update leaves whichever view is showing as it is; a null one changes nothing.
     */
    public void onUpdateData(List<? extends BookInfo> newBookInfoList) {
        if (newBookInfoList == null) {
            return;
        }
        // 只有显示了书籍之后才显示RecyclerView
        if (newBookInfoList != null && newBookInfoList.size() > 0) {
            mSrfEmptyView.setVisibility(View.GONE);
            mSrfBookListRefresh.setVisibility(View.VISIBLE);
        }
        mBookInfoList.clear();
        mBookInfoList.addAll(newBookInfoList);
        mBookRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * 显示网络异常界面
     */
    private void showNoNetView() {
        // Zero ids remove any drawables around the text.
        mTvEmptyTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTvEmptyTitle.setText(R.string.connection_fail);
    }

    /**
     * 显示我的书籍为空界面
     */
    private void showMyBookEmptyView() {
        mTvEmptyTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_book_none, 0, 0);
        mTvEmptyTitle.setText(R.string.my_book_empty_title);
        // This is the only empty state that sets a click, and the click acts only when the host is
        // MainActivity.
        mRlEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setSelectItem(1);
                }
            }
        });
    }

    /**
     * 显示单位图书为空界面
     */
    private void showOrgBookEmptyView() {
        mTvEmptyTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_book_make, 0, 0);
        mTvEmptyTitle.setText(R.string.institution_book_empty_title);
    }

    /**
     * 显示数据为空界面
     *
     * @param isConnectFail
     */
    private void showEmptyView(boolean isConnectFail) {
        // 在有数据的情况下，让标题栏上面的按钮要隐藏
        if (mBookInfoList.size() > 0) {
            EventBus.postEventSticky("organizationBookListHeaderRightBtn", View.INVISIBLE);
        }
        // 显示空页面时不显示RecyclerView
        mSrfEmptyView.setVisibility(View.VISIBLE);
        // The two layouts swap here, with the empty one visible and the list gone; onUpdateData
        // reverses this when rows arrive.
        mSrfBookListRefresh.setVisibility(View.GONE);
        // The flag picks the connection-failure text over the list type's own empty state.
        switch (mBookListType) {
            case myBook:
                if (isConnectFail) {
                    showNoNetView();
                } else {
                    showMyBookEmptyView();
                }
                break;

            case organization:
                if (isConnectFail) {
                    showNoNetView();
                } else {
                    showOrgBookEmptyView();
                }
                break;
        }
    }

    /**
     * 点击事件处理（书籍点击）
     *
     * @param view 点击的view
     */
    @Override
    public void onClick(View view) {
        // Row clicks arrive here because the intermediary sets this fragment as the selector's
        // listener; the selector's tag holds that row's BookView, which handles the click.
        switch (view.getId()) {
            case R.id.view_item_selector:
                BookView bookView = (BookView) view.getTag();
                bookView.handleClick();
                break;

            default:
                break;
        }
    }

    /**
     * Runs when the named event is received and scrolls back to position 0 with animation.
     */
    @ReceiveEvents(name = "bookListSmoothToFirst")
    private void smoothToFirst() {
        mRvBookList.smoothScrollToPosition(0);
    }

}
