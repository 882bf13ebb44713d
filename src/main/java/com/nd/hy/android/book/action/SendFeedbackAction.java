/*
 * Sends a contact string and a content string through UserManager.sendFeedback and returns its
 * Boolean result.
 */
package com.nd.hy.android.book.action;

import com.nd.hy.android.book.service.manager.UserManager;
import com.nd.hy.android.hermes.frame.action.Action;

public class SendFeedbackAction implements Action<Boolean> {

    private String contact;

    private String content;

    /**
     * Both fields are private with no setters, so an instance built here passes two nulls to
     * sendFeedback.
     */
    public SendFeedbackAction() { }

    public SendFeedbackAction(String contact, String content) {
        this.contact = contact;
        this.content = content;
    }

    @Override
    public Boolean execute() throws Exception {
        return UserManager.sendFeedback(contact, content);
    }
}
