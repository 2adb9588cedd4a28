/*
 * Runs the open or close animation of the area picker. The panel slides vertically between its
 * resting place and one panel-height above it while the mask fades in or out, both over 250 ms,
 * and the optional listener hears the start and the end. Nothing happens if either view is null.
 */
package com.zalrevio.view.changeArea;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 切换城市面板的展开/收起动画：面板从顶部滑入滑出，遮罩渐显渐隐
 */
public class ChangeAreaAnimUtil {
    private static final long DURATION = 250L;

    public static void createAnimation(boolean show, View popView, View maskerView, ChangeAreaAnimInterface listener) {
        if (popView == null || maskerView == null) {
            return;
        }
        // Before layout the height is 0, so half the screen height is used instead; a 600 px panel
        // moves between -600 and 0.
        float offset = -(popView.getHeight() > 0 ? popView.getHeight() : popView.getResources().getDisplayMetrics().heightPixels / 2f);
        ObjectAnimator translate = show
                ? ObjectAnimator.ofFloat(popView, "translationY", offset, 0f)
                : ObjectAnimator.ofFloat(popView, "translationY", 0f, offset);
        ObjectAnimator alpha = show
                ? ObjectAnimator.ofFloat(maskerView, "alpha", 0f, 1f)
                : ObjectAnimator.ofFloat(maskerView, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translate, alpha);
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.animStar();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.animEnd();
                }
            }
        });
        set.start();
    }

    public interface ChangeAreaAnimInterface {
        void animStar();

        void animEnd();
    }
}
