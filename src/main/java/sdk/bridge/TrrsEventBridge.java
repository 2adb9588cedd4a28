/*
 * Forwards common event maps to the ITrrsEventManager bridge, looking it up from the plugin client
 * on every call instead of caching it; when the client or the bridge is missing, the event is
 * dropped without any error.
 */
package sdk.bridge;

import com.zalbevan.protocol.ITrrsEventManager;
import com.galdetix.host.library.PluginClient;

import java.util.HashMap;

public class TrrsEventBridge implements ITrrsEventManager {

    @Override
    public void postCommonTrrsEvent(HashMap<String, Object> hashMap) {
        PluginClient client = PluginClientProvider.getPluginClient();
        if (client != null) {
            ITrrsEventManager manager = client.obtainPluginBridge(ITrrsEventManager.KEY, ITrrsEventManager.class);
            if (manager != null) {
                manager.postCommonTrrsEvent(hashMap);
            }
        }
    }
}
