/*
 * Provides typed lookups over a JSON configuration object that a subclass supplies. Every getter
 * calls optConfig() afresh and hands the object, key and default to PayloadEncoder. Results
 * therefore follow whatever the subclass currently returns, and nothing is cached here.
 */
package com.galdetix.confsdk.providers

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import lifecycle.PayloadEncoder

@Keep
abstract class JsonConfigureProvider {

    abstract fun optConfig(): JsonObject

    /**
     * This is the only getter with a nullable return, so callers such as the provider objects add
     * their own empty-string fallback.
     */
    fun optStringValueByName(name: String, default: String = ""): String? {
        return PayloadEncoder.getString(optConfig(), name, default)
    }

    fun optIntValueByName(name: String, default: Int = 0): Int {
        return PayloadEncoder.getInt(optConfig(), name, default)
    }

    fun optLongValueByName(name: String, default: Long = 0): Long {
        return PayloadEncoder.getLong(optConfig(), name, default)
    }

    fun optDoubleValueByName(name: String, default: Double = 0.0): Double {
        return PayloadEncoder.getDouble(optConfig(), name, default)
    }

    fun optFloatValueByName(name: String, default: Float = 0f): Float {
        return PayloadEncoder.getFloat(optConfig(), name, default)
    }

    fun optShortValueByName(name: String, default: Short = 0): Short {
        return PayloadEncoder.getShort(optConfig(), name, default)
    }

    fun optBoolValueByName(name: String, default: Boolean = false): Boolean {
        return PayloadEncoder.getBoolean(optConfig(), name, default)
    }

    /**
     * The default char is the digit '0', not the null character.
     */
    fun optCharValueByName(name: String, default: Char = '0'): Char {
        return PayloadEncoder.getChar(optConfig(), name, default)
    }

    fun optByteValueByName(name: String, default: Byte = 0): Byte {
        return PayloadEncoder.getByte(optConfig(), name, default)
    }

    /**
     * A missing key falls back to an empty JsonObject, which is serialized and parsed into clz;
     * optListValueByName does the same with an empty JsonArray.
     */
    fun <T> optObjectValueByName(name: String, clz: Class<T>): T? {
        return PayloadEncoder.parseObject(
            PayloadEncoder.getJsonObject(optConfig(), name, JsonObject()).toString(),
            clz
        )
    }

    fun <T> optListValueByName(name: String, clz: Class<T>): List<T>? {
        return PayloadEncoder.parseList(
            PayloadEncoder.getJsonArray(optConfig(), name, JsonArray()).toString(),
            clz
        )
    }

}
