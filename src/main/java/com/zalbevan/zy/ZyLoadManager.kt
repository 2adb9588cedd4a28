/*
 * Connects the cloud load-manager calls to the octopus ad SDK. Splash and interstitial loads go to
 * their own adapter classes. Native and native-express loads both go through requestNative, which
 * creates a NativeAd for the param's context and slot id and starts it. On success, a per-call
 * lambda wraps the ad and response in an adapter and gives the listener a one-item list. A null
 * param, a null response and SDK failures all reach onError with code -10000.
 */
package com.zalbevan.zy

import com.zalbevan.common.base.BaseLoadManager
import com.zalbevan.common.util.LogUtil
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.zy.core.NativeAdAdapter
import com.zalbevan.zy.core.NativeExpressAdAdapter
import com.zalbevan.zy.core.SplashAdAdapter
import com.zalbevan.zy.core.ZyInterstitialExpress
import com.octopus.ad.NativeAd
import com.octopus.ad.NativeAdListener
import com.octopus.ad.NativeAdResponse

/**
 * Each load builds a fresh adapter, so every request keeps its own listener and loaded ad.
 */
class ZyLoadManager : BaseLoadManager() {

    companion object {
        private const val TAG = "ZyLoadManager"
    }

    override fun loadSplash(param: ICloudLoadParam?, adListener: ICloudLoadManager.CloudSplashLoadListener?) {
        SplashAdAdapter(param).load(param, adListener)
    }

    override fun loadInterstitialExpress(
        param: ICloudLoadParam?,
        adListener: ICloudLoadManager.CloudInterstitialExpressLoadListener?
    ) {
        ZyInterstitialExpress().loadAd(param, adListener)
    }

    override fun loadNative(param: ICloudLoadParam?, adListener: ICloudLoadManager.CloudNativeLoadListener?) {
        // Runs only from onAdLoaded, once both ad and response are non-null, so the listener never
        // gets an empty list.
        requestNative(param, adListener) { ad, response ->
            val adapter = NativeAdAdapter()
            adapter.setAd(ad)
            adapter.setResponse(response)
            adListener?.onLoaded(mutableListOf(adapter))
        }
    }

    override fun loadNativeExpress(
        param: ICloudLoadParam?,
        adListener: ICloudLoadManager.CloudNativeExpressLoadListener?
    ) {
        // The express ad is the same native ad; the adapter lets the SDK draw it into its own container.
        requestNative(param, adListener) { ad, response ->
            val adapter = NativeExpressAdAdapter()
            adapter.setAd(ad)
            adapter.setResponse(response)
            adListener?.onLoaded(mutableListOf(adapter))
        }
    }

    private fun requestNative(
        param: ICloudLoadParam?,
        adListener: ICloudLoadManager.CloudLoadListener<*>?,
        onLoaded: (NativeAd, NativeAdResponse) -> Unit
    ) {
        // The context and slot id come from param, so a null param fails at once and no SDK object
        // is created.
        if (param == null) {
            adListener?.onError(CloudError.obtain(-10000, "请求参数不合法"))
            return
        }
        // nativeAd is assigned before loadAd is called, so callbacks from that load can read it
        // back.
        var nativeAd: NativeAd? = null
        nativeAd = NativeAd(param.context, param.slotId, object : NativeAdListener {
            override fun onAdLoaded(response: NativeAdResponse?) {
                LogUtil.d(TAG, "native onAdLoaded")
                // Copied into a val because Kotlin cannot smart-cast a captured var to non-null.
                val ad = nativeAd
                if (ad == null || response == null) {
                    adListener?.onError(CloudError.obtain(-10000, "onAdLoaded but response is null"))
                    return
                }
                onLoaded(ad, response)
            }

            override fun onAdFailed(errorCode: Int) {
                LogUtil.d(TAG, "native onAdFailed: $errorCode")
                // Every SDK failure becomes -10000; the original code survives only in the message.
                adListener?.onError(CloudError.obtain(-10000, "thirdOriginCode:$errorCode, 请求失败"))
            }
        })
        // Called last, so nativeAd and the listener are already in place when results arrive.
        nativeAd.loadAd()
    }
}
