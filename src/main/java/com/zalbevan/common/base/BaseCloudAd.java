/*
 * Shared base for ad adapters. A settlement price from a win notice replaces the default answer,
 * which is the eCPM level. The Map-based bidding notices are unpacked into the string overloads,
 * and in this class both overloads do nothing. The remaining members are no-op or fixed defaults
 * for subclasses to override.
 */
package com.zalbevan.common.base;

import android.text.TextUtils;

import com.zalbevan.common.util.MapUtil;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.ICloudAd;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 各类广告适配器的公共父类：结算价与竞价通知。
 * 中间件只调用 Map 形式的竞价通知，这里再转成字符串形式，适配器覆盖哪一种都能收到。
 */
public abstract class BaseCloudAd implements ICloudAd {

    /**
     * volatile, so a price written by biddingSuccess on one thread is seen by getSettlementPrice
     * on another.
     */
    private volatile String settlementPrice;

    @Override
    public Map<String, Object> getExtraInfo() {
        // A new empty map on each call; subclasses override it to add data.
        return new HashMap<>();
    }

    @Override
    public String getSettlementPrice() {
        return TextUtils.isEmpty(settlementPrice) ? getECPMLevel() : settlementPrice;
    }

    @Override
    public void biddingSuccess(Map<String, Object> info) {
        // An empty price keeps the one stored earlier, so a later notice with no price does not
        // erase it.
        String price = MapUtil.optString(info, KEY_SETTLEMENT_PRICE);
        if (!TextUtils.isEmpty(price)) {
            settlementPrice = price;
        }
        // The loss price is forwarded here, not the settlement price, matching the meaning given
        // on the string overload.
        biddingSuccess(MapUtil.optString(info, KEY_LOSS_PRICE));
    }

    @Override
    public void biddingFailed(Map<String, Object> info) {
        String winPrice = MapUtil.optString(info, KEY_WIN_PRICE);
        JSONObject extra = new JSONObject();
        try {
            // With channel 3 and win price "120" the extra becomes a JSON object with winChannelId
            // 3 and price "120".
            extra.put("winChannelId", MapUtil.optInt(info, KEY_WIN_CHANNEL));
            extra.put("price", winPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        biddingFailed(MapUtil.optInt(info, KEY_CODE), winPrice, extra.toString());
    }

    /**
     * bidEcpm 为出价第二高者的价格（分），即胜出后的结算依据
     */
    @Override
    public void biddingSuccess(String bidEcpm) {
    }

    /**
     * extraParams 为 JSON：winChannelId 胜出渠道，price 胜出价格
     */
    @Override
    public void biddingFailed(int code, String winEcpm, String extraParams) {
    }

    @Override
    public int getInteractionType() {
        // A default of -1 until a subclass overrides it.
        return -1;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {
    }

    @Override
    public void destroy() {
    }
}
