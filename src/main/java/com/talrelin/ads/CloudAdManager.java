/*
 * Wraps a cloud ad SDK behind static helpers that set it up once, apply app-wide settings and log
 * and forward ad callbacks. init checks its inputs, moves the shared initStatus from INIT or
 * FAILED to ING, and hands a config to CloudSdk; the SDK's init callback then sets SUCCESS or
 * FAILED and, on success, pushes app-info, location, landing page, home activity, push and
 * interstitial switches. Each load method for interstitial, splash, interaction, express, and
 * self-render ads wraps the caller's listener in one that writes a Trace line, and for some types
 * an analytics record, before or after forwarding each event. Load methods return true once the
 * request is handed over, not when an ad arrives.
 */
package com.talrelin.ads;

import adsdk.facade.AdListeners;
import adsdk.facade.AdSettings;
import adsdk.facade.SdkConfig;
import adsdk.facade.setting.AdRequestParams;
import adsdk.facade.setting.LandingPageSettingImpl;
import app.analytics.LogUtils;
import app.base.common.utils.ActivityUtils;
import common.core.base.utils.DensityUtils;
import lib.config.project.ProjectConfig;
import permission.core.PermissionNames;
import app.permission.model.PermissionRequest;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvinex.core.log.LogMessageBuilder;
import com.melvinex.core.utils.Trace;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudInterstitial;
import com.zalbevan.protocol.core.CloudNative;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialPreloadListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadExpandListener;
import com.zalbevan.protocol.sdk.splash.SplashPreloadListener;
import com.zalbevan.protocol.sdk.wechat.IWeChatClient;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.zalbevan.shell.sdk.interaction.InteractionRequestParam;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zalbevan.shell.sdk.setting.ILocationSetting;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 云平台广告管理类
 */
public class CloudAdManager {
    /**
     * Log tag shared by every Trace call in this class.
     */
    public static final String TAG = "CloudAdManager";
    /**
     * Process-wide init state, read by canInit and isInitSuccess and written by init and the SDK
     * init callback; starts at INIT so the first init call is allowed.
     */
    private static InitStatus initStatus = InitStatus.INIT;

    /**
     * Init lifecycle: INIT before any attempt, ING while the SDK is starting, then SUCCESS or
     * FAILED from the SDK callback.
     */
    public enum InitStatus {
        INIT,
        ING,
        SUCCESS,
        FAILED
    }

    /**
     * Supplies the host app's values that init reads; getAppChannelId is read before init starts,
     * the rest only after the SDK reports success.
     */
    public interface ConfigCallback {
        boolean isInterstitialAdEnable();

        boolean isPushAdEnable();

        boolean isAdSdkGetAppInfoEnable();

        String getAppChannelId();

        /**
         * Latitude in first and longitude in second, as configLocationSetting reads them.
         */
        Pair<Double, Double> getLocation();

        /**
         * Raw Class whose name is handed to the SDK as the home activity; null means the SDK is
         * not told one.
         */
        Class getHomeActivity();
    }

