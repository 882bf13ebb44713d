/*
 * Runs a feedback form with a contact field and a content field. The contact is prefilled from the
 * cached user's email and phone. Drafts are stored in shared preferences under keys suffixed with
 * the user id; they are written on every onStop and read back at the end of bindView. Submitting
 * checks both fields, locks the form and posts a SendFeedbackAction. Either callback path then
 * unlocks the form, shows a message and sets mIsClearData so the draft is saved empty. After that,
 * phones finish the activity and tablets clear the content.
 */
package com.nd.hy.android.book.view.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.action.SendFeedbackAction;
import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.data.model.User;
import com.nd.hy.android.book.util.FastClickUtils;
import com.nd.hy.android.book.util.SharedPrefUtils;
import com.nd.hy.android.book.view.base.BaseFragment;
import com.nd.hy.android.book.view.widget.InputContentET;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

/**
 * Describe：用户反馈界面Fragment
 */
public class FeedbackFragment extends BaseFragment {

    @InjectView(R.id.tv_cancel) ImageView        backBtn;
    @InjectView(R.id.umeng_fb_submit) TextView   saveBtn;
    @InjectView(R.id.umeng_fb_content) InputContentET userReplyContentEdit;
    @InjectView(R.id.et_feedback_email) EditText mContactEdt;
    @InjectView(R.id.pb_submitting) ProgressBar  mPbSubmitting;
    @InjectView(R.id.umeng_fb_rootId) View rootView;

