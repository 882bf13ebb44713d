/*
 * Shows the book center: a looping gallery of recommended books above a grid of organizations,
 * inside a pull-to-refresh layout. Remote requests go out as posted actions, but the lists on
 * screen are filled by two local loaders. These clear and refill the lists shared with the two
 * adapters, then turn the refresh indicator off. A remote fetch runs on pull, or on create and
 * resume once ten minutes have passed since the last one; otherwise only the loaders restart.
 * Tapping an organization opens its book list, and a header double tap scrolls the grid back to
 * its first item.
 */
package com.nd.hy.android.book.view.center;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.action.GetInstitutionBookListAction;
import com.nd.hy.android.book.action.GetOrganizationAction;
import com.nd.hy.android.book.action.GetRecommendBookAction;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.model.BookInfo;
import com.nd.hy.android.book.data.model.BookList;
import com.nd.hy.android.book.data.model.CenterBookInfo;
import com.nd.hy.android.book.data.model.Organization;
import com.nd.hy.android.book.service.manager.BookInfoManager;
import com.nd.hy.android.book.util.FastClickUtils;
import com.nd.hy.android.book.view.base.BaseFragment;
import com.nd.hy.android.book.view.base.ISubFragmentListener;
import com.nd.hy.android.book.view.home.MenuFragmentTag;
import com.nd.hy.android.book.view.home.SingleFragmentActivity;
import com.nd.hy.android.book.view.mybook.list.BookListFragment;
import com.nd.hy.android.book.view.widget.BookView;
import com.nd.hy.android.book.view.widget.CustomSwipeRefreshLayout;
import com.nd.hy.android.book.view.widget.GalleryFlow;
import com.nd.hy.android.book.view.widget.ScrollAdapterViewContainer;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.commons.view.adapter.BaseVHListAdapter;
import com.nd.hy.android.commons.view.adapter.ViewHolder;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BookCenterFragment extends BaseFragment implements ISubFragmentListener,View.OnClickListener{

    /**
     * Number of recommended books requested on a phone; the tablet value below is used instead
     * when the fragment runs on a tablet.
     */
    public static final int PHONE_RECOMMEND_SIZE = 15;

    public static final int TABLET_RECOMMEND_SIZE = 25;


    /**
     * Both ids come from genLoaderId when the instance is built, one for the organization loader
     * and one for the recommended books loader, so each restart replaces its own earlier load.
     */
    int ORGANIZATION_LOADERID = genLoaderId();
    
    int RECOMMEND_BOOK_LOADERID = genLoaderId();
    
    @InjectView(R.id.sh_bookcenter_header)
    SimpleHeader mShBookcenterHeader;

    @InjectView(R.id.spl_book_center)
    CustomSwipeRefreshLayout mSplBookCenter;

    @InjectView(R.id.rv_recommend_book)
    GalleryFlow mGallery;
    
    @InjectView(R.id.gv_book_center)
    GridView mGvBookCenter;

    /**
     * Both adapters are given the same list objects as the fields below, so the loaders clear and
     * refill those lists in place instead of replacing them.
     */
    GalleryFlowAdapter mRecommendBookAdapter;
    OrganizationAdapter mOrganizationAdapter;

    List<Organization> mOrganizationList = new ArrayList<Organization>();
    List<CenterBookInfo> mCenterBookInfoList = new ArrayList<CenterBookInfo>();

    Handler mHandler = new Handler();

    @InjectView(R.id.scroll_container)
    ScrollAdapterViewContainer mScrollContainer;
    /**
     * Height of the recommend bar in pixels; the scroll container is limited to its negative value
     * and starts there.
     */
    float mMarginMax;

    int mViewPagerSelection;
    /**
     * Double-tap state for the header: mCount counts touch-downs in the current pair, and the two
     * longs are their timestamps in milliseconds.
     */
    private long mFirstClick;
    private long mSecondClick;
    private int mCount;

    /**
     * Wall-clock time of the last remote fetch; it starts at 0, so the first remoteData call
     * fetches.
     */
    long mLastTime;
    
    int mRecommendBookSize;
    
    boolean mGalleryTouchDown;
    
    /**
     * While true, the next non-empty recommend load moves the gallery to its starting position; it
     * is cleared after that and set again on each pull-to-refresh.
     */
    boolean mSetGalleryInitPos = true;
    
    public BookCenterFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookcenter;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // initView must run first because it sets mRecommendBookSize, which remoteData passes to
        // the recommend request.
        initView();

        initListView();

        remoteData(false);
    }
    
    /**
     * Refetches on resume only if ten minutes have passed since the last fetch; otherwise it just
     * reloads local data.
     */
    @Override
    public void onResumeFg() {
        remoteData(false);
    }
    
    protected void initView() {
        if(mIsTablet) {
            mRecommendBookSize = TABLET_RECOMMEND_SIZE;
        } else {
            mRecommendBookSize = PHONE_RECOMMEND_SIZE;
        }
        
        mShBookcenterHeader.setCenterText(R.string.book_center_title);
        mShBookcenterHeader.setFocusable(true);
        // The header's touch listener counts taps for the double tap and returns true, so it
        // consumes every touch on the header.
        mShBookcenterHeader.setOnTouchListener(new MyDoubleClick());
    }

    protected void initListView() {
        mMarginMax = getResources().getDimensionPixelOffset(R.dimen.recommend_bar_height);

        mSplBookCenter.setColorSchemeResources(R.color.pull_refresh_color_1, R.color.pull_refresh_color_2);
        mSplBookCenter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always forces a remote fetch and lets the next recommend load reposition
                // the gallery.
                mSetGalleryInitPos = true;
                remoteData(true);
            }
        });
        
        initRecommandList();
        initOrganizationList();
    }

    protected void initRecommandList() {
        mRecommendBookAdapter = new GalleryFlowAdapter(getActivity(), mGallery, mCenterBookInfoList);
        mGallery.setAdapter(mRecommendBookAdapter);
        mGallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disable pull-to-refresh while the gallery is being dragged
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mGalleryTouchDown = true;
                    break;
                // Lifting or cancelling ends the drag and turns pull-to-refresh back on.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mGalleryTouchDown = false;
                    mSplBookCenter.setEnabled(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move disables pull-to-refresh only if the touch began on the gallery.
                    if(mGalleryTouchDown) {
                        mGalleryTouchDown = true;
                        mSplBookCenter.setEnabled(false);
                    }
                    break;
                }
                // Returning false leaves the event to the gallery, so it still scrolls.
                return false;
            }
        });
        
        
        
        mRecommendBookAdapter.setOnItemClickLitener(new GalleryFlowAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(GalleryFlowAdapter.ViewHolder viewHolder, int position) {
                // A click on a recommended book is forwarded to that item's BookView; a null
                // holder is ignored.
                if(viewHolder != null) {
                    viewHolder.mBvRecommendBook.handleClick();
                }
            }
            
        });
    }

    protected void initOrganizationList() {
        if (mIsTablet) {
            mGvBookCenter.setNumColumns(3);
        } else {
            mGvBookCenter.setNumColumns(1);
        }

        // The fragment itself is passed as the click listener, so row clicks reach onClick below.
        mOrganizationAdapter = new OrganizationAdapter(getActivity(), mOrganizationList, this);
        mGvBookCenter.setAdapter(mOrganizationAdapter);
        mScrollContainer.setScrollListener(new ScrollAdapterViewContainer.onScrollListener() {
            @Override
            public void onStop(boolean onTop) {
                // When scrolling stops at the top the gallery is hidden; any other stop, and the
                // start of any scroll, shows it.
                if (onTop) {
                    mGallery.setVisibility(View.GONE);
                } else {
                    mGallery.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStart(boolean onTop) {
                mGallery.setVisibility(View.VISIBLE);
            }
        });
        mScrollContainer.setChildView(mGvBookCenter);
        // Limits the container to the negative bar height and starts it at that offset, the same
        // scroll position the header double tap checks for.
        mScrollContainer.setMaxMargin(-mMarginMax);
        mScrollContainer.scrollTo(0, -(int) mMarginMax);

        // 传递绑定
        mScrollContainer.setSwipeRefreshLayout(mSplBookCenter);
    }

    protected void remoteData(boolean bForce) {
        if(getActivity() != null) {
            long curTime = Calendar.getInstance().getTimeInMillis();
            // Reuse local data if the last remote fetch was less than 10 minutes ago
            if(!bForce && curTime < mLastTime + 10 * 60 * 1000) {
                // Example: with mLastTime at 1,000,000 ms, a non-forced call at 1,500,000 is under
                // 1,600,000 and only reloads local data; a call at 1,700,000 fetches again.
                localData();
            } else {
                // The indicator is switched on after 50 ms through the handler rather than at
                // once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSplBookCenter.setRefreshing(true);
                    }
                }, 50);
                
                // The time is stored before either request finishes, so a failed fetch still holds
                // off non-forced fetches for ten minutes.
                mLastTime = curTime;
                postAction(new GetRecommendBookAction(mRecommendBookSize), new RequestCallback<BookList>() {
                    // Success needs no handling here; the recommended books shown come only from
                    // the loader in localData, which the organization callback restarts.
                    @Override
                    public void onSuccess(BookList bookList) {
                    }
                    
                    @Override
                    public void onFail(ErrorType errorType) {
                        showMessage(errorType.getMessage());
                    }
                });
                
                postAction(new GetOrganizationAction(), new RequestCallback<Integer>() {

                    @Override
                    public void onSuccess(Integer result) {
                        // Success and failure both reload local data, so the grid still shows
                        // stored organizations and the refresh indicator is stopped even when the
                        // request fails.
                        localData(); 
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        localData();
                        showMessage(errorType.getMessage());
                    }
                });
            }
        }
    }
    
    /**
     * Requests the first page of an organization's books, offset 0 with BookListFragment.PAGE_SIZE
     * items, and prefetches each cover image; a failed request is ignored.
     */
    private void cacheOrgBookInfoList(long orgId) {
        this.postAction(new GetInstitutionBookListAction(orgId, 0, BookListFragment.PAGE_SIZE), new RequestCallback<BookList>() {
            @Override
            public void onSuccess(BookList bookList) {
                List<BookInfo> bookInfoList = bookList.getBookInfoList();

                if (bookInfoList != null) {
                    for(BookInfo bookInfo : bookInfoList) {
                        if (bookInfoList != null && bookInfoList.size() != 0) {
                            //添加本地缓存
                            ImageRequest loadingRequest = ImageRequestBuilder.
                                    newBuilderWithSource(Uri.parse(bookInfo.getCoverUrl())).build();

                            // Each cover URL becomes an image request handed to Fresco's pipeline
                            // for a disk-cache prefetch, without decoding it into memory.
                            ImagePipeline imagePipeline = Fresco.getImagePipeline();
                            imagePipeline.prefetchToDiskCache(loadingRequest, this);
                        }
                    }
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
            }
        });
    }
    
    protected void localData() {
        if(getActivity() != null) {
            // The organization loader has no selection, while the recommended books loader below
            // only reads rows whose userId equals the id from AuthProvider.
            ProviderCriteria pc = new ProviderCriteria();
            pc.addEq("userId", AuthProvider.INSTANCE.getUserId());
            getLoaderManager().restartLoader(ORGANIZATION_LOADERID,
                    null,
                    new BasicListLoader<Organization>(Organization.class, new IUpdateListener<List<Organization>>() {
                        @Override
                        public void onUpdate(List<Organization> organizations) {
                            mOrganizationList.clear();
                            if (organizations != null) {
                                for (Organization organization : organizations) {
                                    // Organizations whose name equals this fixed string are left
                                    // out of the grid; a null name would throw here.
                                    if (!organization.getName().equals("\u6559\u6750\u5148\u751f\u5e73\u53f0")) {
                                        mOrganizationList.add(organization);
                                    }
                                }
                            }

                            // Each listed organization whose book list BookInfoManager reports as
                            // not cached gets its first page fetched and its covers prefetched.
                            for(Organization org : mOrganizationList) {
                                if (!BookInfoManager.hasOrgBookInfoCache(org.getOrgId())) {
                                    cacheOrgBookInfoList(org.getOrgId());
                                }
                            }

                            if (mOrganizationAdapter != null) {
                                mOrganizationAdapter.notifyDataSetChanged();
                            }
                            if(mGvBookCenter != null && mGvBookCenter.getVisibility() == View.INVISIBLE) {
                                mGvBookCenter.setVisibility(View.VISIBLE);
                            }
                            
                            // Both loaders call stopLoading, so the indicator is scheduled off
                            // after each update from either one.
                            stopLoading();
                        }
                    }));
            getLoaderManager().restartLoader(RECOMMEND_BOOK_LOADERID,
                    null,
                    new BasicListLoader<CenterBookInfo>(CenterBookInfo.class, new IUpdateListener<List<CenterBookInfo>>() {
                        @Override
                        public void onUpdate(List<CenterBookInfo> bookInfos) {
                            mCenterBookInfoList.clear();
                            if (bookInfos != null) {
                                mCenterBookInfoList.addAll(bookInfos);
                            }
                            
                            if (mRecommendBookAdapter != null) {
                                mRecommendBookAdapter.notifyDataSetChanged();
                                if(mSetGalleryInitPos && mCenterBookInfoList.size() > 0) {
                                    // Start near the middle of the looping gallery, aligned to the first item
                                    int count = Integer.MAX_VALUE / mCenterBookInfoList.size() / 2 * mCenterBookInfoList.size();
                                    // With 4 books: 2147483647 / 4 = 536870911, / 2 = 268435455, ×
                                    // 4 = 1073741820, a multiple of 4 near the middle of the int
                                    // range.
                                    mGallery.setSelection(count, false);  
                                    mSetGalleryInitPos = false;
                                }
                            }
                            stopLoading();
                        }
                    }).setSelection(pc.getWhereClause(), pc.getWhereParams()));
        }
    }
    
    /**
     * Schedules the refresh indicator to turn off 500 ms later through the handler.
     */
    protected synchronized void stopLoading() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSplBookCenter.setRefreshing(false);
            }
        }, 500);    
    }

    /**
     * Grid adapter for organizations; it keeps the list passed in, which is the fragment's own
     * list, and binds rows through SimpleViewHolder.
     */
    public class OrganizationAdapter extends BaseVHListAdapter<Organization> {

        List<Organization> mOrganizationList;
        View.OnClickListener mOnClickListener;

        public OrganizationAdapter(Context pContext, List<Organization> data, View.OnClickListener onClickListener) {
            super(pContext, data);
            mOrganizationList = data;
            mOnClickListener = onClickListener;
        }

        @Override
        protected View newView(int position) {
            return mIsTablet ?  mInflater.inflate(R.layout.list_item_organization_info_pad, null) :
                mInflater.inflate(R.layout.list_item_organization_info, null);
        }

        @Override
        protected ViewHolder<Organization> newViewHolder(int position) {
            return new SimpleViewHolder();
        }

        @Override
        protected int getHolderTag() {
            return R.id.tag_holder;
        }

        /**
         * Holds one row's views, injected on bind, and fills them from an Organization.
         */
        public class SimpleViewHolder implements ViewHolder<Organization> {
            @InjectView(R.id.iv_organization)
            SimpleDraweeView mIvOrganization;
            @InjectView(R.id.tv_organization_name)
            TextView mTvOrganizationName;
            @InjectView(R.id.tv_book_count)
            TextView mTvBookCount;
            @InjectView(R.id.tv_student_count)
            TextView mTvStudentCount;
            @InjectView(R.id.rl_item)
            RelativeLayout mRlItem;
            @InjectView(R.id.fl_item)
            FrameLayout mFlItem;

            @Override
            public void onBindView(View view) {
                ButterKnife.inject(this, view);
            }

            @Override
            public void populateView(int position, Organization organization) {
                mIvOrganization.setImageURI(Uri.parse(organization.getLogoUrl()));
                mTvOrganizationName.setText(organization.getName());
                // The count strings are resource format strings filled with the organization's
                // total book count and total view count.
                mTvBookCount.setText(String.format(getResources().getString(R.string.book_center_book_count), organization.getTotalBookCount()));
                mTvStudentCount.setText(String.format(getResources().getString(R.string.book_center_student_count), organization.getTotalViewCount()));
                // The listener and the organization tag are set on every populate, so a reused row
                // always points at the organization it currently shows.
                if (mOnClickListener != null) {
                    mFlItem.setOnClickListener(mOnClickListener);
                }
                mFlItem.setTag(organization);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks, as judged by FastClickUtils, are dropped before any navigation.
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fl_item) {
            // Rows tag their clickable frame with the Organization, whose id and name are passed
            // as OrganizationId and OrganizationName to the organization book screen opened in
            // SingleFragmentActivity.
            Organization organization = (Organization) v.getTag();

            Bundle bundle = new Bundle();
            bundle.putLong("OrganizationId", organization.getOrgId());
            bundle.putString("OrganizationName", organization.getName());

            SingleFragmentActivity.start(getActivity(), MenuFragmentTag.organizationBookFragment, bundle);
        } else if (id == R.id.view_item_selector) {
            // Views with the view_item_selector id are expected to carry their BookView as tag,
            // and that BookView handles the click.
            BookView bookView = (BookView) v.getTag();
            bookView.handleClick();
        }
    }

    /**
     * Detects a header double tap: two touch-downs less than 1000 ms apart scroll the grid back to
     * its first item. If the container sits at the bar offset, it is first scrolled smoothly to
     * its top.
     */
    class MyDoubleClick implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() ==  MotionEvent.ACTION_DOWN){
                mCount ++;
                if(mCount == 1){
                    mFirstClick = System.currentTimeMillis();
                }else if (mCount == 2){
                    mSecondClick = System.currentTimeMillis();
                    // Example: taps at 0 and 800 ms scroll; taps at 0 and 1200 ms do nothing. The
                    // counter resets after every second tap either way, so the next tap starts a
                    // new pair.
                    if(mSecondClick - mFirstClick < 1000){
                        if(mScrollContainer.getScrollY() == -(int)mMarginMax) {
                            mScrollContainer.startSmoothScrollToTop();
                        }
                        mGvBookCenter.smoothScrollToPosition(0);
                    }
                    mCount = 0;
                    mFirstClick = 0;
                    mSecondClick = 0;
                }
            }
            return true;
        }
    }

    /**
     * On a deleteBookToBookCenter event, clears the stored sticky event of that name and reloads
     * local data.
     */
    @ReceiveEvents(name = "deleteBookToBookCenter")
    public void deleteBook(Object obj) {
        EventBus.clearStickyEvents("deleteBookToBookCenter");
        localData();
    }
    
    /**
     * Only records the selected page index in mViewPagerSelection; scroll callbacks are ignored.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int pos) {
            mViewPagerSelection = pos;
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    };


}
