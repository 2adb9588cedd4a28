/*
 * Helpers that set a view's background from a resource and start it as a frame animation. Both
 * methods ignore a null view.
 */
package base.common.lib.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 帧动画背景
 */
public class ViewAnimUtils {

    public static void setAnimationBackground(View view, int drawableRes) {
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }

    /**
     * 背景是帧动画时开始播放
     */
    public static void startAnimation(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        // Any other drawable type is left untouched, so calling this on a plain background does
        // nothing.
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
    }
}
