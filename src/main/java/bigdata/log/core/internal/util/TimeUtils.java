/*
 * Compares timestamps against an interval.
 */
package bigdata.log.core.internal.util;

/**
 * 时间间隔工具类
 */
public class TimeUtils {

    // 刷新间隔：1 分钟
    private static final long REFRESH_INTERVAL_MILLIS = 60 * 1000L;

    /**
     * 距上次时间已满 intervalMillis 时返回 true；系统时间被调到上次之前也视为已满
     */
    public static boolean isIntervalPassed(long lastTimeMillis, long intervalMillis) {
        long elapsed = System.currentTimeMillis() - lastTimeMillis;
        // A negative elapsed time also counts as passed: last 1000 and now 500 give -500, so the
        // result is true.
        return elapsed < 0 || elapsed >= intervalMillis;
    }

    /**
     * 两个时间相差不到刷新间隔时返回 true
     */
    public static boolean isWithinRefreshInterval(long lastTimeMillis, long nowMillis) {
        long elapsed = nowMillis - lastTimeMillis;
        // A negative gap or a gap of exactly 60000 ms both give false.
        return elapsed >= 0 && elapsed < REFRESH_INTERVAL_MILLIS;
    }
}
