/*
 * Takes no inputs and returns the Integer from UserManager.getOrganization.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.service.manager.UserManager;
import com.nd.hy.android.hermes.frame.action.Action;

public class GetOrganizationAction implements Action<Integer> {

    @Override
    public Integer execute() throws Exception {
        return UserManager.getOrganization();
    }
}
