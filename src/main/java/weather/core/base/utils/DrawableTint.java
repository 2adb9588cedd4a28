/*
 * Tints a drawable in one color. mutate() keeps the tint from reaching other drawables that share
 * state from the same resource.
 */
package weather.core.base.utils;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 给图标着色
 */
public class DrawableTint {

    /**
     * 返回着色后的副本，原图不受影响；drawable 为 null 时返回 null
     */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