    /**
     * Holds the contact text built from the user profile. It stays "" when the user has neither
     * email nor phone. onSaveFeedbackData also compares against it so that an unedited default is
     * not stored as a draft.
     */
    private String mContentDefault = "";
    /**
     * Becomes true once a submission completes and is never reset here. From then on, every save
     * writes empty strings.
     */
    private boolean mIsClearData = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_feedback;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        bindView();
    }

    @Override
    public void onStop() {
        super.onStop();
        onSaveFeedbackData();
    }

    protected void bindView() {
        // The contact field accepts at most 100 characters.
        mContactEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        User user = User.loadFromCache(String.valueOf(AuthProvider.INSTANCE.getUserId()) , false);
        // Only phone uses the phone format, only email the email format, and both give the
        // combined text. With neither, the default stays "".
        if (TextUtils.isEmpty(user.getEmail()) && !TextUtils.isEmpty(user.getPhone())) {
            mContentDefault = String.format(getString(R.string.feedback_phone), user.getPhone());
        } else if (!TextUtils.isEmpty(user.getEmail()) && TextUtils.isEmpty(user.getPhone())) {
            mContentDefault = String.format(getString(R.string.feedback_email), user.getEmail());
        } else if (!TextUtils.isEmpty(user.getEmail()) && !TextUtils.isEmpty(user.getPhone())) {
            mContentDefault = String.format("邮箱：%s, 手机：%s", user.getEmail(), user.getPhone());
        }
        // This text is set before the watcher is attached, so it does not update the submit
        // button. The setText calls in onRestoreFeedbackData, which run after the watcher is
        // attached, do update it.
        mContactEdt.setText(mContentDefault);
        // The same watcher sits on both fields, so the submit button's enabled state always
        // reflects both fields together.
        mContactEdt.addTextChangedListener(mTxtEmptyListener);

        // INVISIBLE rather than GONE keeps the button's space in the header layout.
        if (mIsTablet) {
            backBtn.setVisibility(View.INVISIBLE);
        } else {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        userReplyContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(InputContentET.DEFAULT_LENGTH)});
        userReplyContentEdit.addTextChangedListener(mTxtEmptyListener);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtils counts as a double click are ignored entirely.
                if (!FastClickUtils.isFastDoubleClick()) {
                    // Content is trimmed here, but the watcher checks untrimmed text. So
                    // whitespace-only input can enable the button and is then rejected by this
                    // check.
                    String content = userReplyContentEdit.getEditableText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showMessage(R.string.feedback_content_not_allowed);
                        userReplyContentEdit.requestFocus();
                        return;
                    }

                    String contact = mContactEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(contact)) {
                        showMessage(R.string.feedback_contact_not_allowed);
                        mContactEdt.requestFocus();
                        return;
                    }

                    // The fields stay disabled, and the progress bar replaces the button, until
                    // afterCommitFeedback reverses all four changes.
                    userReplyContentEdit.setEnabled(false);
                    mContactEdt.setEnabled(false);
                    sendFeedback(contact, content);
                    mPbSubmitting.setVisibility(View.VISIBLE);
                    saveBtn.setVisibility(View.GONE);

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(userReplyContentEdit.getWindowToken(), 0);
                    }
                }
            }
        });

        /**
         * 恢复之前已存数据的处理逻辑
         */
        onRestoreFeedbackData();
    }

    /**
     * 发送反馈
     */
    private void sendFeedback(String contact, String content) {
        // Success and failure both end in afterCommitFeedback and differ only in the message
        // shown.
        SendFeedbackAction sendFeedbackAction = new SendFeedbackAction(contact, content);
        postAction(sendFeedbackAction, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                /**
                 * 提交成功之后的后续操作
                 */
                afterCommitFeedback(R.string.feedback_success);
            }

            @Override
            public void onFail(ErrorType errorType) {
                /**
                 * 提交失败之后的后续操作
                 */
                afterCommitFeedback(R.string.save_data_success_commit_sync);
            }
        });
    }

    /**
     * Restores the form to its editable state after a submission, whatever the outcome.
     */
    private void afterCommitFeedback(int messageId) {
        showMessage(messageId);
        mPbSubmitting.setVisibility(View.GONE);
        saveBtn.setVisibility(View.VISIBLE);
        userReplyContentEdit.setEnabled(true);
        mContactEdt.setEnabled(true);

        // 手机端提交后关闭界面
        if (!mIsTablet) {
            // On phones the activity closes 200 ms after the message is shown, unless the user has
            // left it by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, 200);

        } else {
            // 平板端提交后清空反馈内容
            userReplyContentEdit.getEditableText().clear();
        }
        // Saving right away with the flag set overwrites the stored content draft with "". The
        // onStop that follows on phones writes "" again.
        mIsClearData = true;
        onSaveFeedbackData();
    }

    public boolean contactValidation(String email) {
        String regexEmail = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
        String regexPhone = "([0-9])+";
        if (email.matches(regexEmail) || email.matches(regexPhone)) {
            return true;
        }
        return false;
    }

    private TextWatcher mTxtEmptyListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both checks measure text length only, so a field holding just spaces counts as
            // filled.
            if (TextUtils.isEmpty(mContactEdt.getText()) ||
                    TextUtils.isEmpty(userReplyContentEdit.getText().toString())) {
                saveBtn.setEnabled(false);
            } else {
                saveBtn.setEnabled(true);
            }
        }
    };

    /**
     * Keys are "contact" or "content" plus the user id; for user 42 they are "contact42" and
     * "content42". The contact is stored untrimmed and the content trimmed. When the contact
     * equals mContentDefault, including when both are "", nothing is written for it and any
     * earlier stored contact remains.
     */
    public void onSaveFeedbackData() {
        String contact = mContactEdt.getText().toString();
        String content = userReplyContentEdit.getText().toString().trim();
        if (mIsClearData) { // 反馈提交后不需要保存数据
            contact = "";
            content = "";
        }
        SharedPrefUtils<String, String> sharedPrefUtils = new SharedPrefUtils<String, String>(getActivity(), FeedbackFragment.class.getName(), String.class);
        if (!contact.equals(mContentDefault)) {
            sharedPrefUtils.put("contact" + String.valueOf(AuthProvider.INSTANCE.getUserId()) , contact);
        }
        sharedPrefUtils.put("content" + String.valueOf(AuthProvider.INSTANCE.getUserId()) , content);
    }

    // 数据恢复
    private void onRestoreFeedbackData() {
        // The preference file is named after this class, matching onSaveFeedbackData, so both
        // methods read and write the same store.
        SharedPrefUtils<String, String> sharedPrefUtils = new SharedPrefUtils<String, String>(getActivity(), FeedbackFragment.class.getName(), String.class);
        String contact = sharedPrefUtils.get("contact" + String.valueOf(AuthProvider.INSTANCE.getUserId()));
        String content = sharedPrefUtils.get("content" + String.valueOf(AuthProvider.INSTANCE.getUserId()));
        // A missing or empty saved contact falls back to the profile default, so a cleared draft
        // still shows the prefilled contact.
        if (TextUtils.isEmpty(contact)) {
            mContactEdt.setText(mContentDefault);
        } else {
            mContactEdt.setText(contact);
        }
        userReplyContentEdit.setText(content);
    }

    /**
     * Called through the event bus under the name "hideSoftInput". It checks the view and its
     * window token first, because the event can arrive when the field is not attached to a window.
     */
    @ReceiveEvents(name = "hideSoftInput")
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && userReplyContentEdit != null && userReplyContentEdit.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(userReplyContentEdit.getWindowToken(), 0);
        }
    }
}
