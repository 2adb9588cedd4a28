/*
 * Starts, stops and resets frame animations held by ImageViews. Each public method finds the
 * AnimationDrawable through frames and does nothing if the view is null or shows another kind of
 * drawable.
 */
package common.core.base.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 小猪形象各部位的逐帧动画（图片为 animation-list 时）的开始和停止
 */
public class PiggAnimUtils {

    private static AnimationDrawable frames(ImageView imageView) {
        if (imageView == null) {
            return null;
        }
        Drawable drawable = imageView.getDrawable();
        return drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
    }

    /**
     * 从第一帧重新开始
     */
    public static void startAnimation(ImageView imageView) {
        AnimationDrawable animation = frames(imageView);
        if (animation != null) {
            // start() does not rewind an animation that is already running, so stopping first
            // forces a restart at frame 0.
            animation.stop();
            animation.start();
        }
    }

    /**
     * 停在当前帧
     */
    public static void stopAnimation(ImageView imageView) {
        AnimationDrawable animation = frames(imageView);
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * 说话时嘴巴动，不说话时回到第一帧（闭嘴）
     */
    public static void setMouthMoving(ImageView mouthView, boolean moving) {
        AnimationDrawable animation = frames(mouthView);
        if (animation == null) {
            return;
        }
        if (moving) {
            if (!animation.isRunning()) {
                animation.start();
            }
        } else {
            // stop() alone would freeze on whatever frame was showing, so selectDrawable(0) puts
            // the first frame back.
            animation.stop();
            animation.selectDrawable(0);
        }
    }
}
