package app.log.bigdata.core;

import android.os.SystemClock;
import android.text.TextUtils;

import bigdata.log.core.internal.client.event.LogEvent;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.model.Log2345PerformanceType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 性能日志：从创建起计时，send 时带上耗时和收集的指标作为一条事件
 */
public class PerformanceEvent {

    private final IClientImpl client;
    private final Log2345PerformanceType type;
    private final long startMillis = SystemClock.elapsedRealtime();
    private final JSONObject metrics = new JSONObject();

    public PerformanceEvent(IClientImpl client, Log2345PerformanceType type) {
        this.client = client;
        this.type = type;
    }

    public PerformanceEvent put(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                metrics.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public void send() {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type == null ? null : type.getValue());
            data.put("costMillis", SystemClock.elapsedRealtime() - startMillis);
            data.put("metrics", metrics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.addEvent(new LogEvent(LogEvent.EVENT_PERFORMANCE, data));
    }
}
