/*
 * Shows a dialog that asks for a picture verification code during login. On start it shows the
 * image already held by AuthProvider; if there is none, it requests a new one through
 * RefreshVerifyImageAction and decodes the Base64 text into a bitmap. Tapping the image or the
 * reload text requests a new image. Confirming passes the typed code to the host activity's
 * OnLoginHelperListener.doLogin and closes the dialog. The request callbacks switch which of the
 * loading layout, the image and the reload text is visible.
 */
package com.nd.hy.android.book.view.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.service.manager.UserManager;
import com.nd.hy.android.book.view.base.BaseDialogFragment;
import com.nd.hy.android.commons.ui.CustomEditText;
import com.nd.hy.android.commons.util.code.Base64Helper;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

/**
 * 登陆验证码dialog
 */
public class LoginVerifyDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = LoginVerifyDialog.class.getSimpleName();
    @InjectView(R.id.iv_verify_code)
    ImageView mIvVerifyCode;
    @InjectView(R.id.lv_loading_icon_layout)
    RelativeLayout mLvLoadingIconLayout;
    @InjectView(R.id.tv_reload_verify_img)
    TextView mTvReloadVerifyImg;
    @InjectView(R.id.cet_verify_code)
    CustomEditText mCetVerifyCode;
    @InjectView(R.id.btn_confirm)
    View mBtnConfirm;
    @InjectView(R.id.pb_loading)
    ProgressBar mPbLoading;

    /**
     * The framework uses this public no-argument constructor to recreate the fragment, so it has
     * to stay.
     */
    public LoginVerifyDialog()
    {

    }

    /**
     * The arguments bundle is left empty, because the dialog takes its image from AuthProvider and
     * not from arguments.
     */
    public static LoginVerifyDialog newInstance()
    {
        LoginVerifyDialog fragment = new LoginVerifyDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for the no-title window and
        // the CustomDlg theme to take effect.
        setStyle(STYLE_NO_TITLE, R.style.CustomDlg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Tablets get the fixed dlg_verify_width and phones span the full width; the height wraps
        // its content in both cases.
        if (mTablet)
        {
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dlg_verify_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else
        {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A non-empty cached image is shown without any request. In every other case a fresh image
        // is fetched.
        String verifyImage = AuthProvider.INSTANCE.getPicVerifyImage();
        if (!TextUtils.isEmpty(verifyImage) && mIvVerifyCode != null)
        {
            Bitmap bitmap = Base64Helper.stringtoBitmap(verifyImage);
            mIvVerifyCode.setImageBitmap(bitmap);
        } else
        {
            startLoginSessionInitialization();
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.dialog_verify_code;
    }

    @Override
    protected void afterCreate(Bundle bundle)
    {
        // The reload text starts hidden and the image visible; the reload text only appears after
        // a request that returns no image.
        mIvVerifyCode.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mTvReloadVerifyImg.setOnClickListener(this);
        mTvReloadVerifyImg.setVisibility(View.GONE);
        mIvVerifyCode.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The dialog closes whenever its host pauses, so a code typed so far is not kept.
        dismiss();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_confirm:
                String verifyCode = mCetVerifyCode.getEditTextInput(); //验证码
                // An empty code shows a tip and leaves the dialog open.
                if (TextUtils.isEmpty(verifyCode))
                {
                    showMessage(R.string.login_verifycode_tip);
                    break;
                }

                // If the host activity does not implement OnLoginHelperListener, the tap does
                // nothing and the dialog stays open.
                if (getActivity() != null && getActivity() instanceof OnLoginHelperListener)
                {
                    OnLoginHelperListener listener = (OnLoginHelperListener) getActivity();
                    // 提供 二次登陆 帮助
                    listener.doLogin(verifyCode);
                    dismiss();
                }

                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            // The image and the reload text share the refresh path, but a failed load may have
            // removed the reload text's listener.
            case R.id.iv_verify_code: // 刷新验证码
            case R.id.tv_reload_verify_img:
                startLoginSessionInitialization();
                break;
            default:
                break;
        }
    }


    /**
     * 请求加载验证码
     */
    private void startLoginSessionInitialization()
    {
        // When NetStateManager.onNet2 reports no network, only a message is shown and the current
        // views stay as they are.
        if (NetStateManager.onNet2())
        {
            // The image and the reload text are hidden, so only the loading layout shows while the
            // request runs.
            showLoader();
            mIvVerifyCode.setVisibility(View.GONE);
            mTvReloadVerifyImg.setVisibility(View.GONE);
            postAction(new RefreshVerifyImageAction(), new RequestCallback<String[]>() {
                @Override
                public void onSuccess(String[] values)
                {
                    if (values != null)
                    {
                        // Index 0 holds the image as Base64 text. When it is empty, index 1
                        // decides which message appears.
                        String successVal = values[0];
                        if (!TextUtils.isEmpty(successVal))
                        {
                            Bitmap bitmap = Base64Helper.stringtoBitmap(successVal);
                            mIvVerifyCode.setImageBitmap(bitmap);
                            mIvVerifyCode.setVisibility(View.VISIBLE);
                            mLvLoadingIconLayout.setVisibility(View.GONE);
                        } else
                        {
                            mLvLoadingIconLayout.setVisibility(View.GONE);
                            mTvReloadVerifyImg.setVisibility(View.VISIBLE);
                            mIvVerifyCode.setVisibility(View.GONE);
                            String errVal = values[1];
                            // With no error text, the load-error hint is shown and tapping it is
                            // disabled. With error text, the network-error hint is shown and
                            // tapping it retries through onClick.
                            if (TextUtils.isEmpty(errVal))
                            {
                                mTvReloadVerifyImg.setText(getResources().getString(R.string.login_hint_verify_load_error));
                                mTvReloadVerifyImg.setOnClickListener(null);
                            } else
                            {
                                mTvReloadVerifyImg.setText(getResources().getString(R.string.login_hint_verify_net_error));
                                mTvReloadVerifyImg.setOnClickListener(LoginVerifyDialog.this);
                            }
                        }
                    }
                }

                @Override
                public void onFail(ErrorType e)
                {
                    // A failed action ends the same way as an empty error: the load-error hint
                    // shows, the image is hidden and tapping to retry is disabled.
                    mLvLoadingIconLayout.setVisibility(View.GONE);
                    mTvReloadVerifyImg.setVisibility(View.VISIBLE);
                    mIvVerifyCode.setVisibility(View.GONE);
                    mTvReloadVerifyImg.setOnClickListener(null);
                    mTvReloadVerifyImg.setText(getResources().getString(R.string.login_hint_verify_load_error));
                }
            });
        } else
        {
            showMessage("请联网后进行登陆");
        }
    }

    private void showLoader()
    {
        mLvLoadingIconLayout.setVisibility(View.VISIBLE);
        mIvVerifyCode.setVisibility(View.GONE);
    }

    /**
     * 刷新验证码
     */
    public static class RefreshVerifyImageAction implements Action<String[]> {
        /**
         * Fetches a new verification image. Its result reaches onSuccess in
         * startLoginSessionInitialization, which reads index 0 as the image and index 1 as the
         * error.
         */
        @Override
        public String[] execute() throws Exception
        {
            return UserManager.refreshVerifyImage();
        }
    }
}
