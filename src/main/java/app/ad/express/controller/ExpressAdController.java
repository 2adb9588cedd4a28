/*
 * Runs one template ad slot: checks whether it may show, requests the ad through CloudAdManager,
 * places the returned view in an IAdContainerView, and reports request, show, click, close and
 * exposure-time events. getInstance hands out a controller, cached per adFlag when the config
 * allows reuse; callers then set a container and a listener and call preload, show or
 * showOrRefresh. The requesting and pendingShow flags let a show that arrives during a preload
 * display that preload's result. exposureStartTime is started and stopped by attach, visibility
 * and add or remove events. release unregisters the user-state listener that each constructor
 * adds.
 */
package app.ad.express.controller;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.AppContext;
import app.core.common.utils.StringUtils;
import adsdk.facade.setting.AdRequestParams;
import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;
import ad.launch.cloud.CloudAdManager2;
import ads.config.AdCloseStore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.melvinex.core.utils.Trace;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudNative;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalrevio.midware.ad.express.ExpressAdListener;
import com.zalrevio.midware.ad.express.config.IAdConfig;
import com.zalrevio.midware.ad.express.view.IAdContainerView;
import com.zalrevio.midware.ad.express.view.IAdViewConfig;
import com.zalrevio.module.user.listener.IUserStateListener;
import com.zalrevio.privacy.PrivacyStateManager;
import com.talrelin.ads.CloudAdManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * desc : 模板广告的控制器，负责广告的请求、展示及曝光统计
 */
public class ExpressAdController {
    /**
     * Base of every log tag. The constructor appends the adFlag and an optional suffix to it, and
     * checkAdFlag uses it alone when the flag is empty.
     */
    private static final String TAG = "OooO0O0";

    // 日志tag
    private String logTag;

    // 模版广告的参数配置
    private IAdViewConfig adViewConfig;
    // 模板广告的父配置类
    private IAdConfig adConfig;

    /**
     * Created in the constructor and registered with UserManager. It tears the ad down when ads
     * become disabled, and release unregisters it.
     */
    private IUserStateListener userStateListener;
    // 广告的容器
    private IAdContainerView adContainer;
    // 广告的view，从广告平台获取的
    private View adView;
    // 当前广告的状态：是否请求中
    private boolean requesting;
    // 请求中调用了展示，请求完成后直接显示
    private boolean pendingShow;
    /**
     * Native ad object from the SDK's onLoaded(CloudNative) callback. setThemeColor does nothing
     * until it is set.
     */
    private CloudNative nativeAd;
    /**
     * Receives the check results and every SDK callback. It may be null, so each call site checks
     * it first.
     */
    private ExpressAdListener listener;
    // 是否对用户可见，要根据父控件可见性设置
    private boolean visibleToUser = true;
    // 曝光开始时间
    private long exposureStartTime;
    // 容器的attach监听，只创建一次
    private View.OnAttachStateChangeListener attachStateListener;

    /**
     * Controllers for reusable slots, keyed by adFlag. Entries stay until clearCache, so a later
     * getInstance for the same flag returns the first controller, which keeps the configs it was
     * built with and ignores the new ones.
     */
    private static ConcurrentHashMap<String, ExpressAdController> instances = new ConcurrentHashMap<>();

    /**
     * ExpressAdController的工厂方法，支持复用的广告位按adFlag缓存
     *
     * @param adViewConfig ad view的配置信息
     * @param adConfig     ad的配置信息
     * @param suffix       日志tag的后缀，只用于不复用的广告位
     */
    public static ExpressAdController getInstance(IAdViewConfig adViewConfig, IAdConfig adConfig, String suffix) {
        // Both configs are required; the constructor repeats this check for callers that construct
        // the controller directly.
        if (adViewConfig == null || adConfig == null) {
            //强依赖关系，条件成立则抛出此异常以防忘记设置相关参数
            throw new IllegalArgumentException("adViewConfig or adConfig is null");
        }
        // Example: two calls with adFlag "home" and multiplexing on return the same controller.
        // Without multiplexing, each call builds a new controller that registers its own
        // user-state listener.
        if (adConfig.isSupportMultiplex()) {
            if (!instances.containsKey(adConfig.getAdFlag())) {
                instances.put(adConfig.getAdFlag(), new ExpressAdController(adViewConfig, adConfig));
            }
            return instances.get(adConfig.getAdFlag());
        } else {
            return new ExpressAdController(adViewConfig, adConfig, suffix);
        }
    }

