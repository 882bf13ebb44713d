package com.nd.hy.android.book.view.login;

/**
 * 登陆帮助监听器
 */
public interface OnLoginHelperListener {

    /**
     * 登陆
     *
     * @param verifyCode 验证码
     */
    void doLogin(String verifyCode);

    /**
     * 登陆成功 回调
     */
    void onLoginSuccessCallBack();


}
