/*
 * Adapts a single native ad from the noah SDK to the ICloudNative interface used by the rest of
 * the program. loadAd requests the ad, and its anonymous listener stores the NativeAd before
 * reporting this object as loaded. For app-download ads, the listener first fetches and stores the
 * DownloadApkInfo. The getters then read from those stored fields, and isAdValid gates the asset
 * getters and view registration until destroy runs. registerViewForInteraction casts its container
 * to NativeAdView, so the caller must pass a view such as the one wrapThirdAdContainer returns.
 */
package com.zalbevan.huic.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalbevan.common.base.BaseNative
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.MapUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.huic.HuicLoadManager
import com.zalbevan.huic.R
import com.zalbevan.protocol.core.CloudAppDownloadListener
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.CloudVideoListener
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.protocol.core.ICloudNative
import com.noah.api.AdError
import com.noah.api.DownloadApkInfo
import com.noah.api.MediaView
import com.noah.api.NativeAd
import com.noah.api.NativeAdView

class HuicNativeAd : BaseNative() {

    private val TAG = "HuicNative"

    //广告资源体
    private var nativeAd: NativeAd? = null

    //交互回调
    private var interactionListener: ICloudNative.CloudNativeInteractionListener? = null

    //广告是否被销毁了
    private var destroyed = false;

    //自渲染视频播放器
    private var videoView: MediaView? = null

    //下载类信息，可能为空
    private var apkInfo: DownloadApkInfo? = null
    /**
     * With a null param nothing is requested and loadListener is never called; otherwise results
     * arrive later through the listener callbacks below.
     */
    fun loadAd(
        cloudLoadParam: ICloudLoadParam?, loadListener: ICloudLoadManager.CloudNativeLoadListener?
    ) {
        if (cloudLoadParam == null) {
            return
        }
        val adListener = object : NativeAd.AdListener {
            // For app ads, loading counts as successful only once download info arrives; a null
            // info is reported as error -10000 and nativeAd is left unset, so isAdValid stays
            // false.
            private fun handleApkInfo(
                listener: ICloudLoadManager.CloudNativeLoadListener?,
                ad: NativeAd,
                apkInfo: DownloadApkInfo?
            ) {
                if (apkInfo == null) {
                    LogUtil.e(TAG, "apkInfo == null")
                    listener?.onError(
                        CloudError.obtain(
                            -10000, "onAdLoaded but apkInfo is null"
                        )
                    )
                    return
                }
                LogUtil.d(TAG, "apkInfo != null")
                // Both fields are set before onLoaded so the getters already see the ad and its
                // app info when the load listener reads them.
                this@HuicNativeAd.apkInfo = apkInfo
                this@HuicNativeAd.nativeAd = ad
                listener?.onLoaded(mutableListOf<ICloudNative>(this@HuicNativeAd))
            }

            override fun onAdClicked(ad: NativeAd?) {
                LogUtil.d(TAG, "onAdClicked")
                // interactionListener is only set in registerViewForInteraction, so clicks before
                // that call are not forwarded.
                interactionListener?.onClick(null)
            }

            override fun onAdClosed(ad: NativeAd?) {
                LogUtil.d(TAG, "onAdClosed")
            }

            override fun onAdError(adError: AdError?) {
                LogUtil.e(
                    TAG, "onAdError, code = ${adError?.errorCode}, msg = ${adError?.errorMessage}"
                )
                // Every SDK error is reported as code -10000, with the SDK's own code and message
                // kept in the text.
                loadListener?.onError(
                    CloudError.obtain(
                        -10000,
                        "thirdOriginCode:${adError?.errorCode}, ${adError?.errorMessage}"
                    )
                )
            }

            override fun onAdEvent(ad: NativeAd?, type: Int, extra: Any?) {
                LogUtil.d(TAG, "onAdEvent, $type")
            }

            override fun onAdLoaded(ad: NativeAd?) {
                LogUtil.d(TAG, "onAdLoaded")
                val adAssets = ad?.adAssets
                // Only app-download ads wait for fetchDownloadApkInfo; any other ad is stored and
                // reported as loaded at once.
                if (ad != null && adAssets != null && adAssets.isAppAd) {
                    ad.fetchDownloadApkInfo {
                        handleApkInfo(loadListener, ad, it)
                    }
                } else {
                    this@HuicNativeAd.nativeAd = ad
                    loadListener?.onLoaded(mutableListOf<ICloudNative>(this@HuicNativeAd))
                }
            }

            // The list variant only logs, so loading is driven by the single-ad callback.
            override fun onAdLoaded(ads: MutableList<NativeAd>?) {
                LogUtil.d(TAG, "onAdLoaded: ${ads?.size}")
            }

            override fun onAdShown(ad: NativeAd?) {
                LogUtil.d(TAG, "onAdShown")
                interactionListener?.onShow(null)
            }

            override fun onDownloadStatusChanged(ad: NativeAd?, status: Int) {
                LogUtil.d(TAG, "onDownloadStatusChanged, $status, ${ad?.apkDownloadStatus}")
            }
        }
        NativeAd.getAd(cloudLoadParam.context, cloudLoadParam.slotId, adListener)
    }

    /**
     * True only when destroy has not run, an ad is stored, and its assets report isValid.
     */
    private fun isAdValid(): Boolean {
        if (destroyed) {
            return false
        }
        val adAssets = nativeAd?.adAssets
        return nativeAd != null && adAssets != null && adAssets.isValid
    }

    override fun biddingFailed(info: MutableMap<String, Any>?) {
        super.biddingFailed(info)
        // The loss notification sends the price read under "winPrice", truncated by toInt, so a
        // parsed 12.7 is sent as 12; the code is mapped to an SDK loss reason.
        val lossPrice = MapUtil.optString(info, "winPrice")
        val code = MapUtil.optInt(info, "code")
        nativeAd?.sendLossNotification(
            NumberUtil.str2float(lossPrice).toInt(),
            HuicLoadManager.convertErrorCode2LossReason(code)
        )
    }

