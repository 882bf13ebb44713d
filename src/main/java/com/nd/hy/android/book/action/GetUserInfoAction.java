/*
 * Fetches a user's details by numeric id via UserManager.catchUserInfo.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.data.model.User;
import com.nd.hy.android.book.service.manager.UserManager;
import com.nd.hy.android.hermes.frame.action.Action;

public class GetUserInfoAction implements Action<User>{

    public long userId;

    public GetUserInfoAction() { }

    public GetUserInfoAction(long userId) {
        this.userId = userId;
    }

    @Override
    public User execute() throws Exception {
        // The long id becomes its decimal string, for example 42 becomes "42", because the manager
        // takes a String.
        return UserManager.catchUserInfo(String.valueOf(userId));
    }
}
