/*
 * Reads the log project, logstore and endpoint names from ApolloConfigManager's current JSON
 * value, turning a missing or null string into an empty one.
 */
package com.galdetix.confsdk.providers

import androidx.annotation.Keep
import com.google.gson.JsonObject
import garneto.ApolloConfigManager

@Keep
object ApolloConfigureProvider : JsonConfigureProvider() {

    override fun optConfig(): JsonObject {
        return ApolloConfigManager.getInstance().getValueOrDefault()
    }

    fun optAliLogProject(): String = optStringValueByName("aliLogProject") ?: ""

    fun optAliLogstore(): String = optStringValueByName("aliLogstore") ?: ""

    fun optAliLogEndpoint(): String = optStringValueByName("aliLogEndpoint") ?: ""

}
