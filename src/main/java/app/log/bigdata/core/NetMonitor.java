package app.log.bigdata.core;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

import bigdata.log.core.internal.client.event.LogEvent;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流量上报：记下创建时本应用收发的字节数，send 时上报这段时间内的流量
 */
public class NetMonitor {

    private final IClientImpl client;
    private final long startMillis = SystemClock.elapsedRealtime();
    private final long startRxBytes;
    private final long startTxBytes;

    public NetMonitor(IClientImpl client) {
        this.client = client;
        this.startRxBytes = uidBytes(TrafficStats.getUidRxBytes(Process.myUid()));
        this.startTxBytes = uidBytes(TrafficStats.getUidTxBytes(Process.myUid()));
    }

    private static long uidBytes(long bytes) {
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    public void send() {
        JSONObject data = new JSONObject();
        try {
            data.put("durationMillis", SystemClock.elapsedRealtime() - startMillis);
            data.put("rxBytes", Math.max(0, uidBytes(TrafficStats.getUidRxBytes(Process.myUid())) - startRxBytes));
            data.put("txBytes", Math.max(0, uidBytes(TrafficStats.getUidTxBytes(Process.myUid())) - startTxBytes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.addEvent(new LogEvent(LogEvent.EVENT_NET, data));
    }
}
