package com.galdetix.confsdk

import androidx.annotation.Keep

/**
 * 配置变化回调，由 ConfigureSDK.callback 设置
 */
@Keep
interface ConfigureCallback {

    /**
     * 阿里 token 变化
     */
    fun onAliTokenChanged()

    /**
     * 配置中心（Apollo）配置变化
     */
    fun onConfigChanged()
}
