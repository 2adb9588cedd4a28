/*
 * Acts as the SDK's single entry point. init stores the Application and options, then sets up the
 * environment and managers on a background coroutine. The two fetch methods forward to the
 * singleton managers with optional callbacks.
 */
package com.galdetix.confsdk

import crypto.AesCipher

import garneto.AliTokenManager
import garneto.ApolloConfigManager

import seldanor.ConfigUrls

import lifecycle.LifecycleCallbacks
import lifecycle.LifecycleRegistrar
import lifecycle.LogConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import android.app.Application
import android.content.Context

import androidx.annotation.Keep

import com.google.gson.JsonObject

@Keep
object ConfigureSDK {

    /**
     * The initializer writes the backing field directly without running the setter, so AesCipher
     * gets the key and IV only when init assigns options.
     */
    internal var options = ConfigureOptions.createDefault()
        private set(value) {
            field = value
            AesCipher.setKeyAndIv(value.secretKey, value.secretIv)
        }

    /**
     * 输出日志开关
     */
    internal var debuggable: Boolean = false

    /**
     * Stays null until init runs.
     */
    internal var application: Application? = null
        private set

    /**
     * 设置回调
     */
    var callback: ConfigureCallback? = null

    /**
     * 配置 ali_token
     * @param context 上下文
     * @param succeed 成功回调
     * @param failed 失败回调
     */
    fun fetchAliTokenConfig(
        context: Context,
        succeed: ((result: JsonObject) -> Unit)? = null,
        failed: ((code: Int, msg: String?) -> Unit)? = null
    ) {
        AliTokenManager.getInstance().fetch(context, succeed, failed)
    }

    /**
     * 获取配置
     * @param context 上下文
     * @param succeed 成功回调
     * @param failed 失败回调
     */
    fun fetchConfig(
        context: Context,
        succeed: ((result: JsonObject) -> Unit)? = null,
        failed: ((code: Int, msg: String?) -> Unit)? = null
    ) {
        ApolloConfigManager.getInstance().fetch(context, succeed, failed)
    }

    /**
     * 初始化
     *
     * @param application Application
     * @param options ConfigureOptions
     */
    fun init(application: Application, options: ConfigureOptions) {
        this.application = application
        this.options = options
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
        // init returns at once, while these three steps run in order on the IO dispatcher. The
        // managers are initialized only after the registrar and ConfigUrls.initEnv finish.
        CoroutineScope(Dispatchers.IO).launch {
            LifecycleRegistrar.register(application)
            ConfigUrls.initEnv(application)
            initManagers(application)
        }
    }

    /**
     * The config manager is initialized before the token manager.
     */
    internal fun initManagers(context: Context) {
        ApolloConfigManager.getInstance().initialize(context)
        AliTokenManager.getInstance().initialize(context)
    }

    /**
     * 设置输出配置信息
     *
     * @param debug Boolean
     */
    fun setDebug(debug: Boolean) {
        // Both flags are set together, so debuggable and LogConfig.debug always match after this
        // call.
        this.debuggable = debug
        LogConfig.debug = debug
    }

}
