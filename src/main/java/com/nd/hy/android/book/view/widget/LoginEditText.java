/*
 * Compound login field inflated from a layout, with a label, an EditText and a clear icon, all
 * styled from CustomEditText attributes in the constructor. A text watcher filters input through
 * digits when it is non-null and shows the clear icon only while text is present. Clicking the
 * icon empties the field, and clicking the label focuses it. A subclass may swap the layout
 * through getLayoutId, but it must keep the three ids that initView looks up.
 */
package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hy.android.book.R;

public class LoginEditText extends LinearLayout implements View.OnClickListener{

	private final String TAG  = "CustomEditText";
	private static final int DRAWABLE_PADDING = 12;
	private static final String NO_SHOW_STR   = "";
	
	protected EditText     mEtContent;
	private   TextView     mTvLabel;
	private   ImageView    mIvIcon;
	private   String       digits;
	
	public LoginEditText(Context context,AttributeSet attribute){
		super(context, attribute);
		// Called from the constructor, so an overriding getLayoutId runs before the subclass's own
		// fields are assigned.
		LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		
		// Must run before applyTypeArray, which styles the views found here.
		initView();
		
		TypedArray typedArray = context.obtainStyledAttributes(attribute, R.styleable.CustomEditText);
		if(typedArray != null){
			applyTypeArray(typedArray);
			// Recycled once all attributes have been read; the array is not used after this.
			typedArray.recycle();
		}
	}
	
	/**
	 * 布局id : 子类可重写，替换
	 * @return  布局id
	 */
	public int getLayoutId(){
		return R.layout.widget_login_custom_edit;
	}

