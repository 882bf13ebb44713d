/*
 * Runs the login screen: it binds the account and password fields, watches layout resizes to hide
 * the logo and footer while the soft keyboard is open, and drives a chained sign-in. The login
 * button or Enter in the password field calls doLoginByUser, which validates input, checks the
 * network, fetches login configuration and then posts LoginAction. A non-empty access token leads
 * to GetUserInfoAction and afterLogin, which opens MainActivity unless the account is disabled.
 * showLoadOrMessage locks the form while requests run, and the failure paths call hideLoader to
 * unlock it. doLogin is the listener entry point that re-enters the same flow with a verification
 * code.
 */
package com.nd.hy.android.book.view.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.action.GetLoginInfoAction;
import com.nd.hy.android.book.action.GetUserInfoAction;
import com.nd.hy.android.book.action.LoginAction;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.base.Config;
import com.nd.hy.android.book.data.model.LoginInfo;
import com.nd.hy.android.book.data.model.User;
import com.nd.hy.android.book.exception.SessionInvalidException;
import com.nd.hy.android.book.util.DesUtil;
import com.nd.hy.android.book.view.base.BaseUpdateActivity;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.widget.LoginEditText;
import com.nd.hy.android.book.view.widget.ResizeLayout;
import com.nd.hy.android.book.view.widget.ResizeRelativeLayout;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

/**
 * 用户登录Activity
 */
public class UserLoginActivity extends BaseUpdateActivity implements OnLoginHelperListener {
	@InjectView(R.id.iv_logo)
	ImageView mIvLogo;
	@InjectView(R.id.cet_login_idcard)
	LoginEditText mCetLoginIdcard;
	@InjectView(R.id.cet_login_password)
	LoginEditText mCetLoginPassword;
	@InjectView(R.id.btn_login)
	Button mBtnLogin;
	@InjectView(R.id.iv_loading_process)
	RelativeLayout mIvLoadingProcess;
	// 底部说明
	@InjectView(R.id.tv_login_bottom_url)
	TextView mTvLoginBottomTip;
	@InjectView(R.id.rl_root)
	ResizeRelativeLayout mRlRoot;
	@InjectView(R.id.tv_login_bottom_name)
	TextView mTvLoginBottomName;
	private View mLoginContentView;
	private View mLoginDeleteView;
	private View mPasswordContentView;
	private View mPasswordDeleteView;
	private int maxHeight; //布局的最大高度（软键盘关闭时）

