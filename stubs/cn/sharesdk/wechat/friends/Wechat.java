// Stand-in for ShareSDK (cn.sharesdk, not served): the WeChat friends platform, sharing into WeChat's chat picker.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }
}
