/*
 * Singleton that starts the cloud ad SDK and keeps its push and interstitial ad switches in line
 * with the user's ad eligibility. init runs only in the main process, after privacy consent, while
 * the user should see ads and the SDK reports it can init. It installs a WeChat mini-program
 * launcher, passes pre-init SDK ids and lazily built callbacks, and forwards location permission
 * results. The constructor listens for eligibility changes. Gaining eligibility updates the
 * switches on an already initialized SDK or starts init, and losing it turns both ad types off.
 */
package app.ads.settings;

import app.config.sdk.SdkConfigHolder;
import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;
import ads.config.AppConfigManager;
import ad.launch.cloud.CloudAdManager2;
import app.core.common.base.EventBus;
import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.core.common.utils.CollectionUtils;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.melvinex.core.utils.BrandUtil;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalbevan.protocol.sdk.wechat.IWeChatClient;
import com.zalbevan.shell.sdk.CloudSdk;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.privacy.PrivacyStateManager;
import com.talrelin.ads.CloudAdManager;
import com.talrelin.locate.manager.LocationManager;

import java.util.Arrays;
import java.util.List;

public class CloudAdInitializer {
    /**
     * Double-checked locking needs volatile so other threads never see a partly built instance.
     */
    private static volatile CloudAdInitializer instance;
    /**
     * True only between an eligibility-triggered init call and its success or failure callback;
     * events from any other init carry false.
     */
    private boolean cloudSdkInitializing;
    private CloudSdk.InitializeCallBack initCallback;
    private CloudAdManager.ConfigCallback configCallback;

    private CloudAdInitializer() {
        UserManager.getInstance().addUserStateListener(new LoginDialogListener() {

            @Override
            public void onAdEnableChange(boolean enable) {
                // When the SDK is already initialized, no init callback will run, so the event is
                // posted here directly with both values true.
                if (enable) {
                    if (CloudAdManager.isInitSuccess()) {
                        // 已经初始化成功，更新插屏和push广告
                        CloudAdManager.setPushAdEnable(getConfigCallback().isPushAdEnable(), "ad enable");
                        CloudAdManager.setInterstitialAdEnable(getConfigCallback().isInterstitialAdEnable(), "ad enable");
                        EventBus.getInstance().post(new EventHub.CloudSdkInitEvent(true, true));
                    } else {
                        // 未初始化成功，初始化
                        cloudSdkInitializing = true;
                        // The flag is set before init so the callback's event marks this attempt
                        // as coming from the eligibility change. If init returns early, no
                        // callback runs, so the flag is cleared here.
                        init(AppContext.getApplication());
                        if (CloudAdManager.canInit()) {
                            cloudSdkInitializing = false;
                        }
                    }
                } else {
                    // Disables both ad types without consulting the config callback, unlike
                    // updatePushAd and updateInterstitialAd.
                    CloudAdManager.setPushAdEnable(false, "ad disable");
                    CloudAdManager.setInterstitialAdEnable(false, "ad disable");
                }
            }
        });
    }

    public static CloudAdInitializer getInstance() {
        if (instance == null) {
            synchronized (CloudAdInitializer.class) {
                if (instance == null)
                    instance = new CloudAdInitializer();
            }
        }
        return instance;
    }

    /**
     * Created once and reused for every init attempt. Each outcome posts an init event carrying
     * the current flag, then clears the flag.
     */
    private CloudSdk.InitializeCallBack getInitCallback() {
        if (null == initCallback) {
            initCallback = new CloudSdk.InitializeCallBack() {
                @Override
                public void onFailed(String msg) {
                    EventBus.getInstance().post(new EventHub.CloudSdkInitEvent(false, cloudSdkInitializing));
                    cloudSdkInitializing = false;
                }

                @Override
                public void onSuccess() {
                    EventBus.getInstance().post(new EventHub.CloudSdkInitEvent(true, cloudSdkInitializing));
                    cloudSdkInitializing = false;
                }
            };
        }
        return initCallback;
    }

    /**
     * Built once and reused; it supplies the channel, home activity, location and ad switches read
     * by the SDK and by this class.
     */
    private CloudAdManager.ConfigCallback getConfigCallback() {
        if (null == configCallback) {
            configCallback = new CloudAdManager.ConfigCallback() {
                @Override
                public String getAppChannelId() {
                    return AppInfo.getChannel(AppContext.getApplication());
                }

                @Override
                public Class getHomeActivity() {
                    return NewMainActivity.class;
                }

                @Override
                public Pair<Double, Double> getLocation() {
                    // Location comes only from the first saved area, and only when that area is
                    // the located one with coordinates. For example, if the first area was added
                    // by hand, the result is null.
                    List<DBMenuArea> areaList = AreaModel.getInstance().getAreaList();
                    if (CollectionUtils.isNotEmpty(areaList)) {
                        DBMenuArea area = areaList.get(0);
                        if (area != null && area.isLocation() && area.getLocationInfo() != null) {
                            return new Pair<>(area.getLocationInfo().getLatitude(), area.getLocationInfo().getLongitude());
                        }
                    }
                    return null;
                }

                @Override
                public boolean isAdSdkGetAppInfoEnable() {
                    return AppConfigManager.getInstance().getAppConfig().isAdSdkGetAppInfoEnable();
                }

                @Override
                public boolean isPushAdEnable() {
                    // Push ads follow the remote ad position switch named cloudSdkPushAd.
                    return CloudAdManager2.getInstance().isAdPositionEnabled("cloudSdkPushAd");
                }

                @Override
                public boolean isInterstitialAdEnable() {
                    // Always true, so the outer check in updateInterstitialAd always passes.
                    return true;
                }
            };
        }
        return configCallback;
    }

