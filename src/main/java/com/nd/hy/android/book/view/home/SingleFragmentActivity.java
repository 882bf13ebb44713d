/*
 * Shows one page, named by a MenuFragmentTag, in its own activity. start copies the caller's
 * extras into a new bundle, adds the tag under "tag" and launches the activity. afterCreate reads
 * the tag back, and bindView puts the fragment built from it into the container, passing all the
 * intent extras, tag included, as arguments. Clicking the optional outside view acts as a back
 * press.
 */
package com.nd.hy.android.book.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.nd.hy.android.book.R;
import com.nd.hy.android.book.view.base.BaseActivity;

public class SingleFragmentActivity extends BaseActivity {

    private static final String KEY_TAG = "tag";

    public static void start(Context context, MenuFragmentTag tag) {
        start(context, tag, null);
    }

    public static void start(Context context, MenuFragmentTag tag, Bundle data) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putAll(data);
        }
        // The tag is put after the caller's data, so a caller key named "tag" is overwritten.
        bundle.putSerializable(KEY_TAG, tag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private MenuFragmentTag fragmentTag;

    @Override
    protected void afterCreate(Bundle bundle) {
        getWindow().setWindowAnimations(R.style.CommonSingleFragmentActivity);
        // Assumes the activity was started through start(). Without extras, getExtras() returns
        // null and this line throws NullPointerException.
        fragmentTag = (MenuFragmentTag) getIntent().getExtras().getSerializable(KEY_TAG);
        bindView(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    protected void bindView(Bundle savedInstanceState) {
        // replace runs on every afterCreate, including recreation from saved state, so a new
        // fragment takes the place of whatever the container holds.
        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
        tf.replace(R.id.vg_container_content, MenuFragmentTag.getTargetFragment(fragmentTag,
                getIntent().getExtras()));
        tf.commit();
        View transparentBg = findViewById(R.id.v_outside);
        if (transparentBg != null) {
            transparentBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

}