    override fun biddingSuccess(info: MutableMap<String, Any>?) {
        super.biddingSuccess(info)
        val highestLossPrice =
            MapUtil.optString(info, "lossPrice")
        // The win notification sends the price read under "lossPrice", truncated to an Int the
        // same way.
        nativeAd?.sendWinNotification(NumberUtil.str2float(highestLossPrice).toInt())
    }

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        videoView?.destroy()
        // Once this flag is set, isAdValid fails, so the asset getters return null or "0" and
        // registration is skipped.
        destroyed = true
    }

    override fun getAdLogo(): String {
        return ""
    }

    override fun getAppIcon(): String? {
        if (!isAdValid()) {
            return null
        }
        return nativeAd?.adAssets?.icon?.url
    }

    /**
     * The app fields come from apkInfo, which is only stored for app-download ads, so they are
     * null for other ads; they do not check isAdValid.
     */
    override fun getAppName(): String? {
        return apkInfo?.appName
    }

    override fun getAppVersion(): String? {
        return apkInfo?.versionName
    }

    override fun getClientAdLogoResId(): Int {
        return R.drawable.cad_plugin_logo_huic_white
    }

    override fun getDescription(): String? {
        if (!isAdValid()) {
            return null
        }
        return nativeAd?.adAssets?.description
    }

    override fun getDeveloperName(): String? {
        return apkInfo?.authorName
    }

    override fun getECPMLevel(): String {
        if (!isAdValid()) {
            return "0"
        }
        // An invalid ad or a missing price both give "0".
        return nativeAd?.price?.toString() ?: "0"
    }

    override fun getFunctionDescUrl(): String? {
        return apkInfo?.functionDescUrl
    }

    override fun getImageList(): MutableList<String>? {
        if (!isAdValid()) {
            return null
        }
        val imageList = mutableListOf<String>()
        val covers = nativeAd?.adAssets?.covers
        // Every cover URL is used when the list is non-empty; otherwise the single cover is used,
        // or an empty string, so a valid ad always yields at least one entry.
        if (covers != null && covers.size > 0) {
            covers.forEach {
                imageList.add(it.url)
            }
        } else {
            val cover = nativeAd?.adAssets?.cover
            imageList.add(cover?.url ?: "")
        }
        return imageList
    }

    override fun getImageMode(): Int {
        val isVideo = nativeAd?.adAssets?.isVideo
        return when {
            // A loaded video ad gives 6; anything else, including no ad, gives -1.
            nativeAd != null && isVideo != null && isVideo -> {
                6
            }

            else -> {
                -1
            }
        }
    }

    override fun getInteractionType(): Int {
        val nativeAd = nativeAd
        val adAssets = nativeAd?.adAssets
        return if (nativeAd != null && adAssets != null) {
            // App-download ads give 4; other ads, missing assets or no ad give -1.
            when {
                // 下载类
                adAssets.isAppAd -> {
                    4
                }

                else -> -1
            }
        } else {
            -1
        }
    }

    override fun getPermissionUrl(): String? {
        return apkInfo?.permissionUrl
    }

    override fun getPrivacyUrl(): String? {
        return apkInfo?.privacyAgreementUrl
    }

    override fun getSdkChannelId(): Int {
        return 10070
    }

    override fun getTitle(): String? {
        if (!isAdValid()) {
            return null
        }
        return nativeAd?.adAssets?.title
    }

    override fun getVideoView(context: Context?): View? {
        // Each call builds a new MediaView and replaces the stored one, so destroy releases only
        // the most recent view.
        videoView = MediaView(context)
        videoView?.setNativeAd(this.nativeAd)
        return videoView
    }

    override fun registerViewForInteraction(
        container: ViewGroup?,
        creativeViewList: MutableList<View>?,
        logoParams: FrameLayout.LayoutParams?,
        cloudNativeInteractionListener: ICloudNative.CloudNativeInteractionListener?,
        clickViewList: MutableList<View>?,
        closeViewList: MutableList<View>?,
        extends: MutableMap<String, Any>?
    ) {
        // The listener is stored before the checks, so it is kept even when registration is then
        // skipped.
        interactionListener = cloudNativeInteractionListener
        if (!isAdValid()) {
            return
        }
        container ?: return
        // Without click views the whole container becomes clickable; the lists are copied into new
        // ArrayLists, and an empty close list is passed as null.
        val realClickViewList = if (clickViewList.isNullOrEmpty()) {
            arrayListOf<View>(container)
        } else {
            ArrayList<View>(clickViewList)
        }
        val realCloseViewList = if (closeViewList.isNullOrEmpty()) {
            null
        } else {
            ArrayList<View>(closeViewList)
        }
        // The same click list fills both view-list arguments of the SDK call; the cast throws
        // ClassCastException if the container is not a NativeAdView.
        nativeAd?.registerViewForInteraction(container as NativeAdView, realClickViewList, realClickViewList, realCloseViewList)
    }

    override fun setDownloadListener(downloadListener: CloudAppDownloadListener?) {
        //暂时没有上报下载状态，因此可以什么都不做
    }

    override fun setVideoListener(videoListener: CloudVideoListener?) {
        //暂时没有上报视频播放状态，因此可以什么都不做
    }

    override fun wrapThirdAdContainer(context: Context?, adContainer: View?): ViewGroup? {
        // 只有广告对象存在时才创建容器，否则直接返回null
        return nativeAd?.let {
            NativeAdView(context).apply {
                setCustomView(adContainer)
                setNativeAd(it)
            }
        }
    }
}
