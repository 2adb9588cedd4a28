/*
 * Represents one log event as a type id, a time in milliseconds and a JSON data object, with a
 * local store row id set after it is saved. toJson writes the three values under the keys that
 * EventParser reads back, and RemoteEvent extends this shape with a client name and an inner
 * event.
 */
package bigdata.log.core.internal.client.event;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志事件：类型 id、发生时间和内容。JSON 形如 {"eventId":2,"time":1700000000000,"data":{...}}
 */
public class LogEvent implements IEvent {

    /**
     * Type ids 1 to 11; RemoteEvent uses 101.
     */
    public static final int EVENT_LAUNCH = 1;
    public static final int EVENT_CUSTOM = 2;
    public static final int EVENT_SELF_DEFINED = 3;
    public static final int EVENT_CLICK_POS = 4;
    public static final int EVENT_PAGE = 5;
    public static final int EVENT_ERROR = 6;
    public static final int EVENT_LOG = 7;
    public static final int EVENT_PERFORMANCE = 8;
    public static final int EVENT_PROP = 9;
    public static final int EVENT_NET = 10;
    public static final int EVENT_ARRIVE = 11;

    /**
     * 本地存储、上报的事件类型
     */
    public static final int[] STORED_EVENT_IDS = {EVENT_LAUNCH, EVENT_CUSTOM, EVENT_SELF_DEFINED, EVENT_CLICK_POS,
            EVENT_PAGE, EVENT_ERROR, EVENT_LOG, EVENT_PERFORMANCE, EVENT_PROP, EVENT_NET};

    /**
     * These keys are package-private so that EventParser and RemoteEvent write and read the same
     * names.
     */
    static final String KEY_EVENT_ID = "eventId";
    static final String KEY_TIME = "time";
    static final String KEY_DATA = "data";

    private final int eventId;
    private final long timestamp;
    /**
     * Never null: the constructor puts an empty object in place of null.
     */
    private final JSONObject data;

    /**
     * 本地存储中的行 id，没存过为 0
     */
    private long storeId;

    public LogEvent(int eventId, JSONObject data) {
        // Stamps the event with the current wall-clock time.
        this(eventId, System.currentTimeMillis(), data);
    }

    public LogEvent(int eventId, long timestamp, JSONObject data) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.data = data == null ? new JSONObject() : data;
    }

    @Override
    public int getEventId() {
        return eventId;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException is only printed, so the returned object may lack some keys.
        try {
            json.put(KEY_EVENT_ID, eventId);
            json.put(KEY_TIME, timestamp);
            json.put(KEY_DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Each call builds a new JSON object from the current fields.
        return toJson().toString();
    }
}
