/*
 * Lets the user choose an organization from a list shown in a dialog. Each load first runs
 * GetOrganizationAction. Whether that succeeds or fails, it then restarts a loader that reads
 * Organization records locally and hands them to onUpdate, which refills the list shared with the
 * adapter and stops the refresh spinner. The organization passed to newInstance is marked as
 * selected in its row. Choosing a row decrypts that organization's client secret, posts it on the
 * EventBus as "chooseOrganization" and closes the dialog.
 */
package com.nd.hy.android.book.view.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.action.GetOrganizationAction;
import com.nd.hy.android.book.data.model.Organization;
import com.nd.hy.android.book.util.DesUtil;
import com.nd.hy.android.book.view.base.BaseDialogFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.commons.view.adapter.BaseVHListAdapter;
import com.nd.hy.android.commons.view.adapter.ViewHolder;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织信息选择Dialog
 */
public class OrganizationDialog extends BaseDialogFragment implements IUpdateListener<List<Organization>> {

    public static final String TAG = OrganizationDialog.class.getSimpleName();
    @InjectView(R.id.sh_org_header)
    SimpleHeader mShOrgHeader;
    @InjectView(R.id.srl_organization)
    SwipeRefreshLayout mSrlOrganization;
    @InjectView(R.id.lv_organization)
    ListView mLvOrganization;
    /**
     * The adapter is built over this same list, so onUpdate has to refill it in place rather than
     * replace it.
     */
    private List<Organization> lstData = new ArrayList<Organization>();
    /**
     * This field is filled under the same key that newInstance uses. It marks which row is shown
     * as selected and may be null.
     */
    @Restore("organization")
    Organization mOrganization;

    private OrganizationAdapter mOrganizationAdapter;


    /**
     * The loader id comes from genLoaderId for each dialog instance, and restartLoader reuses it
     * on every reload.
     */
    int ORGANIZATION_LOADERID = genLoaderId();
    Handler mHandler = new Handler();

    View mVEmpty;

    public static OrganizationDialog newInstance(Organization organization)
    {
        OrganizationDialog fragment = new OrganizationDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("organization", organization);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.dialog_orgination;
    }

    @Override
    protected void afterCreate(Bundle bundle)
    {
        // initView must run before initList, because it inflates mVEmpty, which initList sets as
        // the list's empty view.
        initView();
        initList();
        remoteData();
    }

    @Override
    protected int getAnimStyle()
    {
        // Tablets open with no animation, while phones slide in from the right.
        return mTablet ? R.style.DialogWindowNoAnim : R.style.DialogAnimFromRight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Tablets use the fixed dlg_common_width with padding above and below; phones use the full
        // width. The height wraps its content either way.
        if (mTablet)
        {
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dlg_common_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().getDecorView().setPadding(0, getResources().getDimensionPixelSize(R.dimen.common_tablet_dialog_padding_24dp), 0, getResources().getDimensionPixelSize(R.dimen.common_tablet_dialog_padding_24dp));
        } else
        {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Both the back key and a touch outside the window close the dialog.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    public void initView()
    {
        // Starts the spinner 50 ms later through mHandler to cover the first load that afterCreate
        // begins; onUpdate stops it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                mSrlOrganization.setRefreshing(true);
            }
        }, 50);

