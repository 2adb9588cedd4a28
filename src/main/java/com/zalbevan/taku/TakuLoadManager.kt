/*
 * Serves every ad-format load request by building a new Taku loader for that call and passing the
 * request param and listener straight through. No loader is kept between calls, so each request
 * has its own SDK ad object. The companion holds the RMB-to-USD conversion that the Taku bidding
 * code uses.
 */
package com.zalbevan.taku

import com.anythink.core.api.ATSDKUtils
import com.zalbevan.common.base.BaseLoadManager
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.taku.core.TakuInterstitialExpress
import com.zalbevan.taku.core.TakuNativeExpressLoader
import com.zalbevan.taku.core.TakuNativeLoader
import com.zalbevan.taku.core.TakuSplashLoader

class TakuLoadManager : BaseLoadManager() {
    override fun loadSplash(
        param: ICloudLoadParam?,
        adListener: ICloudLoadManager.CloudSplashLoadListener?
    ) {
        // The splash loader is the only one that also takes the param in its constructor.
        val loader = TakuSplashLoader(param)
        loader.load(param, adListener)
    }

    override fun loadNative(
        param: ICloudLoadParam?,
        adListener: ICloudLoadManager.CloudNativeLoadListener?
    ) {
        val nativeLoader = TakuNativeLoader()
        nativeLoader.load(param, adListener)
    }

    override fun loadNativeExpress(
        param: ICloudLoadParam?,
        adListener: ICloudLoadManager.CloudNativeExpressLoadListener?
    ) {
        val nativeExpressLoader = TakuNativeExpressLoader()
        nativeExpressLoader.load(param, adListener)
    }

    override fun loadInterstitialExpress(
        param: ICloudLoadParam?,
        adListener: ICloudLoadManager.CloudInterstitialExpressLoadListener?
    ) {
        val interstitialExpress = TakuInterstitialExpress()
        interstitialExpress.loadAd(param, adListener)
    }

    companion object {
        // Converts an RMB price into USD using the SDK's exchange rate
        fun rmbToUsd(price: Double): Double {
            val rate = ATSDKUtils.getUsdChangeToRmbRate()
            // The SDK rate is RMB per USD, so the price is divided by it: 72.0 at a rate of 7.2
            // gives 10.0. A rate of zero or less returns the price unchanged, which avoids
            // dividing by zero.
            return if (rate > 0) price / rate else price
        }
    }
}
