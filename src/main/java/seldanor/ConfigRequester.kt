/*
 * Sends config-centre requests with a signed body. buildBody adds app metadata to the caller's
 * JSON and encrypts it into the "data" field. It then adds a seconds timestamp and appCode, and
 * signs the fields in sorted key order. requestConfig and submitConfig each build a fresh
 * ConfigApi and send that body to two different endpoints. Results arrive on an IO thread.
 */
package seldanor

import android.app.Application
import android.content.Context

import com.google.gson.JsonObject
import com.galdetix.confsdk.ConfigureSDK

import crypto.AesCipher

import io.reactivex.schedulers.Schedulers

import app.core.config.utils.AppInfo
import lifecycle.LogConfig
import lifecycle.PayloadEncoder
import lifecycle.SignUtil

import network.ErrorObserver

/**
 * 配置中心请求。
 *
 */
object ConfigRequester {

    const val SDK_VERSION = "1.0.2"
    const val SDK_QUALIFIER = "TQ"

    private fun buildBody(data: JsonObject?): JsonObject {
        // Throws if ConfigureSDK.application has not been set.
        val application: Application = ConfigureSDK.application!!
        return (data ?: JsonObject()).let {
            val keyValueMap = linkedMapOf<String, String>()
            //data
            val param = it.also {
                // These properties are written into the caller's own JsonObject, not a copy.
                it.addProperty("platform", "android")
                it.addProperty("appVersion", AppInfo.getVersionCode(application))
                it.addProperty("appName", AppInfo.getAppName(application))
                it.addProperty("appChannel", ConfigureSDK.options.appChannel)
                it.addProperty("sdkVersion", SDK_VERSION + "-" +SDK_QUALIFIER)
            }.let {
                // The JSON is run through PayloadEncoder first and then AES-encrypted, so
                // AesCipher must already have its key and IV.
                val encodePayload = AesCipher.encryptToBase64(PayloadEncoder.encode(it.toString()))
                LogConfig.d("ConfSDKRequest", "buildBody: data=$it")
                keyValueMap["data"] = encodePayload
            }
            //timestamp
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            // Integer seconds, from milliseconds divided by 1000 with the remainder dropped.
            keyValueMap["timestamp"] = timestamp
            //appCode
            val appCode = ConfigureSDK.options.appCode
            keyValueMap["appCode"] = appCode
            //按键名排序、组装签名
            JsonObject().also { j ->
                val signBuilder = StringBuilder()
                // Sorting fixes the order as appCode, data, timestamp, whatever order the map was
                // filled in.
                val keyTreeSet = keyValueMap.keys.sorted()
                for (key in keyTreeSet) {
                    j.addProperty(key, keyValueMap[key])
                    signBuilder.append(key).append("=").append(keyValueMap[key]).append("&")
                }
                val signKey = ConfigureSDK.options.signKey
                // This gives "appCode=A&data=D&timestamp=T&sign=K", where K is the signKey. The
                // key goes into the signed string but is not added to the body.
                val signStr =
                    signBuilder.append("sign").append("=").append(signKey)
                val sign = SignUtil.sign(signStr.toString())
                j.addProperty("sign", sign)
                LogConfig.d("ConfSDKRequest", "buildBody: sign=$sign, body=$j")
            }
        }
    }

    /**
     * @param data 请求数据
     * @param onSuccess 请求返回
     * @param onFail 请求异常
     */
    fun requestConfig(context : Context,
                      data: JsonObject,
                      onSuccess: ((JsonObject) -> Unit)?,
                      onFail: ((code: Int, msg: String) -> Unit)?) {
        // Both subscribing and observing happen on Schedulers.io(), so onSuccess and onFail run
        // off the main thread.
        ConfigApiProvider.createConfigApi(context).fetchStsToken(buildBody(data))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : ErrorObserver<JsonObject>() {
                override fun onFailure(code: Int, msg: String?) {
                    // A null message is replaced by a default network-error text, so onFail always
                    // gets a non-null string.
                    onFail?.invoke(code, msg ?: "网络异常")
                }

                override fun onNext(t: JsonObject) {
                    onSuccess?.invoke(t)
                }
            })
    }

    /**
     * @param data 请求数据
     * @param onSuccess 请求返回
     * @param onFail 请求异常
     */
    fun submitConfig(context: Context,
                      data: JsonObject,
                      onSuccess: ((JsonObject) -> Unit)?,
                      onFail: ((code: Int, msg: String) -> Unit)?) {
        // Same flow as requestConfig, but the body is sent to fetchApollo.
        ConfigApiProvider.createConfigApi(context).fetchApollo(buildBody(data))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : ErrorObserver<JsonObject>() {
                override fun onFailure(code: Int, msg: String?) {
                    onFail?.invoke(code, msg ?: "网络异常")
                }

                override fun onNext(t: JsonObject) {
                    onSuccess?.invoke(t)
                }
            })
    }
}
