/*
 * Chooses the ski page's background drawable from the device's current local hour.
 */
package platform.app.service.weather.skiing.background;

import com.zalrevio.R;

import java.util.Calendar;

/**
 * 滑雪详情页顶部背景：白天 6 点到 18 点用白天雪景，其余用夜间雪景
 */
public class SkiingBackgroundResolver {

    public static int getBackgroundRes() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // For example, 17:59 gives the day image, while 18:00 and 5:59 give the night one.
        if (hour >= 6 && hour < 18) {
            return R.drawable.bg_snow;
        }
        return R.drawable.bg_snow_night;
    }
}
