/*
 * Converts between objects and JSON text with one shared Gson instance, turning any parse or
 * serialization exception into null or an empty collection instead of throwing. The typed readers
 * build a parameterized Type with TypeToken and go through the private parse helper; toList, toMap
 * and toSet then copy the result into a fresh mutable collection. Failures only print their stack
 * trace, so callers must check for null.
 */
package app.core.base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gson 序列化工具类，解析失败不抛异常
 */
public class JsonUtils {

    /**
     * Gson instances can be shared across threads, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        // A null input gives null rather than the text "null" that Gson would write for it.
        if (object == null) {
            return null;
        }
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String json2String(Object object) {
        return toJson(object);
    }

    public static String listToJson(List<?> list) {
        return toJson(list);
    }

    /**
     * 空字符串或解析失败时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        if (TextUtils.isEmpty(json) || clz == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 空字符串或解析失败时返回 null
     */
    public static <T> List<T> parseList(String json, Class<T> clz) {
        // getParameterized builds List<clz> at runtime, e.g. clz = User gives List<User>, so Gson
        // creates User elements rather than generic maps.
        return parse(json, TypeToken.getParameterized(List.class, clz).getType());
    }

    /**
     * 空字符串或解析失败时返回空的 ArrayList
     */
    public static <T> List<T> toList(String json, Class<T> clz) {
        List<T> list = parseList(json, clz);
        // The copy guarantees an ArrayList the caller can modify, whichever list Gson handed back.
        return list != null ? new ArrayList<>(list) : new ArrayList<T>();
    }

    /**
     * 空字符串或解析失败时返回空的 HashMap
     */
    public static <T> Map<String, T> toMap(String json, Class<T> clz) {
        // Keys are always String; empty input or a parse failure ends in a new empty HashMap.
        Map<String, T> map = parse(json, TypeToken.getParameterized(Map.class, String.class, clz).getType());
        return map != null ? new HashMap<>(map) : new HashMap<String, T>();
    }

    /**
     * 空字符串或解析失败时返回空的 HashSet
     */
    public static <T> Set<T> toSet(String json, Class<T> clz) {
        // Elements equal by equals collapse into one entry of the set.
        Set<T> set = parse(json, TypeToken.getParameterized(Set.class, clz).getType());
        return set != null ? new HashSet<>(set) : new HashSet<T>();
    }

    /**
     * 字符串不是 JSON 对象时返回 null
     */
    public static JsonObject jsonStr2Json(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // A valid JSON array or primitive parses without error but still yields null, since
            // only objects are returned.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Type-based counterpart of fromJson; the result is cast to whatever T the caller expects, so
     * the Type it builds must match that T.
     */
    private static <T> T parse(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
