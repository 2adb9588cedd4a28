/*
 * Fetches the ad cloud configuration, keeps it in memory, and persists it to PreferenceStore. A
 * singleton registered as an app-state callback refreshes the config on every foreground or
 * background switch, but no more than once per five-minute window after a success. Each getter
 * lazily rebuilds its cached field from the stored JSON when the field is null, so data survives
 * restarts and clear(). The lastRequestTime, requesting and cache fields are shared by the request
 * path and the getters.
 */
package ad.launch.cloud;

import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;
import app.core.config.util.AppContext;
import app.core.base.utils.JsonUtils;
import app.routing.DeviceIdUtils;
import ads.firstscreen.FirstScreenMultiAdManager;
import ads.config.AppConfigManager;
import app.request.api.DeviceInfoReporter;
import app.request.api.RequestApiFactory;
import ad.tracking.AdReporter;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.base.EventBus;
import app.core.base.http.ApiSubscriber;

import android.app.Activity;
import android.text.TextUtils;

import com.melvinex.core.framework.AppStateMonitor;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.util.WlbOAIDUtils;
import com.zalrevio.data.remote.model.DTOSecondFloorAd;
import com.zalrevio.event.EventHub;
import com.zalrevio.midware.advertise.bulletiboard.GeneralContentManager;
import com.zalrevio.midware.advertise.homeArc.DTOHomeArcOperation;
import com.zalrevio.midware.advertise.launchads.DTOAdList;
import com.zalrevio.midware.advertise.launchads.DTOHomeHImageOperation;
import com.zalrevio.midware.advertise.launchads.DTOLaunchAds;
import com.zalrevio.midware.advertise.titleAd.DTONewTitleBarAd;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 广告云控配置管理类
 */
public class CloudAdManager2 extends AppStateMonitor.StatusCallbackAdapter {

    private static final String logTag = "OooO0O0";

    /**
     * 1000 * 60 * 5 = 300000 ms, the minimum gap after a successful request before
     * requestLaunchAdsIfStale fetches again.
     */
    private static final int requestIntervalMillis = 1000 * 60 * 5;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile CloudAdManager2 instance;

    // 记忆每次广告云控请求成功时间,开屏请求需要加个拦截
    private long lastRequestTime;

    /**
     * True from subscription until onNext or onError runs; while true, requestLaunchAds returns
     * without starting a second request.
     */
    private boolean requesting;

    /**
     * Each of these caches is null until first loaded from preferences or set by a successful
     * response; null tells the getters to reload.
     */
    private List<DTOLaunchAds.AdSenseId> adSenseIds;

    private DTOAdList adList; // 云控返回的广告位信息

    private List<String> closeAds; // 云控关闭的广告位

    /**
     * Double-checked locking: the unsynchronized check avoids the lock once the instance exists,
     * and the second check inside the lock stops two threads creating two instances.
     */
    public static CloudAdManager2 getInstance() {
        if (instance == null) {
            synchronized (CloudAdManager2.class) {
                if (instance == null) {
                    instance = new CloudAdManager2();
                }
            }
        }
        return instance;
    }

    @Override
    public void onBecameForeground(boolean isFromBackground, Activity fromActivity) {
        super.onBecameForeground(isFromBackground, fromActivity);
        // Both transitions use the same throttled refresh, so switching back and forth quickly
        // sends at most one request per window.
        requestLaunchAdsIfStale();
    }

    @Override
    public void onBecameBackground() {
        super.onBecameBackground();
        requestLaunchAdsIfStale();
    }

    /**
     * 以下情况再请求：
     * - 距离上次请求成功时间已经超过300000毫秒;
     * - 已经被清除缓存（lastRequestTime == 0）未再次请求成功。
     */
    private void requestLaunchAdsIfStale() {
        // Zero means never succeeded or cleared and always requests. For example, with 200000 ms
        // elapsed it skips, and with 300001 ms it requests.
        if (lastRequestTime != 0 && System.currentTimeMillis() - lastRequestTime <= requestIntervalMillis) {
            Trace.d(logTag, "距离上次请求成功时间未超过" + requestIntervalMillis + "ms，不再次请求");
            return;
        }
        requestLaunchAds();
    }

