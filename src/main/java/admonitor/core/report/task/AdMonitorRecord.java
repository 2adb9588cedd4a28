/*
 * Holds one ad-monitor report: the URL as given, the URL actually sent, its host and hash, extra
 * parameters, and retry bookkeeping. One constructor builds a new record at commit time, stamping
 * today's date and an expiry one day later. The other rebuilds a stored record from a database
 * cursor row, reading the same fields by column name. retryCount starts at 0 for new records and
 * is restored from retry_times for stored ones.
 */
package admonitor.core.report.task;

import app.exposer.util.DateFormatter;
import app.exposer.util.TrackArgs;

import android.database.Cursor;
import android.text.TextUtils;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.retry.AdMonitorRetryType;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class AdMonitorRecord {

    /**
     * Stays -1 for records built from a URL; only the cursor constructor sets it, from the id
     * column.
     */
    public long recordId = -1L;
    public AdMonitorType monitorType;
    public String originalUrl;
    public String monitorUrl;
    public String urlHost; // url对应的domain
    public String urlHash; // 上报地址的Hash值
    public TrackArgs extraParams;
    public String date; // yyyy-MM-dd
    public long expireTime; // 过期时间，创建时间 + 1天
    public AtomicInteger retryCount = new AtomicInteger(0); // 重试次数
    public final int maxRetryTimes;
    /**
     * Both constructors leave this at MEMORY.
     */
    public AdMonitorRetryType retryType = AdMonitorRetryType.MEMORY;

    public AdMonitorRecord(String originalUrl,
                           String monitorUrl,
                           AdMonitorType monitorType,
                           String urlHost,
                           String urlHash,
                           int maxRetryTimes) {
        this.monitorUrl = monitorUrl;
        this.originalUrl = originalUrl;
        this.monitorType = monitorType;
        this.urlHost = urlHost;
        this.urlHash = urlHash;
        this.maxRetryTimes = maxRetryTimes;
        // One timestamp feeds both date and expireTime so they agree: a record created at 23:59
        // gets that day's date and expires 86,400,000 ms later, on the next day.
        long curTimestamp = System.currentTimeMillis();
        this.date = DateFormatter.formatTime(curTimestamp, "yyyy-MM-dd");
        this.expireTime = curTimestamp + 24 * 60 * 60 * 1000L;
    }

    public AdMonitorRecord(Cursor cursor) {
        this.recordId = cursor.getLong(cursor.getColumnIndex("id"));
        // valueOf throws IllegalArgumentException if the stored text is not the name of an
        // AdMonitorType constant.
        this.monitorType = AdMonitorType.valueOf(cursor.getString(cursor.getColumnIndex("monitor_type")));
        this.monitorUrl = cursor.getString(cursor.getColumnIndex("monitor_url"));
        this.originalUrl = cursor.getString(cursor.getColumnIndex("monitor_original_url"));
        this.urlHost = cursor.getString(cursor.getColumnIndex("monitor_url_host"));
        this.urlHash = cursor.getString(cursor.getColumnIndex("monitor_url_hash"));
        this.retryCount = new AtomicInteger(cursor.getInt(cursor.getColumnIndex("retry_times")));
        this.maxRetryTimes = cursor.getInt(cursor.getColumnIndex("max_retry_times"));
        this.date = cursor.getString(cursor.getColumnIndex("date"));
        this.expireTime = cursor.getLong(cursor.getColumnIndex("expire_time"));
        String jsonStr = cursor.getString(cursor.getColumnIndex("monitor_extra_params"));
        // extraParams stays null when the column is empty or holds invalid JSON; a parse error is
        // only printed, not rethrown.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                TrackArgs params = new TrackArgs(jsonStr);
                this.extraParams = params;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