	/**
	 * A message carries only a sign in what: zero or more shows the logo and both footer texts,
	 * and a negative value hides them.
	 */
	class InputStateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 0) {
				// 显示底部说明和标识
				mIvLogo.setVisibility(View.VISIBLE);
				mTvLoginBottomName.setVisibility(View.VISIBLE);
				mTvLoginBottomTip.setVisibility(View.VISIBLE);
			} else {
				// 隐藏底部说明和标识
				mIvLogo.setVisibility(View.GONE);
				mTvLoginBottomName.setVisibility(View.GONE);
				mTvLoginBottomTip.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * This is created lazily on the first resize callback, so it binds to the Looper of the thread
	 * that delivers that callback.
	 */
	private InputStateHandler mInputStateHandler = null;

	/**
	 * This is attached to the password field. Releasing Enter focuses that field and starts a
	 * login with no code, just as the button does. Returning true consumes the key-up, while
	 * key-down returns false and is left to the field.
	 */
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				mCetLoginPassword.setFocusable(true);
				mCetLoginPassword.setFocusableInTouchMode(true);
				mCetLoginPassword.requestFocus();
				mCetLoginPassword.requestFocusFromTouch();
				doLoginByUser(null);
				return true;
			}
			return false;
		}
	};


	private ResizeLayout.OnResizeListener resizeListener = new ResizeLayout.OnResizeListener() {
		@Override
		public void onResizeDo(int w, int h, int oldw, int oldh) {

			if (mInputStateHandler == null) {
				mInputStateHandler = new InputStateHandler();
			}

			// Example: maxHeight starts at 0, so a first call with h=1200 stores 1200 and shows
			// the footer. Opening the keyboard to h=700 fails 1200 < 850, which hides it. Closing
			// back to 1200 passes 1200 < 1350 and shows it again. Any h within 150 of maxHeight
			// counts as closed and also lowers maxHeight to that h.
			int offset = 150;//判断软键盘是否弹出的高度偏移量
			if (maxHeight < h + offset) {//软件盘关闭高度
				maxHeight = h;
				mInputStateHandler.sendEmptyMessage(1);
			} else {//软件盘打开
				mInputStateHandler.sendEmptyMessage(-1);
			}
		}
	};


	/**
	 * @see BaseUpdateActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		// bTablet comes from the base activity and also selects the drawable levels set in
		// afterCreate, so both choices stay in step.
		return bTablet ? R.layout.activity_login_pad : R.layout.activity_login;
	}

	/**
	 * @see BaseUpdateActivity#afterCreate(Bundle)
	 */
	@Override
	protected void afterCreate(Bundle savedInstanceState) {

		// All four drawables get the same level, 1 on tablets and 0 otherwise. Each must exist,
		// including a left compound drawable at index 0 on both inner edit texts, or this throws a
		// NullPointerException.
		if (bTablet) {
			mIvLogo.getDrawable().setLevel(1);
			mRlRoot.getBackground().setLevel(1);
			mCetLoginIdcard.getEditText().getCompoundDrawables()[0].setLevel(1);
			mCetLoginPassword.getEditText().getCompoundDrawables()[0].setLevel(1);
		} else {
			mIvLogo.getDrawable().setLevel(0);
			mRlRoot.getBackground().setLevel(0);
			mCetLoginIdcard.getEditText().getCompoundDrawables()[0].setLevel(0);
			mCetLoginPassword.getEditText().getCompoundDrawables()[0].setLevel(0);
		}

		// 登入页进行检查更新的处理
		doUpdateCheck(false);

		// 把Sid和验证码清空
		AuthProvider.INSTANCE.setSessionId(null);
		// With the verify image cleared here, the first doLoginByUser goes straight to the network
		// requests; the dialog opens first only after something sets a new image.
		AuthProvider.INSTANCE.setPicVerifyImage(null);

		// 设置登录按钮
		mBtnLogin.setOnClickListener(mOnClickLoginListener);

		// setFilters replaces any filters the field already had, so the 39-character length cap is
		// the only one left on the password.
		EditText passWordEdit = mCetLoginPassword.getEditText();
		//禁止长按弹出复制、剪切、粘贴、全选菜单
		passWordEdit.setLongClickable(false);
		// 设置密码长度
		passWordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(39)});

		// Resize events from the root feed resizeListener. A tap on empty root space hides the
		// keyboard using the password field's window token, which belongs to the same activity
		// window as the account field.
		mRlRoot.registerResizeListener(resizeListener);
		mRlRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mCetLoginPassword.getEditText().getWindowToken(), 0);
			}
		});

		// 绘制底部的说明和标识信息
		mTvLoginBottomName.setText(Config.ABOUT_BOTTOM_TITLE);
		mTvLoginBottomTip.setText(Config.INDEX_BOTTOM_TIP);

		if (Config.NO_DIGITS) {
			mCetLoginIdcard.resetDigits(null);
		}

		// 获取输入框内部的内容视图和删除视图
		mLoginContentView = mCetLoginIdcard.findViewById(R.id.et_cet_edit);
		mLoginDeleteView = mCetLoginIdcard.findViewById(R.id.iv_cet_icon);
		mPasswordContentView = mCetLoginPassword.findViewById(R.id.et_cet_edit);
		mPasswordDeleteView = mCetLoginPassword.findViewById(R.id.iv_cet_icon);

		bindOldVersionLog();

		mCetLoginPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());

		// Enter on the account field only moves focus to the password field and never starts a
		// login.
		mCetLoginIdcard.getEditText().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					mCetLoginPassword.getEditText().requestFocus();
					return true;
				}
				return false;
			}
		});
		// The clear icon shows only while its field has focus and holds text; otherwise it becomes
		// INVISIBLE, so it still takes up its space in the row.
		mCetLoginIdcard.setEditTextFocusChangedListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b && mCetLoginIdcard.getEditText().length() != 0) {
					mLoginDeleteView.setVisibility(View.VISIBLE);
				} else {
					mLoginDeleteView.setVisibility(View.INVISIBLE);
				}
			}
		});
		mCetLoginPassword.setEditTextFocusChangedListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b && mCetLoginPassword.getEditText().length() != 0) {
					mPasswordDeleteView.setVisibility(View.VISIBLE);
				} else {
					mPasswordDeleteView.setVisibility(View.INVISIBLE);
				}
			}
		});

		passWordEdit.setOnKeyListener(onKey);
		// This keeps the keyboard from opening by itself when the window gains focus, such as on
		// first display.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}


	private void bindOldVersionLog() {
		setIdCardValue(AuthProvider.INSTANCE.getLastUserAccount());
	}

	/**
	 * 设置用户名的值
	 *
	 * @param value 值
	 */
	private void setIdCardValue(String value) {
		// Any change of account also clears the password. A null value skips the selection;
		// otherwise the cursor moves to the end, e.g. to index 11 for an 11-character account.
		mCetLoginIdcard.setText(value);
		mCetLoginPassword.setText(null); // 用户变化了则密码要忽略以前的值
		if (value != null) {
			mCetLoginIdcard.getEditText().setSelection(value.length());
		}
	}

	/**
	 * 用户登录
	 *
	 * @param verifyCode 验证码
	 */
	private void userLogin(String verifyCode) {
		// data[0] is read as the access token, and data[1] as the message when the token is empty,
		// so the array needs two entries then. A null array matches no branch and leaves the form
		// locked.
		UserLoginActivity.this.postAction(
				new LoginAction(mCetLoginIdcard.getContentText(), mCetLoginPassword.getContentText(), verifyCode),
				new RequestCallback<String[]>() {
					public void onSuccess(String[] data) {

						if (data != null) {
							String accessToken = data[0];
							if (!TextUtils.isEmpty(accessToken)) {
								showLoadOrMessage();
								getUserInfo();
							} else {
								String logInfo = data[1];
								showMessage(logInfo);
								String verifyImage = AuthProvider.INSTANCE.getPicVerifyImage();
								boolean showDialog = AuthProvider.INSTANCE.isVerifyCodeError();
								// The dialog reopens only when a verify image exists, the
								// verify-code error flag is set and the message equals this fixed
								// string; any other message just unlocks the form.
								if (!TextUtils.isEmpty(verifyImage) && showDialog && "\u65e0\u6548\u9a8c\u8bc1\u7801".equals(logInfo)) {
									showVerifyDialog();
								} else {
									hideLoader();
								}
							}
						}
					}

					@Override
					public void onFail(ErrorType errorType) {
						showMessage(errorType.getMessage());
						hideLoader();
					}
				});
	}

	/**
	 * 处理用户登录
	 */
	private void doLoginByUser(final String verifyCode) {

		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCetLoginPassword.getEditText().getWindowToken(), 0);

		if (checkInput()) {
			showLoadOrMessage();
			// readySession shows its own offline message and unlocks the form before returning
			// false.
			if (!readySession(true)) {
				hideLoader();
			} else {
				// 有图形验证码但未填写验证码时弹出验证对话框
				final String verifyImage = AuthProvider.INSTANCE.getPicVerifyImage();
				// An existing verify image with an empty code opens the dialog instead of sending
				// any request, and showVerifyDialog unlocks the form itself.
				if (!TextUtils.isEmpty(verifyImage) && TextUtils.isEmpty(verifyCode)) {
					showVerifyDialog();
				} else {
					postAction(new GetLoginInfoAction(mCetLoginIdcard.getContentText()), new RequestCallback<LoginInfo>() {
						@Override
						public void onSuccess(LoginInfo loginInfo) {
							if (loginInfo != null) {
								try {
									// Solution, client id and decrypted client secret must all be
									// in Config before userLogin posts. If decrypt throws, the
									// first two are already updated, nothing is posted, and the
									// form unlocks with a retry message. A null LoginInfo unlocks
									// without a message.
									Config.setSolution(loginInfo.getSolution());
									Config.setClientId(loginInfo.getAppId());
									Config.setAppClient(DesUtil.decrypt(loginInfo.getClientSecret(), "YOUR_DES_KEY"));
									//去登陆
									userLogin(verifyCode);
								} catch (Exception e) {
									e.printStackTrace();
									showMessage(R.string.login_fail_and_retry);
									hideLoader();
								}
							} else {
								hideLoader();
							}

						}

						@Override
						public void onFail(ErrorType errorType) {
							showMessage(errorType.getMessage());
							hideLoader();
						}
					});
				}
			}
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// The user id is read from AuthProvider at call time; nothing in this class sets it.
		postAction(new GetUserInfoAction(AuthProvider.INSTANCE.getUserId()), new RequestCallback<User>() {
			@Override
			public void onSuccess(User user) {
				if (user == null) {
					showMessage(R.string.login_fail_and_retry);
					hideLoader();
				} else {
					afterLogin(user);
				}
			}

			@Override
			public void onFail(ErrorType errorType) {
				showMessage(errorType.getMessage());
				hideLoader();
			}
		});
	}

	/**
	 * 显示验证对话框
	 */
	private void showVerifyDialog() {
		// The form is unlocked first, because opening the dialog ends this attempt; the dialog is
		// shown under LoginVerifyDialog.TAG.
		hideLoader();
		FragmentManager fm = getSupportFragmentManager();
		LoginVerifyDialog fragment = LoginVerifyDialog.newInstance();
		fragment.show(fm, LoginVerifyDialog.TAG);
	}

	/**
	 * 检查输入的用户信息
	 */
	private boolean checkInput() {
		// The account is checked before the password and only the first error is shown, with focus
		// moved to the failing field. A null message from AccountValidator means the value passed.
		boolean pass = false;
		String account = mCetLoginIdcard.getContentText();
		String password = mCetLoginPassword.getContentText();

		String msg = AccountValidator.validLoginUsername(account);
		if (msg != null) {
			showMessage(msg);
			mCetLoginIdcard.getEditText().requestFocus();
		} else {
			msg = AccountValidator.validLoginPassword(password);
			if (msg != null) {
				showMessage(msg);
				mCetLoginPassword.getEditText().requestFocus();
			} else {
				pass = true;
			}
		}
		return pass;
	}

	/**
	 * 显示加载或消息
	 */
	private void showLoadOrMessage() {
		// This mirrors hideLoader: both switch the button and the four inner field views together
		// and swap the button with the loading view, so a change to one must be made in the other.
		mBtnLogin.setEnabled(false);
		mPasswordContentView.setEnabled(false);
		mPasswordDeleteView.setEnabled(false);
		mLoginContentView.setEnabled(false);
		mLoginDeleteView.setEnabled(false);
		mBtnLogin.setVisibility(View.GONE);
		mIvLoadingProcess.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏加载
	 */
	private void hideLoader() {
		mBtnLogin.setEnabled(true);
		mPasswordContentView.setEnabled(true);
		mPasswordDeleteView.setEnabled(true);
		mLoginContentView.setEnabled(true);
		mLoginDeleteView.setEnabled(true);
		mBtnLogin.setVisibility(View.VISIBLE);
		mIvLoadingProcess.setVisibility(View.GONE);
	}

	/**
	 * 检查网络连接
	 *
	 * @return 准备成败状态
	 */
	private boolean readySession(boolean login) {
		final boolean onNet = NetStateManager.onNet(false);
		boolean isPassed = false;
		if (!onNet) {
			showMessage("请在联网后进行登录");
			hideLoader();
		} else {
			isPassed = true;
		}
		return isPassed;
	}

	@Override
	protected void onStop() {
		// getCurrentFocus() returns null when no view has focus; the resulting
		// NullPointerException is caught so super.onStop() still runs.
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive())
			{
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A marker flag plus the current account and password texts are stored under these three
		// keys.
		outState.putBoolean("tempUser", true);
		outState.putString("userName", mCetLoginIdcard.getContentText());
		outState.putString("password", mCetLoginPassword.getContentText());
	}

	@Override
	public void onLoginSuccessCallBack() {
		hideLoader();
		showMessage(R.string.login_success);
		String account = mCetLoginIdcard.getContentText();
		// The account saved here is what bindOldVersionLog preloads into the account field the
		// next time this screen is created.
		AuthProvider.INSTANCE.setLastUserAccount(account);
		navi2Page(MainActivity.class, new Bundle(), true);
	}

	private View.OnClickListener mOnClickLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// These are the same steps as Enter in the password field: focus moves there, then a
			// login starts with no code, so an existing verify image opens the dialog first.
			mCetLoginPassword.setFocusable(true);
			mCetLoginPassword.setFocusableInTouchMode(true);
			mCetLoginPassword.requestFocus();
			mCetLoginPassword.requestFocusFromTouch();
			doLoginByUser(null);
		}
	};

	/**
	 * 直接登录
	 */
	@Override
	public void doLogin(String verifyCode) {
		// This runs the full doLoginByUser flow with the given code; a null or empty code behaves
		// like the login button.
		doLoginByUser(verifyCode);
	}

	/**
	 * 登录后的处理
	 */
	private void afterLogin(User user) {
		if (user == null) {
			hideLoader();
			showMessage(R.string.login_account_not_effective);
		} else if (user.getStatus() == 1) { // 用户账号被禁用的提示
			hideLoader();
			showMessage(R.string.login_account_forbidden);
		} else {
			onLoginSuccessCallBack();
		}
	}

	/**
	 * 处理登录失败问题
	 */
	private void handleLoginFail(Bundle resultData) {
		hideLoader();
		// A missing message falls back to the session-invalid string for
		// SessionInvalidException.CODE and to the retry string otherwise. The dialog reappears
		// when a verify image exists and either that code matched or AuthProvider reports a
		// verify-code error.
		int code = resultData.getInt("code");
		String errorMessage = resultData.getString("message");
		if (code == SessionInvalidException.CODE) { // 会话失效
			if (errorMessage == null) {
				errorMessage = getString(R.string.login_session_invalid);
			}
			showMessage(errorMessage);
		} else { // 其他的登录失败问题
			if (errorMessage == null) {
				errorMessage = getString(R.string.login_fail_and_retry);
			}
			showMessage(errorMessage);
		}
		boolean isPicVerifyCodeError = code == SessionInvalidException.CODE || AuthProvider.INSTANCE.isVerifyCodeError();
		String verifyImage = AuthProvider.INSTANCE.getPicVerifyImage();
		if (!TextUtils.isEmpty(verifyImage) && isPicVerifyCodeError) { // 如果有错误则再次出现验证码
			showVerifyDialog();
		}
	}
}
