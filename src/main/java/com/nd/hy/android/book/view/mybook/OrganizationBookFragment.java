/*
 * Shows the books of one organization. newInstance stores the caller's bundle as arguments, and
 * initData reads the id and name from the OrganizationId and OrganizationName keys. initHeader,
 * which runs after initData, puts the name in the title and adds a back button that finishes the
 * activity. Both list children are built with the organization id, and the right header button is
 * shown or hidden when the organizationBookListHeaderRightBtn event arrives.
 */
package com.nd.hy.android.book.view.mybook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.view.base.BaseFragment;
import com.nd.hy.android.book.view.mybook.list.OrganizationBookListFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.Ln;

/**
 * 机构电子书籍
 */
public class OrganizationBookFragment extends BaseBookFragment {


    /**
     * TAG
     */
    private static final String TAG = "LLL-" + OrganizationBookFragment.class.getSimpleName();

    /**
     * Keep 0 and null when the fragment has no arguments bundle.
     */
    private long mOrganizationId;
    private String mOrganizationName;


    public static BaseFragment newInstance(Bundle bundle) {
        BaseFragment f = new OrganizationBookFragment();
        f.setArguments(bundle);
        return f;
    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOrganizationId = bundle.getLong("OrganizationId");
            mOrganizationName = bundle.getString("OrganizationName");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mShMyBookHeader.setCenterText(mOrganizationName);
        // The back button uses this fragment as its listener, so its tap reaches onClick and
        // finishes the activity.
        mShMyBookHeader.bindLeftView(R.drawable.ic_header_back_selector,"",this);
    }


    @Override
    protected Fragment getFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = OrganizationBookListFragment.newInstance(BookListType.organization,BookDisplayType.block, mOrganizationId);
                break;
            case 1:
                fragment = OrganizationBookListFragment.newInstance(BookListType.organization,BookDisplayType.bar, mOrganizationId);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Unlike MyBookFragment, the left tap here has no fast double-click guard.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_header_left:
                getActivity().finish();
                break;
        }
    }

    @Override
    @ReceiveEvents(name = "organizationBookListHeaderRightBtn")
    protected void setHeaderRightVisibility(int visibility) {
        // Clears the sticky event so this method does not receive it again.
        EventBus.clearStickyEvents("organizationBookListHeaderRightBtn");
        Ln.d("ReceiveEvents");
        mShMyBookHeader.getRightView().setVisibility(visibility);
    }
}
