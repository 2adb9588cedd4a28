/*
 * The key constants name the entries of the map-form notices, so callers and ads use the same
 * spelling. The Honor ads read lossPrice, winPrice, winChannel and code by these strings.
 */
package com.zalbevan.protocol.core;

import java.util.Map;

/**
 * 参与竞价的广告：价格（分）、渠道，以及竞价结果通知。
 * Map 形式的通知带 lossPrice/lossChannel（胜出时）或 winPrice/winChannel/code（失败时）；
 * 字符串形式的通知由 Map 形式转来，供只认字符串价格的渠道使用。
 */
public interface ICloudBidding {

    String KEY_LOSS_PRICE = "lossPrice";
    String KEY_LOSS_CHANNEL = "lossChannel";
    String KEY_WIN_PRICE = "winPrice";
    String KEY_WIN_CHANNEL = "winChannel";
    String KEY_CODE = "code";
    String KEY_SETTLEMENT_PRICE = "settlementPrice";

    /**
     * 竞价失败原因：出价低于胜出者
     */
    int LOSS_CODE_LOW_PRICE = 1;

    /**
     * 竞价失败原因：超时返回或未参与比价
     */
    int LOSS_CODE_TIMEOUT = 2;

    /**
     * A price as text; the Honor ads return "0" when they hold no ad.
     */
    String getECPMLevel();

    int getSdkChannelId();

    Map<String, Object> getExtraInfo();

    String getSettlementPrice();

    void biddingSuccess(Map<String, Object> info);

    void biddingFailed(Map<String, Object> info);

    void biddingSuccess(String bidEcpm);

    void biddingFailed(int code, String winEcpm, String extraParams);
}
