/*
 * Registers the app with the WeChat SDK using the configured app id, doing nothing when no context
 * or no id is available.
 */
package app.weather.thirdparty.share;

import app.config.sdk.SdkConfigHolder;
import app.core.config.util.AppContext;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享 SDK 初始化：向微信注册应用
 */
public class ShareHelper {

    public static void init() {
        Context context = AppContext.getContext();
        String appId = SdkConfigHolder.getInstance().getWechatAppId();
        if (context == null || TextUtils.isEmpty(appId)) {
            return;
        }
        // The true flag asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }
}
