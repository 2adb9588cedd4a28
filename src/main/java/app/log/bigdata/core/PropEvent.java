package app.log.bigdata.core;

import android.text.TextUtils;

import bigdata.log.core.internal.client.event.LogEvent;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 属性上报：按属性模板 id 收集属性，send 后作为一条事件进入客户端
 */
public class PropEvent {

    private final IClientImpl client;
    private final String templateId;
    private final JSONObject props = new JSONObject();

    public PropEvent(IClientImpl client, String templateId) {
        this.client = client;
        this.templateId = templateId;
    }

    public PropEvent put(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                props.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public void send() {
        JSONObject data = new JSONObject();
        try {
            data.put("templateId", templateId);
            data.put("props", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.addEvent(new LogEvent(LogEvent.EVENT_PROP, data));
    }
}
