package app.weather.member.compare.util;

import android.text.TextUtils;

import com.zalrevio.module.member.bean.DTOCompareWeather;
import com.zalrevio.module.member.bean.WeatherCompareType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 天气对比页面的日期、风力等文案工具
 */
public class CompareWeatherHelper {

    /**
     * 接口返回的日期格式
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static Date parse(String date, String pattern) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        try {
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
        Calendar today = Calendar.getInstance();
        clearTime(today);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        clearTime(day);
        long diff = day.getTimeInMillis() - today.getTimeInMillis();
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
        String relativeDay = getRelativeDayName(pattern, date);
        if (relativeDay != null) {
            return relativeDay;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 风向加风力等级，例如 东北风3级
     */
    public static String getWindText(String windDirection, double windLevel) {
        String level = (int) windLevel + "级";
        return TextUtils.isEmpty(windDirection) ? level : windDirection + level;
    }

    /**
     * 趋势图展示的天数：到最后一个有该项数据的日期为止，两个地区任一个有数据即算
     */
    public static int getDayCount(WeatherCompareType type, DTOCompareWeather.DailyWeatherList[] dailyWeatherList) {
        if (type == null || dailyWeatherList == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < dailyWeatherList.length; i++) {
            DTOCompareWeather.DailyWeatherList daily = dailyWeatherList[i];
            if (daily == null || daily.getWeatherList() == null) {
                continue;
            }
            for (DTOCompareWeather.WeatherList weatherList : daily.getWeatherList()) {
                if (weatherList != null && hasValue(type, weatherList.getWeather())) {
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
        long none = DTOCompareWeather.Weather.DEFAULT;
        switch (type) {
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
                return weather.getDayTemperature() != none && weather.getNightTemperature() != none;
            case WIND_DIRECTION:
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
                return false;
        }
    }
}
