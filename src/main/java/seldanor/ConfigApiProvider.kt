package seldanor

import android.content.Context

import api.ConfigApi

import app.api.ApiClient
import app.api.ApiConfig

import crypto.AesCipher

/**
 * Builds the ConfigApi client from a fixed ApiConfig. The base URL comes from ConfigUrls.
 */
object ConfigApiProvider {
    private val source: ApiConfig = object : ApiConfig {
            override fun getBaseUrl(): String {
                return ConfigUrls.buildBaseUrl()
            }

            // Header values are the AesCipher decryption of the given Base64 text, so setKeyAndIv
            // must run before requests.
            override fun getHeader(keyPath: String?): String {
                return AesCipher.decryptFromBase64(keyPath)
            }
        }

    fun createConfigApi(context: Context): ConfigApi {
         return ApiClient.create(context, ConfigApi::class.java, source)
    }
}
