/*
 * Adapts a loaded Honor picture-text ad to the middleware's native-ad interface, reading title,
 * images, price and type straight from the wrapped ad. registerViewForInteraction installs one SDK
 * listener that forwards impression, impression failure and click to the stored interaction
 * listener, then registers the click views. The bidding callbacks turn the middleware's info map
 * into Honor win or loss notifications. After destroy both fields are null, so getters return
 * their fallbacks and other calls do nothing.
 */
package com.zalbevan.honor.core

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zalbevan.common.base.BaseNative
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.honor.HonorLoadManager
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudNative
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd
import com.hihonor.adsdk.base.callback.AdListener

/**
 * Self-render wrapper of an ad that is already loaded. The app draws the material; the SDK only
 * tracks the impression and clicks of the views registered with it.
 */
class HonorNativeAd(nativeAd: PictureTextExpressAd) : BaseNative() {
    /**
     * Nullable so destroy can drop the ad; every member reads it through a safe call.
     */
    private var nativeAd: PictureTextExpressAd? = nativeAd
    private var interactionListener: ICloudNative.CloudNativeInteractionListener? = null

    override fun getTitle(): String? {
        return nativeAd?.title
    }

    override fun getDescription(): String? {
        return nativeAd?.description
    }

    override fun getImageList(): MutableList<String>? {
        return nativeAd?.images
    }

    override fun getImageMode(): Int {
        // Only video ads give 6; every other ad, or no ad, gives -1.
        return if (isVideo()) 6 else -1
    }

    override fun isVideo(): Boolean {
        return nativeAd?.hasVideo() ?: false
    }

    /**
     * The ad's ecpm as text, or "0" once the ad is gone.
     */
    override fun getECPMLevel(): String {
        return nativeAd?.ecpm?.toString() ?: "0"
    }

    override fun getInteractionType(): Int {
        // Promotion purpose 0 is an app download (4); anything else, including no ad, is -1.
        return if (nativeAd?.promotionPurpose == 0) {
            4
        } else -1
    }

    override fun getSdkChannelId(): Int {
        return 10057
    }

    /**
     * Does nothing when the ad has no video object; otherwise the adapter relays video events to
     * the given listener.
     */
    override fun setVideoListener(videoListener: CloudVideoListener?) {
        nativeAd?.adVideo?.setVideoListener(HonorNativeExpress.VideoPlayAdapter(videoListener))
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
        // Stored before the container check, so a null container still replaces the listener but
        // registers no views.
        interactionListener = listener
        container ?: return
        // The callbacks read interactionListener when they fire, so a later call redirects them.
        nativeAd?.setAdListener(object : AdListener() {
            override fun onAdImpression() {
                LogUtil.d("HonorNativeAd", "onAdImpression")
                interactionListener?.onShow(container)
            }

            override fun onAdImpressionFailed(errCode: Int, msg: String?) {
                LogUtil.e("HonorNativeAd", "onAdImpressionFailed: $errCode, $msg")
                interactionListener?.onShowFailed(errCode, msg)
            }

            override fun onAdClicked() {
                LogUtil.d("HonorNativeAd", "onAdClicked")
                interactionListener?.onClick(container)
            }
        })
        // Click and creative views both count as clicks; with neither, the whole container does.
        val realClickViews = ArrayList<View>()
        clickViews?.let { realClickViews.addAll(it) }
        creativeViews?.let { realClickViews.addAll(it) }
        if (realClickViews.isEmpty()) {
            realClickViews.add(container)
        }
        nativeAd?.registerViewForInteraction(container, realClickViews)
    }

    /**
     * Releases the SDK ad before dropping it, so calling destroy again is a no-op.
     */
    override fun destroy() {
        nativeAd?.release()
        nativeAd = null
        interactionListener = null
    }

    /**
     * Reports the ad's own ecpm as the winning price and the parsed lossPrice as the runner-up; an
     * exception from the SDK is only printed.
     */
    override fun biddingSuccess(info: Map<String, Any?>?) {
        super.biddingSuccess(info)
        val lossPrice = MapUtil.optString(info, "lossPrice")
        try {
            nativeAd?.let { it.sendWinNotification(it.ecpm, NumberUtil.str2long(lossPrice)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the winning price, the failure code and a reason picked by HonorLoadManager from the
     * winning channel; SDK exceptions are printed, not thrown.
     */
    override fun biddingFailed(info: Map<String, Any?>?) {
        super.biddingFailed(info)
        val winPrice = MapUtil.optString(info, "winPrice")
        val winChannel = MapUtil.optInt(info, "winChannel")
        val errorCode = MapUtil.optInt(info, "code")
        try {
            nativeAd?.sendLossNotification(NumberUtil.str2long(winPrice), errorCode,
                HonorLoadManager.lossReason(winChannel), "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
