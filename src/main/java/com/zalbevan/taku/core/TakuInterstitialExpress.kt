/*
 * Adapts a Taku ATInterstitial to the cloud interstitial interface. loadAd creates the ad for the
 * param's slot and attaches one SDK listener. That listener sends load results to the load
 * listener passed to loadAd and display events to the interactionListener field, then loading
 * starts. render only checks readiness, showInterstitial displays the ad, and bidding results go
 * to the top ad's adx handler as USD prices. loadAd must run first: while interstitialAd is null,
 * the other members do nothing or return defaults.
 */
package com.zalbevan.taku.core

import android.app.Activity
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.core.basead.adx.api.IATAdxHandler
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.zalbevan.common.base.BaseInterstitialExpress
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.protocol.core.CloudAppDownloadListener
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudInterstitialExpress
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.taku.TakuLoadManager
import java.util.HashMap

class TakuInterstitialExpress : BaseInterstitialExpress() {
    private val TAG: String = "TakuInterstitialExpress"
    /**
     * Null until loadAd is called with a non-null param. Each such call replaces the previous ad.
     */
    private var interstitialAd: ATInterstitial? = null
    /**
     * The SDK callbacks read this field when they fire, so it can be set before or after loadAd.
     */
    var interactionListener: ICloudInterstitialExpress.CloudInterstitialInteractionListener? = null

    override fun getECPMLevel(): String {
        // The top cached ad's ecpm is read in RMB cents. The result is "0" when the ad, its status
        // or its top ad info is missing.
        return interstitialAd?.checkAdStatus()?.atTopAdInfo?.getEcpmWithCurrency(ATAdConst.CURRENCY.RMB_CENT)?.toString()
                ?: "0"
    }

    override fun render() {
        // Nothing is drawn here: a ready ad reports success, and a missing or unready ad reports
        // failure.
        val isReady = interstitialAd?.isAdReady ?: false
        if (isReady) {
            interactionListener?.onRenderSuccess()
        } else {
            interactionListener?.onRenderFail("mSplashExpressAd is not ready")
        }
    }

    override fun setInterstitialInteractionListener(listener: ICloudInterstitialExpress.CloudInterstitialInteractionListener?) {
        interactionListener = listener
    }

    fun loadAd(param: ICloudLoadParam?, adListener: ICloudLoadManager.CloudInterstitialExpressLoadListener?) {
        // With a null param no ad is created and the load listener is never called.
        if (param != null) {
            interstitialAd = ATInterstitial(param.getContext(), param.getSlotId())
            interstitialAd?.setAdListener(object : ATInterstitialListener {
                override fun onInterstitialAdLoaded() {
                    LogUtil.d(TAG, "onInterstitialAdLoaded")
                    adListener?.onLoaded(this@TakuInterstitialExpress)
                }

                override fun onInterstitialAdLoadFail(error: AdError?) {
                    LogUtil.e(TAG, "onInterstitialAdLoadFail, code = ${error?.code}, " +
                            "msg = ${error?.desc}")
                    // Load failures are wrapped under code -10000, keeping the SDK's own code and
                    // description in the message.
                    adListener?.onError(CloudError.obtain(-10000,
                        "thirdOriginCode:${error?.code}, ${error?.desc}"))
                }

                override fun onInterstitialAdClicked(entity: ATAdInfo?) {
                    LogUtil.d(TAG, "onInterstitialAdClicked")
                    interactionListener?.onClick(null)
                }

                override fun onInterstitialAdShow(entity: ATAdInfo?) {
                    LogUtil.d(TAG, "onInterstitialAdShow")
                    interactionListener?.onShow(null)
                }

                override fun onInterstitialAdClose(entity: ATAdInfo?) {
                    LogUtil.d(TAG, "onInterstitialAdClose")
                    interactionListener?.onClose()
                }

                // Video start and end are logged only.
                override fun onInterstitialAdVideoStart(entity: ATAdInfo?) {
                    LogUtil.d(TAG, "onInterstitialAdVideoStart")
                }

                override fun onInterstitialAdVideoEnd(entity: ATAdInfo?) {
                    LogUtil.d(TAG, "onInterstitialAdVideoEnd")
                }

                override fun onInterstitialAdVideoError(error: AdError?) {
                    LogUtil.d(TAG, "onInterstitialAdVideoError, code = ${error?.code}, " +
                            "msg = ${error?.desc}")
                    // A video playback error reaches the interaction listener as a render failure.
                    interactionListener?.onRenderFail("thirdOriginCode:${error?.code}, " +
                            "${error?.desc}")
                }
            })
            interstitialAd?.load()
        }
    }

    /**
     * Always -1, whatever kind of ad was loaded.
     */
    override fun getInteractionType(): Int {
        return -1
    }

    override fun setDownloadListener(downloadListener: CloudAppDownloadListener?) {
    }

    override fun getSdkChannelId(): Int {
        return 10067
    }

    override fun setVideoListener(videoListener: CloudVideoListener?) {
    }

    override fun showInterstitial(activity: Activity?) {
        interstitialAd?.show(activity)
    }

    override fun biddingFailed(info: MutableMap<String, Any>?) {
        super.biddingFailed(info)
        val winPrice = MapUtil.optString(info, "winPrice")
        val winChannel = MapUtil.optInt(info, "winChannel")
        val winECPM = MapUtil.optInt(info, "code")
        // The winning price string is parsed and divided by 100, then converted from RMB to USD.
        // For example, "720" becomes 7.2, and at a rate of 7.2 that gives 1.0.
        val lossECPM = NumberUtil.str2Double(winPrice) / 100
        val ecpm = TakuLoadManager.rmbToUsd(lossECPM)
        val extraBiddingNotifyInfo: MutableMap<String, Any> = HashMap()
        extraBiddingNotifyInfo["bidding_name"] = ""
        // The loss is reported only when a top ad with an adx handler exists; otherwise the call
        // does nothing.
        interstitialAd?.checkAdStatus()?.atTopAdInfo?.adxHandler?.notifyLose(
            IATAdxHandler.LOSS_REASON.LOSS_TO_HIGHER_BID,
            ecpm,
            extraBiddingNotifyInfo)
    }

    override fun biddingSuccess(info: MutableMap<String, Any>?) {
        super.biddingSuccess(info)
        val lossPrice = MapUtil.optString(info, "lossPrice")
        val lossChannel = MapUtil.optInt(info, "lossChannel")
        // The losing bid price follows the same steps as in biddingFailed: parse, divide by 100,
        // convert to USD.
        val price = NumberUtil.str2Double(lossPrice) / 100
        val ecpm = TakuLoadManager.rmbToUsd(price)
        val extraBiddingNotifyInfo: MutableMap<String, Any> = HashMap()
        // The converted losing price is passed to the handler as the second price of the auction.
        extraBiddingNotifyInfo["second_price"] = ecpm
        extraBiddingNotifyInfo["bidding_name"] = ""
        interstitialAd?.checkAdStatus()?.atTopAdInfo?.adxHandler?.notifyWin(extraBiddingNotifyInfo)
    }
}
