package com.zalrevio.homepage.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.routing.PageRouter;

import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.model.AreaModel;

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

    private static Intent sLastIntent;
    private static boolean sViewReady;
    private Intent mPendingIntent;

    public static boolean isNormalLaunch(Intent intent) {
        if (intent == null) {
            return true;
        }
        String action = intent.getAction();
        return intent.getData() == null
                && (action == null || Intent.ACTION_MAIN.equals(action));
    }

    public static boolean canShowSplashAd(Intent intent) {
        return isFromValidSource(intent) && isNormalLaunch(intent);
    }

    public static void onViewReady() {
        sViewReady = true;
    }

    public static void recordIntent(Intent intent) {
        sLastIntent = intent;
    }

    public void cacheIntent(Intent intent) {
        mPendingIntent = intent;
    }

    public void clearPending(Intent intent) {
        if (mPendingIntent == null || mPendingIntent == intent) {
            mPendingIntent = null;
        }
    }

    /**
     * 立即处理：从选城页返回、切换到指定 tab（默认首页）
     */
    public void dispatchIntent(Activity activity, Intent intent, IntentListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        Intent target = intent != null ? intent : mPendingIntent;
        if (target == null) {
            return;
        }
        if (target.getBooleanExtra("flag_from_choose", false)) {
            listener.notifyAfterChooseCity();
        }
        if (target.getBooleanExtra("from_side_menu_locate", false)) {
            listener.handleAutoLocationFromSideMenu(true);
        }
        String cityId = target.getStringExtra("redirect_city_id");
        if (!TextUtils.isEmpty(cityId)) {
            AreaModel.getInstance().setCurrentArea(
                    AreaModel.getInstance().getArea(cityId, target.getStringExtra("redirect_city_aoi_id")));
        }
        // 未指定 tab 时进入首页 tab（0）
        int type = target.getIntExtra("tab_type", 0);
        String tag = target.getStringExtra("tab_tag");
        if (TextUtils.isEmpty(tag)) {
            listener.jumpToHomePageTab(type);
        } else {
            listener.jumpToHomePageTab(type, tag, new EventHub.ChangeFragEvent(type));
        }
    }

    /**
     * 首页就绪后处理：网页、deeplink 跳转
     */
    public void dispatchDeferred(Activity activity, Intent intent, IntentListener listener) {
        if (activity == null || intent == null) {
            return;
        }
        if ("action_webview".equals(intent.getAction())) {
            String url = intent.getStringExtra("redirect_webview_content");
            if (!TextUtils.isEmpty(url)) {
                PageRouter.openWebPage(activity, url);
            }
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            PageRouter.openDeepLink(activity, data.toString());
        }
    }

    public interface IntentListener {
        void notifyAfterChooseCity();

        void jumpToHomePageTab(int type);

        void jumpToHomePageTab(int type, String tag, EventHub.ChangeFragEvent extra);

        void handleAutoLocationFromSideMenu(boolean fromSideMenu);
    }
}
