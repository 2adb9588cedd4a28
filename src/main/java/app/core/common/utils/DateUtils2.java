/*
 * Date helpers over Calendar and SimpleDateFormat in the device's default time zone and locale:
 * day comparisons, day spans from today, and formatting or parsing with a pattern. Most day checks
 * reduce to isSameDay(Calendar, Calendar), and every pattern-based formatter goes through
 * formatTimestamp, which builds a new SimpleDateFormat per call so no instance is shared between
 * threads.
 */
package app.core.common.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类，使用设备默认时区
 */
public class DateUtils2 {

    /**
     * A fixed 86,400,000 ms; days around a daylight-saving change last 23 or 25 hours, so adding
     * it near such a change can skip or repeat a calendar day.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Order starts at Sunday to match Calendar's day numbering.
     */
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    // 白天时段 [6:00, 18:00)
    private static final int DAY_START_HOUR = 6;
    private static final int DAY_END_HOUR = 18;

    public static boolean isDaytime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hour 6 counts as day and hour 18 as night; e.g. 17:59 is day, 18:00 is not.
        return hour >= DAY_START_HOUR && hour < DAY_END_HOUR;
    }

    public static boolean isSameDay(long firstMillis, long secondMillis) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstMillis);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondMillis);
        return isSameDay(first, second);
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        if (first == null || second == null) {
            return false;
        }
        // DAY_OF_YEAR alone would match the same date in different years, so YEAR is compared too.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 两个时间在同一天内视为在窗口内
     */
    public static boolean isWithinWindow(long timeMillis, long nowMillis) {
        // The window is the calendar day, not a 24-hour span: 23:59 and 00:01 of the next day fall
        // outside it.
        return isSameDay(timeMillis, nowMillis);
    }

    /**
     * 缓存时间与当前时间在同一天内视为未过期
     */
    public static boolean isWithinPeriod(long nowMillis, long timeMillis) {
        return isSameDay(nowMillis, timeMillis);
    }

    /**
     * 数据时间与当前时间在同一天内视为有效
     */
    public static boolean isTimeValid(long nowMillis, long timeMillis) {
        return isSameDay(nowMillis, timeMillis);
    }

    public static boolean isToday(long timeMillis) {
        return isSameDay(timeMillis, System.currentTimeMillis());
    }

    public static boolean isTomorrow(long timeMillis) {
        return isSameDay(timeMillis, System.currentTimeMillis() + ONE_DAY_MILLIS);
    }

    public static boolean isYesterday(long timeMillis) {
        return isSameDay(timeMillis, System.currentTimeMillis() - ONE_DAY_MILLIS);
    }

    /**
     * 当天零点的毫秒值
     */
    public static long getStartOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Uses the default time zone, so the midnight returned for one instant differs between
        // zones.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 给定时间所在日期距今天相隔的天数，昨天为 1
     */
    public static long getSpanToday(long timeMillis) {
        long today = getStartOfDay(System.currentTimeMillis());
        long day = getStartOfDay(timeMillis);
        // Rounding instead of truncating absorbs a 23- or 25-hour day across daylight-saving
        // changes; yesterday gives 1 and a future date a negative count.
        return Math.round((today - day) / (double) ONE_DAY_MILLIS);
    }

    public static int getDaysFromNow(Date date) {
        if (date == null) {
            return 0;
        }
        // A null date counts as today (0); the long span is narrowed to int.
        return (int) getSpanToday(date.getTime());
    }

    /**
     * yyyyMMdd
     */
    public static String getTodayDate() {
        return formatTimestamp(System.currentTimeMillis(), "yyyyMMdd");
    }

    /**
     * yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return formatDateTime(System.currentTimeMillis());
    }

    /**
     * yyyyMMdd，与接口中的日期格式一致
     */
    public static String formatDate(long timeMillis) {
        return formatTimestamp(timeMillis, "yyyyMMdd");
    }

    /**
     * HH:mm
     */
    public static String formatTime(long timeMillis) {
        return formatTimestamp(timeMillis, "HH:mm");
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long timeMillis) {
        return formatTimestamp(timeMillis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * MM/dd
     */
    public static String formatShortDate(long timeMillis) {
        return formatTimestamp(timeMillis, "MM/dd");
    }

    /**
     * 周一 ... 周日
     */
    public static String formatWeekday(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // E.g. a Monday has DAY_OF_WEEK 2 and maps to WEEKDAYS[1].
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String formatMillis(long timeMillis, String pattern) {
        return formatTimestamp(timeMillis, pattern);
    }

    /**
     * 格式不合法时返回空字符串
     */
    public static String formatTimestamp(long timeMillis, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return "";
        }
        try {
            // An invalid pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException, which the catch turns into an empty string.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解析失败返回 null
     */
    public static Date parseDate(String date, String pattern) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Non-lenient parsing rejects out-of-range fields, so day 31 in a 30-day month fails
            // instead of rolling into the next month.
            format.setLenient(false);
            // parse reads from the start of the text and can accept input with trailing characters
            // after the matched part.
            return format.parse(date);
        } catch (Exception e) {
            // Unlike formatTimestamp, failures here are swallowed without printing a stack trace.
            return null;
        }
    }
}
