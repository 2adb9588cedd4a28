/*
 * Reads the text color that the platform's status bar text appearances define for notification
 * titles and body text. It falls back to black for titles and dark gray for body text.
 * resolveTextColor returns the fallback when the context is null, when the attribute is missing,
 * or when reading it throws.
 */
package weather.app.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * 系统通知栏标题和正文的文字颜色（Android 7.0 以下自定义通知需自己设置）
 */
public class NotificationTextColors {

    private static final int DEFAULT_TITLE_COLOR = Color.BLACK;
    private static final int DEFAULT_CONTENT_COLOR = Color.DKGRAY;

    public static int getTitleColor(Context context) {
        return resolveTextColor(context, android.R.style.TextAppearance_StatusBar_EventContent_Title, DEFAULT_TITLE_COLOR);
    }

    public static int getContentColor(Context context) {
        return resolveTextColor(context, android.R.style.TextAppearance_StatusBar_EventContent, DEFAULT_CONTENT_COLOR);
    }

    private static int resolveTextColor(Context context, int textAppearance, int defaultColor) {
        if (context == null) {
            return defaultColor;
        }
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(textAppearance, new int[]{android.R.attr.textColor});
            return array.getColor(0, defaultColor);
        } catch (Exception e) {
            return defaultColor;
        } finally {
            if (array != null) {
                // The return value is computed before finally runs, so the TypedArray is recycled
                // on both the success path and the failure path.
                array.recycle();
            }
        }
    }
}
