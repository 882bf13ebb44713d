/*
 * Provides a title bar with left, centre and right text views, inflated from
 * widget_custom_simple_header and painted with the primary colour. Subclasses can swap the layout
 * through getLayoutId, add setup after inflation through afterCreate, and change the back icon
 * through getBackResId. getLayoutId and afterCreate run inside the constructor, before a
 * subclass's own field initializers. The bind methods give a side view an icon, text and click
 * listener and make it invisible when both icon and text are empty; the bindBackAction overloads
 * use bindLeftView to put a back button on the left.
 */
package com.nd.hy.android.book.view.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.book.R;

public class CustomSimpleHeader extends RelativeLayout {
    private static final String TAG = "SimpleHeader";
    private static final int DEFAULT_RES_BACK = R.drawable.ic_header_back_selector;

    private TextView mTvLeft;
    private TextView mTvRight;
    private TextView mTvCenter;
    private View     mRoot;

    public CustomSimpleHeader(Context context) {
        this(context, null);
    }

    public CustomSimpleHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSimpleHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context ctx) {
        initView(ctx);
    }

    public int getLayoutId() {
        return R.layout.widget_custom_simple_header;
    }

    private void initView(Context ctx) {
        // With attachToRoot true, inflate returns the root passed in, so mRoot is this header
        // itself and the layout's views become its children.
        mRoot = LayoutInflater.from(ctx).inflate(getLayoutId(), this, true);
        mTvLeft = (TextView) findViewById(R.id.tv_header_left);
        mTvCenter = (TextView) findViewById(R.id.tv_header_center);
        mTvRight = (TextView) findViewById(R.id.tv_header_right);
        setBackgroundColor(getResources().getColor(R.color.color_primary));
        // Called last, so subclasses see all three text views already looked up.
        afterCreate(ctx);
    }

    /**
     * 对于子类界面init完成后的回调
     * @param ctx
     */
    protected void afterCreate(Context ctx) {

    }

    /**
     * 获取左按钮View
     * @return
     */
    public TextView getLeftView() {
        return mTvLeft;
    }

    public TextView getCenterView() {
        return mTvCenter;
    }

    /**
     * 获取右按钮View
     * @return
     */
    public TextView getRightView() {
        return mTvRight;
    }

    public View getRoot() {
        return mRoot;
    }

    /**
     * 清除左按钮的View
     */
    public void cleanLeftView() {
        // Passing no icon, no text and no listener makes the left view invisible and removes its
        // click listener.
        bindLeftView(0, null, null);
    }

    /**
     * 绑定左按钮
     * @param imageResId 图片资源
     * @param text 文字
     * @param listener 监听器
     */
    public void bindLeftView(int imageResId, String text, View.OnClickListener listener) {
        // Visible when either an icon or non-empty text is given; otherwise INVISIBLE rather than
        // GONE, so the view keeps its space and the centre title does not shift.
        boolean isVis = imageResId != 0 || !TextUtils.isEmpty(text);
        mTvLeft.setText(text);
        // The icon is drawn at the start of the text here, and at the end for the right view.
        mTvLeft.setCompoundDrawablesWithIntrinsicBounds(imageResId, 0, 0, 0);
        mTvLeft.setVisibility(isVis ? VISIBLE : INVISIBLE);
        mTvLeft.setOnClickListener(listener);
    }

    /**
     * 绑定右按钮
     * @param imageResId 图片资源
     * @param text 文字
     * @param listener 监听器
     */
    public void bindRightView(int imageResId, String text, View.OnClickListener listener) {
        boolean isVis = imageResId != 0 || !TextUtils.isEmpty(text);
        mTvRight.setText(text);
        mTvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageResId, 0);
        mTvRight.setVisibility(isVis ? VISIBLE : INVISIBLE);
        mTvRight.setOnClickListener(listener);
    }

    /**
     * 绑定返回事件
     * @param activity 使用该控件的Activity
     */
    public void bindBackAction(final Activity activity) {
        bindBackAction(activity, getBackResId());
    }

    /**
     * 绑定返回事件
     * @param backResId 返回键的图片
     */
    public void bindBackAction(final Activity activity, int backResId) {
        // 0 means use getBackResId, so a subclass override of it applies here; the click calls the
        // activity's onBackPressed.
        int resId = (backResId == 0) ? getBackResId() : backResId;
        bindLeftView(resId, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != activity) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * 绑定返回事件
     * @param fragment 使用了该控件的Fragment
     */
    public void bindBackAction(final Fragment fragment) {
        bindBackAction(fragment, getBackResId());
    }

    /**
     * 绑定返回事件
     * @param fragment 使用了该控件的Fragment
     * @param backResId 返回键的图片资源
     */
    public void bindBackAction(final Fragment fragment, int backResId) {
        // A null fragment is logged and the left view is left as it was.
        if (null == fragment) {
            Log.e(TAG, "fragment is null");
            return;
        }

        // Here 0 picks DEFAULT_RES_BACK directly, and the click finishes the fragment's activity
        // instead of calling onBackPressed; if the fragment has no activity at click time, nothing
        // happens.
        int resId = (backResId == 0) ? DEFAULT_RES_BACK : backResId;
        bindLeftView(resId, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = fragment.getActivity();
                if (null != activity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 设置title
     * @param text
     */
    public void setCenterText(CharSequence text) {
        mTvCenter.setText(text);
    }

    /**
     * 设置title
     * @param resId
     */
    public void setCenterText(int resId) {
        mTvCenter.setText(resId);
    }

    /**
     * Read by both single-argument bindBackAction overloads, and by the Activity overload when it
     * is given 0.
     */
    protected int getBackResId() {
        return DEFAULT_RES_BACK;
    }
}