    public void clear() {
        // Zeroing the timestamp forces the next foreground/background switch to request. The
        // caches are nulled, but the stored preferences are not removed, so the getters reload the
        // old stored values until a new response arrives. adSenseIds is left as is.
        lastRequestTime = 0;
        adList = null;
        closeAds = null;
    }

    /**
     * 广告聚合ID
     */
    public List<DTOLaunchAds.AdSenseId> getAdSenseIds() {
        if (adSenseIds == null) {
            // If the stored string is empty the field stays null, and the preference is read again
            // on the next call.
            String adSenseId = PreferenceStore.getInstance().getString("ad_senseId");
            if (StringUtils.isNotEmpty(adSenseId)) {
                adSenseIds = JsonUtils.parseList(adSenseId, DTOLaunchAds.AdSenseId.class);
            }
        }
        return adSenseIds;
    }

    /**
     * 获取当前广告位对应的广告聚合ID
     *
     * @param position 广告位
     */
    public String getAdSenseId(String position) {
        // Returns the id of the first valid entry whose position matches. It returns null for an
        // empty position, no stored ids, or no match.
        if (StringUtils.isNotEmpty(position)) {
            List<DTOLaunchAds.AdSenseId> adSenseIdList = getAdSenseIds();
            if (CollectionUtils.isNotEmpty(adSenseIdList)) {
                for (DTOLaunchAds.AdSenseId adSenseIdEntity : adSenseIdList) {
                    if (!DTOBaseModel.isValidate(adSenseIdEntity)) {
                        continue;
                    }
                    if (TextUtils.equals(position, adSenseIdEntity.getPosition())) {
                        return adSenseIdEntity.getId();
                    }
                }
            }
        }
        return null;
    }

    public DTOAdList getAdList() {
        if (adList == null) {
            // Rebuilt from the full response saved by saveLaunchAds; if parsing yields null, the
            // field stays null and is retried next call.
            String str = PreferenceStore.getInstance().getString("ad_config");
            if (!TextUtils.isEmpty(str)) {
                DTOLaunchAds dtoLaunchAds = JsonUtils.fromJson(str, DTOLaunchAds.class);
                if (dtoLaunchAds != null) {
                    adList = dtoLaunchAds.getAdList();
                }
            }
        }
        return adList;
    }

    public DTOHomeHImageOperation getHomeHImageOperation() {
        // 开关未打开时不返回
        if (!AppConfigManager.getInstance().isModuleEnabled("homeHImageOperation")) {
            return null;
        }
        DTOAdList adList = getAdList();
        if (adList != null) {
            return adList.getHomeHImageOperation();
        }
        return null;
    }

    public DTOHomeArcOperation getHomeArcOperation() {
        DTOAdList adList = getAdList();
        if (adList == null) {
            return null;
        }
        return adList.getHomeArcOperation();
    }

    public DTONewTitleBarAd getNewTitleBarAd() {
        DTOAdList adList = getAdList();
        // Unlike the arc and second-floor getters, this also rejects a list that fails isValidate,
        // not just null.
        if (!DTOBaseModel.isValidate(adList)) {
            return null;
        }
        return adList.getNewTitleBarAd();
    }

    /**
     * 二楼广告
     */
    public DTOSecondFloorAd getSecondFloorAd() {
        DTOAdList adList = getAdList();
        if (adList == null) {
            return null;
        }
        return adList.getSecondFloorAd();
    }

