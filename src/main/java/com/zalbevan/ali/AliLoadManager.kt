package com.zalbevan.ali

import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd
import com.alimm.tanx.core.ad.listener.ITanxAdLoader
import com.alimm.tanx.core.request.TanxAdSlot
import com.alimm.tanx.core.request.TanxError
import com.alimm.tanx.ui.TanxSdk
import com.zalbevan.ali.core.AliInterstitialExpress
import com.zalbevan.common.base.BaseLoadManager
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam

/**
 * Tanx serves table-screen (interstitial) ads only. Each load makes its own loader, which the
 * loaded ad keeps and destroys with itself.
 */
class AliLoadManager : BaseLoadManager() {

    override fun loadInterstitialExpress(
        param: ICloudLoadParam?,
        adListener: ICloudLoadManager.CloudInterstitialExpressLoadListener?
    ) {
        if (param == null) {
            adListener?.onError(CloudError.obtain(-10000, "请求参数不合法"))
            return
        }
        val adLoader = TanxSdk.getSDKManager().createAdLoader(param.context)
        val adSlot = TanxAdSlot.Builder().pid(param.slotId).build()
        adLoader.loadTableScreenAd(adSlot, object : ITanxAdLoader.OnAdLoadListener<ITanxTableScreenExpressAd> {
            override fun onLoaded(list: MutableList<ITanxTableScreenExpressAd>?) {
                LogUtil.d(TAG, "onLoaded: ${list?.size}")
                // Only the first ad is used; an empty fill is an error and frees the loader.
                if (list.isNullOrEmpty()) {
                    adLoader.destroy()
                    adListener?.onError(CloudError.obtain(-10000, "Ad list is empty"))
                    return
                }
                adListener?.onLoaded(AliInterstitialExpress(adLoader, list[0]))
            }

            override fun onError(error: TanxError?) {
                LogUtil.e(TAG, "onError: ${error?.message}")
                adLoader.destroy()
                adListener?.onError(CloudError.obtain(-10000, "Tanx error: ${error?.message}"))
            }

            override fun onTimeOut() {
                LogUtil.e(TAG, "onTimeOut")
                adLoader.destroy()
                adListener?.onError(CloudError.obtain(-10000, "Tanx load timeout"))
            }
        })
    }

    companion object {
        private const val TAG = "AliLoadManager"

        /**
         * Hands the auction result to Tanx: won or lost, with the price that decided it (cents).
         * The loader answers with the ads to keep, which go to onResult. Nothing is sent without
         * a loader, an ad or its bidding info.
         */
        fun setBidResult(
            adLoader: ITanxAdLoader?,
            expressAd: ITanxTableScreenExpressAd?,
            isWin: Boolean,
            price: String?,
            onResult: (MutableList<ITanxTableScreenExpressAd>?) -> Unit
        ) {
            if (adLoader == null || expressAd == null) {
                return
            }
            val biddingInfo = expressAd.biddingInfo ?: return
            biddingInfo.setBidResult(isWin)
            biddingInfo.setWinPrice(NumberUtil.str2Double(price))
            expressAd.setBiddingResult(biddingInfo)
            adLoader.biddingResult(mutableListOf(expressAd)) { list -> onResult(list) }
        }
    }
}
