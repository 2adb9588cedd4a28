/*
 * Collects the app code, channel, sign key, the secret key and IV that ConfigureSDK passes to
 * AesCipher, and the token options, all through a chained Builder. The constructor copies each
 * value into a read-only property. Every setter accepts null and stores an empty string or default
 * token options instead, so each built property is non-null.
 */
package com.galdetix.confsdk

import androidx.annotation.Keep

@Keep
class ConfigureOptions(builder: Builder) {

    @Keep
    class Builder {
        var appCode: String = ""
        var appChannel: String = ""
        var signKey: String = ""
        var secretKey: String = ""
        var secretIv: String = ""
        var aliTokenOptions: AliTokenOptions = AliTokenOptions.createDefault()

        fun aliTokenOptions(options: AliTokenOptions?) = apply {
            // A null argument resets to a fresh default AliTokenOptions with both flags true,
            // overwriting any options set earlier.
            this.aliTokenOptions = options ?: AliTokenOptions.createDefault()
        }

        fun appChannel(appChannel: String?) = apply {
            // As in the other string setters, null becomes an empty string and replaces any
            // earlier value.
            this.appChannel = appChannel ?: ""
        }

        fun appCode(appCode: String?) = apply {
            this.appCode = appCode ?: ""
        }

        fun build() = ConfigureOptions(this)

        fun secretIv(secretIv: String?) = apply {
            this.secretIv = secretIv ?: ""
        }

        fun secretKey(secretKey: String?) = apply {
            this.secretKey = secretKey ?: ""
        }

        fun signKey(signKey: String?) = apply {
            this.signKey = signKey ?: ""
        }
    }

    /**
     * Values are read from the Builder once, so later changes to that Builder leave this instance
     * unchanged.
     */
    val appCode = builder.appCode
    val appChannel = builder.appChannel
    val signKey = builder.signKey
    val secretKey = builder.secretKey
    val secretIv = builder.secretIv
    val aliTokenOptions = builder.aliTokenOptions

    companion object {

        fun createDefault() = Builder().build()

    }
}
