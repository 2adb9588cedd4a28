/*
 * Holds the bridge objects a plugin provides, copied once into a concurrent map, and hands them
 * out by key after a type check.
 */
package com.galdetix.host.library;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 宿主访问插件能力的客户端：插件按 key 提供桥接实现，宿主按 key 和接口类型取用
 */
public class PluginClient {

    private final Map<String, Object> bridges = new ConcurrentHashMap<>();

    /**
     * The map is copied, so later changes to it are not seen; it must hold no null keys or values,
     * which ConcurrentHashMap rejects.
     */
    public PluginClient(Map<String, ?> bridges) {
        if (bridges != null) {
            this.bridges.putAll(bridges);
        }
    }

    /**
     * 插件没有提供该 key，或提供的实现不是 clazz 类型时返回 null
     */
    public <T> T obtainPluginBridge(String key, Class<T> clazz) {
        if (key == null || clazz == null) {
            return null;
        }
        Object bridge = bridges.get(key);
        // isInstance is false for null, so a missing key and a wrong type both yield null; e.g. a
        // String stored under a key requested as Runnable returns null.
        return clazz.isInstance(bridge) ? clazz.cast(bridge) : null;
    }
}
