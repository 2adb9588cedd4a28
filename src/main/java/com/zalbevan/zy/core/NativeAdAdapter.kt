/*
 * Adapts a native ad and its response from the ad SDK to the BaseNative contract. Callers supply
 * both through setAd and setResponse; content and compliance getters read the response, while
 * price, request id, bidding reports and destroy use the ad. registerViewForInteraction binds the
 * platform's container and relays the SDK's exposure, click and render-failure events to the
 * platform listener.
 */
package com.zalbevan.zy.core

import android.content.Context
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalbevan.common.base.BaseNative
import com.zalbevan.common.util.LogUtil
import com.zalbevan.protocol.core.CloudAppDownloadListener
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudNative
import com.zalbevan.zy.R
import com.octopus.ad.NativeAd
import com.octopus.ad.NativeAdResponse
import com.octopus.ad.internal.nativead.NativeAdEventListener

class NativeAdAdapter : BaseNative() {
    /**
     * Set only through setAd; price, request id, bidding reports and destroy read it and tolerate
     * null.
     */
    private var ad: NativeAd? = null
    /**
     * Set only through setResponse; while it is null the content getters give null, false, -1 or
     * an empty string.
     */
    private var response: NativeAdResponse? = null
    private val tag = "ZyNative"

    override fun getClientAdLogoResId(): Int {
        return R.drawable.cad_plugin_logo_zy_ad
    }

    fun setAd(ad: NativeAd?) {
        this.ad = ad
    }

    fun setResponse(response: NativeAdResponse?) {
        this.response = response
    }

    override fun setVideoListener(videoListener: CloudVideoListener?) {
    }

    override fun getSdkChannelId(): Int {
        return 10060
    }

    override fun getImageList(): MutableList<String>? {
        return response?.getImageUrls()
    }

    override fun getTitle(): String? {
        return response?.getTitle()
    }

    override fun getDescription(): String? {
        return response?.getDescription()
    }

    override fun getAppIcon(): String? {
        return response?.complianceInfo?.appIconURL
    }

    override fun getAppName(): String? {
        return response?.complianceInfo?.appName
    }

    override fun getAppVersion(): String? {
        return response?.complianceInfo?.appVersion
    }

    override fun getAdLogo(): String {
        return response?.logoUrl ?: ""
    }

    override fun getECPMLevel(): String {
        // Yields "0" when either the ad or its price is null, otherwise the price's own string
        // form.
        return ad?.price?.toString() ?: "0"
    }

    override fun getExtraInfo(): MutableMap<String, Any> {
        // A new map is built on each call; request_id is an empty string when no ad has been set.
        val map = mutableMapOf<String, Any>()
        map["request_id"] = ad?.requestId ?: ""
        return map
    }

    override fun destroy() {
        // The base class is torn down first, then the response and finally the ad; null references
        // are skipped.
        super.destroy()
        response?.destroy()
        ad?.destroy()
    }

    override fun setDownloadListener(downloadListener: CloudAppDownloadListener?) {
    }

    override fun getInteractionType(): Int {
        //将SDK的交互类型转换为平台的交互类型
        return when (response?.interactionType) {
            2 -> {
                4
            }
            4 -> {
                3
            }
            else -> -1
        }
    }

    override fun getImageMode(): Int {
        // Returns 6 for video creatives and -1 otherwise, including when no response is set, since
        // isVideo is then false.
        return if (isVideo()) {
            6
        } else -1
    }

    override fun getVideoSize(): Pair<Int, Int>? {
        return null
    }

    override fun getVideoView(context: Context?): View? {
        return response?.getVideoView(context)
    }

    override fun getVideoView(context: Context?, width: Int, height: Int): View? {
        return response?.getVideoView(context)
    }

    override fun isVideo(): Boolean {
        return response?.isVideo() ?: false
    }

    override fun getPrivacyUrl(): String? {
        return response?.complianceInfo?.privacyUrl
    }

    override fun getPermissionUrl(): String? {
        return response?.complianceInfo?.permissionsUrl
    }

    override fun getFunctionDescUrl(): String? {
        return response?.complianceInfo?.functionDescUrl
    }

    override fun getDeveloperName(): String? {
        return response?.complianceInfo?.developerName
    }

    override fun biddingSuccess(bidEcpm: String?) {
        BiddingNotifier.reporter.reportWin(ad, bidEcpm)
        //上报原生 win
    }

    override fun biddingFailed(code: Int, winEcpm: String?, extraParams: String?) {
        BiddingNotifier.reporter.reportLoss(ad, code, winEcpm, extraParams)
        //上报原生 LOSS
    }

    override fun registerViewForInteraction(
        container: ViewGroup?,
        creativeViews: MutableList<View>?,
        logoParam: FrameLayout.LayoutParams?,
        interactionListener: ICloudNative.CloudNativeInteractionListener?,
        clickViews: MutableList<View>?,
        directViews: MutableList<View>?,
        expandMap: MutableMap<String, Any>?
    ) {
        // Without a container nothing is bound and no events are reported; a null response
        // likewise skips binding.
        if (container == null) return
        //响应信息不为空时，才可进行注册
        response?.bindUnifiedView(container, clickViews, object : NativeAdEventListener {
            override fun onADExposed() {
                LogUtil.d(tag, "onADExposed")
                // Exposure is reported as a show on the same container that was bound.
                interactionListener?.onShow(container)
            }

            override fun onAdClose() {
                // Close is only logged and not forwarded to the interaction listener.
                LogUtil.d(tag, "onAdClose")
            }

            override fun onAdRenderFailed(code: Int) {
                LogUtil.d(tag, "onAdRenderFailed: $code")
                interactionListener?.onShowFailed(code, "onAdRenderFailed")
            }

            override fun onAdClick() {
                LogUtil.d(tag, "onAdClick")
                interactionListener?.onClick(container)
            }
        })
    }
}
