/*
 * Shows an About dialog with the app name, intro, support contacts, footer texts and the installed
 * version. afterCreate fills the header and the static texts, which come from Config constants and
 * the app name. onActivityCreated then sizes the dialog window by the inherited mTablet flag,
 * makes it cancelable, and writes the version label. Layout, animation style and header controls
 * all switch on the same flag: tablets get a fixed-width dialog with a right-side close action,
 * phones a full-screen one with a left back icon.
 */
package com.nd.hy.android.book.view.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.base.Config;
import com.nd.hy.android.book.view.base.BaseDialogFragment;
import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

public class AboutFragment extends BaseDialogFragment {

    @InjectView(R.id.iv_logo) ImageView                  mIvLogo;
    @InjectView(R.id.tv_app_name) TextView               mTvAppName;
    @InjectView(R.id.tv_customer_service) TextView       mTvCustomerService;
    @InjectView(R.id.tv_customer_group) TextView         mTvCustomerGroup;
    @InjectView(R.id.tv_tip) TextView                    mTvBottomTip;
    @InjectView(R.id.tv_title) TextView                  mTvBottomTitle;
    @InjectView(R.id.tv_app_intro) TextView              mTvAppIntro;
    @InjectView(R.id.tv_app_version) TextView            mTvAppVersion;
    @InjectView(R.id.sh_my_about_header) SimpleHeader    simpleHeader;

    /**
     * Both header variants only dismiss the dialog. Tablets get a text button on the right side,
     * while phones get a back icon on the left with no text.
     */
    public void initHeader() {
        simpleHeader.setCenterText(getString(R.string.more_about));
        if (mTablet) {
            simpleHeader.bindRightView(0, "关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            simpleHeader.bindLeftView(R.drawable.ic_header_back_selector, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Header setup runs before content, but neither step depends on the other; both only write
        // into injected views.
        initHeader();
        initContent();
    }

    @Override
    protected int getAnimStyle() {
        // Tablets use the no-animation window style; every other device gets the style named for
        // entering from the right.
        return mTablet ? R.style.DialogWindowNoAnim : R.style.DialogAnimFromRight;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On tablets the window width comes from a dimension resource and the height wraps the
        // content. The decor view also gets equal top and bottom padding from a second dimension.
        // Phones fill the whole screen in both directions.
        if (mTablet) {
            getDialog().getWindow()
                    .setLayout(getResources().getDimensionPixelSize(R.dimen.dlg_common_width),
                            WindowManager.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().getDecorView()
                    .setPadding(0, getResources().getDimensionPixelSize(R.dimen.common_tablet_dialog_padding_24dp), 0,
                            getResources().getDimensionPixelSize(R.dimen.common_tablet_dialog_padding_24dp));
        } else {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Both the back key and a tap outside the window close the dialog.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // The version is written here rather than in afterCreate, after the window has been set
        // up.
        resetVersion();
    }

    private void initContent() {
        // The app name comes from the application context; all the other texts are fixed Config
        // strings.
        mTvAppName.setText(AndroidUtil.getAppName(AppContextUtil.getContext()));
        mTvAppIntro.setText(Config.ABOUT_CONTENT);
        mTvBottomTip.setText(Config.INDEX_BOTTOM_TIP);
        mTvBottomTitle.setText(Config.ABOUT_BOTTOM_TITLE);
        mTvCustomerService.setText(Config.ABOUT_CUSTOMER_SERVICE);
        mTvCustomerGroup.setText(Config.ABOUT_CUSTOMER_GROUP);
    }

    private void resetVersion() {
        // Without an attached activity there is no package manager to ask, so the label keeps its
        // layout text.
        if (getActivity() != null) {
            String version = "";
            try {
                // The prefix is joined without a space, so a versionName of "2.3" shows as
                // "Version2.3".
                version = "Version" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                mTvAppVersion.setText(version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
