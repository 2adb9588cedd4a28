/*
 * Converts between dp and pixels. The overloads without a context use the system display metrics;
 * those with a context use its metrics, falling back to the system ones when it is null.
 */
package common.core.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

    public static int dp(float dp) {
        return toPx(Resources.getSystem().getDisplayMetrics(), dp);
    }

    public static int dp2px(float dp) {
        return toPx(Resources.getSystem().getDisplayMetrics(), dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPx(metricsOf(context), dp);
    }

    public static int dpToPx(float dp) {
        return toPx(Resources.getSystem().getDisplayMetrics(), dp);
    }

    public static int dipToPixels(Context context, float dip) {
        return toPx(metricsOf(context), dip);
    }

    /**
     * px -> dp, e.g. 1002 px at density 3.0 gives 334 dp.
     */
    public static int scaleWidth(Context context, int px) {
        float density = metricsOf(context).density;
        // A zero density would make the division infinite, so px is returned unchanged.
        if (density <= 0) {
            return px;
        }
        return (int) (px / density + 0.5f);
    }

    private static DisplayMetrics metricsOf(Context context) {
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    private static int toPx(DisplayMetrics metrics, float dp) {
        float px = dp * metrics.density;
        // The cast truncates toward zero, so 0.5 is added or subtracted by sign to round half away
        // from zero. For example, 1.5 dp at density 3 gives 4.5 and then 5, and -1.5 dp gives -5.
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }
}
