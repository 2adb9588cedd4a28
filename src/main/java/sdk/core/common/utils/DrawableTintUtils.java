/*
 * Tints a drawable with one color and returns null for null input. mutate() keeps the tint from
 * reaching other drawables loaded from the same resource, and DrawableCompat.wrap lets setTint
 * work on older platform versions.
 */
package sdk.core.common.utils;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 给图标着色：复制一份再着色，不影响同一资源的其他使用者
 */
public class DrawableTintUtils {

    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