    /**
     * Starts SDK setup once, returning early without changing state when the application, config
     * callback or channel id is missing or when canInit is false. Because ING blocks canInit, a
     * second call while the first is pending is logged and dropped; after FAILED a new call is
     * allowed again. The outer callback is optional and is told the result before the post-init
     * settings are applied.
     */
    public static void init(Application application, int[] preInitThirdSdkArray, ConfigCallback configCallback, CloudSdk.InitializeCallBack callback) {
        //========================== 信息检查 start==========================================
        if (null == application) {
            // Every early return leaves initStatus untouched, so a later call with valid input can
            // still proceed.
            Trace.e(TAG, "init suspend，application is null,");
            return;
        }
        if (configCallback == null) {
            Trace.e(TAG, "init suspend，configCallback is null,");
            return;
        }
        // The channel id becomes the SDK app id below, so an empty one stops init before the state
        // moves to ING.
        if (TextUtils.isEmpty(configCallback.getAppChannelId())) {
            Trace.e(TAG, "init suspend，appChannelId is empty");
            return;
        }
        // Only INIT and FAILED pass, so a successful SDK is never initialized twice.
        if (!canInit()) {
            Trace.e(TAG, "init suspend，initStatus:" + (null == initStatus ? "unknown" : initStatus.name()));
            return;
        }
        //========================== 信息检查 end==========================================
        initStatus = InitStatus.ING;
        //是否打开本地缓存能力
        CloudSdk.setUsePackageCache(Boolean.TRUE);
        //是否支持跨进程
        CloudSdk.setMultiProcessEnabled(false);

        //预初始化第三方广告平台
        Trace.d(TAG, "init third ad sdk：" + Arrays.toString(preInitThirdSdkArray));
        // Third-party platforms are pre-started only when ids were given; a null or empty array
        // skips this step and init still continues.
        if (preInitThirdSdkArray != null && preInitThirdSdkArray.length > 0) {
            CloudSdk.startThirdSdks(application, false, preInitThirdSdkArray);
        }
        // Set before the SDK starts so its app-list permission flag is already false when
        // initWithConfig runs.
        MobadsPermissionSettings.setPermissionAppList(false);
        //开始初始化
        Trace.d(TAG, "init start");
        // The config carries the application, the channel id as app id, the project name as
        // channel, a fixed app key and a consent flag of true.
        SdkConfig sdkConfig = new SdkConfig.Builder()
                .setApplication(application)//设置application
                .setAppId(configCallback.getAppChannelId())//设置AppId
                .setChannel(ProjectConfig.getInstance().getWlbProjectName())//设置项目名
                .setAppKey("6.8.0")//设置appKey
                .setConsentGiven(true)//设置用户是否同意隐私协议
                .setInitCallback(new CloudSdk.InitializeCallBack() {
                    // SDK init failure: state goes to FAILED, which lets canInit accept a retry.
                    @Override
                    public void onFailed(String msg) {
                        Trace.e(TAG, "init failed,msg:" + msg);
                        // State is updated before the host callback so that callback already sees
                        // FAILED through canInit or isInitSuccess.
                        setInitStatus(InitStatus.FAILED);

                        //回调出去
                        if (callback != null) {
                            callback.onFailed(msg);
                        }
                    }

                    // SDK init success: state goes to SUCCESS, the host is told, and then the
                    // host's settings are pushed into the SDK.
                    @Override
                    public void onSuccess() {
                        Trace.d(TAG, "init success");
                        setInitStatus(InitStatus.SUCCESS);

                        //回调出去
                        if (callback != null) {
                            // The host hears of success before the switches below are applied, so
                            // code run inside onSuccess sees the SDK without them yet.
                            callback.onSuccess();
                        }

                        // These config values are read only now, so the ConfigCallback must stay
                        // usable until the SDK reports back.
                        setAllowGetAppInfo(configCallback.isAdSdkGetAppInfoEnable());
                        applyLocation(configCallback.getLocation());
                        initLandingPage(application);
                        setHomeActivity(configCallback.getHomeActivity());
                        setPushAdEnable(configCallback.isPushAdEnable(), "init");
                        setInterstitialAdEnable(configCallback.isInterstitialAdEnable(), "init");

                    }
                })
                .build();
        // Setup completes asynchronously; initStatus stays ING until one of the two callbacks
        // above runs.
        CloudSdk.initWithConfig(sdkConfig);

    }

    /**
     * Overwrites the shared state with no transition check and returns the value just stored.
     */
    public static InitStatus setInitStatus(InitStatus status) {
        initStatus = status;
        return initStatus;
    }

    /**
     * True for INIT and FAILED only; ING and SUCCESS both refuse a new init.
     */
    public static boolean canInit() {
        return initStatus == InitStatus.INIT || initStatus == InitStatus.FAILED;
    }

    public static boolean isInitSuccess() {
        return initStatus == InitStatus.SUCCESS;
    }

    /**
     * Thin public entry that forwards to applyAppInfoPermission, so it can be called again after
     * init to change the setting.
     */
    public static void setAllowGetAppInfo(boolean allow) {
        applyAppInfoPermission(allow);
    }


    /**
     * Forwards to configLocationSetting, which ignores a null pair.
     */
    public static void applyLocation(Pair location) {
        configLocationSetting(location);
    }

    /**
     * Public entry for the landing page style, applied by init on success and callable again
     * later.
     */
    public static void initLandingPage(Application application) {
        configLandingPage(application);
    }


    // 配置落地页
    private static void configLandingPage(Application application) {
        // Builds the in-ad browser title bar style and stores it globally in AdSettings, replacing
        // any earlier setting.
        Trace.d(TAG, "init configLandingPage");
        // The bar height is 48dp converted to pixels with the application's density, e.g. 144px on
        // a screen with density 3.0.
        LandingPageSettingImpl setting = new LandingPageSettingImpl.Builder()//标题栏样式配置
                .setTitleBarBackgroundColor("#FFFFFF")//设置标题栏背景颜色--#FFFFFF
                .setTitleBarButtonColor("#3097fd")//设置标题栏返回按钮、顶部刷新按钮颜色--#3097fd
                .setProgressBarColor("#FF6A6A")//设置标题栏底部进度条颜色
                .setTitleBarHeight(DensityUtils.dp2px(application, 48f))//设置标题栏高度
                .build();
        AdSettings.setLandingPageSetting(setting);
    }

