/*
 * Builds an arrive LogEvent whose JSON data holds the foreground time in milliseconds and the
 * client's name.
 */
package app.log.bigdata.core.runtime.data;

import bigdata.log.core.internal.client.event.LogEvent;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到达事件：应用在前台累计满 activeMillis 后上报一次
 */
public class ArriveEventFactory {

    public static LogEvent create(IClientImpl client, long activeMillis) {
        JSONObject data = new JSONObject();
        try {
            data.put("activeMillis", activeMillis);
            // A null client gives a null clientName, and org.json's put with a null value removes
            // the key, so the field is left out.
            data.put("clientName", client == null ? null : client.getClientName());
        } catch (JSONException e) {
            // The exception is only logged, and the event is still returned with the fields
            // written so far.
            e.printStackTrace();
        }
        return new LogEvent(LogEvent.EVENT_ARRIVE, data);
    }
}
