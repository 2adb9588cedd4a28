package app.storage.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自定义缓存工具类
 */
public class KeyValueCache {

    private static MmkvStore store = new MmkvStore();

    private KeyValueCache() {
    }

    /**
     * 读取对象
     *
     * @param key   缓存的key
     * @param clz   对象类型
     * @param <T>   对象类型
     * @return      对象
     */
    public static <T> T getObject(String key, Class<T> clz) {
        // Read methods never throw. A failure gives null or a new empty collection.
        try {
            return store.getObjectOrDefault(key, clz, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取List集合
     *
     * @param key 缓存的key
     * @param clz list元素类型
     * @param <T> list元素类型
     * @return    list集合
     */
    public static <T> List<T> getList(String key, Class<T> clz) {
        try {
            return store.getList(key, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 读取Map集合
     *
     * @param key 缓存的key
     * @param clz map中value的类型
     * @param <T> map中value的类型
     * @return    map对象
     */
    public static <T> Map<String, T> getMap(String key, Class<T> clz) {
        try {
            return store.getMap(key, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * 读取Set集合
     *
     * @param key 缓存的key
     * @param clz set集合的元素类型
     * @param <T> set集合的元素类型
     * @return    set集合
     */
    public static <T> Set<T> getSet(String key, Class<T> clz) {
        try {
            return store.getSet(key, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return new HashSet<>();
        }
    }

    /**
     * 移除指定key的数据
     *
     * @param key 缓存的key
     */
    public static void remove(String key) {
        try {
            store.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 兼容老版本的方法，直接存储原始的JSON字符串
     *
     * @param key key
     * @param value 内容
     */
    public static void putRaw(String key, String value) {
        // No try-catch here. The value is stored unchanged, so it must be JSON for later
        // getObject, getList, getMap or getSet reads to parse it.
        store.putRaw(key, value);
    }

    /**
     * 缓存对象，该方法不具备try-catch能力
     *
     * @param key 缓存key
     * @param value   缓存对象
     */
    public static void putObject(String key, Object value) {
        // Persistence errors are caught and logged inside MmkvStore.putObject.
        if (null != store) {
            store.putObject(key, value);
        }
    }

}
