package com.zalbevan.protocol.sdk.wechat;

/**
 * 由接入方实现的微信能力，用于广告点击后拉起小程序
 */
public interface IWeChatClient {

    /**
     * @return 是否成功发起拉起请求
     */
    boolean openMiniProgram(int miniprogramType, String userName, String path);
}
