/*
 * Keeps this process's log clients in a concurrent map keyed by client name, so a name can be
 * looked up from any thread.
 */
package bigdata.log.core.internal.client.registry;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本进程的日志客户端，按客户端名登记
 */
public class ClientRegistry {

    private static final Map<String, IClientImpl> clients = new ConcurrentHashMap<>();

    public static void register(IClientImpl client) {
        // Clients with a null or empty name are ignored; a second client with the same name
        // replaces the first.
        if (client != null && !TextUtils.isEmpty(client.getClientName())) {
            clients.put(client.getClientName(), client);
        }
    }

    public static IClientImpl getClient(String clientName) {
        // An empty or null name gives null without a map lookup.
        return TextUtils.isEmpty(clientName) ? null : clients.get(clientName);
    }
}