	private void initView() {
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(HORIZONTAL);
		
		mTvLabel   = (TextView) findViewById(R.id.tv_cet_label);
		mEtContent = (EditText) findViewById(R.id.et_cet_edit);
		mIvIcon    = (ImageView) findViewById(R.id.iv_cet_icon);
		
		mIvIcon.setOnClickListener(this);
		
		//点击label，焦点跳到content里
		mTvLabel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEtContent.requestFocus();
			}
		});
	}
	
	/**
	 * 点击删除(X)号，清空EditText
	 */
	@Override
	public void onClick(View view) {
		// The emptied text also reaches the watcher, which hides the icon too.
		mEtContent.setText(NO_SHOW_STR);
		mIvIcon.setVisibility(View.GONE);
	}

	private void applyTypeArray(TypedArray typedArray) {
		applyLabelType(typedArray);
		applyEditTextType(typedArray);
		applyDeleteIcon(typedArray);
	}
	
	private void applyDeleteIcon(TypedArray typedArray){
		// An absent attribute yields a null drawable and leaves the icon blank.
		mIvIcon.setImageDrawable(typedArray.getDrawable(R.styleable.CustomEditText_cetClearDrawable));
	}

	private void applyLabelType(TypedArray typedArray) {
		
		// The same padding attribute serves the label and the EditText drawable; the default 12 is
		// used as raw pixels.
		setImageResource(typedArray.getDrawable(R.styleable.CustomEditText_cetLabelDrawable), 
				typedArray.getDimension(R.styleable.CustomEditText_cetDrawablePadding, DRAWABLE_PADDING));
		
		resetLabelPadding(typedArray);
		
		mTvLabel.setText(typedArray.getText(R.styleable.CustomEditText_cetLabel));
		
		// The default -1 means only positive sizes are applied, as sp; otherwise the layout's size
		// stays.
		float label_text_size = typedArray.getFloat(R.styleable.CustomEditText_cetLabelTextSize, -1);
		if(label_text_size > 0){
			mTvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, label_text_size);
		}
		
		mTvLabel.setTextColor(typedArray.getColor(R.styleable.CustomEditText_cetLabelColor, Color.CYAN));
	}

	private void resetLabelPadding(TypedArray typedArray) {
		// Defaults of 8 and 6 are raw pixels, used when the attributes are missing.
		int padding_horizontal = (int)typedArray.getDimension(R.styleable.CustomEditText_cetLabelPaddingH, 8);
		int padding_vertical   = (int)typedArray.getDimension(R.styleable.CustomEditText_cetLabelPaddingV, 6);
		
		mTvLabel.setPadding(padding_horizontal, padding_vertical, padding_horizontal, padding_vertical);
	}

	private void applyEditTextType(TypedArray typedArray) {
		mEtContent.setHint(typedArray.getText(R.styleable.CustomEditText_cetHint));
		mEtContent.setHintTextColor(typedArray.getColor(R.styleable.CustomEditText_cetHintColor, Color.CYAN));
		mEtContent.setTextColor(typedArray.getColor(R.styleable.CustomEditText_cetTextColor, Color.WHITE));
		// With no attribute this passes null and removes the inflated background.
		mEtContent.setBackgroundDrawable(typedArray.getDrawable(R.styleable.CustomEditText_cetEditBackground));
		mEtContent.setCompoundDrawablesWithIntrinsicBounds(typedArray.getDrawable(R.styleable.CustomEditText_cetEditDrawable), null, null, null);
		mEtContent.setCompoundDrawablePadding((int)typedArray.getDimension(R.styleable.CustomEditText_cetDrawablePadding, DRAWABLE_PADDING));
		
		boolean is_secret = typedArray.getBoolean(R.styleable.CustomEditText_cetSecret, false);
		if(is_secret){
			// cetSecret only masks characters; the text itself is unchanged.
			mEtContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		float edit_text_size = typedArray.getFloat(R.styleable.CustomEditText_cetTextSize, -1);
		if(edit_text_size > 0){
			mEtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, edit_text_size);
		}
		
		mEtContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Drops every character missing from digits: digits "0123456789" and input "12a"
				// give "12". Calling setText re-enters this watcher, but the filtered text passes
				// unchanged, so it stops there, and the cursor moves to the end.
				if(digits != null){
					StringBuffer buffer = new StringBuffer();
					for(int i = 0;i < str.length();i ++){
						if(digits.indexOf(str.charAt(i)) >= 0){
							buffer.append(str.charAt(i));
						}
					}
					if(buffer.length() < str.length()){
						mEtContent.setText(buffer.toString());
						mEtContent.setSelection(buffer.length());
					}
					onEditTextLengthChange(buffer.length());
				}else{
					onEditTextLengthChange(str.length());
				}
			}
		});
	}
	
	public void resetDigits(String digits){
	}
	/**
	 * 设置drawable
	 */
	private void setImageResource(Drawable left_res,float paddingDp){
		mTvLabel.setCompoundDrawablesWithIntrinsicBounds(left_res, null, null, null);
		mTvLabel.setCompoundDrawablePadding((int)paddingDp);
	}
	
	/**
	 * 在EditText的长度发生变化
	 */
	private void onEditTextLengthChange(int len){
		// GONE rather than INVISIBLE, so the EditText can take the freed space.
		mIvIcon.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 对外开放的方法，获取输入EditText
	 * @return  为了自由诡异，开放EditText
	 */
	public EditText getEditText(){
		return mEtContent;
	}
	
	public void setText(String content){
		if(mEtContent != null){
			mEtContent.setText(content);
		}else{
			Log.w(TAG, "mEtContent is null");
		}
	}
	
	/**
	 * 获取输入的文字
	 * 
	 * @return  输入的文字
	 */
	public String getContentText(){
		// Unlike getEditTextInput, this does not trim and does not check for a null EditText.
		return mEtContent.getText().toString();
	}
	
	public void setEditTextTag(int tag)
	{
		if (mEtContent == null)
		{
			Toast.makeText(getContext(), "mEditText is null", Toast.LENGTH_SHORT).show();
			return;
		}
		mEtContent.setTag(tag);
	}
	
	public String getEditTextInput()  {

		if (mEtContent == null) {
			Toast.makeText(getContext(), "mEditText is null", Toast.LENGTH_SHORT).show();
			return "";
		}
		
		// Trimmed, so input of only spaces returns an empty string.
		return mEtContent.getText().toString().trim();

	}
	
	public void setEditTextFocusChangedListener(OnFocusChangeListener onFocusChangeListener) {
		if (mEtContent == null)
		{
			Toast.makeText(getContext(), "mEditText is null", Toast.LENGTH_SHORT).show();
			return;
		}
		mEtContent.setOnFocusChangeListener(onFocusChangeListener);
	}
}
