/*
 * Loads Honor picture-text ads for the shared load-manager contract and turns them into cloud ad
 * wrappers. Native-express requests build a slot with render type 0, and native requests use
 * render type 1. Draw requests reuse the native path through an adapter listener. The SDK answers
 * on one of two nested listeners, which turn an empty result or a failure into a CloudError with
 * code -10000 and otherwise pass the wrapped list to the caller. Splash and interstitial-express
 * loads go to their own classes, and plain interstitial falls back to the base class.
 */
package com.zalbevan.honor

import com.zalbevan.common.base.BaseLoadManager
import com.zalbevan.honor.core.HonorInterstitialExpressLoader
import com.zalbevan.honor.core.HonorNativeAd
import com.zalbevan.honor.core.HonorNativeExpress
import com.zalbevan.honor.core.HonorSplash
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.zalbevan.protocol.core.ICloudNative
import com.zalbevan.protocol.core.ICloudNativeExpress
import com.hihonor.adsdk.base.AdSlot
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd
import com.hihonor.adsdk.picturetextad.PictureTextAdLoad

class HonorLoadManager : BaseLoadManager() {
    /**
     * Draw listeners receive the native ad wrappers unchanged through NativeLoadListenerAdapter.
     */
    override fun loadDraw(iCloudLoadParam: ICloudLoadParam?, listener: ICloudLoadManager.CloudDraw2LoadListener?) {
        loadNative(iCloudLoadParam, NativeLoadListenerAdapter(listener))
    }

    override fun loadSplash(iCloudLoadParam: ICloudLoadParam?, listener: ICloudLoadManager.CloudSplashLoadListener?) {
        HonorSplash(iCloudLoadParam).load(iCloudLoadParam, listener)
    }

    override fun loadNativeExpress(
        iCloudLoadParam: ICloudLoadParam?,
        listener: ICloudLoadManager.CloudNativeExpressLoadListener?
    ) {
        // A null param fails at once with code -10000, and no SDK request is made.
        if (iCloudLoadParam != null){
            AdSlot.Builder()
                .setSlotId(iCloudLoadParam.getSlotId())
                .setRenderType(0)
                .build().let { adSlot->
                    PictureTextAdLoad.Builder()
                        .setAdSlot(adSlot)
                        .setPictureTextAdLoadListener(PictureTextExpressLoadListener(listener,this)).build().apply {
                            loadAd()
                        }

                }
        }else{
            listener?.onError(CloudError.obtain(-10000,"请求参数不合法"))
        }
    }

    override fun loadNative(iCloudLoadParam: ICloudLoadParam?, listener: ICloudLoadManager.CloudNativeLoadListener?) {
        // Follows the same flow as loadNativeExpress but with render type 1 and the native
        // listener, so results become HonorNativeAd wrappers.
        if (iCloudLoadParam != null){
            AdSlot.Builder()
                .setSlotId(iCloudLoadParam.getSlotId())
                .setRenderType(1)
                .build().let { adSlot->
                    PictureTextAdLoad.Builder()
                        .setAdSlot(adSlot)
                        .setPictureTextAdLoadListener(PictureTextLoadListener(listener,this)).build().apply {
                            loadAd()
                        }

                }
        }else{
            listener?.onError(CloudError.obtain(-10000,"请求参数不合法"))
        }
    }

    override fun loadInterstitialExpress(
        iCloudLoadParam: ICloudLoadParam?,
        listener: ICloudLoadManager.CloudInterstitialExpressLoadListener?
    ) {
        return HonorInterstitialExpressLoader().load(iCloudLoadParam, listener)
    }

    override fun loadInterstitial(
        iCloudLoadParam: ICloudLoadParam?,
        listener: ICloudLoadManager.CloudInterstitialLoadListener?
    ) {
        super.loadInterstitial(iCloudLoadParam, listener)
    }

    /**
     * Wraps each SDK ad one to one; a null list yields an empty list instead of null.
     */
    fun convertToCloudNativeExpressAd(list: List<PictureTextExpressAd>?): List<ICloudNativeExpress> {
        return list?.map { pictureTextExpressAd ->
            HonorNativeExpress(pictureTextExpressAd)
        } ?: emptyList()
    }

    fun convertToCloudNative(list: List<PictureTextExpressAd>?): List<ICloudNative> {
        return list?.map { pictureTextExpressAd ->
            HonorNativeAd(pictureTextExpressAd)
        } ?: emptyList()
    }

    companion object {
        /** Maps an SDK channel id to the short name of its ad platform. */
        fun getChannelName(sdkChannelId: Int): String {
            // Several ids share one name: 10012 and 10033 both yield "ylh", and an id that matches
            // no branch, such as 0, yields "others".
            return when (sdkChannelId) {
                10002, 10012 -> "ylh"
                10033, 10034 -> "ylh"
                10009, 10019, 10032, 10049, 10056 -> "csj"
                10041, 10042 -> "hw"
                10016, 10026 -> "ks"
                else -> "others"
            }
        }

        /** The winner name sent with a loss notice: the platform of the winning channel. */
        fun lossReason(winChannel: Int): String {
            // Returns only the channel name, so a winning channel 10016 is reported as "ks".
            return getChannelName(winChannel)
        }
    }

    /**
     * Bridges SDK results to a native listener; the manager reference is used only for wrapping.
     */
    class PictureTextLoadListener(
        private val adListener: ICloudLoadManager.CloudNativeLoadListener?,
        private val manager: HonorLoadManager,
    ) : PictureTextAdLoadListener {
        override fun onAdLoaded(list: MutableList<PictureTextExpressAd>?) {
            // A successful callback with no ads is still reported as an error, so onLoaded here is
            // only reached with at least one ad.
            if (list.isNullOrEmpty()) {
                adListener?.onError(CloudError.obtain(-10000, "Ad list is empty"))
                return
            }

            adListener?.onLoaded(
                manager.convertToCloudNative(list)
            )
        }

        override fun onFailed(thirdOriginCode: String?, thirdOriginMessage: String?) {
            // The SDK's code and message are folded into the text, because the CloudError code is
            // fixed at -10000.
            adListener?.onError(
                CloudError.obtain(
                    -10000,
                    "thirdOriginCode:$thirdOriginCode, $thirdOriginMessage"
                )
            )
        }
    }

    /**
     * Mirrors PictureTextLoadListener for express callers and wraps results as HonorNativeExpress.
     */
    class PictureTextExpressLoadListener(
        private val adListener: ICloudLoadManager.CloudNativeExpressLoadListener?,
        private val manager: HonorLoadManager,
    ) : PictureTextAdLoadListener {
        override fun onAdLoaded(list: MutableList<PictureTextExpressAd>?) {
            if (list.isNullOrEmpty()) {
                adListener?.onError(CloudError.obtain(-10000, "Ad list is empty"))
                return
            }

            adListener?.onLoaded(
                manager.convertToCloudNativeExpressAd(list)
            )
        }

        override fun onFailed(thirdOriginCode: String?, thirdOriginMessage: String?) {
            adListener?.onError(
                CloudError.obtain(
                    -10000,
                    "thirdOriginCode:$thirdOriginCode, $thirdOriginMessage"
                )
            )
        }
    }
}