    /**
     * 判断某个广告位是否可用
     *
     * @param adPosition 广告位
     * @param defaultIfNoConfig 无配置时默认
     */
    public boolean isAdPositionEnabled(String adPosition, boolean defaultIfNoConfig) {
        // An empty position cannot match anything, so the caller's default applies.
        if (TextUtils.isEmpty(adPosition)) {
            return defaultIfNoConfig;
        }

        if (closeAds == null) {
            // Lazily loaded; saveLaunchAds removes this preference when the server closes nothing,
            // so it is absent in that case.
            String jsonString = PreferenceStore.getInstance().getString("sp_close_ad_switch");
            if (StringUtils.isNotEmpty(jsonString)) {
                closeAds = JsonUtils.parseList(jsonString, String.class);
            }
        }

        // Both a missing list and an empty list mean no cloud decision, so the fallback is
        // returned rather than true.
        if (!CollectionUtils.isNotEmpty(closeAds)) {
            Trace.d("CloudAdManager", "广告位：" + adPosition + "，无配置，兜底配置" + (defaultIfNoConfig ? "开启" : "关闭"));
            return defaultIfNoConfig;
        }

        // Enabled unless listed. For example, with closeAds ["screen"], "screen" gives false and
        // "titleBar" gives true.
        boolean rlt = true;
        for (String adPositionString : closeAds) {
            if (TextUtils.equals(adPosition, adPositionString)) {
                rlt = false;
                break;
            }
        }
        Trace.d("CloudAdManager", "广告位：" + adPosition + "，云控" + (rlt ? "开启" : "关闭"));
        return rlt;
    }

    public boolean isAdPositionEnabled(String adPosition) {
        return isAdPositionEnabled(adPosition, true);
    }

    /**
     * 获取开屏广告预请求云控
     *
     * @return true:开启预请求策略,false:关闭预请求策略
     */
    public boolean isScreenAdPreRequestOn() {
        // Parses the stored JSON on every call without caching; with no stored config or no switch
        // object, the result is false.
        boolean rlt = false;
        String str = PreferenceStore.getInstance().getString("ad_config");
        if (!TextUtils.isEmpty(str)) {
            DTOLaunchAds dtoLaunchAds = JsonUtils.fromJson(str, DTOLaunchAds.class);
            if (dtoLaunchAds != null && dtoLaunchAds.getPreRequestSwitch() != null) {
                rlt = dtoLaunchAds.getPreRequestSwitch().isOpenScreenAdSwitchOn();
            }
        }
        Trace.d("CloudAdManager", "开屏广告：预请求配置云控" + (rlt ? "开启" : "关闭"));
        return rlt;
    }

    /**
     * 二楼广告是否可用
     */
    public boolean isSecondFloorAdAvailable() {
        DTOSecondFloorAd dtoSecondFloorAd = getSecondFloorAd();
        return dtoSecondFloorAd != null && dtoSecondFloorAd.isAvailable();
    }

