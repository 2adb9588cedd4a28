package app.storage.cache;

import app.core.base.utils.JsonUtils;
import app.core.common.utils.MmkvFactory;
import app.core.common.utils.StringUtils;

import android.text.TextUtils;

import com.melvinex.core.utils.Trace;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores values as JSON strings in one MMKV instance.
 */
public class MmkvStore {

    private static final String STORE_NAME = "weather_mmkv_serialize";

    /**
     * Every call shares this single MMKV instance.
     */
    private MMKV mmkv = MmkvFactory.getMmkv(STORE_NAME);

    private MMKV getMmkv() {
        return mmkv;
    }

    /**
     * 序列化存储一个对象
     * @param key key
     * @param value 对象
     */
    public void putObject(String key, Object value) {
        // A serialization failure is logged and swallowed. The previous value under the key stays.
        try {
            String dataJson = JsonUtils.toJson(value);
            if (getMmkv() != null) {
                getMmkv().putString(key, dataJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Trace.printError("Error occurs when try to save [" + value + "] with given key: " + key);
        }
    }

    /**
     * 根据类型获取对象
     *
     * @param key   key
     * @param clz   类型
     * @param <T>   泛型
     * @return      对象
     */
    public <T> T getObject(String key, Class<T> clz) {
        // A missing key or an empty stored string gives null without parsing.
        String dataJson = getMmkv().getString(key, null);
        if (StringUtils.isNotEmpty(dataJson)) {
            return JsonUtils.fromJson(dataJson, clz);
        }
        return null;
    }

    /**
     * 获取存储的对象，对象存在则返回，否则返回默认值
     *
     * @param key           key
     * @param clz           类型
     * @param defaultValue  默认值
     * @param <T>           泛型
     * @return              对象
     */
    public <T> T getObjectOrDefault(String key, Class<T> clz, T defaultValue) {
        // defaultValue is returned only when getObject yields null.
        try {
            T object = getObject(key, clz);
            return null != object ? object : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            Trace.printError("Error occurs when try to retrieve object with given key: " + key);
            return null;
        }
    }

    /**
     * 根据类型获取List集合
     *
     * @param key   key
     * @param clz   List集合的元素类型
     * @param <T>   List集合的元素类型
     * @return      List集合
     */
    public <T> List<T> getList(String key, Class<T> clz) {
        // A missing or empty value gives a new mutable ArrayList.
        String dataJson = getMmkv().getString(key, null);
        if (StringUtils.isNotEmpty(dataJson)) {
            return JsonUtils.toList(dataJson, clz);
        }
        return new ArrayList<>();
    }

    /**
     * 根据类型获取Map
     *
     * @param key   key
     * @param clz   Map中value的类型
     * @param <T>   Map中value的类型
     * @return      Map对象
     */
    public <T> Map<String, T> getMap(String key, Class<T> clz) {
        // A missing or empty value gives a new mutable HashMap.
        String dataJson = getMmkv().getString(key, null);
        if (StringUtils.isNotEmpty(dataJson)) {
            return JsonUtils.toMap(dataJson, clz);
        }
        return new HashMap<>();
    }

    /**
     * 根据类型获取Set集合
     *
     * @param key   key
     * @param clz   Set集合的元素类型
     * @param <T>   Set集合的元素类型
     * @return      Set集合
     */
    public <T> Set<T> getSet(String key, Class<T> clz) {
        // A missing or empty value gives a new mutable HashSet.
        String dataJson = getMmkv().getString(key, null);
        if (StringUtils.isNotEmpty(dataJson)) {
            return JsonUtils.toSet(dataJson, clz);
        }
        return new HashSet<>();
    }

    /**
     * 存储原始的字符串，兼容旧版本的做法
     *
     * @param key   key
     * @param value 字符串
     */
    public void putRaw(String key, String value) {
        if (getMmkv() != null) {
            getMmkv().putString(key, value);
        }
    }

    /**
     * 移除key对应的值
     *
     * @param key   key
     */
    public void remove(String key) {
        // An empty key is ignored rather than passed to MMKV.
        if (!TextUtils.isEmpty(key) && getMmkv() != null) {
            getMmkv().remove(key);
        }
    }
}
