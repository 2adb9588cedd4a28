/*
 * Requests one interstitial from the Honor ad SDK for a slot id, and is itself the
 * ICloudInterstitialExpress that the load listener receives. load keeps the SDK's ad in
 * interstitialAd before reporting success. setInterstitialInteractionListener attaches an
 * AdListener to that ad, render reports whether an ad is held, and showInterstitial displays it on
 * an activity. Bidding results become win or loss notices built from the ad's ecpm and the map's
 * prices. Each call on the ad goes through a safe call, so before a load or after an error it does
 * nothing.
 */
package com.zalbevan.honor.core

import android.app.Activity

import com.zalbevan.common.base.BaseInterstitialExpress
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.honor.HonorLoadManager
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudInterstitialExpress
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.hihonor.adsdk.base.AdSlot
import com.hihonor.adsdk.base.api.interstitial.InterstitialAdLoadListener
import com.hihonor.adsdk.base.api.interstitial.InterstitialExpressAd
import com.hihonor.adsdk.base.callback.AdListener
import com.hihonor.adsdk.interstitial.InterstitialAdLoad

/**
 * Loads one interstitial and is itself the loaded ad. interstitialAd stays null until the SDK
 * reports a successful load, so render fails and show does nothing before then.
 */
class HonorInterstitialExpressLoader : BaseInterstitialExpress() {
    private val tag = "HonorInterstitial"
    /**
     * Written only by onLoadSuccess with a non-null ad; every other member reads it through a safe
     * call.
     */
    private var interstitialAd: InterstitialExpressAd? = null
    /**
     * Kept apart from the AdListener, so the callbacks look it up only when they fire.
     */
    private var interactionListener: ICloudInterstitialExpress.CloudInterstitialInteractionListener? = null

    fun load(param: ICloudLoadParam?, listener: ICloudLoadManager.CloudInterstitialExpressLoadListener?) {
        if (param == null) {
            // A null parameter fails at once with code -10000, and the SDK is never called.
            listener?.onError(CloudError.obtain(-10000, "请求参数不合法"))
            return
        }
        // The slot carries only the slot id; no size or ad count is set here.
        val adSlot = AdSlot.Builder()
            .setSlotId(param.slotId)
            .build()
        // A new loader is built for each load call. Loading twice on the same object leaves
        // interstitialAd holding whichever ad succeeded last.
        InterstitialAdLoad.Builder()
            .setAdSlot(adSlot)
            .setInterstitialAdLoadListener(object : InterstitialAdLoadListener() {
                override fun onLoadSuccess(interstitialExpressAd: InterstitialExpressAd?) {
                    LogUtil.d(tag, "onLoadSuccess")
                    if (interstitialExpressAd == null) {
                        // A success with no ad is turned into a -10000 error, and any earlier
                        // interstitialAd is kept.
                        listener?.onError(CloudError.obtain(-10000, "onLoadSuccess but ad is null"))
                        return
                    }
                    // Stored before onLoaded, so price and show work from inside that callback.
                    interstitialAd = interstitialExpressAd
                    listener?.onLoaded(this@HonorInterstitialExpressLoader)
                }

                override fun onFailed(thirdOriginCode: String?, errorMsg: String?) {
                    LogUtil.e(tag, "onFailed: $thirdOriginCode, $errorMsg")
                    // The SDK's string code goes only into the message text. The middleware code
                    // is always -10000, and the two-argument obtain leaves subCode at 0.
                    listener?.onError(CloudError.obtain(-10000, "thirdOriginCode:$thirdOriginCode, $errorMsg"))
                }
            })
            .build()
            .loadAd()
    }

    /**
     * Call this after the load succeeds. Called earlier, only the field is set and no AdListener
     * is attached, so SDK events stay unreported even after a later load.
     */
    override fun setInterstitialInteractionListener(listener: ICloudInterstitialExpress.CloudInterstitialInteractionListener?) {
        interactionListener = listener
        // The callbacks read interactionListener when they fire, so a later call redirects them.
        interstitialAd?.setAdListener(object : AdListener() {
            override fun onAdImpression() {
                LogUtil.d(tag, "onAdImpression")
                // The SDK gives no view here, so onShow receives null.
                interactionListener?.onShow(null)
            }

            override fun onAdImpressionFailed(errCode: Int, msg: String?) {
                LogUtil.e(tag, "onAdImpressionFailed: $errCode, $msg")
                // An impression failure is reported as a render failure with the message only;
                // errCode is only logged.
                interactionListener?.onRenderFail(msg)
            }

            override fun onAdClicked() {
                LogUtil.d(tag, "onAdClicked")
                interactionListener?.onClick(null)
            }

            override fun onAdClosed() {
                LogUtil.d(tag, "onAdClosed")
                interactionListener?.onClose()
            }
        })
    }

    override fun render() {
        // Nothing is drawn ahead; render only tells whether an ad has loaded.
        if (interstitialAd != null) {
            interactionListener?.onRenderSuccess()
        } else {
            interactionListener?.onRenderFail("interstitialAd is null")
        }
    }

    override fun showInterstitial(activity: Activity?) {
        // The activity is passed to the SDK as given, even when it is null.
        interstitialAd?.show(activity)
    }

    override fun getECPMLevel(): String {
        // With no ad, or an ad whose ecpm is null, the price reads "0".
        return interstitialAd?.ecpm?.toString() ?: "0"
    }

    override fun getSdkChannelId(): Int {
        // The same channel id, 10057, is returned by HonorNativeAd.
        return 10057
    }

    override fun destroy() {
        // Releases the SDK ad but leaves the field set.
        interstitialAd?.release()
    }

    override fun biddingSuccess(info: Map<String, Any?>?) {
        // The base class handles the result first, whether or not an ad is held.
        super.biddingSuccess(info)
        val lossPrice = MapUtil.optString(info, "lossPrice")
        try {
            // Pairs the ad's own ecpm with the second price. A lossPrice of "12.5" is sent as 12,
            // and a missing key gives "" and therefore 0.
            interstitialAd?.let { it.sendWinNotification(it.ecpm, NumberUtil.str2long(lossPrice)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun biddingFailed(info: Map<String, Any?>?) {
        super.biddingFailed(info)
        val winPrice = MapUtil.optString(info, "winPrice")
        // optInt accepts either a number or numeric text; a missing channel gives 0.
        val winChannel = MapUtil.optInt(info, "winChannel")
        val errorCode = MapUtil.optInt(info, "code")
        try {
            // Sends the winner's price as a long, the code unchanged, a reason from
            // HonorLoadManager.lossReason, and an empty string as the last argument.
            interstitialAd?.sendLossNotification(NumberUtil.str2long(winPrice), errorCode,
                HonorLoadManager.lossReason(winChannel), "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
