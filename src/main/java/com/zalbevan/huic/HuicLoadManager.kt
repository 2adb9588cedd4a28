package com.zalbevan.huic

import com.zalbevan.common.base.BaseLoadManager
import com.zalbevan.huic.core.HuicInterstitialExpress
import com.zalbevan.huic.core.HuicNativeAd
import com.zalbevan.huic.core.HuicNativeExpress
import com.zalbevan.huic.core.HuicSplash
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam

class HuicLoadManager : BaseLoadManager() {

    /**
     * Code 1 passes through as 1 and code 2 becomes 3. Every other code, including unrecognised
     * ones, is reported as 5.
     */
    companion object {
        // Maps a bidding failure code to the loss reason reported to the Noah SDK
        fun mapType(type: Int): Int {
            return when(type) {
                1 -> 1
                2 -> 3
                else -> 5
            }
        }

        // The splash and express adapters ask under this name; same mapping as mapType
        fun getLossReason(code: Int): Int {
            return mapType(code)
        }

        // The native adapter asks under this name; same mapping as mapType
        fun convertErrorCode2LossReason(code: Int): Int {
            return mapType(code)
        }
    }

    override fun loadSplash(param: ICloudLoadParam?, adListener: ICloudLoadManager.CloudSplashLoadListener?) {
        // Each load builds a fresh ad object, so every request keeps its own listener and loaded
        // ad.
        HuicSplash(param).load(param, adListener)
    }

    override fun loadInterstitialExpress(
        param: ICloudLoadParam?,
        adListener: ICloudLoadManager.CloudInterstitialExpressLoadListener?
    ) {
        HuicInterstitialExpress().loadAd(param, adListener)
    }

    override fun loadNative(param: ICloudLoadParam?, adListener: ICloudLoadManager.CloudNativeLoadListener?) {
        HuicNativeAd().loadAd(param, adListener)
    }

    override fun loadNativeExpress(
        param: ICloudLoadParam?,
        adListener: ICloudLoadManager.CloudNativeExpressLoadListener?
    ) {
        HuicNativeExpress().loadAd(param, adListener)
    }
}
