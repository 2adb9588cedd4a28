package lib.core.base.stat;

import app.common.lib.statistic.StatisticsEvent;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * 统计事件的出口。统计 SDK（com.statistic2345）不在本工程里，事件在这里写入 logcat。
 */
public class StatisticsReporter {

    private static final String TAG = "StatisticsReporter";

    public static void report(StatisticsEvent event) {
        if (event == null) {
            return;
        }
        report(null, event.getParams());
    }

    /**
     * 空的字段不上报；事件名和字段都为空时整条丢弃。
     */
    public static void report(String eventId, Map<String, String> params) {
        StringBuilder fields = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                if (fields.length() > 0) {
                    fields.append(", ");
                }
                fields.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        if (TextUtils.isEmpty(eventId) && fields.length() == 0) {
            return;
        }
        Log.i(TAG, (TextUtils.isEmpty(eventId) ? "" : eventId + " ") + "{" + fields + "}");
    }
}
