/*
 * Starts or stops the animation of an ImageView's drawable when that drawable implements
 * Animatable, such as an AnimationDrawable; any other drawable, or a null view, is ignored.
 */
package app.core.common.ui;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 闪屏 logo 帧动画的启停
 */
public class LogoAnimator {

    public static void start(ImageView imageView) {
        Animatable animatable = getAnimatable(imageView);
        // Checking isRunning first means a call on an already running animation does nothing here.
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    public static void stop(ImageView imageView) {
        Animatable animatable = getAnimatable(imageView);
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    private static Animatable getAnimatable(ImageView imageView) {
        if (imageView == null) {
            return null;
        }
        Drawable drawable = imageView.getDrawable();
        return drawable instanceof Animatable ? (Animatable) drawable : null;
    }
}