        mSrlOrganization.setColorSchemeResources(R.color.pull_refresh_color_1, R.color.pull_refresh_color_2);
        mSrlOrganization.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                remoteData();
            }
        });


        // The empty view is kept in mVEmpty for initList. Tapping it shows the spinner and
        // reloads.
        mVEmpty = mInflater.inflate(R.layout.include_empty_view, null);
        TextView tvEmpty = (TextView) mVEmpty.findViewById(R.id.tv_empty);
        tvEmpty.setText(R.string.tip_organization_empty);
        tvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_list_null, 0, 0);
        mVEmpty.findViewById(R.id.rl_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                mSrlOrganization.setRefreshing(true);
                remoteData();
            }
        });

        mShOrgHeader.setCenterText(getResources().getString(R.string.organization));
        // Tablets get a text close button on the right and phones a back icon on the left; both
        // only dismiss the dialog.
        if (mTablet)
        {
            mShOrgHeader.bindRightView(0, "关闭", new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    dismiss();
                }
            });
        } else
        {
            mShOrgHeader.bindLeftView(R.drawable.ic_header_back_selector, null, new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    dismiss();
                }
            });
        }
    }

    /**
     * List的配置
     */
    protected void initList()
    {
        mOrganizationAdapter = new OrganizationAdapter(getActivity(), lstData);
        mLvOrganization.setEmptyView(mVEmpty);
        mLvOrganization.setAdapter(mOrganizationAdapter);
        mLvOrganization.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
            {
                Organization organization = mOrganizationAdapter.getItem((int) id);
                try
                {
                    // The secret is decrypted with DesUtil and written back onto this organization
                    // object. If decryption throws, the stack trace is printed and the object is
                    // posted with its secret unchanged.
                    String secretStr = DesUtil.decrypt(organization.getAucClientSecret(), "DES_KEY_PLACEHOLDER");
                    organization.setAucClientSecret(secretStr);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Listeners for "chooseOrganization" receive the organization before the dialog
                // closes.
                EventBus.postEvent("chooseOrganization", organization);
                dismiss();
            }
        });
    }

    /**
     * 远程数据加载
     */
    protected void remoteData()
    {
        // The action's Integer result is ignored. Both outcomes reload local data, so the list
        // shows what is stored even when the request fails, and the failure message is shown as
        // well.
        postAction(new GetOrganizationAction(), new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer)
            {
                localData();
            }

            @Override
            public void onFail(ErrorType e)
            {
                localData();
                showMessage(e.getMessage());
            }
        });
    }

    /**
     * 本地数据加载
     */
    protected void localData()
    {
        // restartLoader is used instead of initLoader, so each call reloads with a fresh
        // BasicListLoader that reports back to onUpdate.
        getLoaderManager().restartLoader(ORGANIZATION_LOADERID, null, new BasicListLoader<>(Organization.class, this));
    }

    /**
     * 获取到本地数据回调
     *
     * @param result 本地数据
     */
    @Override
    public void onUpdate(List<Organization> result)
    {
        // A null result leaves the list empty, which brings up the empty view.
        lstData.clear();
        if (result != null)
            lstData.addAll(result);
        if (mOrganizationAdapter != null)
            mOrganizationAdapter.notifyDataSetChanged();

        // The spinner stops 500 ms after the data arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                mSrlOrganization.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * 组织Adapter
     */
    public class OrganizationAdapter extends BaseVHListAdapter<Organization> {

        public OrganizationAdapter(Context context, List<Organization> data)
        {
            super(context, data);
        }

        @Override
        protected View newView(int pos)
        {
            // Each row inflates list_item_organization, and its holder is stored on the row under
            // R.id.tag_holder.
            return mInflater.inflate(R.layout.list_item_organization, null);
        }

        @Override
        protected ViewHolder<Organization> newViewHolder(int pos)
        {
            return new SimpleViewHolder();
        }

        @Override
        protected int getHolderTag()
        {
            return R.id.tag_holder;
        }

        public class SimpleViewHolder implements ViewHolder<Organization> {
            @InjectView(R.id.tv_name)
            TextView mTvName;
            @InjectView(R.id.iv_organization_status)
            ImageView mIvOrganizationStatus;

            @Override
            public void onBindView(View view)
            {
                ButterKnife.inject(this, view);
            }

            @Override
            public void populateView(int pos, Organization data)
            {
                mTvName.setText(data.getName());
                // A row matches when its orgId equals that of mOrganization. Both branches set the
                // selected state, so a reused row does not keep the mark of a previous
                // organization.
                if (mOrganization != null && mOrganization.getOrgId() == data.getOrgId())
                {
                    mTvName.setSelected(true);
                    mIvOrganizationStatus.setSelected(true);
                } else
                {
                    mIvOrganizationStatus.setSelected(false);
                    mTvName.setSelected(false);
                }
            }
        }
    }
}
