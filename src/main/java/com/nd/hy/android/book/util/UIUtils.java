/*
 * Small UI helpers: starting another activity with optional extras, checking the platform version,
 * swapping an ImageView's bitmap with a fade, and loading string resources through the context
 * from AppContextUtil. setImageViewWithAnimation chooses its path from the version checks: a
 * property animation on Honeycomb MR1 and later, otherwise a TransitionDrawable cross-fade or a
 * plain set.
 */
package com.nd.hy.android.book.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;

/**
 * Miscellaneous UI-related utility methods.
 */
public class UIUtils {

    /**
     * Extras are copied onto the intent only when given; finish is called after startActivity, so
     * the current activity closes only once the new one has been requested.
     */
    public static void move2Activity(Class<?> targetActivityClz, Activity activity, Bundle extra,boolean finishSelf) {
        Intent intent = new Intent(activity, targetActivityClz);
        if (null != extra) {
            intent.putExtras(extra);
        }
        activity.startActivity(intent);
        if(finishSelf) activity.finish();
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void setImageViewWithAnimation(final ImageView imageView, final Bitmap bitmap, boolean animated) {
        // Animations only supported in HC MR1+
        if (animated && hasHoneycombMR1()) {
            // Shrinks the view to 95% and fades it out, then the listener swaps in the bitmap and
            // reverses both; with no current drawable the fade-out lasts 0 ms, so the new image
            // appears without waiting.
            imageView.animate().scaleY(0.95f).scaleX(0.95f).alpha(0f).setDuration(
                    imageView.getDrawable() == null
                            ? 0
                            : ANIMATION_FADE_IN_TIME)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imageView.setImageBitmap(bitmap);
                            // setListener(null) clears the listener so the end of this second
                            // animation does not run the swap again.
                            imageView.animate()
                                    .alpha(1f)
                                    .scaleY(1f)
                                    .scaleX(1f)
                                    .setDuration(ANIMATION_FADE_IN_TIME)
                                    .setListener(null);
                        }
                    });
        } else {
            // Property animations not supported: cross-fade with a TransitionDrawable, or show the image right away.
            if (animated) {
                Drawable initialDrawable;
                if (imageView.getDrawable() != null) {
                    initialDrawable = imageView.getDrawable();
                } else {
                    // With no current image the cross-fade starts from a transparent colour, so it
                    // looks like a plain fade-in.
                    initialDrawable = transparentDrawable;
                }

                BitmapDrawable bitmapDrawable = new BitmapDrawable(AppContextUtil.getContext().getResources(), bitmap);
                TransitionDrawable transitionDrawable =
                        new TransitionDrawable(new Drawable[]{initialDrawable, bitmapDrawable});
                imageView.setImageDrawable(transitionDrawable);
                // The cross-fade lasts ANIMATION_FADE_IN_TIME, 250 ms, the same as each half of
                // the property animation.
                transitionDrawable.startTransition(ANIMATION_FADE_IN_TIME);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Duration of the image fade-in animation in milliseconds
     */
    public static final int ANIMATION_FADE_IN_TIME = 250;



    // A transparent drawable
    private static final ColorDrawable transparentDrawable =
            new ColorDrawable(Color.TRANSPARENT);

    /**
     * Resolves a string resource, filling its format placeholders from formatArgs, through the
     * application context, so no activity is needed.
     */
    public static String getStringById(int id,Object... formatArgs){
        return AppContextUtil.getContext().getString(id, formatArgs);
    }
}
