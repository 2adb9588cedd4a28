// Stand-in for ShareSDK (cn.sharesdk, not served): the QQ platform, sharing into QQ's chat picker.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }
}
