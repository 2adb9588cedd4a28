/*
 * Reads typed values out of Gson JsonObjects with a default for anything missing or unreadable,
 * parses JSON text into classes, and converts between text and Base64. Every typed getter goes
 * through element, which treats a missing key and a JSON null alike, and the numeric, boolean and
 * char getters also go through primitive, which adds the type check and the fallback on a failed
 * conversion. Failures are logged through LogConfig, so they only show when its debug flag is set.
 */
package lifecycle

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

/**
 * 配置数据的读取与编解码：按键取 JsonObject 中的值（缺失、null 或类型不符时给默认值），
 * 请求载荷的 Base64 编码，以及配置内容（Base64 编码的 JSON 对象）的解码
 */
object PayloadEncoder {

    private const val TAG = "PayloadEncoder"

    private val gson = Gson()

    private fun element(json: JsonObject?, key: String): JsonElement? {
        val value = json?.get(key)
        return if (value == null || value.isJsonNull) null else value
    }

    private inline fun <T> primitive(json: JsonObject?, key: String, default: T, read: (JsonElement) -> T): T {
        val value = element(json, key)
        // An object or array under the key returns the default without logging.
        if (value == null || !value.isJsonPrimitive) return default
        return try {
            // Gson converts string primitives too: {"n":"12"} gives 12 from getInt, while
            // {"n":"x"} throws here and falls back to the default.
            read(value)
        } catch (e: Exception) {
            LogConfig.e(TAG, "read $key failed: ${e.message}")
            default
        }
    }

    /**
     * A primitive gives its text; an object or array gives its JSON text.
     */
    fun getString(json: JsonObject?, key: String, default: String): String? {
        val value = element(json, key) ?: return default
        // For example, {"a":1} under the key comes back as the text {"a":1}, not the default.
        return if (value.isJsonPrimitive) value.asString else value.toString()
    }

    fun getInt(json: JsonObject?, key: String, default: Int): Int = primitive(json, key, default) { it.asInt }

    fun getLong(json: JsonObject?, key: String, default: Long): Long = primitive(json, key, default) { it.asLong }

    fun getDouble(json: JsonObject?, key: String, default: Double): Double = primitive(json, key, default) { it.asDouble }

    fun getFloat(json: JsonObject?, key: String, default: Float): Float = primitive(json, key, default) { it.asFloat }

    fun getShort(json: JsonObject?, key: String, default: Short): Short = primitive(json, key, default) { it.asShort }

    fun getByte(json: JsonObject?, key: String, default: Byte): Byte = primitive(json, key, default) { it.asByte }

    /**
     * A string primitive is parsed, not rejected: "1" or "yes" give false rather than the default.
     */
    fun getBoolean(json: JsonObject?, key: String, default: Boolean): Boolean = primitive(json, key, default) { it.asBoolean }

    fun getChar(json: JsonObject?, key: String, default: Char): Char = primitive(json, key, default) {
        // An empty string gives the default; otherwise only the first character is kept.
        it.asString.firstOrNull() ?: default
    }

    fun getJsonObject(json: JsonObject?, key: String, default: JsonObject): JsonObject {
        val value = element(json, key)
        return if (value != null && value.isJsonObject) value.asJsonObject else default
    }

    fun getJsonArray(json: JsonObject?, key: String, default: JsonArray): JsonArray {
        val value = element(json, key)
        return if (value != null && value.isJsonArray) value.asJsonArray else default
    }

    fun <T> parseObject(text: String?, clz: Class<T>): T? {
        if (text.isNullOrEmpty()) return null
        return try {
            gson.fromJson(text, clz)
        } catch (e: Exception) {
            LogConfig.e(TAG, "parseObject failed: ${e.message}")
            null
        }
    }

    fun <T> parseList(text: String?, clz: Class<T>): List<T>? {
        if (text.isNullOrEmpty()) return null
        return try {
            // The parameterized type makes Gson build clz elements instead of generic maps.
            gson.fromJson<List<T>>(text, TypeToken.getParameterized(List::class.java, clz).type)
        } catch (e: Exception) {
            LogConfig.e(TAG, "parseList failed: ${e.message}")
            null
        }
    }

    /**
     * UTF-8 text to Base64 (no line breaks); the request then encrypts the result.
     */
    fun encode(text: String): String {
        // NO_WRAP keeps the result on one line with no trailing newline.
        return Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    /**
     * Base64 text back to the JSON object it encodes; null when empty, not Base64 or not an object.
     */
    fun decode(content: String?): JsonObject? {
        if (content.isNullOrEmpty()) return null
        return try {
            val text = String(Base64.decode(content, Base64.NO_WRAP), Charsets.UTF_8)
            val element = JsonParser.parseString(text)
            // Valid Base64 of a JSON array or primitive also returns null.
            if (element.isJsonObject) element.asJsonObject else null
        } catch (e: Exception) {
            LogConfig.e(TAG, "decode failed: ${e.message}")
            null
        }
    }
}
