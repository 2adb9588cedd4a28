/*
 * Rebuilds LogEvent and RemoteEvent objects from their JSON form and checks that a parsed event is
 * usable. A string is turned into a JSONObject first, and the object is then matched against the
 * expected type id.
 */
package bigdata.log.core.internal.client.event;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 把事件 JSON 还原成事件对象
 */
public class EventParser {

    /**
     * 按给定的事件类型解析；JSON 有误或类型不符时返回 null
     */
    public static LogEvent parse(String json, int eventId) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any exception, including malformed JSON, is turned into a null result.
            return parse(new JSONObject(json), eventId);
        } catch (Exception e) {
            return null;
        }
    }

    private static LogEvent parse(JSONObject json, int eventId) {
        // The id stored in the JSON must equal the id the caller expects: {"eventId":2,"time":5}
        // asked for as 2 gives an event, asked for as 3 gives null.
        if (json == null || json.optInt(LogEvent.KEY_EVENT_ID, -1) != eventId) {
            return null;
        }
        // A missing time becomes 0, and isValid then rejects the event.
        long time = json.optLong(LogEvent.KEY_TIME, 0L);
        if (eventId == RemoteEvent.EVENT_ID) {
            JSONObject inner = json.optJSONObject(RemoteEvent.KEY_EVENT);
            // The inner event is parsed with whatever id it carries itself; with no id it becomes
            // an event of id -1, which isValid rejects.
            LogEvent event = inner == null ? null : parse(inner, inner.optInt(LogEvent.KEY_EVENT_ID, -1));
            // The outer time is kept through the package-private constructor, and any outer data
            // is dropped.
            return new RemoteEvent(time, json.optString(RemoteEvent.KEY_CLIENT_NAME, null), event);
        }
        // A missing data object is replaced with an empty one by the LogEvent constructor.
        return new LogEvent(eventId, time, json.optJSONObject(LogEvent.KEY_DATA));
    }

    /**
     * 类型 id 和时间都有效才算一条事件
     */
    public static boolean isValid(LogEvent event) {
        // Both checks are strict: an id of 0 or -1, or a time of 0, makes the event invalid.
        return event != null && event.getEventId() > 0 && event.getTimestamp() > 0;
    }
}
