package com.zalrevio.homepage.splash;

import android.content.Intent;

/**
 * 拉起首页的 intent 是否允许展示广告：桌面插件等入口会在 intent 里要求跳过开屏或插屏
 */
public class IntentDispatcher {

    public static boolean isFromValidSource(Intent intent) {
        return intent == null || !intent.getBooleanExtra("skip_splash_ad", false);
    }

    public static boolean isIntentSupported(Intent intent) {
        return intent == null || !intent.getBooleanExtra("skip_interstitial_ad", false);
    }
}
