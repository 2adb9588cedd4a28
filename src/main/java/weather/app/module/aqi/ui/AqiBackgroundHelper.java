/*
 * Picks one of seven AQI background drawables by testing each band's upper bound in turn. The
 * bounds are inclusive, so 100 gets level 2 and 101 gets level 3.
 */
package weather.app.module.aqi.ui;

import com.zalrevio.R;

/**
 * 空气质量指数的背景色块，分段同国标：0-50、51-100、101-150、151-200、201-300、301-500、500 以上
 */
public class AqiBackgroundHelper {

    public static int getBackgroundRes(int aqi) {
        // Any value of 50 or below, including zero and negative values, gets level 1. Values above
        // 500 fall through every check to level 7.
        if (aqi <= 50) {
            return R.drawable.common_widget_aqi_level_1_solid_bg;
        }
        if (aqi <= 100) {
            return R.drawable.common_widget_aqi_level_2_solid_bg;
        }
        if (aqi <= 150) {
            return R.drawable.common_widget_aqi_level_3_solid_bg;
        }
        if (aqi <= 200) {
            return R.drawable.common_widget_aqi_level_4_solid_bg;
        }
        if (aqi <= 300) {
            return R.drawable.common_widget_aqi_level_5_solid_bg;
        }
        if (aqi <= 500) {
            return R.drawable.common_widget_aqi_level_6_solid_bg;
        }
        return R.drawable.common_widget_aqi_level_7_solid_bg;
    }
}
