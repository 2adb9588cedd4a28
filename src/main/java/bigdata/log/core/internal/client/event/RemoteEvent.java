/*
 * Wraps an event sent to the main process's log service, adding the name of the client that should
 * handle it. Its JSON is the base event's JSON with id 101 plus the client name and the inner
 * event's own JSON, which EventParser unpacks again.
 */
package bigdata.log.core.internal.client.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他进程发往主进程日志服务的事件：外层带目标客户端名，内层是原事件
 */
public class RemoteEvent extends LogEvent {

    public static final int EVENT_ID = 101;

    static final String KEY_CLIENT_NAME = "clientName";
    static final String KEY_EVENT = "event";

    private final String clientName;
    private final LogEvent event;

    public RemoteEvent(String clientName, LogEvent event) {
        // Public creation stamps the current time; the package-private constructor lets
        // EventParser keep the parsed time.
        this(System.currentTimeMillis(), clientName, event);
    }

    RemoteEvent(long timestamp, String clientName, LogEvent event) {
        // Passing null data leaves the base event with an empty data object.
        super(EVENT_ID, timestamp, null);
        this.clientName = clientName;
        this.event = event;
    }

    public String getClientName() {
        return clientName;
    }

    public LogEvent getEvent() {
        return event;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put(KEY_CLIENT_NAME, clientName);
            // The inner event is written through its own toJson, so its id and time are kept apart
            // from the outer ones.
            json.put(KEY_EVENT, event == null ? null : event.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
