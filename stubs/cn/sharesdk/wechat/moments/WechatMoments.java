// Stand-in for ShareSDK (cn.sharesdk, not served): the WeChat Moments platform, sharing into WeChat's Moments editor.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }
}
