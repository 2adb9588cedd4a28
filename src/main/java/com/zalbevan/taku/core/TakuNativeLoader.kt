/*
 * Requests one self-render native ad through ATNative and, once it loads, hands this loader to the
 * listener as the ad. The getters then read title, text, images, icon and ECPM from the stored
 * ad's material. nativeAd is the shared state: while it is null, every getter falls back,
 * wrapThirdAdContainer returns null and registerViewForInteraction attaches nothing. destroy
 * clears both the ad and the listener, and the bidding methods report to the ad's ADX handler.
 */
package com.zalbevan.taku.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.core.basead.adx.api.IATAdxHandler
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.zalbevan.common.base.BaseNative
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.protocol.core.ICloudNative
import com.zalbevan.taku.TakuLoadManager

/**
 * Loads one self-render ad and is itself that ad. The app's layout goes into the SDK's
 * ATNativeAdView through wrapThirdAdContainer; registerViewForInteraction then hands the click
 * views to the SDK.
 */
class TakuNativeLoader : BaseNative() {
    private val tag = "TakuNativeLoader"
    private var nativeAd: NativeAd? = null
    private var interactionListener: ICloudNative.CloudNativeInteractionListener? = null

    fun load(param: ICloudLoadParam?, adListener: ICloudLoadManager.CloudNativeLoadListener?) {
        if (param == null) {
            adListener?.onError(CloudError.obtain(-10000, "请求参数不合法"))
            return
        }
        // Declared nullable first so that the listener, created in the same expression, can read
        // the loaded ad from it when the callback fires.
        var atNative: ATNative? = null
        atNative = ATNative(param.context, param.slotId, object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                LogUtil.d(tag, "onNativeAdLoaded")
                val ad = atNative?.nativeAd
                // A success callback with no ad becomes an error, so onLoaded is never called
                // while nativeAd is null.
                if (ad == null) {
                    adListener?.onError(CloudError.obtain(-10000, "onNativeAdLoaded but nativeAd is null"))
                    return
                }
                nativeAd = ad
                // The list holds only this loader, and the material getters below read from the ad
                // stored just above.
                adListener?.onLoaded(mutableListOf(this@TakuNativeLoader))
            }

            override fun onNativeAdLoadFail(adError: AdError?) {
                LogUtil.e(tag, "onNativeAdLoadFail, code = ${adError?.code}, msg = ${adError?.desc}")
                adListener?.onError(CloudError.obtain(-10000, "thirdOriginCode:${adError?.code}, ${adError?.desc}"))
            }
        })
        atNative.makeAdRequest()
    }

    override fun getTitle(): String? {
        return nativeAd?.adMaterial?.title
    }

    override fun getDescription(): String? {
        return nativeAd?.adMaterial?.descriptionText
    }

    override fun getImageList(): MutableList<String>? {
        // Null only when there is no ad or no material; otherwise the result is a new list the
        // caller can change without touching the SDK's list.
        val material = nativeAd?.adMaterial ?: return null
        val images = material.imageUrlList
        if (!images.isNullOrEmpty()) {
            return ArrayList(images)
        }
        // Without an image list, the main image alone is the list; with neither, the list is empty.
        val imageList = mutableListOf<String>()
        material.mainImageUrl?.let { imageList.add(it) }
        return imageList
    }

    override fun getAppIcon(): String? {
        return nativeAd?.adMaterial?.iconImageUrl
    }

    override fun getAdLogo(): String {
        // Returns an empty string rather than null when there is no ad-choice icon, unlike the
        // other material getters.
        return nativeAd?.adMaterial?.adChoiceIconUrl ?: ""
    }

    override fun getECPMLevel(): String {
        return nativeAd?.adInfo?.getEcpmWithCurrency(ATAdConst.CURRENCY.RMB_CENT)?.toString() ?: "0"
    }

    override fun getSdkChannelId(): Int {
        return 10067
    }

    override fun wrapThirdAdContainer(context: Context?, adContainer: View?): ViewGroup? {
        // The SDK's container exists only for a loaded ad; the app's layout is rendered into it.
        val ad = nativeAd ?: return null
        if (context == null) return null
        // Each call makes a new ATNativeAdView holding the app's view, and that same view must
        // later be passed to registerViewForInteraction.
        return ATNativeAdView(context).also { ad.renderAdContainer(it, adContainer) }
    }

    override fun registerViewForInteraction(
        container: ViewGroup?,
        creativeViews: MutableList<View>?,
        logoParams: FrameLayout.LayoutParams?,
        listener: ICloudNative.CloudNativeInteractionListener?,
        clickViews: MutableList<View>?,
        directViews: MutableList<View>?,
        extras: MutableMap<String, Any>?
    ) {
        // The listener is stored before the early returns, so it is kept even when no callbacks
        // get attached.
        interactionListener = listener
        val ad = nativeAd ?: return
        // The container must be the ATNativeAdView from wrapThirdAdContainer; any other gets no
        // tracking.
        val adView = container as? ATNativeAdView ?: return
        ad.setNativeEventListener(object : ATNativeEventListener {
            override fun onAdImpressed(view: ATNativeAdView?, entity: ATAdInfo?) {
                LogUtil.d(tag, "onAdImpressed")
                interactionListener?.onShow(view)
            }

            override fun onAdClicked(view: ATNativeAdView?, entity: ATAdInfo?) {
                LogUtil.d(tag, "onAdClicked")
                interactionListener?.onClick(view)
            }

            override fun onAdVideoStart(view: ATNativeAdView?) {
            }

            override fun onAdVideoEnd(view: ATNativeAdView?) {
            }

            override fun onAdVideoProgress(view: ATNativeAdView?, progress: Int) {
            }
        })
        // Click and creative views both count as clicks.
        val realClickViews = ArrayList<View>()
        // Click views come first, then creative views; a view that is in both lists appears twice,
        // and two click views plus one creative view make a list of three.
        clickViews?.let { realClickViews.addAll(it) }
        creativeViews?.let { realClickViews.addAll(it) }
        val prepareInfo = ATNativePrepareInfo()
        prepareInfo.clickViewList = realClickViews
        // The SDK receives the container and the merged click list together through a single
        // prepare call.
        ad.prepare(adView, prepareInfo)
    }

    override fun destroy() {
        nativeAd?.destory()
        nativeAd = null
        // Also clears the listener, so later events reach no one and the getters fall back to null
        // or their defaults.
        interactionListener = null
    }

    override fun biddingFailed(info: MutableMap<String, Any>?) {
        super.biddingFailed(info)
        // Cents become yuan, then USD at the SDK's rate, as for the interstitial.
        val winPrice = MapUtil.optString(info, "winPrice")
        // e.g. a winPrice of "500" parses to 500, and dividing by 100 gives 5 before rmbToUsd.
        val ecpm = TakuLoadManager.rmbToUsd(NumberUtil.str2Double(winPrice) / 100)
        val extraBiddingNotifyInfo: MutableMap<String, Any> = HashMap()
        extraBiddingNotifyInfo["bidding_name"] = ""
        nativeAd?.adInfo?.adxHandler?.notifyLose(
            IATAdxHandler.LOSS_REASON.LOSS_TO_HIGHER_BID,
            ecpm,
            extraBiddingNotifyInfo)
    }

    /**
     * Reports a win with the lossPrice from info as second_price, converted the same way as the
     * loss price.
     */
    override fun biddingSuccess(info: MutableMap<String, Any>?) {
        super.biddingSuccess(info)
        val lossPrice = MapUtil.optString(info, "lossPrice")
        val ecpm = TakuLoadManager.rmbToUsd(NumberUtil.str2Double(lossPrice) / 100)
        val extraBiddingNotifyInfo: MutableMap<String, Any> = HashMap()
        extraBiddingNotifyInfo["second_price"] = ecpm
        extraBiddingNotifyInfo["bidding_name"] = ""
        nativeAd?.adInfo?.adxHandler?.notifyWin(extraBiddingNotifyInfo)
    }
}
