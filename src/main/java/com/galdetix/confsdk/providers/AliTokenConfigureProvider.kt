/*
 * Exposes the access key id, secret and token from AliTokenManager's current JSON value, each
 * falling back to an empty string when missing or null.
 */
package com.galdetix.confsdk.providers

import androidx.annotation.Keep
import com.google.gson.JsonObject
import garneto.AliTokenManager

@Keep
object AliTokenConfigureProvider : JsonConfigureProvider() {

    override fun optConfig(): JsonObject {
        return AliTokenManager.getInstance().getValueOrDefault()
    }

    fun optAccessKeyId(): String = optStringValueByName("accessKeyId") ?: ""

    fun optAccessKeySecret(): String = optStringValueByName("accessKeySecret") ?: ""

    fun optToken(): String = optStringValueByName("token") ?: ""

}