    /**
     * 请求广告云控配置
     */
    public void requestLaunchAds() {
        // Drops the call while one is in flight; it is not queued.
        if (requesting) {
            Trace.d(logTag, "requestLaunchAds suspend，is requesting");
            return;
        }
        AdReporter.reportSpdtgg("qq");

        // 拼接请求的广告位，以|分隔
        StringBuilder positionInStr = new StringBuilder();
        positionInStr.append(AdPosition.SCREEN); //开屏
        positionInStr.append("|");

        if (TQPlatform.isMakerEdition()) {
            //创客版本
            positionInStr.append(AdPosition.SECOND_FLOOR_AD); //二楼广告
        } else {
            positionInStr.append("newTitleBarAd"); //新标题栏广告
            positionInStr.append("|");
            positionInStr.append(AdPosition.RIGHT_SIDE); //标题栏右侧图标
            positionInStr.append("|");
            positionInStr.append(AdPosition.SECOND_FLOOR_AD); //二楼广告
            positionInStr.append("|");
            positionInStr.append(AdPosition.FIRST_SCREEN_MULTI_ADS); //轮播广告
            positionInStr.append("|");
            positionInStr.append(AdPosition.ANNOUNCEMENT); //公告
            positionInStr.append("|");
            positionInStr.append(AdPosition.ACTIVITY_PORTAL_AD); //活动入口广告
            if (TQPlatform.isHomeArcSupported()) {
                // 顶部弧形Arc入口
                positionInStr.append("|");
                positionInStr.append(AdPosition.HOME_ARC_OPERATION);
            }
        }

        // 设备信息仅在允许上报时携带
        String oaId = null;
        // These stay null when reporting is not allowed, and are passed to the request as null.
        String androidId = null;
        String imei = null;
        String mac = null;

        if (DeviceInfoReporter.shouldReportDeviceInfo()) {
            oaId = WlbOAIDUtils.getOaid();
            androidId = WlbInfoUtils.getAndroidID(AppContext.getContext(), "");
            imei = WlbInfoUtils.getIMEI(AppContext.getContext(), "");
            mac = DeviceIdUtils.getSystemMac(AppContext.getContext(), "");
        }

        // The network call runs on the io scheduler and callbacks run on the main thread.
        // doOnSubscribe marks the request as running as soon as the chain is subscribed.
        RequestApiFactory.createRequestApi()
                .fetchLaunchAds(positionInStr.toString(), oaId, androidId, imei, mac)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::onRequestSubscribed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOLaunchAds>() {
                    @Override
                    public void onNext(DTOLaunchAds dtoLaunchAds) {
                        // The timestamp is set even when the payload then fails validation, so an
                        // invalid response still starts the five-minute window.
                        requesting = false;
                        lastRequestTime = System.currentTimeMillis();
                        AdReporter.reportSpdtgg("qqcg");
                        if (DTOBaseModel.isValidate(dtoLaunchAds)) {
                            Trace.d(logTag, "requestLaunchAds success");
                            // The in-memory and stored ad-sense ids are both replaced by the
                            // response's list, which may be null.
                            adSenseIds = dtoLaunchAds.getAdSenseIds();
                            PreferenceStore.getInstance().saveString("ad_senseId", JsonUtils.listToJson(adSenseIds));
                            saveLaunchAds(dtoLaunchAds);

                            // adList is replaced with the response's list before validation, and
                            // is pushed to the carousel and bulletin managers only when valid and
                            // not the maker edition.
                            adList = dtoLaunchAds.getAdList();
                            if (DTOBaseModel.isValidate(adList) && !TQPlatform.isMakerEdition()) { // 创客版本不处理
                                // 第一屏轮播广告
                                FirstScreenMultiAdManager.getInstance().setFirstScreenAds(adList.getDTOFirstScreenMultiAd());
                                // 公告信息
                                GeneralContentManager.getInstance().setBulletBoardAd(adList.getDTOBulletBoardAd());
                            }
                        } else {
                            Trace.e(logTag, "requestLaunchAds success but data invalid");
                        }
                        // Posted after every response, valid or not, so listeners should re-read
                        // the getters rather than assume new data.
                        EventBus.getInstance().post(new EventHub.LaunchAdsUpdatedEvent());
                    }

                    @Override
                    public void onError(long code, String msg) {
                        // lastRequestTime is not touched, so the next foreground/background switch
                        // retries immediately.
                        requesting = false;
                        AdReporter.reportSpdtgg("qqsb");
                        Trace.e(logTag, "requestLaunchAds error，code：" + code + "，message：" + msg);
                    }
                });
    }

    /**
     * The signature matches RxJava's Consumer, whose accept may throw Exception; the Disposable is
     * not kept.
     */
    private void onRequestSubscribed(Disposable disposable) throws Exception {
        requesting = true;
    }

    /**
     * 保存云控返回的广告配置
     */
    private void saveLaunchAds(DTOLaunchAds dtoLaunchAds) {
        // The whole response is stored so getAdList and isScreenAdPreRequestOn can rebuild from it
        // after a restart or clear().
        PreferenceStore.getInstance().saveString("ad_config", JsonUtils.toJson(dtoLaunchAds));

        // The cache is replaced directly. An empty or null list removes the stored switch, so
        // after clear() isAdPositionEnabled falls back to its default.
        closeAds = dtoLaunchAds.getCloseAds();
        if (CollectionUtils.isNotEmpty(closeAds)) {
            String json = JsonUtils.listToJson(closeAds);
            if (json != null) {
                PreferenceStore.getInstance().saveString("sp_close_ad_switch", json);
            }
        } else {
            PreferenceStore.getInstance().remove("sp_close_ad_switch");
        }
    }
}