    /**
     * 获取初始化三方广告SDK的ID
     */
    private int[] getPreInitAdSdkIds() {
        // Returns null rather than an empty array when nothing is configured or the only entry was
        // removed. For example, [10016] on a target-brand device at API 26 ends empty and yields
        // null.
        List<Integer> sdks = AppConfigManager.getInstance().getAppConfig().getPreInitThirdAdSdkList();
        if (CollectionUtils.isNotEmpty(sdks)) {
            // 特定品牌在 Android 7.0~8.1 上不预初始化 10016 对应的广告SDK
            int qihoo = sdks.indexOf(10016);
            if (qihoo >= 0 && BrandUtil.isTargetBrand() &&
                    Arrays.asList(26, 27, 24, 25).contains(Build.VERSION.SDK_INT)) {
                sdks.remove(qihoo);
            }
            // 将list转化为int array, 因为目前接收的参数为int数组
            if (!sdks.isEmpty()) {
                int[] sdkId = new int[sdks.size()];
                for (int i = 0; i < sdks.size(); i++) {
                    sdkId[i] = sdks.get(i);
                }
                return sdkId;
            }
        }
        return null;
    }

    /**
     * Launcher the SDK calls to open a mini program. It returns false without an app id or target
     * user name, or when sending throws; otherwise it returns the WeChat API's send result. An
     * empty path leaves the request's default.
     */
    private IWeChatClient getWeChatClient() {
        return (miniprogramType, userName, path) -> {
            String appId = SdkConfigHolder.getInstance().getWechatAppId();
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userName)) {
                return false;
            }
            boolean success = false;
            try {
                IWXAPI wxapi = WXAPIFactory.createWXAPI(AppContext.getApplication(), appId);
                WXLaunchMiniProgram.Req launchRequest = new WXLaunchMiniProgram.Req();
                launchRequest.userName = userName; //填小程序原始id
                if (!TextUtils.isEmpty(path))
                    launchRequest.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                launchRequest.miniprogramType = miniprogramType;
                success = wxapi.sendReq(launchRequest);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return success;
        };
    }

    /**
     * 云图广告初始化
     */
    public void init(Application application) {
        // Checks run in order and each stops init with a log. The canInit check comes last and
        // blocks repeat or overlapping init.
        if (!AppContext.isMainProcess(application))
            return;

        if (!PrivacyStateManager.isPrivacyAgreed()) {
            Trace.i("CloudAdManager", "云图广告初始化中止，用户未同意隐私政策");
            return;
        }

        if (!UserManager.getInstance().shouldShowLoginDialog()) {
            Trace.i("CloudAdManager", "云图广告初始化中止，会员免广告");
            return;
        }

        if (!CloudAdManager.canInit()) {
            Trace.i("CloudAdManager", "云图广告初始化中止，已初始化成功或正在初始化");
            return;
        }

        // 微信SDK组件
        CloudAdManager.setWeChatClient(getWeChatClient());
        // The pre-init id array may be null when no ids are configured.
        CloudAdManager.init(application, getPreInitAdSdkIds(), getConfigCallback(), getInitCallback());
        // 申请定位信息权限的回调
        LocationManager.setPermissionStatusListener((acceptList, rejectList) -> {
            CloudAdManager.applyPermissions(acceptList, true);
            CloudAdManager.applyPermissions(rejectList, false);
        });
    }

    /**
     * Enabling also requires ad eligibility, while disabling is applied directly; both happen only
     * when the config callback enables interstitials.
     */
    public void updateInterstitialAd(boolean isEnable, String scene) {
        if (getConfigCallback().isInterstitialAdEnable()) {
            if (isEnable) {
                if (UserManager.getInstance().shouldShowLoginDialog()) {
                    CloudAdManager.setInterstitialAdEnable(true, scene);
                }
            } else {
                CloudAdManager.setInterstitialAdEnable(false, scene);
            }
        }
    }

    /**
     * Same gating as updateInterstitialAd, but the outer check follows the remote push switch.
     * With that switch off, neither enabling nor disabling reaches the SDK.
     */
    public void updatePushAd(boolean isEnable, String scene) {
        if (getConfigCallback().isPushAdEnable()) {
            if (isEnable) {
                // 会员开启push通知广告后续逻辑
                if (UserManager.getInstance().shouldShowLoginDialog()) {
                    CloudAdManager.setPushAdEnable(true, scene);
                }
            } else {
                // 会员关闭push通知广告后续逻辑
                CloudAdManager.setPushAdEnable(false, scene);
            }
        }
    }
}