    /**
     * ExpressAdController的工厂方法
     *
     * @param adViewConfig ad view的配置信息
     * @param adConfig     ad的配置信息
     */
    public static ExpressAdController getInstance(IAdViewConfig adViewConfig, IAdConfig adConfig) {
        return getInstance(adViewConfig, adConfig, null);
    }

    /**
     * Only empties the map; it does not call release on the cached controllers.
     */
    public static void clearCache() {
        instances.clear();
    }

    public ExpressAdController(IAdViewConfig viewConfig, IAdConfig adConfig) {
        this(viewConfig, adConfig, null);
    }

    public ExpressAdController(IAdViewConfig viewConfig, IAdConfig adConfig, String suffix) {
        if (viewConfig == null || adConfig == null) {
            //强依赖关系，条件成立则抛出此异常以防忘记设置相关参数
            throw new IllegalArgumentException("adViewConfig or adConfig is null");
        }
        this.adViewConfig = viewConfig;
        this.adConfig = adConfig;
        if (adConfig != null) {
            // Example: adFlag "home" with suffix "list" gives TAG + "_home_list", while an empty
            // suffix leaves TAG + "_home".
            logTag = TAG + "_" + this.adConfig.getAdFlag();
        } else {
            logTag = TAG;
        }
        if (!TextUtils.isEmpty(suffix)) {
            logTag = logTag + "_" + suffix;
        }
        userStateListener = new LoginDialogListener() {
            @Override
            public void onAdEnableChange(boolean adEnable) {
                // Only the disable transition acts: the view is removed, its exposure time is
                // reported, the container is hidden, and then the listener gets onClose.
                // Re-enabling does nothing until show is called again.
                if (!adEnable) {
                    if (adContainer != null) {
                        Trace.d(logTag, "member effective，close ad");
                        adContainer.removeAdView();
                        stopExposure("memberEffective");
                        adContainer.setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            }
        };
        // Every constructed controller adds its own listener, including each uncached one; release
        // removes it.
        UserManager.getInstance().addUserStateListener(userStateListener);
    }

    public IAdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * 移除已添加的广告view并释放容器
     */
    public void release() {
        // The container and view references are cleared only when a view is currently added;
        // otherwise they are kept.
        UserManager.getInstance().removeUserStateListener(userStateListener);
        if (adContainer != null) {
            if (adContainer.isAddAdView()) {
                adContainer.removeAdView();
                adView = null;
                adContainer = null;
            }
        }
    }

    /**
     * 预加载广告
     *
     * @param preloadActivity
     */
    public void preload(Context preloadActivity) {
        // Preload skips the container check, so it can run before setAdContainer. requestAd casts
        // the context to Activity, so the context must be an Activity.
        if (checkShowCondition(preloadActivity, true)) {
            if (adView == null) {
                requestAd((Activity) preloadActivity, true, false);
            } else {
                Trace.d(logTag, "adView existed，needn't preload");
            }
        } else {
            // When the slot may not show, the cached view is dropped so that a later show makes a
            // fresh request instead of reusing it.
            if (adView != null) {
                Trace.d(logTag, "adView existed，but needn't preload，adView set null");
                adView = null;
            }
        }
    }

    /**
     * 设置用户是否可见，父组件调用
     *
     * @param isVisible 是否可见
     * @param from      来源
     */
    public void setVisibleToUser(boolean isVisible, String from) {
        // The flag also gates later startExposure calls. Hiding the parent stops timing and keeps
        // attach or add events from restarting it until the parent is shown again.
        this.visibleToUser = isVisible;
        if (isVisible) {
            startExposure(from);
        } else {
            stopExposure(from);
        }
    }

    /**
     * 设置广告的监听
     */
    public void setListener(ExpressAdListener listener) {
        this.listener = listener;
    }

    /**
     * 设置广告容器
     */
    public void setAdContainer(IAdContainerView adContainer) {
        this.adContainer = adContainer;
    }


    /**
     * 设置广告的主题色
     */
    public void setThemeColor(@ColorInt int color) {
        if (nativeAd != null) {
            Trace.d(logTag, "setThemeColor:" + color + "，black：" + (color == Color.BLACK) + "，white：" + (color == Color.WHITE));
            nativeAd.setThemeColor(color);
        }
    }

    /**
     * 展示广告
     *
     * @param adView   广告容器，为空时使用已设置的容器
     * @param activity 展示广告的activity
     */
    public void show(IAdContainerView adView, Context activity) {
        showOrRefresh(adView, activity, false);
    }

    /**
     * A non-null container replaces the stored one before the checks run, so the container check
     * in checkShowCondition sees it. isRefresh forces a new request even when a view is already
     * added or cached.
     */
    public void showOrRefresh(IAdContainerView adView, Context activity, boolean isRefresh) {
        if (adView != null) {
            this.adContainer = adView;
        }
        if (checkShowCondition(activity, false)) {
            // setConfig runs on each passing call, so the container has this controller's configs
            // before any view is added.
            adContainer.setConfig(adViewConfig, adConfig);
            // The attach listener is registered on the container only once.
            addAttachStateListener();
            // 如果已经add，则直接设置show
            if (adContainer.isAddAdView() && !isRefresh) {
                Trace.d(logTag, "adView has added，needn't show again");
                adContainer.setVisibility(View.VISIBLE);
            } else {
                // A view loaded earlier, for example by preload, is added directly without a new
                // request.
                if (this.adView != null && !isRefresh) {
                    Trace.d(logTag, "adView existed，needn't request again");
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.addAdView(this.adView);
                    startExposure("addAdView");
                } else {
                    // requestAd hides the container. It becomes visible again in onLoaded, or
                    // stays hidden on error.
                    requestAd((Activity) activity, false, isRefresh);
                }
            }
        } else if (adContainer != null) {
            // Failing checks undo any earlier show: the added view is removed and its exposure
            // reported, the cached view is dropped, and the container is hidden. With no
            // container, nothing happens.
            if (adContainer.isAddAdView()) {
                Trace.d(logTag, "adView existed，but needn't show，remove adView");
                adContainer.removeAdView();
                stopExposure("removeAdView");
            }
            if (this.adView != null) {
                Trace.d(logTag, "adView existed，but needn't show，adView set null");
                this.adView = null;
            }
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 监听容器的attach状态，用于曝光统计
     */
    private void addAttachStateListener() {
        // Only slots that time exposure listen for attach changes; the listener object is built
        // once and then reused.
        if (adConfig != null && adConfig.isStatisticsShowTime()) {
            if (attachStateListener == null) {
                attachStateListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View outer) {
                    startExposure("onAttachedToWindow");
                }

                @Override
                public void onViewDetachedFromWindow(View outer) {
                    stopExposure("onDetachedFromWindow");
                }
            };
            }
            // Removing the listener before adding it keeps repeated show calls on the same
            // container view from registering it twice.
            adContainer.getView().removeOnAttachStateChangeListener(attachStateListener);
            adContainer.getView().addOnAttachStateChangeListener(attachStateListener);
        }
    }

    /**
     * 请求广告，请求中时只记录是否需要在完成后展示
     */
    private void requestAd(Activity activity, boolean isPreload, boolean isRefresh) {
        if (isRefresh) {
            Trace.d(logTag, "isRefresh，start request ad，isPreload：" + isPreload);
        } else {
            Trace.d(logTag, "adView is null，start request ad，isPreload：" + isPreload);
        }
        // The container is hidden on every request, including one that returns early because
        // another request is in flight.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        // Only one request runs at a time. A show arriving while a preload is in flight sets
        // pendingShow, so the preload's onLoaded displays the view. A preload arriving during any
        // request is dropped.
        if (requesting) {
            Trace.d(logTag, "is requesting ad，return");
            if (!isPreload) {
                pendingShow = true;
            }
            return;
        }
        requesting = true;
        reportAction("request");
        // The listener captures this request's isPreload, which decides in onLoaded whether the
        // view is shown.
        CloudAdManager.loadNativeExpress(activity, buildAdParams(), createNativeListener(isPreload), adConfig.getAdFlag());
    }

    private AdRequestParams buildAdParams() {
        AdRequestParams.Builder builder = new AdRequestParams.Builder();
        // firstNotEmpty receives the cloud-configured id for the adFlag first and the config's own
        // id second.
        builder.setAdSenseId(StringUtils.firstNotEmpty(CloudAdManager2.getInstance().getAdSenseId(adConfig.getAdFlag()), adConfig.getAdId()))
                .setSupportClose(adConfig.isSupportClose());
        if (StringUtils.isNotEmpty(adViewConfig.getTitleTextColor())) {
            builder.setTitleColor(adViewConfig.getTitleTextColor());
        }
        if (StringUtils.isNotEmpty(adViewConfig.getSubTitleTextColor())) {
            builder.setSubTitleColor(adViewConfig.getSubTitleTextColor());
        }
        if (StringUtils.isNotEmpty(adViewConfig.getFlipTextColor())) {
            builder.setFlipTextColor(adViewConfig.getFlipTextColor());
        }
        if (adViewConfig.getFlipTextSize() > 0) {
            builder.setFlipTextSize(adViewConfig.getFlipTextSize());
        }
        // Size is sent only for a positive width with a positive or WRAP_CONTENT (-2) height.
        // Example: 300 by -2 is sent, but 300 by 0 or 0 by 100 sends no size.
        int width = adViewConfig.getAcceptedWidth();
        if (width > 0) {
            int height = adViewConfig.getAcceptedHeight();
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT || height > 0) {
                builder.setSize(width, height);
            }
        }
        return builder.build();
    }

    /**
     * 检验广告的展示条件，不满足的原因通过日志及listener的onCheck回调获取
     */
    private boolean checkShowCondition(Context context, boolean isPreload) {
        // 是否是游客状态
        if (PrivacyStateManager.isTouristMode()) {
            // Checks run in order and stop at the first failure. Each failure logs an error and
            // sends onCheck(false, message); only a full pass sends onCheck(true, null).
            notifyCheck("needn't show，is tourists", false);
            return false;
        }
        // 是否失效
        if (!UserManager.getInstance().shouldShowLoginDialog()) {
            notifyCheck("needn't show，ad disable with member", false);
            return false;
        }
        if (adConfig == null) {
            notifyCheck("needn't show，adConfig is null", false);
            return false;
        }
        if (!adConfig.isValid()) {
            notifyCheck("needn't show，adConfig is invalid", false);
            return false;
        }
        if (adViewConfig == null) {
            notifyCheck("needn't show，adViewConfig is null", false);
            return false;
        }
        // Only a real show needs a container; a preload may run without one.
        if (!isPreload && adContainer == null) {
            notifyCheck("needn't show，adView is null", false);
            return false;
        }
        if (!CloudAdManager2.getInstance().isAdPositionEnabled(adConfig.getAdFlag())) {
            notifyCheck("needn't show，cloud switch is close", false);
            return false;
        }
        //判断用户是否关闭广告
        if (AdCloseStore.isWithinCloseInterval(adConfig.getAdFlag())) {
            notifyCheck("needn't show，today is close by user", false);
            return false;
        }
        if (!checkAdFlag(adConfig.getAdFlag())) {
            // checkAdFlag logs its own error, so the message here is null and the listener gets
            // onCheck(false, null).
            notifyCheck(null, false);
            return false;
        }
        if (!AppContext.isValidActivity(context)) {
            notifyCheck("needn't show，activity is invalid", false);
            return false;
        }
        notifyCheck(null, true);
        return true;
    }

    /**
     * adFlag不能为空
     */
    public static boolean checkAdFlag(String adFlag) {
        // An empty flag cannot be appended, so the bare TAG is used for the log.
        String logTag = TextUtils.isEmpty(adFlag) ? TAG : TAG + "_" + adFlag;
        if (TextUtils.isEmpty(adFlag)) {
            Trace.e(logTag, "needn't show，adFlag is null");
            return false;
        }
        return true;
    }

    /**
     * Null or empty messages are not logged, but they still reach the listener.
     */
    private void notifyCheck(String message, boolean isPass) {
        if (!TextUtils.isEmpty(message)) {
            if (isPass) {
                Trace.d(logTag, message);
            } else {
                Trace.e(logTag, message);
            }
        }
        if (listener != null) {
            listener.onCheck(isPass, message);
        }
    }

    // 統計

    /**
     * 开始统计曝光时长，要求容器已attach、对用户可见且广告view已添加
     */
    private void startExposure(String from) {
        // Without a container there is nothing to time; stopExposure, by contrast, needs only the
        // config.
        if (adConfig == null || adContainer == null) {
            return;
        }
        if (!adConfig.isStatisticsShowTime()) {
            return;
        }
        // Each of the three checks below clears exposureStartTime when it fails, which discards a
        // timing in progress without reporting it.
        if (!adContainer.getView().isAttachedToWindow()) {
            Trace.d(logTag, from + "，不能开始曝光统计，未attach");
            exposureStartTime = 0;
            return;
        }
        if (!visibleToUser) {
            Trace.d(logTag, from + "，不能开始曝光统计，outer不可见");
            exposureStartTime = 0;
            return;
        }
        if (!adContainer.isAddAdView()) {
            Trace.d(logTag, from + "，不能开始曝光统计，广告view未添加");
            exposureStartTime = 0;
            return;
        }

        // A non-zero start means timing is already running. Returning here keeps the first start
        // time when attach, onShow and addAdView all fire.
        if (exposureStartTime != 0) {
            Trace.d(logTag, from + "，不能开始曝光统计，已在统计中");
            return;
        }
        Trace.d(logTag, from + "，曝光，开始统计");
        exposureStartTime = System.currentTimeMillis();
    }

    private void stopExposure(String from) {
        if (adConfig == null) {
            return;
        }
        if (!adConfig.isStatisticsShowTime()) {
            return;
        }
        // Zero means not timing, and the value is reset before the report, so a second stop
        // reports nothing. Example: a start at 10000 ms and a stop at 13500 ms report the value
        // "3500" as a show event of type xxlDur.
        if (exposureStartTime != 0) {
            long time = System.currentTimeMillis() - exposureStartTime;
            exposureStartTime = 0;
            Trace.d(logTag, from + "，曝光时长，time：" + time);
            AnalyticsTracker.report(new EventBuilder()
                    .setAction("show")
                    .setType("xxlDur")
                    .setPageName(adConfig.getStatisticsPageName())
                    .setPosition(adConfig.getStatisticsPosition())
                    .setValue(String.valueOf(time)));
        }
    }

    private void reportAction(String action) {
        // Used for request, requestSuccess, show, click and close, each sent only when the config
        // enables statistics.
        if (adConfig != null && adConfig.isSupportStatistics()) {
            AnalyticsTracker.report(new EventBuilder()
                    .setAction(action)
                    .setType(adConfig.getStatisticsType())
                    .setPageName(adConfig.getStatisticsPageName())
                    .setPosition(adConfig.getStatisticsPosition())
                    .setSource("syhSDK"));
        }
    }

    /**
     * 创建广告的监听
     */
    private NativeExpressListener createNativeListener(boolean isPreload) {
        return new NativeExpressListener() {
            @Override
            public void onError(CloudError error) {
                // Clearing both flags lets the next request proceed and cancels any show that was
                // waiting on this one.
                requesting = false;
                pendingShow = false;
                if (error == null) {
                    Trace.e(logTag, "onError");
                } else {
                    Trace.e(logTag, "onError，code:" + error.getCode() + "，msg:" + error.getMessage());
                }

                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onLoaded(CloudNative ad) {
                // Arrives separately from the view and is kept only for setThemeColor.
                nativeAd = ad;
                if (listener != null) {
                    listener.onLoaded(ad);
                }
            }

            @Override
            public void onLoaded(View adView) {
                // requesting is cleared before the null check. A null view is routed to onError
                // with code 0, which also clears pendingShow and hides the container.
                requesting = false;
                if (adView == null) {
                    Trace.e(logTag, "onLoaded，but view is null");
                    onError(CloudError.obtain(0, "view is null"));
                } else {
                    Trace.d(logTag, "onLoaded，isPreload：" + isPreload);
                    reportAction("requestSuccess");
                    ExpressAdController.this.adView = adView;
                    boolean canShow = true;
                    // 是否是请求中展示
                    if (isPreload) {
                        // A preload shows only if a show arrived during the request; otherwise the
                        // view is just cached for a later show.
                        if (pendingShow) {
                            Trace.d(logTag, "preload is requesting and exec show，so show adView");
                            pendingShow = false;
                        } else {
                            canShow = false;
                        }
                    }
                    // A non-preload request clears pendingShow as well, since its own show is
                    // being served.
                    pendingShow = false;
                    // With no container, the view is still cached and the listener is still
                    // notified.
                    if (canShow && adContainer != null) {
                        Trace.d(logTag, "ready show ad");
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.addAdView(ExpressAdController.this.adView);
                        startExposure("addAdView");
                    }
                    if (listener != null) {
                        listener.onLoaded(ExpressAdController.this.adView);
                    }
                }
            }

            @Override
            public void onShow() {
                Trace.d(logTag, "onShow");
                reportAction("show");
                // startExposure ignores this call if timing already started from addAdView.
                startExposure("onShow");
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onClick(boolean isDownloadApp) {
                Trace.d(logTag, "onClick，isDownload：" + isDownloadApp);
                reportAction("click");
                if (listener != null) {
                    listener.onClick(isDownloadApp);
                }
            }

            @Override
            public void onClose() {
                Trace.d(logTag, "onClose");
                // The close is recorded under the adFlag, the same key that checkShowCondition
                // passes to AdCloseStore.isWithinCloseInterval.
                if (adConfig != null && adConfig.isSupportDailyClose()) {
                    AdCloseStore.recordAdClose(adConfig.getAdFlag());
                }
                if (adContainer != null) {
                    adContainer.removeAdView();
                    stopExposure("removeAdView");
                    adContainer.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onClose();
                }
                reportAction("close");
            }
        };
    }

}
