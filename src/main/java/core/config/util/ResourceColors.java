/*
 * Static resource lookups through the application context holder: strings, colours, drawables,
 * dimensions and drawable ids by name. Several names are aliases that forward to another method.
 * Each method returns "", 0 or null when no context is available. getColor and getDrawable also
 * absorb a missing resource, while string and dimension lookups let the Resources exception
 * through.
 */
package core.config.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.core.config.context.AppContextHolder;

/**
 * 通过应用 Context 读取资源：字符串、颜色、尺寸、图片
 */
public class ResourceColors {

    public static String getString(int resId) {
        // Forwards to the two-argument form with the holder's context, so the result is "" when
        // none is set.
        return getString(AppContextHolder.getContext(), resId);
    }

    public static String getString(Context context, int resId) {
        if (context == null) {
            return "";
        }
        return context.getString(resId);
    }

    /**
     * Alias of getColor(int); both end in the context-taking form.
     */
    public static int color(int resId) {
        return getColor(AppContextHolder.getContext(), resId);
    }

    public static int getColor(int resId) {
        return getColor(AppContextHolder.getContext(), resId);
    }

    /**
     * 0 (transparent) when the context is missing or the id is not a colour.
     */
    public static int getColor(Context context, int resId) {
        if (context == null) {
            return 0;
        }
        try {
            // A missing id is caught below and turned into 0 instead of propagating.
            return ContextCompat.getColor(context, resId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static Drawable drawable(int resId) {
        return getDrawable(resId);
    }

    public static Drawable getDrawable(int resId) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Size in pixels, as a float.
     */
    public static float dimen(int resId) {
        return getDimension(resId);
    }

    public static float getDimension(int resId) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return 0;
        }
        // Unlike getDimensionPixelSize, this keeps the fractional pixel value; a missing id throws
        // instead of returning 0.
        return context.getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return 0;
        }
        // Rounds to whole pixels, and a nonzero size never becomes 0.
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Drawable id looked up by name, e.g. "a_01"; 0 when there is none.
     */
    public static int getDrawableId(String name) {
        return getResIdByName(name);
    }

    public static int getResIdByName(String name) {
        Context context = AppContextHolder.getContext();
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        // Searches only this app's drawables; getIdentifier returns 0 when the name is absent.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
