/*
 * Animates a view's layout width from its current width to a target by rewriting the LayoutParams
 * width on each frame, then runs an optional action when the animator ends.
 */
package com.zalrevio.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把 View 的宽度从当前值动画到目标宽度，结束后回调。
 */
public class ViewWidthValueAnimator {

    public static void animateWidth(final View view, int targetWidth, final Runnable endAction, long duration) {
        if (view == null) {
            return;
        }
        // Starts from the laid-out width, so a view that has not been measured yet animates from
        // 0.
        ValueAnimator animator = ValueAnimator.ofInt(view.getWidth(), targetWidth);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Without layout params the width stays unchanged, but the end action still runs.
            if (layoutParams != null) {
                layoutParams.width = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        animator.start();
    }
}