    /**
     * 应用应用列表权限设置
     */
    private static void applyAppInfoPermission(boolean isAllow) {
        // Only true triggers the app-list upload; false just logs and changes no SDK setting.
        if (isAllow) {
            Trace.d(TAG, "allow get appInfo and allow requestPermission");
            CloudSdk.uploadAppList2(true);
        } else {
            Trace.d(TAG, "isn't allow get appInfo");
        }
    }

    /**
     * 配置定位开关
     */
    private static void configLocationSetting(Pair<Double, Double> locationInfo) {
        // A null pair returns before any location setting is registered, leaving whatever the SDK
        // had before.
        if (null == locationInfo) {
            Trace.e(TAG, "init configLocationSetting suspend，locationInfo is null");
            return;
        }
        Trace.d(TAG, "init configLocationSetting，latitude:" + locationInfo.first + "，longitude:" + locationInfo.second);
        // 设置自定义的location信息
        AdSettings.setLocationSetting(new ILocationSetting() {

            @Override
            public boolean allowThirdSdkObtainLocation() {
                // Third-party SDKs are always allowed to read location themselves through this
                // setting.
                return true;
            }

            @Override
            public int getType() {
                return 0;
            }

            @Override
            public double getLongitude() {
                // second holds the longitude and first the latitude, matching the Pair order in
                // ConfigCallback.getLocation.
                return locationInfo.second;
            }

            @Override
            public double getLatitude() {
                return locationInfo.first;
            }
        });
    }

    /**
     * 设置 WeChat 接口实现类
     */
    public static void setWeChatClient(IWeChatClient weChatClient) {
        // A null client is ignored so an earlier client stays registered.
        if (null == weChatClient) {
            return;
        }
        AdSettings.setWeChatClient(weChatClient);
    }

    /**
     * 插屏是否开启
     *
     * @param enable 是否开启
     * @param scene  调用场景
     */
    public static void setInterstitialAdEnable(boolean enable, String scene) {
        // The scene string only appears in the log line; the SDK receives just the boolean.
        Trace.d(TAG, "setInterstitialAdEnable:" + enable + "，scene：" + scene);
        AdSettings.setInterstitialAdEnable(enable);
    }

    /**
     * Same pattern as setInterstitialAdEnable: scene is logged only and enable is passed to
     * AdSettings; init calls it with scene "init".
     */
    public static void setPushAdEnable(boolean enable, String scene) {
        Trace.d(TAG, "setPushAdEnable:" + enable + "，scene：" + scene);
        AdSettings.setPushAdEnable(enable);
    }

    /**
     * The name is logged even when the class is null, and only a non-null class reaches
     * AdSettings, so null leaves the previous home activity in place.
     */
    public static void setHomeActivity(Class homeActivity) {
        String homeActivityClassName = null == homeActivity ? null : homeActivity.getName();
        Trace.d(TAG, "setHomeActivityClassName:" + homeActivityClassName);
        if (null == homeActivity) {
            return;
        }
        AdSettings.setHomeActivityClassName(homeActivity.getName());
    }

    /**
     * 同步信息流广告的自渲染类型的广告的滑动点击开关
     *
     * @param adSenseId 广告id
     * @param enable    是否支持滑动
     */
    public static void syncNativeAdSlideEnable(String adSenseId, boolean enable) {
        // An empty or null id returns silently without logging.
        if (TextUtils.isEmpty(adSenseId)) {
            return;
        }
        Trace.d(TAG, "syncNativeAdSlideEnable，adSenseId：" + adSenseId + "，enable：" + enable);
        CloudSdkManager.setNativeAdSlideEnable(
                adSenseId,
                enable
        );
    }

