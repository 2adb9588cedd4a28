/*
 * Loads and shows a Honor SDK splash ad through BaseSplash. createRequest supplies SplashRequest,
 * whose realRequest builds an AdSlot from the param's slot id and starts the load. On success it
 * stores the ad in the outer splashExpressAd field and then signals onLoaded; on failure it
 * reports an error carrying the SDK code and message. show() relies on that stored ad: it
 * registers an AdListener forwarding click, impression, skip and impression failure to the base
 * callbacks, then places the ad view full-size in mContainer. Price reads and bidding notices also
 * use the stored ad.
 */
package com.zalbevan.honor.core

import android.view.ViewGroup

import com.zalbevan.common.base.IClientRequest
import com.zalbevan.common.base.splash.BaseSplash
import com.zalbevan.common.base.splash.BaseSplashRequest
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.honor.HonorLoadManager
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.protocol.core.ICloudSplash
import com.hihonor.adsdk.base.AdSlot
import com.hihonor.adsdk.base.api.splash.SplashAdLoadListener
import com.hihonor.adsdk.base.api.splash.SplashExpressAd
import com.hihonor.adsdk.base.callback.AdListener
import com.hihonor.adsdk.splash.SplashAdLoad

class HonorSplash(param: ICloudLoadParam?) : BaseSplash (param){
    /**
     * Stays null until SplashRequest's load succeeds, which is why price reads give "0" and
     * bidding sends no notice before that.
     */
    private var splashExpressAd: SplashExpressAd? = null

    override fun createRequest(): IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> {
        return SplashRequest()
    }

    override fun getECPMLevel(): String {
        return splashExpressAd?.ecpm?.toString() ?: "0"
    }

    override fun show() {
        // Calling show before a load succeeds, or after it fails, ends with a show error, and no
        // listener is registered.
        if (splashExpressAd == null){
            onShowError("mSplashExpressAd is null")
            return
        }
        //广告交互监听器设置
        splashExpressAd?.setAdListener(object : AdListener() {
            override fun onAdClicked() {
                LogUtil.i("HonorSplash", "onAdClicked")
                onClick(mContainer)
            }
            override fun onAdImpression() {
                LogUtil.i("HonorSplash", "onAdImpression")
                onShow(mContainer)
            }
            // The skip type is ignored.
            override fun onAdSkip(type: Int) {
                LogUtil.i("HonorSplash", "onAdSkip")
                onSkip()
            }
            override fun onAdImpressionFailed(errCode: Int, msg: String?) {
                LogUtil.e("HonorSplash", "onAdImpressionFailed")
                onShowError(msg)
            }
        })
        //广告展示
        val expressAdView = splashExpressAd?.expressAdView
        // onPresent and onShowSuccess fire as soon as the view is attached. The SDK's impression,
        // which triggers onShow, arrives later through the listener.
        if (expressAdView != null) {
            // Clearing the container first leaves the ad view as its only child.
            mContainer.removeAllViews()
            mContainer.addView(expressAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            onPresent()
            onShowSuccess()
        } else {
            onShowError("expressAdView is null")
        }
    }

    override fun getSdkChannelId(): Int {
        return 10057
    }

    override fun biddingSuccess(info: Map<String, Any?>?) {
        super.biddingSuccess(info)
        val lossPrice = MapUtil.optString(info, "lossPrice")

        try {
            // Same pattern as the native ad: the base class runs first, and any exception from the
            // win notice is printed rather than thrown.
            splashExpressAd?.sendWinNotification(splashExpressAd!!.ecpm, NumberUtil.str2long(lossPrice))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun biddingFailed(info: Map<String, Any?>?) {
        super.biddingFailed(info)
        val winPrice = MapUtil.optString(info, "winPrice")
        val winChannel = MapUtil.optInt(info, "winChannel")
        val errorCode = MapUtil.optInt(info, "code")
        try {
            splashExpressAd?.sendLossNotification(NumberUtil.str2long(winPrice), errorCode,
                HonorLoadManager.lossReason(winChannel), "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun notNeedCountDown(): Boolean {
        // Answers the BaseSplash countdown query with a fixed true.
        return true
    }

    inner class SplashRequest : BaseSplashRequest() {
        override fun realRequest(param: ICloudLoadParam) {
            // Only the slot id comes from the param; the load type is fixed.
            val adSlot = AdSlot.Builder()
                .setSlotId(param.slotId)
                .setLoadType(-1)
                .build()

            val splashAdLoad = SplashAdLoad.Builder()
                .setAdSlot(adSlot)
                .setSplashAdLoadListener(object : SplashAdLoadListener() {
                    override fun onLoadSuccess(splashExpressAd: SplashExpressAd?) {
                        // The ad is stored before onLoaded, so whatever the base does on load
                        // already sees it in show and getECPMLevel. If the SDK passes null, show
                        // later reports an error.
                        this@HonorSplash.splashExpressAd = splashExpressAd
                        onLoaded(this@HonorSplash)
                    }

                    override fun onFailed(thirdOriginCode: String?, errorMsg: String?) {
                        // The SDK's failure code is a string, so it goes into the message text,
                        // and the error uses the fixed code -10000.
                        onError(CloudError.obtain(-10000, "thirdOriginCode:$thirdOriginCode, $errorMsg"))
                    }
                })
                .build()
            splashAdLoad.loadAd()
        }
    }
}
