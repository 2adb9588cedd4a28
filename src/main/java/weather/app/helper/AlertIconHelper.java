/*
 * Maps weather alert text to drawable and color resource ids by keyword search. Type keywords are
 * tested in a fixed order and the first match wins, so that order decides names with several
 * keywords. Level text picks red, orange or yellow, with red tested first and blue for anything
 * else.
 */
package weather.app.helper;

import android.text.TextUtils;

import com.zalrevio.R;

/**
 * 气象预警的图标（按预警类型）与颜色（按预警等级）
 */
public class AlertIconHelper {

    /**
     * 预警类型对应的图标资源，如 "暴雨" 为雨的图标；未知类型用通用图标
     */
    public static int getTypeIndex(String type) {
        if (TextUtils.isEmpty(type)) {
            return R.drawable.notification_alert_default;
        }
        // First match wins here, so "暴雪" and "雷雨大风" both get the rain icon before the wind or
        // thunder checks run.
        if (type.contains("雨") || type.contains("雪")) {
            return R.drawable.notification_alert_rain;
        }
        if (type.contains("风") || type.contains("沙")) {
            return R.drawable.notification_alert_wind;
        }
        if (type.contains("高温") || type.contains("干旱")) {
            return R.drawable.notification_alert_heat;
        }
        // "冰" alone means cold, as in "道路结冰". Hail text also contains it, so "冰雹" is excluded here
        // and goes on to the thunder icon below.
        if (type.contains("寒") || (type.contains("冰") && !type.contains("冰雹")) || type.contains("霜")) {
            return R.drawable.notification_alert_cold;
        }
        if (type.contains("雾") || type.contains("霾")) {
            return R.drawable.notification_alert_fog;
        }
        if (type.contains("雷") || type.contains("冰雹")) {
            return R.drawable.notification_alert_thunder;
        }
        return R.drawable.notification_alert_default;
    }

    /**
     * 预警等级对应的颜色资源：蓝、黄、橙、红；未知等级用蓝色
     */
    public static int getLevelIndex(String level) {
        if (TextUtils.isEmpty(level)) {
            return R.color.alert_level_blue;
        }
        if (level.contains("红")) {
            return R.color.alert_level_red;
        }
        if (level.contains("橙")) {
            return R.color.alert_level_orange;
        }
        if (level.contains("黄")) {
            return R.color.alert_level_yellow;
        }
        return R.color.alert_level_blue;
    }
}
