/*
 * Cloud config for one member feature: its function code, the purchase sku and the upsell layer.
 * getDefaultConfig builds a fallback with default upsell text that passes isAvailable but has no
 * skuId.
 */
package com.zalrevio.midware.config;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 一个会员功能的云控配置：购买用的 skuId 和未开通时的引导浮层
 */
public class DTOMemberFuncConfig extends DTOBaseModel {

    private String funcCode;

    private String skuId;

    private ActivateVipLayer activateVipLayer;

    /**
     * 云控没有下发该功能时用的配置：只有功能码和默认的开通引导
     */
    public static DTOMemberFuncConfig getDefaultConfig(String funcCode) {
        // skuId stays null and subscribe stays false, so the fallback layer is never shown as a
        // subscription.
        DTOMemberFuncConfig config = new DTOMemberFuncConfig();
        config.funcCode = funcCode;
        config.activateVipLayer = new ActivateVipLayer();
        config.activateVipLayer.content = "开通会员即可使用该功能";
        config.activateVipLayer.btnTxt = "立即开通";
        return config;
    }

    public String getFuncCode() {
        return funcCode;
    }

    public String getSkuId() {
        return skuId;
    }

    public ActivateVipLayer getActivateVipLayer() {
        return activateVipLayer;
    }

    @Override
    public boolean isAvailable() {
        // Requires a function code and a layer; skuId may be empty.
        return !TextUtils.isEmpty(funcCode) && activateVipLayer != null;
    }

    /**
     * 开通会员引导：文案、按钮文字、是否为订阅（订阅时展示续费协议）
     */
    public static class ActivateVipLayer extends DTOBaseModel {

        private String content;

        private String btnTxt;

        private boolean subscribe;

        public String getContent() {
            return content;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public boolean isSubscribe() {
            return subscribe;
        }
    }
}
