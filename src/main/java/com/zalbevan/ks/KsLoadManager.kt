package com.zalbevan.ks

import com.zalbevan.common.base.BaseLoadManager
import com.zalbevan.common.util.LogUtil
import com.zalbevan.common.util.NumberUtil
import com.zalbevan.ks.core.KsNativeExpressAd
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.ICloudLoadManager
import com.zalbevan.protocol.core.ICloudLoadParam
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.model.AdExposureFailedReason

/**
 * Kuaishou serves express feed ads only; every other ad type is refused by the base class.
 */
class KsLoadManager : BaseLoadManager() {

    override fun loadNativeExpress(
        param: ICloudLoadParam?,
        adListener: ICloudLoadManager.CloudNativeExpressLoadListener?
    ) {
        if (param == null) {
            adListener?.onError(CloudError.obtain(-10000, "请求参数不合法"))
            return
        }
        // Kuaishou position ids are numbers; anything else fails before the SDK is asked.
        val posId = param.slotId?.toLongOrNull()
        if (posId == null) {
            adListener?.onError(CloudError.obtain(-10000, "slotId is not a number: ${param.slotId}"))
            return
        }
        val loadManager = KsAdSDK.getLoadManager()
        if (loadManager == null) {
            adListener?.onError(CloudError.obtain(-10000, "KsAdSDK is not initialized"))
            return
        }
        val scene = KsScene.Builder(posId).adNum(1).build()
        loadManager.loadConfigFeedAd(scene, object : com.kwad.sdk.api.KsLoadManager.FeedAdListener {
            override fun onError(code: Int, msg: String?) {
                LogUtil.e(TAG, "onError, code = $code, msg = $msg")
                adListener?.onError(CloudError.obtain(-10000, "thirdOriginCode:$code, $msg"))
            }

            override fun onFeedAdLoad(adList: MutableList<KsFeedAd>?) {
                LogUtil.d(TAG, "onFeedAdLoad: ${adList?.size}")
                // An empty fill is reported as an error, so onLoaded never receives an empty list.
                if (adList.isNullOrEmpty()) {
                    adListener?.onError(CloudError.obtain(-10000, "Ad list is empty"))
                    return
                }
                adListener?.onLoaded(adList.map { KsNativeExpressAd(it) })
            }
        })
    }

    companion object {
        private const val TAG = "KsLoadManager"

        // Prices come as strings in cents; decimals are cut, so "12.8" gives 12 and bad text gives 0.
        fun getIntBidEcpm(price: String?): Int {
            return NumberUtil.str2Double(price).toInt()
        }

        /**
         * The reason sent with an exposure failure: the winning price, and who won. A Kuaishou
         * channel counts as another Kuaishou ad (type 1); any other channel is another network
         * (type 2), named as Kuaishou knows it.
         */
        fun buildReason(winPrice: String?, winChannel: Int): AdExposureFailedReason {
            val reason = AdExposureFailedReason().setWinEcpm(getIntBidEcpm(winPrice))
            return when (winChannel) {
                10016, 10026 -> reason.setAdnType(1)
                else -> reason.setAdnType(2).setAdnName(
                    when (winChannel) {
                        10009, 10019, 10032, 10049, 10056 -> "chuanshanjia"
                        10002, 10012, 10033, 10034 -> "guangdiantong"
                        10001, 10044 -> "baidu"
                        else -> "other"
                    }
                )
            }
        }
    }
}
