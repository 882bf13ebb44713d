/*
 * Looks up login information for a query string via UserManager.getLoginInfo.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.data.model.LoginInfo;
import com.nd.hy.android.book.service.manager.UserManager;
import com.nd.hy.android.hermes.frame.action.Action;

public class GetLoginInfoAction implements Action<LoginInfo> {

    private String query;

    /**
     * Leaves query null, and with no setter for the private field it stays null when execute runs.
     */
    public GetLoginInfoAction() { }

    public GetLoginInfoAction(String query) {
        super();
        this.query = query;
    }

    @Override
    public LoginInfo execute() throws Exception {
        return UserManager.getLoginInfo(query);
    }
}
