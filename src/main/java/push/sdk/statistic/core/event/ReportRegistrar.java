/*
 * Builds push-related statistic events and hands each one to StatisticsReporter.report.
 * onNewProEvent is the single funnel: it drops empty fields, merges the extras and stamps a time.
 * Each of the three report methods only works out an open or close state and passes it in as the
 * action, leaving pageName and position empty so they are dropped. reportChannelSwitch sends one
 * event per notification channel, and the other two methods send one event each.
 */
package push.sdk.statistic.core.event;

import lib.core.base.stat.StatisticsReporter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.galdetix.push.common.interfaces.IPushApi;

import push.statistic.core.PushSdkManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送相关的统计事件（注册 id 上报、通知开关），交给应用的统计出口 StatisticsReporter。
 */
public class ReportRegistrar {

    /**
     * 空的 pageName、position、action 不上报；extras 里空的键值跳过。
     */
    public static void onNewProEvent(Context context, String eventId, String pageName, String position,
                                     String action, Map<String, String> extras) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        // LinkedHashMap keeps insertion order, so the report sees pageName, position, action, then
        // the extras, then time. A later put with the same key replaces the value but keeps the
        // first slot, so extras {"action":"x"} overrides the action argument.
        Map<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(pageName)) {
            params.put("pageName", pageName);
        }
        if (!TextUtils.isEmpty(position)) {
            params.put("position", position);
        }
        if (!TextUtils.isEmpty(action)) {
            params.put("action", action);
        }
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Put last, so a "time" key in extras is always overwritten with the current epoch
        // milliseconds.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        StatisticsReporter.report(eventId, params);
    }

    /**
     * 系统通知总开关，action 为 open 或 close。
     */
    public static void reportNotificationSwitch(Context context) {
        if (context == null) {
            return;
        }
        // This is the app-level switch; per-channel state is reported separately by
        // reportChannelSwitch.
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        onNewProEvent(context, "notification_switch", "", "", enabled ? "open" : "close", null);
    }

    /**
     * 每个通知渠道一条，渠道 id 放在 channel 里；Android 8.0 以下没有渠道，不上报。
     */
    public static void reportChannelSwitch(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        List<NotificationChannel> channels = manager.getNotificationChannels();
        if (channels == null) {
            return;
        }
        for (NotificationChannel channel : channels) {
            // A channel counts as closed only when its importance is IMPORTANCE_NONE, and any
            // other level counts as open. Example: channels a (blocked) and b (default) give two
            // events, close with channel a and open with channel b.
            boolean enabled = channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            Map<String, String> extras = new HashMap<>();
            extras.put("channel", channel.getId());
            onNewProEvent(context, "channel_switch", "", "", enabled ? "open" : "close", extras);
        }
    }

    /**
     * 推送开关：有推送通道拿到注册 id 为 open，否则 close。
     */
    public static void reportPushSwitch(Context context) {
        if (context == null) {
            return;
        }
        boolean registered = false;
        // The state is open as soon as any push API returns a non-empty registration ID; an empty
        // list, or only empty IDs, leaves it close.
        for (IPushApi pushApi : PushSdkManager.getInstance().getClientProxy().getPushApiList()) {
            if (pushApi != null && !TextUtils.isEmpty(pushApi.getRegistrationID(context))) {
                registered = true;
                break;
            }
        }
        onNewProEvent(context, "push_switch", "", "", registered ? "open" : "close", null);
    }
}
