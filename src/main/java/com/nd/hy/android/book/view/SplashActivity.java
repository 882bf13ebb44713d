/*
 * Shows the splash screen, sets a tablet or phone background level and the bottom texts, and then
 * decides whether the user goes to the main screen or to login. loadData reads an sid from the
 * saved state or the launch extras and posts a ThirdAuthAction. LoadingTask then logs in with that
 * sid when one is present, and otherwise validates or renews the stored access token. It loads the
 * user info and records isGoMain and isOutTime, then pads the run to at least LOADING_MIN_TIME ms.
 * Its onFinally calls doJump, which starts MainActivity or UserLoginActivity and finishes this
 * activity.
 */
package com.nd.hy.android.book.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.nd.hy.android.auth.utils.AccessTokenStatusEnum;
import com.nd.hy.android.book.R;
import com.nd.hy.android.book.action.GetUserInfoAction;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.base.Config;
import com.nd.hy.android.book.data.model.FuSoftEntry;
import com.nd.hy.android.book.data.model.ThirdUser;
import com.nd.hy.android.book.data.model.User;
import com.nd.hy.android.book.service.manager.UserManager;
import com.nd.hy.android.book.view.base.BaseActivity;
import com.nd.hy.android.book.view.home.MainActivity;
import com.nd.hy.android.book.view.login.UserLoginActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {

    /**
     * 界面加载最小时间
     */
    private static final int LOADING_MIN_TIME = 1500;

    /**
     * 启动参数-sid
     */
    private static final String KEY_SESSION_ID = "sid";

    @InjectView(R.id.tv_splash_bottom_title)
    TextView mTvSplashBottomTitle;

    @InjectView(R.id.tv_splash_bottom_tip)
    TextView mTvSplashBottomTip;

    @InjectView(R.id.rl_root)
    RelativeLayout mRlRoot;


    /**
     * sid参数
     */
    private String mSessionId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // bTablet is set in BaseActivity.onBaseCreate. This sets the root background's drawable
        // level to 1 on tablets and 0 otherwise.
        if (bTablet) {
            mRlRoot.getBackground().setLevel(1);
        } else {
            mRlRoot.getBackground().setLevel(0);
        }
        mTvSplashBottomTitle.setText(Config.INDEX_BOTTOM_TITLE);
        mTvSplashBottomTip.setText(Config.INDEX_BOTTOM_TIP);
        // init must run after the views are bound, because loadData and LoadingTask lead to toasts
        // and navigation.
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        // loadData runs before the task starts, so mSessionId is already set when LoadingTask.call
        // reads it.
        loadData(savedInstanceState);
        new LoadingTask().execute();
    }

    //获取登录参数
    private void loadData(Bundle savedInstanceState) {
        Bundle bundle = null;
        // A restored state takes priority over the launch extras. When both are null, no sid is
        // read and LoadingTask falls back to the stored token.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            //含sid时调用第三方认证
            String fsJson = bundle.getString("callFrom91U");
            Gson gson = new Gson();
            // Gson returns null when the JSON string is null, so without that extra the entry is
            // null and the plain sid value is used.
            FuSoftEntry entry = gson.fromJson(fsJson, FuSoftEntry.class);
            if (bundle.containsKey(KEY_SESSION_ID)) {
                mSessionId = bundle.getString(KEY_SESSION_ID);
                // The sid inside the parsed JSON entry takes precedence over the plain sid extra,
                // but this action is only posted when the plain sid key exists. Both callbacks
                // ignore the result.
                this.postAction(new ThirdAuthAction(entry == null ? mSessionId : entry.sid), new RequestCallback<ThirdUser>() {
                    @Override
                    public void onSuccess(ThirdUser thirdUser) {

                    }

                    @Override
                    public void onFail(ErrorType errorType) {

                    }
                });
            }
        }
    }

    /**
     * Wraps a third-party user lookup as an Action, so postAction can run it with its callback.
     * The no-argument constructor leaves sid null.
     */
    public static class ThirdAuthAction implements Action<ThirdUser> {

        String sid;

        public ThirdAuthAction() {

        }

        public ThirdAuthAction(String sid) {
            this.sid = sid;
        }

        @Override
        public ThirdUser execute() throws Exception {
            return UserManager.catchThirdUserInfo(sid);
        }
    }

    /**
     * call works out where the user should go and stores the answer in isGoMain and isOutTime. Its
     * Boolean result is not used, and onFinally acts on the fields instead.
     */
    private class LoadingTask extends SafeAsyncTask<Boolean> {

        private boolean isGoMain, isOutTime;

        @Override
        public Boolean call() {
            // The start time is taken before any login work so that doSleep can subtract the time
            // already spent.
            long startTime = System.currentTimeMillis();
            User userInfo = null;
            // Starts as NO_EXIST_TOKEN so that step 2 runs unless the sid login both succeeds and
            // yields the user's info.
            AccessTokenStatusEnum accessTokenStatus = AccessTokenStatusEnum.NO_EXIST_TOKEN;
            //1. 优先处理sid参数的登录逻辑
            if (mSessionId != null) {
                String accessToken = AuthProvider.INSTANCE.login(mHandler, mSessionId);
                // A non-null token from the sid login counts as success. Even so, step 2 can still
                // run if catchUser returns null.
                isGoMain = accessToken != null;
                if (isGoMain) {
                    accessTokenStatus = AccessTokenStatusEnum.NO_NEED_REFRESH_TOKEN;
                    //更新userinfo;
                    userInfo = catchUser();
                }
            }
            //2. 处理accesstoken登录逻辑
            if (!accessTokenStatus.isValid() || userInfo == null) {
                // Reached when there is no sid, the sid login failed, or no user info was found
                // after it.
                accessTokenStatus = AuthProvider.INSTANCE.validateUserAccessToken();
                // A valid stored token is enough to go to the main screen. Only INVALID_TOKEN
                // leads to a renewal attempt, and any other invalid status leaves isGoMain false.
                if (accessTokenStatus.isValid()) {
                    isGoMain = true;
                } else if (accessTokenStatus == AccessTokenStatusEnum.INVALID_TOKEN) {
                    String accessToken = AuthProvider.INSTANCE.renewAccessToken(mHandler);
                    if (accessToken != null) {
                        // A successful renewal replaces INVALID_TOKEN, so isOutTime stays false
                        // after a renewed session.
                        accessTokenStatus = AccessTokenStatusEnum.NO_NEED_REFRESH_TOKEN;
                        isGoMain = true;
                    }
                }
            }
            //走到这里算上面的登录成功了
            if (isGoMain) {
                //去拿userinfo
                if (userInfo == null) {
                    // This runs only when user info was not fetched by the sid path. A missing
                    // stored user or a status of 1 logs out and sends the user to login.
                    userInfo = User.loadCurrentUserInfo();
                    if (userInfo == null || userInfo.getStatus() == 1) {
                        AuthProvider.INSTANCE.logout();
                        isGoMain = false;
                    }
                    //更新userinfo;
                    if (userInfo != null) {
                        // The stored user is refreshed in the background even when it was just
                        // rejected, because this check only tests for null.
                        updateUserInfo();
                    }
                }
            }
            // This is true only when the token was invalid and renewal failed. A failed sid login
            // with no stored token is not counted as a timeout.
            isOutTime = accessTokenStatus == AccessTokenStatusEnum.INVALID_TOKEN;
            // The sleep happens inside call, so doJump waits until the minimum splash time has
            // passed.
            doSleep(startTime);
            return null;
        }

        private void updateUserInfo() {
            // Fetches fresh user info for the current user id and posts "userDataChange" on
            // success so listeners can reload. Failures are ignored.
            postAction(new GetUserInfoAction(AuthProvider.INSTANCE.getUserId()), new RequestCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    EventBus.postEvent("userDataChange");
                }

                @Override
                public void onFail(RequestCallback.ErrorType errorType) {
                    //do nothing
                }
            });
        }

        /**
         * Exceptions are logged and turned into null, which makes call fall through to the token
         * check in step 2.
         */
        private User catchUser() {
            User userInfo = null;
            try {
                userInfo = UserManager.catchUserInfo(String.valueOf(AuthProvider.INSTANCE.getUserId()));
            } catch (Exception e) {
                Ln.e(e);
            }
            return userInfo;
        }

        private void doSleep(long startTime) {
            // For example, if login took 400 ms, time = 1500 − 400 = 1100 ms of sleep. If it took
            // 2000 ms, time is −500 and there is no sleep.
            long time = LOADING_MIN_TIME + startTime - System.currentTimeMillis();
            if (time > 0) {
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    Ln.e(e);
                }
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            doJump();
        }

        private void doJump() {

            // With a good login the main screen opens even offline, and a toast first says the
            // offline login succeeded.
            if (isGoMain) {
                // 当前无网络时
                if (!NetStateManager.onNet(false)) {
                    showMessage(R.string.login_offline_login_success);
                }
                go2Main();
            } else {
                // A timeout shows the session-expired message and passes an empty Bundle, so the
                // login screen gets extras. Other failures pass null.
                if (isOutTime) {
                    showMessage(R.string.login_session_timeout);
                    go2Login(new Bundle());
                } else {
                    go2Login(null);
                }
            }
        }

    }

    private void go2Login(Bundle bundle) {
        // Passing true finishes the splash, so Back from the next screen does not return here.
        navi2Page(UserLoginActivity.class, bundle, true);
    }

    private void go2Main() {
        navi2Page(MainActivity.class, null, true);
    }

    /**
     * Login Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == ID_AUTH is handled. It shows the "message" string from the data bundle as
            // a toast, and other codes are ignored. This handler is passed to AuthProvider login
            // and renewal.
            switch (msg.what) {
                case AuthProvider.ID_AUTH:
                    if (msg.getData() != null) {
                        String errorMsg = msg.getData().getString("message");
                        showMessage(errorMsg);
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
