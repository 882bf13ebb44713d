/*
 * EditText that counts down toward DEFAULT_LENGTH characters. After every change it writes the
 * number of characters left into a TextView with id tv_textarea_word_right found in its parent.
 * Past the limit it shows 0, pops a toast and drops focus, but leaves the text in place.
 */
package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.hy.android.book.R;

public class InputContentET extends EditText implements TextWatcher {

	private static final String REMIND_USER_INFO = "输入字数超过限制";

	public static int    DEFAULT_LENGTH = 200;

	private static final String TAG_INPUT_NUMBER_SHOW = "%d";

	private TextView   mTVShowNumber;

	private ViewGroup  mAreaLayouter;

	public InputContentET(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.addTextChangedListener(this);

		// Posted because the view has no parent yet during construction; afterTextChanged also
		// does the lookup if text arrives first.
		post(new Runnable() {
			
			@Override
			public void run() {
				initTVShowNumber();
			}
		});
	}

	private void initTVShowNumber() {
		mAreaLayouter  = (ViewGroup)this.getParent();
		mTVShowNumber  = (TextView)mAreaLayouter.findViewById(R.id.tv_textarea_word_right);
		Log.d("Test", "init Once");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {		
		if(mTVShowNumber == null){
			initTVShowNumber();
		}
		if (s.length() > DEFAULT_LENGTH) {
			mTVShowNumber.setText(String.format(TAG_INPUT_NUMBER_SHOW, 0));
			SuperToast.create(getContext(), REMIND_USER_INFO, 1).show();
			clearFocus();
		}else{
			// 150 characters with the default limit display 50.
			mTVShowNumber.setText(String.format(TAG_INPUT_NUMBER_SHOW, DEFAULT_LENGTH - s.length()));
		}
	}
}