    /**
     * 生成激励视频广告的跳转链接
     *
     * @param packageName 包名
     * @param adSenseId   广告id
     * @return 跳转链接，参数为空时返回 null
     */
    public static String buildRewardVideoScheme(String packageName, String adSenseId) {
        // Returns null when either part is empty, otherwise joins them into a fixed URI shape with
        // a JSON data parameter.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(adSenseId)) {
            return null;
        }
        String scheme = "business2345://" + packageName + ":8888" + "/cloudAd?data={\"action\":\"rewardVideo\",\"adId\":\"" + adSenseId + "\"}";
        return scheme;
    }

    ////////////////////////////////////// 激励视频相关接口 ////////////////////////////////////////////////

    /**
     * 注册激励视频广告加载监听器
     *
     * @param listener 监听器
     * @return 返回是否注册成功，true 已注册，false 未注册
     */
    public static boolean registerRewardVideoListener(RewardVideoLoadListener listener) {
        // A null listener is rejected with false; any other listener is added to the SDK's global
        // reward video listeners and true is returned.
        if (null == listener) {
            Trace.e(TAG, "register reward video listener suspend，listener is null");
            return false;
        }
        Trace.d(TAG, "register reward video listener，" + listener);
        AdListeners.addRewardVideoListener(listener);
        return true;
    }

    /**
     * 取消注册激励视频广告加载监听器
     *
     * @param listener 激励视频广告加载监听器
     * @return 注销状态, true 成功，false 失败
     */
    public static boolean unregisterRewardVideoListener(RewardVideoLoadListener listener) {
        // Mirrors registration: false only for null, otherwise true regardless of whether the
        // listener had been registered.
        if (null == listener) {
            Trace.e(TAG, "unregister reward video listener，listener is null");
            return false;
        }
        Trace.d(TAG, "unregister reward video listener," + listener);
        AdListeners.removeRewardVideoListener(listener);
        return true;
    }

    ////////////////////////////////////// 插屏加载相关接口 ////////////////////////////////////////////////

    /**
     * 加载插屏广告
     *
     * @param adSenseId    广告id
     * @param loadListener 加载回调接口
     * @return 是否正常调用
     */
    public static boolean loadInterstitial(final String adSenseId, final InterstitialLoadListener loadListener) {
        // Wraps the optional caller listener: every event is logged with the adSenseId and then
        // forwarded only if loadListener is non-null, so passing null still loads the ad.
        InterstitialLoadListener interstitialLoadListener = new InterstitialLoadListener() {
            @Override
            public void onError(CloudError error) {
                // A null error is logged without code or message and still forwarded as null.
                if (null == error) {
                    Trace.e(TAG, "Interstitial(adSenseId:" + adSenseId + ")  onError");
                } else {
                    Trace.e(TAG, "Interstitial(adSenseId:" + adSenseId + ")  onError code:" + (null == error ? "" : error.getCode()) + " msg:" + (null == error ? "" : error.getMessage()));
                }
                if (null != loadListener) {
                    loadListener.onError(error);
                }
            }

            @Override
            public void onLoaded(final CloudInterstitial cloudInterstitial) {

                // The settlement price is logged only when an interstitial object arrives.
                if (null == cloudInterstitial) {
                    Trace.d(TAG, "Interstitial(adSenseId:" + adSenseId + ") onLoaded with CloudInterstitial");
                } else {
                    Trace.d(TAG, "NativeExpress(adSenseId:" + adSenseId + ") onLoaded with CloudInterstitial，settlementPrice：" + cloudInterstitial.getSettlementPrice());

                }
                if (null != loadListener) {
                    loadListener.onLoaded(cloudInterstitial);
                }
            }

            @Override
            public void onClick() {
                Trace.d(TAG, "Interstitial(adSenseId:" + adSenseId + ")  onClick");
                if (null != loadListener) {
                    loadListener.onClick();
                }
            }

            @Override
            public void onClose() {
                Trace.d(TAG, "Interstitial(adSenseId:" + adSenseId + ")  onClose");
                if (null != loadListener) {
                    loadListener.onClose();
                }
            }

            @Override
            public void onShow() {
                Trace.d(TAG, "Interstitial(adSenseId:" + adSenseId + ")  onShow");
                if (null != loadListener) {
                    loadListener.onShow();
                }

            }

            // Second onLoaded form reports only whether the ad is a download ad, forwarded the
            // same way.
            @Override
            public void onLoaded(boolean isDownload) {
                Trace.d(TAG, "Interstitial(adSenseId:" + adSenseId + ")  onLoaded，isDownload:" + isDownload);
                if (null != loadListener) {
                    loadListener.onLoaded(isDownload);
                }
            }
        };

        // adSenseId goes into the request unchecked, and the method returns true once the request
        // is handed to the SDK.
        InterstitialRequestParam.Builder builder = new InterstitialRequestParam.Builder();
        builder.setAdSenseId(adSenseId);
        CloudSdkManager.loadInterstitial(builder.build(), interstitialLoadListener);
        return true;
    }

    /**
     * 只加载插屏广告
     *
     * @param adSenseId    广告id
     * @param loadListener 加载回调接口
     * @return 是否正常调用
     */
    public static boolean preloadInterstitial(final String adSenseId, final InterstitialPreloadListener loadListener) {
        // Unlike loadInterstitial, an empty adSenseId is rejected here with false before any
        // request is built.
        if (TextUtils.isEmpty(adSenseId)) {
            Trace.e(TAG, "Interstitial preload suspend，adSenseId is empty");
            return false;
        }

        InterstitialRequestParam.Builder builder = new InterstitialRequestParam.Builder();
        builder.setAdSenseId(adSenseId);

        // Request-only variant with just error and loaded events; a null caller listener is
        // allowed and each event is null-checked before forwarding.
        InterstitialPreloadListener preloadListener = new InterstitialPreloadListener() {
            @Override
            public void onError(CloudError error) {
                if (null == error) {
                    Trace.e(TAG, "Interstitial(adSenseId:" + adSenseId + ") preload onError");
                } else {
                    Trace.e(TAG, "Interstitial(adSenseId:" + adSenseId + ") preload onError code:" + (null == error ? "" : error.getCode()) + " msg:" + (null == error ? "" : error.getMessage()));
                }
                if (null != loadListener) {
                    loadListener.onError(error);
                }
            }

            @Override
            public void onLoaded(boolean isDownload) {
                Trace.d(TAG, "Interstitial(adSenseId:" + adSenseId + ") preload success, onLoaded，isDownload:" + isDownload);
                if (null != loadListener) {
                    loadListener.onLoaded(isDownload);
                }
            }
        };
        // Uses the SDK's request-only path for interstitials, so only the preload listener above
        // receives results.
        CloudSdkManager.loadInterstitialOnlyRequest(builder.build(), preloadListener);
        return true;
    }

    ////////////////////////////////////// 开屏广告相关接口 ////////////////////////////////////////////////

    /**
     * 加载开屏广告
     *
     * @param param         请求参数
     * @param isHotSplashAd 是否为热启动开屏
     * @param loadListener  加载回调接口
     * @return 是否进行加载
     */
    public static boolean loadSplash(SplashRequestParam param, boolean isHotSplashAd, final SplashLoadExpandListener loadListener) {
        // Both param and listener are required here, so the wrapper below forwards every event
        // without null checks.
        if (null == param) {
            Trace.e(TAG, "Splash load suspend，param is null");
            return false;
        }
        if (null == loadListener) {
            Trace.e(TAG, "Splash load suspend，listener is null");
            return false;
        }
        // Container size is read only to include it in the start log line.
        int containerWidth = param.getContainerWidth();
        int containerHeight = param.getContainerHeight();
        Trace.d(TAG, "Splash(adSenseId:" + param.getAdSenseId() + ",widthPx:" + containerWidth + ",heightPx:" + containerHeight + ",isHotSplashAd:" + isHotSplashAd + ") start load");
        // Each wrapped event writes a Trace line and then calls the same method on the caller's
        // listener, keeping the SDK's order of events.
        CloudSdkManager.loadSplash(param, new SplashLoadExpandListener() {
            @Override
            public void onClick() {
                Trace.d(TAG, "Splash onClick");
                loadListener.onClick();
            }

            @Override
            public void onClose() {
                Trace.d(TAG, "Splash onClose");
                loadListener.onClose();
            }

            @Override
            public void onCustomSkipButton(boolean isSupport) {
                Trace.d(TAG, "Splash onCustomSkipButton：" + isSupport);
                loadListener.onCustomSkipButton(isSupport);
            }

            // Passes on the SDK's flag for whether a second splash follows, which is delivered
            // through onSecondLoad.
            @Override
            public void onDoubleSplash(boolean isDoubleSplash) {
                Trace.d(TAG, "Splash onDoubleSplash,isDoubleSplash:" + isDoubleSplash);
                loadListener.onDoubleSplash(isDoubleSplash);
            }

            @Override
            public void onError(CloudError error) {
                if (null == error) {
                    Trace.e(TAG, "Splash onError");
                } else {
                    Trace.e(TAG, "Splash onError code:" + error.getCode() + " msg:" + error.getMessage());
                }
                loadListener.onError(error);
            }

            @Override
            public void onLoad(ISplash splash) {
                Trace.d(TAG, "Splash onLoad");
                loadListener.onLoad(splash);
            }

            @Override
            public void onPresent() {
                Trace.d(TAG, "Splash onPresent");
                loadListener.onPresent();
            }

            @Override
            public void onSecondLoad(ISplash splash) {
                Trace.d(TAG, "Splash onSecondLoad");
                loadListener.onSecondLoad(splash);
            }

            @Override
            public void onShow() {
                Trace.d(TAG, "Splash onShow");
                loadListener.onShow();
            }

            // Logs every countdown tick with the remaining milliseconds before forwarding it.
            @Override
            public void onTick(long millisUntilFinished) {
                Trace.d(TAG, "Splash onTick " + millisUntilFinished);
                loadListener.onTick(millisUntilFinished);
            }
        });
        return true;
    }

    /**
     * 只请求开屏广告
     *
     * @param param           请求参数
     * @param preloadListener 预加载回调接口
     * @return 是否进行加载
     */
    public static boolean preloadSplash(SplashRequestParam param, final SplashPreloadListener preloadListener) {
        // Only param is required; preloadListener may be null and is checked in each callback.
        if (null == param) {
            Trace.e(TAG, "Splash preload suspend，param is null");
            return false;
        }
        int containerWidth = param.getContainerWidth();
        int containerHeight = param.getContainerHeight();
        Trace.d(TAG, "Splash(adSenseId:" + param.getAdSenseId() + ",widthPx:" + containerWidth + ",heightPx:" + containerHeight + ") start preload");
        // Request-only splash call: the SDK reports just an error or a loaded ISplash for later
        // display.
        CloudSdkManager.loadSplashOnlyRequest(param, new SplashPreloadListener() {
            @Override
            public void onError(CloudError cloudError) {
                if (null == cloudError) {
                    Trace.e(TAG, "Splash preload onError");
                } else {
                    Trace.e(TAG, "Splash preload onError code:" + cloudError.getCode() + " msg:" + cloudError.getMessage());
                }
                if (null != preloadListener) {
                    preloadListener.onError(cloudError);
                }
            }

            @Override
            public void onLoaded(ISplash iSplash) {
                Trace.d(TAG, "Splash preload success");
                if (null != preloadListener) {
                    preloadListener.onLoaded(iSplash);
                }
            }
        });
        return true;
    }

    // ////////////////////////////////////// 互动广告相关接口 ////////////////////////////////////////////////

    /**
     * 加载互动广告
     *
     * @param param        请求参数
     * @param loadListener 加载回调接口
     * @return 是否加载成功（参数检查）
     */
    public static boolean loadInteraction(final InteractionRequestParam param, final InteractionLoadListener loadListener) {
        //========================================参数检查 start================================================
        if (null == param) {
            Trace.e(TAG, "Interaction load suspend，param is null");
            return false;
        }
        // The listener is required, so the wrapper forwards every event unguarded.
        if (null == loadListener) {
            Trace.e(TAG, "Interaction load suspend，listener is null");
            return false;
        }
        //========================================参数检查 end================================================
        String adSenseId = param.getAdSenseId();

        // Width and height are logged as dp values taken from the request param.
        Trace.d(TAG, "Interaction(adSenseId:" + adSenseId + ",widthDp:" + param.getAcceptedViewWidth() + ",heightDp:" + param.getAcceptedViewHeight() + ") start load");

        //上报互动广告请求请求开始
        LogUtils.printLogSecondary(String.format("ad_weather_interaction_type_(%s)", adSenseId), "req_total");

        //请求互动广告
        CloudSdkManager.loadInteraction(param, new InteractionLoadListener() {

            @Override
            public void onLoaded() {
                Trace.d(TAG, "Interaction(adSenseId:" + adSenseId + ") onLoaded");
                loadListener.onLoaded();
            }

            @Override
            public void onClick() {
                Trace.d(TAG, "Interaction(adSenseId:" + adSenseId + ") onClick");
                loadListener.onClick();
            }

            @Override
            public void onShow() {
                Trace.d(TAG, "Interaction(adSenseId:" + adSenseId + ") onShow");
                // The show record uses the same tag as req_total, so shows can be matched against
                // requests per id.
                LogUtils.printLogSecondary(String.format("ad_weather_interaction_type_(%s)", adSenseId), "ad_result_show");
                loadListener.onShow();
            }

            @Override
            public void onError(CloudError error) {
                // Error text is empty when error is null, otherwise " code:<code> msg:<message>",
                // and the same text goes to Trace and to the analytics record.
                String errorDetails = null == error ? "" : (" code:" + error.getCode() + " msg:" + error.getMessage());
                Trace.e(TAG, "Interaction(adSenseId:" + adSenseId + ") onError" + errorDetails);

                LogUtils.printLog(String.format("ad_weather_interaction_type_(%s)", adSenseId),
                        "req_error：" + "Interaction(adSenseId:" + adSenseId + ") onError" + errorDetails);
                loadListener.onError(error);

            }
        });
        return true;
    }

    ////////////////////////////////////// 信息流广告相关接口 ////////////////////////////////////////////////

    /**
     * 加载信息流广告
     *
     * @param activity         context
     * @param setting          广告请求参数
     * @param expressListeners 广告回调接口
     * @param dataFrom         数据来源
     * @return true-参数验证通过
     */

    public static boolean loadNativeExpress(Activity activity, AdRequestParams setting, NativeExpressListener expressListeners, final String dataFrom) {
        //========================================参数合法性检查 start================================================
        if (!ActivityUtils.isActivityValid(activity)) {
            Trace.e(TAG, "NativeExpress load suspend，checkActivity failed");
            return false;
        }
        if (null == setting) {
            Trace.e(TAG, "NativeExpress load suspend，setting is null");
            return false;
        }
        if (null == expressListeners) {
            Trace.e(TAG, "NativeExpress load suspend，listener is null");
            return false;
        }
        //========================================参数合法性检查 end================================================
        final String adSenseId = setting.getAdSenseId();
        // Logs the accepted express view width and height from the params, both in dp.
        Trace.d(TAG, "NativeExpress(adSenseId:" + adSenseId + ",widthDp:" + setting.getExpressViewAcceptedWidth() + ",heightDp:" + setting.getExpressViewAcceptedHeight() + ") start load");

        //流水记录
        LogUtils.printBuilderSecondary(
                LogMessageBuilder.newBuilder()
                        .setTag(String.format("ad_weather_express_type_(%s)", adSenseId))
                        .setMessage("req_total")
                        .setDataFrom(dataFrom));

        // 请求广告
        CloudSdkManager.loadNativeExpress(activity, setting, new NativeExpressListener() {
            @Override
            public void onClose() {
                Trace.d(TAG, "NativeExpress(adSenseId:" + adSenseId + ") onClose");
                expressListeners.onClose();
            }

            @Override
            public void onClick(boolean isDownload) {
                Trace.d(TAG, "NativeExpress(adSenseId:" + adSenseId + ") onClick,isDownload:" + isDownload);
                expressListeners.onClick(isDownload);
            }

            @Override
            public void onLoaded(CloudNative cloudNative) {

                if (null == cloudNative) {
                    Trace.d(TAG, "NativeExpress(adSenseId:" + adSenseId + ") onLoaded");
                } else {
                    Trace.d(TAG, "NativeExpress(adSenseId:" + adSenseId + ") onLoaded，settlementPrice：" + cloudNative.getSettlementPrice());

                }
                expressListeners.onLoaded(cloudNative);
            }

            // The show record is written before the caller's onShow runs, tagged with the same
            // adSenseId and dataFrom as the request record.
            @Override
            public void onShow() {
                //流水记录
                LogUtils.printBuilderSecondary(
                        LogMessageBuilder.create(String.format("ad_weather_express_type_(%s)", adSenseId), "ad_result_show")
                                .setDataFrom(dataFrom));
                Trace.d(TAG, "NativeExpress(adSenseId:" + adSenseId + ") onShow");
                expressListeners.onShow();

            }

            @Override
            public void onError(CloudError error) {
                // Builds the same optional code and message suffix used in the Trace line and in
                // the error record.
                String errorDetails = null == error ? "" : (" code:" + error.getCode() + " msg:" + error.getMessage());
                Trace.e(TAG, "NativeExpress(adSenseId:" + adSenseId + ") onError" + errorDetails);
                // The caller is told of the error before the analytics error record is written.
                expressListeners.onError(error);
                LogUtils.printBuilder(
                        LogMessageBuilder.create(
                                        String.format("ad_weather_express_type_(%s)", adSenseId),
                                        "req_error：" + "NativeExpress(adSenseId:" + adSenseId + ") onError" + errorDetails)
                                .setDataFrom(dataFrom)
                );

            }

            // View form of onLoaded, logged without a price and forwarded as is.
            @Override
            public void onLoaded(View view) {
                Trace.d(TAG, "NativeExpress(adSenseId:" + adSenseId + ") onLoaded");
                expressListeners.onLoaded(view);
            }
        });
        return true;
    }

    ////////////////////////////////////// 自渲染广告相关接口和回调 ////////////////////////////////////////////////

    /**
     * 注册自渲染广告的展示与点击
     *
     * @param data          - 广告数据源
     * @param adContainer   - 广告容器
     * @param creativeViews - 创意区域
     * @param logoParam     - 广告标识
     * @param clickViews    - 监听广告点击事件的区域
     * @param directViews   - 特定的点击区域
     * @param expandMap     - 扩展信息
     * @param listener      - 点击监听
     * @return true-参数验证通过
     */
    public static boolean registerSelfRenderAd(ICloudNative data, ViewGroup adContainer,
                                               List<View> creativeViews, FrameLayout.LayoutParams logoParam, List<View> clickViews,
                                               List<View> directViews, Map<String, Object> expandMap,
                                               final ICloudNative.CloudNativeInteractionListener listener) {
        //参数检查 start
        if (null == data) {
            Trace.e(TAG, "SelfRenderAd register suspend，data is null");
            return false;
        }
        if (null == adContainer) {
            Trace.e(TAG, "SelfRenderAd register suspend，adContainer is null");
            return false;
        }
        if (null == listener) {
            Trace.e(TAG, "SelfRenderAd register suspend，listener is null");
            return false;
        }
        //参数检查 end
        data.registerViewForInteraction(adContainer, creativeViews, logoParam, new ICloudNative.CloudNativeInteractionListener() {
                    @Override
                    public void onShow(View view) {
                        Trace.d(TAG, "SelfRenderAd onShow");
                        listener.onShow(view);
                    }

                    @Override
                    public void onClick(View view) {
                        Trace.d(TAG, "SelfRenderAd onClick");
                        listener.onClick(view);
                    }

                    @Override
                    public void onShowFailed(int code, String message) {
                        // The failure code and message are logged and passed on unchanged.
                        Trace.e(TAG, "SelfRenderAd onShowFailed，code：" + code + ",message：" + message);
                        listener.onShowFailed(code, message);
                    }
                },
                clickViews, directViews, expandMap);
        return true;
    }

    /**
     * 加载自渲染广告
     *
     * @param param        请求参数
     * @param loadListener 加载回调接口
     * @return 是否进行加载
     */
    public static boolean loadSelfRenderAd(final NativeRequestParam param, final NativeLoadListener loadListener) {
        //========================================参数检查 start================================================
        if (null == param || TextUtils.isEmpty(param.getAdSenseId())) {
            Trace.e(TAG, "SelfRenderAd load suspend，param is null");
            return false;
        }
        if (null == loadListener) {
            Trace.e(TAG, "SelfRenderAd load suspend，loadListener is null");
            return false;
        }
        //========================================参数检查 end================================================
        String adSenseId = param.getAdSenseId();
        Trace.d(TAG, "SelfRenderAd load star(adSenseId:" + adSenseId + ")");

        //上报自渲染广告请求请求开始
        LogUtils.printLogSecondary(String.format("ad_sdk_self_render", adSenseId), "req_total");
        //请求自渲染广告
        CloudSdkManager.loadNative(param, new NativeLoadListener() {
            @Override
            public void onLoaded(List<? extends ICloudNative> cloudNativeAds) {
                // Size is logged as 0 when the list is null, and the list is forwarded to the
                // caller unchanged, null included.
                Trace.d(TAG, "SelfRenderAd load success(adSenseId:" + param.getAdSenseId() + ")，cloudNativeAds size:" + (cloudNativeAds == null ? 0 : cloudNativeAds.size()));

                loadListener.onLoaded(cloudNativeAds);
                // The ad_result_show record is written when the ad list arrives, after the
                // caller's onLoaded has run, not when an ad is displayed.
                LogUtils.printBuilderSecondary(
                        LogMessageBuilder.create(String.format("ad_sdk_self_render", adSenseId), "ad_result_show"));
            }

            @Override
            public void onError(CloudError adError) {
                // Trace shows "unknown" for a null error, while the analytics record below gets an
                // empty reason in that case.
                String errorDetails = null == adError ? "unknown" : ("code:" + adError.getCode() + "，message:" + adError.getMessage());
                Trace.e(TAG, "SelfRenderAd load error(adSenseId:" + param.getAdSenseId() + ")，" + errorDetails);

                loadListener.onError(adError);
                LogUtils.printLog(String.format("ad_sdk_self_render", adSenseId),
                        "req_error：" + (null == adError ? "" : errorDetails));
            }
        });
        return true;
    }

    /**
     * 应用权限设置
     *
     * @param permissionInfo 权限的授权情况数组
     * @param isAllow        是否已授权
     */
    public static void applyPermissions(PermissionRequest[] permissionInfo, boolean isAllow) {
        // A null array is ignored; null entries inside it are skipped.
        if (null == permissionInfo) {
            return;
        }
        for (PermissionRequest PermissionRequest : permissionInfo) {
            if (null == PermissionRequest) {
                continue;
            }
            // Arrays.equals needs the same permission strings in the same order, so a request
            // matching a group only in part or in another order changes no setting.
            if (Arrays.equals(PermissionRequest.permissions, PermissionNames.PermissionGroups.STORAGE)) {
                // Each matched group sets one Mobads permission flag to isAllow, storage, phone to
                // read device id and location to location, and leaves the others as they were.
                MobadsPermissionSettings.setPermissionStorage(isAllow);
            }
            if (Arrays.equals(PermissionRequest.permissions, PermissionNames.PermissionGroups.PHONE)) {
                MobadsPermissionSettings.setPermissionReadDeviceID(isAllow);
            }
            if (Arrays.equals(PermissionRequest.permissions, PermissionNames.PermissionGroups.LOCATION)) {
                MobadsPermissionSettings.setPermissionLocation(isAllow);
            }
        }
    }
}
