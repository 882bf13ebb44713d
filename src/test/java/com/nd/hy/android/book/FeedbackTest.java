package com.nd.hy.android.book;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.nd.hy.android.book.data.model.OfflineRequest;
import com.nd.hy.android.book.view.home.MainActivity;

import org.junit.Test;

import java.net.URLDecoder;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J15: feedback from the Mine tab, its contact prefilled from the profile, its draft kept per
 * user, sent to the server, or stored for the offline sync when there is no network.
 */
public class FeedbackTest extends MineTestCase {

    /**
     * The contact the first account's profile fills in when the form opens with no draft.
     */
    private static final String CONTACT_1001 = "邮箱：wangxm@example.com, 手机：13800001001";

    private void write(Activity feedback, int id, String text) {
        ((EditText) feedback.findViewById(id)).setText(text);
    }

    private void submit(Activity feedback) {
        // Every submit waits first, so back-to-back submits in one test are not dropped as a
        // double tap.
        waitPastDoubleTap();
        click(feedback, R.id.umeng_fb_submit);
    }

    /** Leaves the screen with its back arrow, as a user comes back to it later. */
    private void leave(Activity feedback) {
        click(feedback, R.id.tv_cancel);
        assertTrue(feedback.isFinishing());
        // The finished screen is closed so the next open starts a new activity.
        closeFinished();
    }

    @Test
    public void feedbackIsSentAndItsDraftKeptUntilThen() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        Activity feedback = open(main, R.id.tv_feedback);
        assertEquals(CONTACT_1001, text(feedback.getWindow().getDecorView(), R.id.et_feedback_email));
        // Submit starts disabled, while the content is empty.
        assertFalse(feedback.findViewById(R.id.umeng_fb_submit).isEnabled());

        // Blank content or contact is refused.
        write(feedback, R.id.umeng_fb_content, "   ");
        submit(feedback);
        assertEquals(app().getString(R.string.feedback_content_not_allowed), toast());
        write(feedback, R.id.umeng_fb_content, "希望能按出版时间排序");
        // A contact of one space is refused the same way, even with real content present.
        write(feedback, R.id.et_feedback_email, " ");
        submit(feedback);
        assertEquals(app().getString(R.string.feedback_contact_not_allowed), toast());
        write(feedback, R.id.et_feedback_email, "QQ 12345");
        // Leaving without sending keeps both fields as a draft, which the next open restores.
        leave(feedback);

        feedback = open(main, R.id.tv_feedback);
        assertEquals("QQ 12345", text(feedback.getWindow().getDecorView(), R.id.et_feedback_email));
        assertEquals("希望能按出版时间排序", text(feedback.getWindow().getDecorView(), R.id.umeng_fb_content));
        submit(feedback);
        // feedback is reassigned later, so the lambda captures this separate copy, which never
        // changes.
        Activity sending = feedback;
        waitFor("the answer", () -> sending.isFinishing());
        assertEquals(app().getString(R.string.feedback_success), toast());
        List<String[]> received = StandInServer.feedback();
        assertEquals(1, received.size());
        // The server receives the user id, the contact and the content, in that order.
        assertArrayEquals(new String[]{"1001", "QQ 12345", "希望能按出版时间排序"}, received.get(0));

        closeFinished();
        feedback = open(main, R.id.tv_feedback);
        // After a successful send the draft is cleared and the contact goes back to the profile's.
        assertEquals(CONTACT_1001, text(feedback.getWindow().getDecorView(), R.id.et_feedback_email));
        assertEquals("", text(feedback.getWindow().getDecorView(), R.id.umeng_fb_content));

        // left at once after the answer: the screen is gone before its own close comes
        write(feedback, R.id.umeng_fb_content, "再提一条");
        submit(feedback);
        View submit = feedback.findViewById(R.id.umeng_fb_submit);
        // Submit becomes visible again when the answer arrives, and the test leaves at that very
        // moment.
        waitFor("the answer", () -> submit.getVisibility() == View.VISIBLE);
        leave(feedback);
        // The pause lets the screen's own close run after the screen is gone. The second message
        // still reaches the server, for 2 in all.
        pass(300);
        assertEquals(2, StandInServer.feedback().size());
    }

    @Test
    public void draftsArePerUserAndOfflineFeedbackIsStored() throws Exception {
        MainActivity main = signIn(ACCOUNT, PASSWORD);
        Activity feedback = open(main, R.id.tv_feedback);
        write(feedback, R.id.umeng_fb_content, "王小明的草稿");
        leave(feedback);

        // Logs out and signs in as a second account, whose profile holds a different contact.
        main = logIn(logOut(main), "310104198805203321", "pass1002");
        feedback = open(main, R.id.tv_feedback);
        assertEquals("邮箱：lijing@example.com", text(feedback.getWindow().getDecorView(), R.id.et_feedback_email));
        // The first user's draft does not appear for the second user.
        assertEquals("", text(feedback.getWindow().getDecorView(), R.id.umeng_fb_content));

        // With no network and the server stopped, the send is stored instead of sent.
        network(-1);
        StandInServer.stop();
        write(feedback, R.id.umeng_fb_content, "离线时写的反馈");
        submit(feedback);
        Activity sending = feedback;
        waitFor("the answer", () -> sending.isFinishing());
        assertEquals(app().getString(R.string.save_data_success_commit_sync), toast());
        List<OfflineRequest> stored = new Select().from(OfflineRequest.class).execute();
        assertEquals(1, stored.size());
        OfflineRequest request = stored.get(0);
        assertEquals("1002", request.getUserId());
        // The stored request targets the feedback path. Its URL-decoded content carries the text
        // and offline=true, and no accessToken.
        assertTrue(request.getUrl(), request.getUrl().endsWith("/v1/user/feedback"));
        String query = URLDecoder.decode(request.getContent(), "UTF-8");
        assertTrue(query, query.contains("content=离线时写的反馈") && query.contains("offline=true")
                && !query.contains("accessToken"));
    }
}
