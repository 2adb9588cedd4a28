/*
 * ShareSDK parameters whose constructor fixes the share type to the WeChat mini-program card, so
 * callers only set the mini-program fields before sharing.
 */
package com.zalrevio.midware.share;

import cn.sharesdk.framework.Platform;

/**
 * 微信小程序卡片的分享参数，交给微信平台的 share 即可
 */
public class ShareWechatMiniProgramParams extends Platform.ShareParams {

    public ShareWechatMiniProgramParams() {
        setShareType(Platform.SHARE_WXMINIPROGRAM);
    }

    /**
     * 0 release, 1 test, 2 preview.
     */
    public void setMiniProgramType(int miniProgramType) {
        setWxMiniProgramType(miniProgramType);
    }
}
