/*
 * Lazily builds one PluginClient whose bridge map exposes a LocalLoadManager under
 * ILoadManager.KEY, and hands that same client to every caller.
 */
package sdk.bridge;

import com.galdetix.host.library.PluginClient;
import com.zalbevan.protocol.sdk.ILoadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告插件随应用一起打包，插件客户端在第一次取用时创建，提供本地的广告加载实现
 */
public final class PluginClientProvider {

    private static volatile PluginClient pluginClient;

    private PluginClientProvider() {
    }

    public static PluginClient getPluginClient() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside the lock stops two threads that both saw null from building two
        // clients.
        if (pluginClient == null) {
            synchronized (PluginClientProvider.class) {
                if (pluginClient == null) {
                    Map<String, Object> bridges = new HashMap<>();
                    bridges.put(ILoadManager.KEY, new LocalLoadManager());
                    pluginClient = new PluginClient(bridges);
                }
            }
        }
        return pluginClient;
    }
}
