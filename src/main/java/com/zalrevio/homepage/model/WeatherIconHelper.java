/*
 * Maps a weather code to a drawable id by resource name. A night icon "b_"+code is tried first
 * when wanted, then the day icon "a_"+code, then the fallback a_null. The int-code and widget
 * overloads convert the code to a string and go through the same lookup.
 */
package com.zalrevio.homepage.model;

import android.content.Context;
import android.text.TextUtils;

import com.zalrevio.R;

import core.config.util.ResourceColors;

/**
 * 天气现象代码对应的图标：白天为 a_代码，夜间有单独图标的为 b_代码，找不到时为 a_null
 */
public class WeatherIconHelper {

    /**
     * 只有随太阳和月亮变化的天气（晴、多云等）带夜间图标 b_代码
     */
    public static boolean hasNightIcon(String weatherCode) {
        // The code is trimmed before the lookup, and ResourceColors returns 0 when no drawable
        // exists.
        return !TextUtils.isEmpty(weatherCode) && ResourceColors.getDrawableId("b_" + weatherCode.trim()) != 0;
    }

    public static int getWeatherIconResId(String weatherCode, boolean isNight) {
        return getWeatherIconResId(weatherCode, true, isNight);
    }

    /**
     * @param supportNight 是否使用夜间图标
     * @param isNight      是否夜间
     */
    public static int getWeatherIconResId(String weatherCode, boolean supportNight, boolean isNight) {
        if (TextUtils.isEmpty(weatherCode)) {
            return R.drawable.a_null;
        }
        String code = weatherCode.trim();
        int resId = 0;
        // For code X at night, b_X is used if it exists; otherwise a_X; otherwise a_null.
        if (supportNight && isNight) {
            resId = ResourceColors.getDrawableId("b_" + code);
        }
        if (resId == 0) {
            resId = ResourceColors.getDrawableId("a_" + code);
        }
        return resId != 0 ? resId : R.drawable.a_null;
    }

    /**
     * 小组件的天气图标（MainServiceBridge 按名字反射调用）
     *
     * @param hourType       图标的时段类型（day / night），昼夜由 isNight 决定
     * @param needJudgeNight 是否区分夜间图标
     */
    public static int getWeatherIconResId(Context context, String hourType, int weatherCode, boolean needJudgeNight, boolean isNight) {
        // Only weatherCode, needJudgeNight and isNight affect the result.
        return getWeatherIconResId(String.valueOf(weatherCode), needJudgeNight, isNight);
    }

    /**
     * 15 日详情页的天气图标，与通用图标同一套
     */
    public static int get15DaysDetailWeatherIcon(int weatherCode, boolean supportNight, boolean isNight) {
        // Negative codes skip the lookup.
        if (weatherCode < 0) {
            return R.drawable.a_null;
        }
        return getWeatherIconResId(String.valueOf(weatherCode), supportNight, isNight);
    }
}
