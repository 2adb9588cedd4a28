/*
 * Helpers for the weather comparison page. They turn API date strings into relative day names or
 * weekdays, build wind text, count the trend days that have data for a metric, and map values to
 * icon drawables by thresholds. Two static sets make each metric's scroll analytics fire once
 * until markUpdated clears them. All members are static, so this state is shared by every caller.
 */
package app.weather.member.compare.util;

import android.text.TextUtils;

import com.zalrevio.R;
import com.zalrevio.module.member.bean.DTOCompareWeather;
import com.zalrevio.module.member.bean.WeatherCompareType;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * 天气对比页面的日期、风力等文案工具
 */
public class CompareWeatherHelper {

    /**
     * 接口返回的日期格式
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Holds the same pattern as DATE_FORMAT.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK, where SUNDAY is 1.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Returns null for an empty date or pattern, an invalid pattern (IllegalArgumentException) or
     * an unparsable date.
     */
    private static Date parse(String date, String pattern) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            // A new formatter per call avoids sharing SimpleDateFormat, which isn't thread-safe.
            // It is lenient by default, so month 13 rolls into the next year instead of failing.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 日期转换格式，例如 2024-05-01 转为 05/01，解析失败返回null
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        Date parsed = parse(date, fromPattern);
        // An empty target pattern also gives null, just like a parse failure.
        if (parsed == null || TextUtils.isEmpty(toPattern)) {
            return null;
        }
        try {
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(parsed);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 与今天相差的天数，日期在今天之前为负数
     */
    private static int daysFromToday(Date date) {
        // Both calendars are cut to midnight in the default time zone, so the difference is whole
        // days apart from daylight-saving shifts.
        Calendar today = Calendar.getInstance();
        clearTime(today);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        clearTime(day);
        long diff = day.getTimeInMillis() - today.getTimeInMillis();
        // Rounding absorbs 23- or 25-hour days: 23 hours is 0.958 days, which rounds to 1.
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 昨天、今天、明天返回对应的文案，其他日期或解析失败返回null
     */
    public static String getRelativeDayName(String pattern, String date) {
        Date parsed = parse(date, pattern);
        if (parsed == null) {
            return null;
        }
        int days = daysFromToday(parsed);
        // For example, a date one day before today gives -1 and so "yesterday"; two or more days
        // away in either direction gives null.
        if (days == -1) {
            return "昨天";
        } else if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "明天";
        }
        return null;
    }

    /**
     * 昨天、今天、明天显示相对文案，其余显示周几，解析失败返回null
     */
    public static String getWeekText(String pattern, String date) {
        Date parsed = parse(date, pattern);
        if (parsed == null) {
            return null;
        }
        // The date is parsed again inside getRelativeDayName; the first parse here only rejects
        // bad input before that call.
        String relativeDay = getRelativeDayName(pattern, date);
        if (relativeDay != null) {
            return relativeDay;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        // DAY_OF_WEEK runs 1..7, so subtracting 1 indexes WEEK_NAMES directly.
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 风向加风力等级，例如 东北风3级
     */
    public static String getWindText(String windDirection, double windLevel) {
        // The cast truncates: 3.7 gives "3级"; with an empty direction only the level is returned.
        String level = (int) windLevel + "级";
        return TextUtils.isEmpty(windDirection) ? level : windDirection + level;
    }

    /**
     * 趋势图展示的天数：到最后一个有该项数据的日期为止，两个地区任一个有数据即算
     */
    public static int getDayCount(WeatherCompareType type, DTOCompareWeather.DailyWeatherList[] dailyWeatherList) {
        // A null type or array gives 0 days.
        if (type == null || dailyWeatherList == null) {
            return 0;
        }
        // count is the index of the last day with data plus 1, so gaps before it still count: data
        // on days 0 and 2 but not 1 gives 3.
        int count = 0;
        for (int i = 0; i < dailyWeatherList.length; i++) {
            DTOCompareWeather.DailyWeatherList daily = dailyWeatherList[i];
            if (daily == null || daily.getWeatherList() == null) {
                continue;
            }
            for (DTOCompareWeather.WeatherList weatherList : daily.getWeatherList()) {
                if (weatherList != null && hasValue(type, weatherList.getWeather())) {
                    // One area with data is enough for the day, so the inner loop stops; the outer
                    // loop goes on so later days can raise count.
                    count = i + 1;
                    break;
                }
            }
        }
        return count;
    }

    private static boolean hasValue(WeatherCompareType type, DTOCompareWeather.Weather weather) {
        if (weather == null) {
            return false;
        }
        // DEFAULT marks a missing numeric field; text fields count as missing when empty.
        long none = DTOCompareWeather.Weather.DEFAULT;
        switch (type) {
            // WEATHER_ALL uses the same daytime temperature check as DAY_WEATHER.
            case WEATHER_ALL:
            case DAY_WEATHER:
                return weather.getDayTemperature() != none;
            case NIGHT_WEATHER:
                return weather.getNightTemperature() != none;
            case TEMPERATURE_FEEL:
            case DAY_TEMPERATURE_FEEL:
                return weather.getDayFeelingTemperature() != none;
            case NIGHT_TEMPERATURE_FEEL:
                return weather.getNightFeelingTemperature() != none;
            case TEMPERATURE_DIFFERENCE:
                // A temperature difference needs both day and night values.
                return weather.getDayTemperature() != none && weather.getNightTemperature() != none;
            case WIND_DIRECTION:
                // Wind counts only the daytime level.
                return weather.getDayWindLevel() != none;
            case AIR_QUALITY:
                return weather.getAqiValue() != none;
            case HUMIDITY:
                return weather.getHumidity() != none;
            case PRESSURE:
                return weather.getPressure() != none;
            case UV:
                return !TextUtils.isEmpty(weather.getUltraviolet());
            case VISIBILITY:
                return !TextUtils.isEmpty(weather.getVisibility());
            case SUNRISE:
                return !TextUtils.isEmpty(weather.getSunrise());
            case SUNSET:
                return !TextUtils.isEmpty(weather.getSunset());
            default:
                // Any other type never has data, so getDayCount returns 0 for it.
                return false;
        }
    }

    /**
     * 最近一次对比结果的服务器时间
     */
    public static long serverTime;

    /**
     * 本次数据下已经上报过滑动的指标，列表和趋势图各记一份
     */
    private static final Set<WeatherCompareType> listScrollReported = EnumSet.noneOf(WeatherCompareType.class);
    private static final Set<WeatherCompareType> trendScrollReported = EnumSet.noneOf(WeatherCompareType.class);

    /**
     * 页面滚动：每个指标在一次数据或指标切换之后只上报一次
     */
    public static void recordScrollType(WeatherCompareType type) {
        // Set.add is false when the type is already present, so only the first call per type after
        // markUpdated reports; null is ignored.
        if (type == null || !listScrollReported.add(type)) {
            return;
        }
        AnalyticsTracker.track(new EventBuilder()
                .setAction("slide")
                .setElement("compareList")
                .setPage("compareCityPage")
                .setExtra(type.getDesc()));
    }

    /**
     * 趋势图被手指拖动：同样每个指标只上报一次
     */
    public static void onTrendTouchScroll(WeatherCompareType type) {
        // This set is separate from the list set, so the list and the trend each report once per
        // type.
        if (type == null || !trendScrollReported.add(type)) {
            return;
        }
        AnalyticsTracker.track(new EventBuilder()
                .setAction("slide")
                .setElement("compareTrend")
                .setPage("compareCityPage")
                .setExtra(type.getDesc()));
    }

    /**
     * 数据或指标更新了，之后的滑动重新上报
     */
    public static void markUpdated() {
        // Clears both sets, so the next scroll on any metric reports again in each place.
        listScrollReported.clear();
        trendScrollReported.clear();
    }

    /**
     * 体感温度图标：寒冷、凉、舒适、暖、炎热
     */
    public static int getFeelTempIconResId(int feelTemperature) {
        // The ranges are below 0, 0–14, 15–25, 26–31, and 32 and up; for example, 26 gives icon 4.
        if (feelTemperature < 0) {
            return R.drawable.compare_feel_temp_1;
        } else if (feelTemperature < 15) {
            return R.drawable.compare_feel_temp_2;
        } else if (feelTemperature < 26) {
            return R.drawable.compare_feel_temp_3;
        } else if (feelTemperature < 32) {
            return R.drawable.compare_feel_temp_4;
        }
        return R.drawable.compare_feel_temp_5;
    }

    /**
     * 风向在八个方向中的序号，北为 0，顺时针；不认识的风向为 -1
     */
    private static int windDirectionIndex(String windDirection) {
        if (TextUtils.isEmpty(windDirection)) {
            return -1;
        }
        // Two-character directions come first because startsWith is used: "东北风" would otherwise
        // match "东" and give 2 instead of 1.
        String[] names = {"东北", "东南", "西南", "西北", "北", "东", "南", "西"};
        // The indexes run clockwise from north: N 0, NE 1, E 2, SE 3, S 4, SW 5, W 6, NW 7.
        int[] indexes = {1, 3, 5, 7, 0, 2, 4, 6};
        for (int i = 0; i < names.length; i++) {
            if (windDirection.startsWith(names[i])) {
                return indexes[i];
            }
        }
        return -1;
    }

    /**
     * Eight entries in windDirectionIndex order, so each index picks that direction's arrow.
     */
    private static final int[] AREA1_WIND_ICONS = {
            R.drawable.compare_wind_area1_0, R.drawable.compare_wind_area1_1, R.drawable.compare_wind_area1_2,
            R.drawable.compare_wind_area1_3, R.drawable.compare_wind_area1_4, R.drawable.compare_wind_area1_5,
            R.drawable.compare_wind_area1_6, R.drawable.compare_wind_area1_7};

    private static final int[] AREA2_WIND_ICONS = {
            R.drawable.compare_wind_area2_0, R.drawable.compare_wind_area2_1, R.drawable.compare_wind_area2_2,
            R.drawable.compare_wind_area2_3, R.drawable.compare_wind_area2_4, R.drawable.compare_wind_area2_5,
            R.drawable.compare_wind_area2_6, R.drawable.compare_wind_area2_7};

    /**
     * 地区一的风向箭头（蓝色），风向不明时为空图标
     */
    public static int getArea1WindIconResId(String windDirection) {
        int index = windDirectionIndex(windDirection);
        // An unknown direction (-1) gets the a_null drawable instead of indexing the array.
        return index < 0 ? R.drawable.a_null : AREA1_WIND_ICONS[index];
    }

    /**
     * 地区二的风向箭头（橙色），风向不明时为空图标
     */
    public static int getArea2WindIconResId(String windDirection) {
        int index = windDirectionIndex(windDirection);
        return index < 0 ? R.drawable.a_null : AREA2_WIND_ICONS[index];
    }

    /**
     * 空气质量图标，按 AQI 分六级：优、良、轻度、中度、重度、严重污染
     */
    public static int getAqiIconResId(int aqi) {
        // The upper bounds are inclusive: 100 is still icon 2 and 120 is icon 3; anything above
        // 300 is icon 6.
        if (aqi <= 50) {
            return R.drawable.compare_aqi_1;
        } else if (aqi <= 100) {
            return R.drawable.compare_aqi_2;
        } else if (aqi <= 150) {
            return R.drawable.compare_aqi_3;
        } else if (aqi <= 200) {
            return R.drawable.compare_aqi_4;
        } else if (aqi <= 300) {
            return R.drawable.compare_aqi_5;
        }
        return R.drawable.compare_aqi_6;
    }

    /**
     * 湿度图标：干燥（低于 40%）、适宜、潮湿（高于 70%）
     */
    public static int getHumidityIconResId(int humidity) {
        // 40 and 70 both fall in the middle icon.
        if (humidity < 40) {
            return R.drawable.compare_humidity_1;
        } else if (humidity <= 70) {
            return R.drawable.compare_humidity_2;
        }
        return R.drawable.compare_humidity_3;
    }

    /**
     * 气压图标：低压（低于 1000 百帕）、正常、高压（高于 1020 百帕）
     */
    public static int getPressureIconResId(int pressure) {
        // 1000 and 1020 both fall in the middle icon.
        if (pressure < 1000) {
            return R.drawable.compare_pressure_1;
        } else if (pressure <= 1020) {
            return R.drawable.compare_pressure_2;
        }
        return R.drawable.compare_pressure_3;
    }

    /**
     * 紫外线图标：弱、中等、强；数值按紫外线指数（0~2 弱，3~5 中等，6 以上强）
     */
    public static int getUvIconResId(String ultraviolet) {
        if (TextUtils.isEmpty(ultraviolet)) {
            return R.drawable.a_null;
        }
        int level;
        try {
            // A numeric text is truncated: "5.8" becomes 5, which is level 2; "6" is level 3, and
            // negative values are level 1.
            int index = (int) Float.parseFloat(ultraviolet.trim());
            level = index <= 2 ? 1 : (index <= 5 ? 2 : 3);
        } catch (NumberFormatException e) {
            // A non-numeric text falls back to keywords: "强" gives strong, "中" (as in "中等") gives
            // medium, anything else weak.
            if (ultraviolet.contains("强")) {
                level = 3;
            } else if (ultraviolet.contains("中")) {
                level = 2;
            } else {
                level = 1;
            }
        }
        return level == 1 ? R.drawable.compare_uv_1 : (level == 2 ? R.drawable.compare_uv_2 : R.drawable.compare_uv_3);
    }

    /**
     * 能见度图标（公里）：差（低于 5）、一般（低于 15）、好
     */
    public static int getVisibilityIconResId(String visibility) {
        if (TextUtils.isEmpty(visibility)) {
            return R.drawable.a_null;
        }
        float km;
        try {
            // A "km" suffix is stripped: "12.5km" gives 12.5, which is icon 2; text that doesn't
            // parse gives a_null.
            km = Float.parseFloat(visibility.replace("km", "").trim());
        } catch (NumberFormatException e) {
            return R.drawable.a_null;
        }
        if (km < 5) {
            return R.drawable.compare_visibility_1;
        } else if (km < 15) {
            return R.drawable.compare_visibility_2;
        }
        return R.drawable.compare_visibility_3;
    }

    /**
     * 昼夜温差图标：小（低于 8 度）、中、大（10 度以上）
     */
    public static int getTempDiffIconResId(int tempDiff) {
        // Only the size of the gap matters: -9 becomes 9, which gives the middle icon.
        int diff = Math.abs(tempDiff);
        if (diff < 8) {
            return R.drawable.compare_temp_diff_1;
        } else if (diff < 10) {
            return R.drawable.compare_temp_diff_2;
        }
        return R.drawable.compare_temp_diff_3;
    }
}
