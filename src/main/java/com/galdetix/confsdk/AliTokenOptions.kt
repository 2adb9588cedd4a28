/*
 * Holds two boolean flags, copied once from a Builder into read-only properties. Both flags
 * default to true, so createDefault gives true for each.
 */
package com.galdetix.confsdk

import androidx.annotation.Keep

@Keep
class AliTokenOptions(builder: Builder) {

    @Keep
    class Builder {
        var forceUpdateOnInit = true
        var autoUpdateOnExpired = true

        /**
         * Each setter returns the same Builder through apply, so calls can be chained before
         * build.
         */
        fun autoUpdateOnExpired(value: Boolean) = apply {
            this.autoUpdateOnExpired = value
        }

        fun build() = AliTokenOptions(this)

        fun forceUpdateOnInit(value: Boolean) = apply {
            this.forceUpdateOnInit = value
        }
    }

    val autoUpdateOnExpired: Boolean = builder.autoUpdateOnExpired
    val forceUpdateOnInit: Boolean = builder.forceUpdateOnInit

    companion object {

        fun createDefault() = Builder().build()

    }
}
