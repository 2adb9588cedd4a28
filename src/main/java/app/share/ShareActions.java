/*
 * Shares an image file or a web link to WeChat, WeChat Moments or QQ through ShareSDK. Each public
 * method checks its payload, fills a ShareParams with the share type and content, and passes it to
 * share. share picks the platform object by name, attaches a listener that toasts on success, and
 * starts the share.
 */
package app.share;

import common.core.base.utils.ToastUtils2;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * 把图片或链接分享到指定平台（平台名为 Wechat.NAME、WechatMoments.NAME、QQ.NAME）
 */
public class ShareActions {

    public static void shareFile(Context context, String filePath, String platformName) {
        // An empty or null path returns before any platform is built, so nothing is shared and no
        // toast is shown.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_IMAGE);
        params.setImagePath(filePath);
        share(context, platformName, params);
    }

    public static void shareLink(Context context, String title, String url, String platformName) {
        // Only the url is checked; a null or empty title is passed through as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setUrl(url);
        share(context, platformName, params);
    }

    /**
     * An unknown platform name shares nothing.
     */
    private static void share(Context context, String platformName, Platform.ShareParams params) {
        // A null context returns silently, like an unknown platform name.
        if (context == null) {
            return;
        }
        Platform platform;
        if (Wechat.NAME.equals(platformName)) {
            platform = new Wechat(context);
        } else if (WechatMoments.NAME.equals(platformName)) {
            platform = new WechatMoments(context);
        } else if (QQ.NAME.equals(platformName)) {
            platform = new QQ(context);
        } else {
            return;
        }
        // Only completion is overridden here; the other callbacks keep whatever
        // ShareCallbackAdapter does.
        platform.setPlatformActionListener(new ShareCallbackAdapter() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils2.show("分享成功");
            }
        });
        platform.share(params);
    }
}
