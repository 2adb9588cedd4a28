/*
 * Formats an epoch-millisecond timestamp with a SimpleDateFormat pattern, using the default time
 * zone and locale through Calendar.
 */
package app.exposer.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
    public static String formatTime(long millis, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }
}
