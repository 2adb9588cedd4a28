/*
 * Turns an event's key-value fields into one log line and, when the statistics client is ready and
 * privacy consent is given, into a call on that client. Events that cannot be sent at that moment
 * are dropped, not kept for later.
 */
package lib.core.base.stat;

import analytics.wlb.WlbHelper;
import app.common.lib.statistic.StatisticsEvent;

import android.text.TextUtils;
import android.util.Log;

import com.zalrevio.privacy.PrivacyStateManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件的出口：写入 logcat，并在统计 SDK（com.statistic2345）的 app 客户端就绪、且已同意隐私政策后交给它——
 * 只有事件名的用 onEvent，带字段的用 onCustomEvent（事件名放在 eventId 字段）。
 */
public class StatisticsReporter {

    private static final String TAG = "StatisticsReporter";

    public static void report(StatisticsEvent event) {
        if (event == null) {
            return;
        }
        // eventId is null here, so the fields alone decide: with any non-empty field the event
        // goes out through onCustomEvent without an eventId key, otherwise it is dropped.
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
        // For example, eventId "open" with params {page=home} logs "open {page=home}"; the log
        // line is written even when the event is not sent.
        Log.i(TAG, (TextUtils.isEmpty(eventId) ? "" : eventId + " ") + "{" + fields + "}");
        if (!WlbHelper.isClientReady() || !PrivacyStateManager.isAgreed()) {
            return;
        }
        // Reached with empty fields only when eventId is non-empty, since an empty eventId with no
        // fields already returned above.
        if (fields.length() == 0) {
            WlbHelper.getAppClient().onEvent(eventId);
            return;
        }
        JSONObject event = new JSONObject();
        try {
            if (!TextUtils.isEmpty(eventId)) {
                event.put("eventId", eventId);
            }
            // params is non-null here because fields is non-empty; the same filter as the first
            // loop keeps the JSON in step with the log line.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    event.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            return;
        }
        WlbHelper.getAppClient().onCustomEvent(event);
    }
}
