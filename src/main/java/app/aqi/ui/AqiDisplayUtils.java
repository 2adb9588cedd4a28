/*
 * Maps an AQI value to one of six bands through levelIndex, then to that band's label or colour
 * resource. The colour can be returned directly or as a rounded background drawable.
 */
package app.aqi.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.zalrevio.R;

import app.core.config.context.AppContextHolder;

import core.config.util.AqiUtils;

/**
 * AQI 的等级文字和颜色：0-50 优，51-100 良，101-150 轻度，151-200 中度，201-300 重度，300 以上严重
 */
public class AqiDisplayUtils {

    private static final int[] LEVEL_COLORS = {R.color.aqi_level_1, R.color.aqi_level_2, R.color.aqi_level_3,
            R.color.aqi_level_4, R.color.aqi_level_5, R.color.aqi_level_6};
    private static final String[] LEVEL_TEXTS = {"优", "良", "轻度", "中度", "重度", "严重"};

    /**
     * Bands are upper-inclusive: 50 gives 0, 51 gives 1, 300 gives 4 and 301 gives 5. Negative
     * values fall in band 0.
     */
    private static int levelIndex(int aqi) {
        if (aqi <= 50) {
            return 0;
        } else if (aqi <= 100) {
            return 1;
        } else if (aqi <= 150) {
            return 2;
        } else if (aqi <= 200) {
            return 3;
        } else if (aqi <= 300) {
            return 4;
        }
        return 5;
    }

    public static String getLevelText(int aqi) {
        return LEVEL_TEXTS[levelIndex(aqi)];
    }

    /**
     * The string is converted by AqiUtils.parseAqi before banding, so callers pass the raw text.
     */
    public static int getAqiColor(Context context, String aqi) {
        return ContextCompat.getColor(context, LEVEL_COLORS[levelIndex(AqiUtils.parseAqi(aqi))]);
    }

    /**
     * 等级色的圆角底色，radiusDp 为圆角（dp）
     */
    public static GradientDrawable createLevelBackground(int aqi, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        // Uses the application context from AppContextHolder rather than one from the caller.
        Context context = AppContextHolder.getContext();
        drawable.setColor(ContextCompat.getColor(context, LEVEL_COLORS[levelIndex(aqi)]));
        // radiusDp is converted to pixels with the display density, e.g. 4 dp at density 2.0 gives
        // an 8 px radius.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp,
                context.getResources().getDisplayMetrics()));
        return drawable;
    }
}
