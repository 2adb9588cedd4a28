/*
 * Formats the current date using the default locale and time zone.
 */
package push.statistic.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 推送统计的日期工具
 */
public class DateUtil {

    /**
     * 今天的日期，yyyy-MM-dd
     */
    public static String getToday() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
