/*
 * Reads the Intent that launched the home screen. Static checks decide from its extras, action and
 * data whether splash and interstitial ads may show. dispatchIntent does the work needed at once:
 * the return from city choice, a locate request from the side menu, switching the current area and
 * choosing a tab. When it is passed a null Intent it falls back to the one stored by cacheIntent.
 * dispatchDeferred runs once the home screen is ready and routes push, widget, web and deeplink
 * intents; the first matching branch returns, so only one jump happens per Intent.
 */
package com.zalrevio.homepage.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.deeplink.back.DeeplinkBackManager;
import app.notification.NotificationHelper;
import app.routing.PageRouter;
import app.urls.UrlConfig;
import app.widget.helper.WidgetIntents;

import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.model.AreaModel;

/**
 * 拉起首页的 intent 是否允许展示广告：桌面插件等入口会在 intent 里要求跳过开屏或插屏
 */
public class IntentDispatcher {

    /**
     * A null Intent allows the splash ad; only an explicit skip_splash_ad=true blocks it.
     */
    public static boolean isFromValidSource(Intent intent) {
        return intent == null || !intent.getBooleanExtra("skip_splash_ad", false);
    }

    public static boolean isIntentSupported(Intent intent) {
        // Same rule as above, keyed on skip_interstitial_ad.
        return intent == null || !intent.getBooleanExtra("skip_interstitial_ad", false);
    }

    private static Intent sLastIntent;
    private static boolean sViewReady;
    private Intent mPendingIntent;

    /**
     * A launch counts as normal only with no data URI and an action that is null or MAIN; for
     * example, a deeplink carrying data returns false.
     */
    public static boolean isNormalLaunch(Intent intent) {
        if (intent == null) {
            return true;
        }
        String action = intent.getAction();
        return intent.getData() == null
                && (action == null || Intent.ACTION_MAIN.equals(action));
    }

    /**
     * Both checks must pass: a MAIN launch from a widget that sets skip_splash_ad=true still
     * returns false.
     */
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
        // The comparison is by reference, so passing a different Intent object leaves the cached
        // one in place.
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
        // An explicit Intent takes priority over the cached one, and the cache is not cleared
        // here.
        Intent target = intent != null ? intent : mPendingIntent;
        if (target == null) {
            return;
        }
        // These two flags are independent: both callbacks can fire for one Intent, and the tab
        // switch below still follows.
        if (target.getBooleanExtra("flag_from_choose", false)) {
            listener.notifyAfterChooseCity();
        }
        if (target.getBooleanExtra("from_side_menu_locate", false)) {
            listener.handleAutoLocationFromSideMenu(true);
        }
        // The area changes only when a city id is present; the AOI id may be absent and is passed
        // to getArea as null.
        String cityId = target.getStringExtra("redirect_city_id");
        if (!TextUtils.isEmpty(cityId)) {
            AreaModel.getInstance().setCurrentArea(
                    AreaModel.getInstance().getArea(cityId, target.getStringExtra("redirect_city_aoi_id")));
        }
        // 未指定 tab 时进入首页 tab（0）
        int type = target.getIntExtra("main_tab_type", 0);
        String tag = target.getStringExtra("tab_tag");
        // With no tag the one-argument overload is used; with a tag the same type is also wrapped
        // in a ChangeFragEvent.
        if (TextUtils.isEmpty(tag)) {
            listener.jumpToHomePageTab(type);
        } else {
            listener.jumpToHomePageTab(type, tag, new EventHub.ChangeFragEvent(type));
        }
    }

    /**
     * 首页就绪后处理：点击的推送消息，小组件的入口，推送打开的页面，网页、deeplink 跳转
     */
    public void dispatchDeferred(Activity activity, Intent intent, IntentListener listener) {
        // Unlike dispatchIntent, a null listener is allowed here; only the voice branch needs it.
        if (activity == null || intent == null) {
            return;
        }
        // Both the isPush flag and the notification extra are needed; otherwise the Intent falls
        // through to the action checks.
        if (intent.getBooleanExtra("isPush", false) && intent.hasExtra(NotificationHelper.EXTRA_NOTIFICATION)) {
            // 推送处理后再打开消息指定的页面
            NotificationHelper.handleIntent(activity, intent);
            return;
        }
        String action = intent.getAction();
        if ("com.zalrevio.widget.PLAY_VOICE".equals(action)) {
            if (listener != null) {
                listener.playWeatherVoice();
            }
            return;
        }
        if ("com.zalrevio.widget.FORTY_WEA".equals(action)) {
            PageRouter.openPage(activity, "forty");
            return;
        }
        // Only the deeplink and webview jump types open anything; any other type does nothing, but
        // the Intent is still treated as handled.
        if ("com.zalrevio.widget.operation".equals(action)) {
            String link = intent.getStringExtra("operationLink");
            if (WidgetIntents.DEEPLINK.equals(intent.getStringExtra("operationJumpType"))) {
                PageRouter.openDeepLink(activity, link);
            } else if (WidgetIntents.WEBVIEW.equals(intent.getStringExtra("operationJumpType"))) {
                PageRouter.openWebPage(activity, link);
            }
            return;
        }
        if ("com.zalrevio.widget.setting".equals(action)) {
            WidgetIntents.startWidgetAlert(activity, intent.getStringExtra("open_widget_setting_widget_type"));
            return;
        }
        if ("action_aqi".equals(action)) {
            PageRouter.openPage(activity, "aqi");
            return;
        }
        if ("action_uv_detail".equals(action)) {
            PageRouter.openWebPage(activity, UrlConfig.H5Urls.ULTRAVIOLET_URL);
            return;
        }
        if ("action_webview".equals(intent.getAction())) {
            String url = intent.getStringExtra("redirect_webview_content");
            if (!TextUtils.isEmpty(url)) {
                PageRouter.openWebPage(activity, url);
            }
            return;
        }
        // Reached only when no action matched; the back-button config is loaded from the URI
        // before the deeplink opens.
        Uri data = intent.getData();
        if (data != null) {
            // 配置了返回按钮的来源打开的：之后的页面带返回来源应用的按钮
            DeeplinkBackManager.getInstance().loadConfig(data);
            PageRouter.openDeepLink(activity, data.toString());
        }
    }

    /**
     * Hooks into the home screen that dispatchIntent and dispatchDeferred call back into.
     */
    public interface IntentListener {
        void notifyAfterChooseCity();

        void jumpToHomePageTab(int type);

        void jumpToHomePageTab(int type, String tag, EventHub.ChangeFragEvent extra);

        void handleAutoLocationFromSideMenu(boolean fromSideMenu);

        void playWeatherVoice();
    }
}
