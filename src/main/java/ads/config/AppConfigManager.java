/*
 * Keeps the cloud-controlled app configuration in a lazily created singleton. getAppConfig parses
 * the JSON stored in PreferenceStore, or falls back to an empty DTOAppConfig marked as default,
 * and the public getters derive module order, life-index style, member functions and module
 * switches from it. requestAppConfig fetches fresh data. Login state changes trigger it directly,
 * while foreground and background transitions go through a five-minute throttle. A valid response
 * replaces the in-memory copy, rewrites the stored JSON, hands sub-configs to their owners and
 * finally posts an AppConfigChangedEvent.
 */
package ads.config;

import app.core.common.base.EventBus;
import app.core.base.http.ApiSubscriber;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.core.common.utils.CollectionUtils;
import app.core.base.utils.JsonUtils;
import app.core.common.utils.StringUtils;
import app.core.data.city.db.CityDatabaseHelper;

import app.request.api.DeviceInfoReporter;
import app.storage.cache.KeyValueCache;
import app.request.api.RequestApiFactory;
import app.routing.DeviceIdUtils;
import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;

import android.app.Activity;
import android.text.TextUtils;

import com.melvinex.core.framework.AppStateMonitor;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.http.dns.OkHttpDns;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.util.WlbOAIDUtils;
import com.zalrevio.constant.ThirdApp;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.tab.DTOTab;
import com.zalrevio.homepage.tab.TabManager;
import com.zalrevio.midware.config.DTOAppConfig;
import com.zalrevio.midware.config.DTOMemberFuncConfig;
import com.zalrevio.midware.config.DailyStyleConfig;
import com.zalrevio.midware.config.HomeStyleConfig;
import com.zalrevio.module.user.enums.LoginState;
import com.talrelin.locate.LocationHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

/**
 * 云控配置管理类
 */
public class AppConfigManager extends AppStateMonitor.StatusCallbackAdapter {

    private static final String TAG = "OooO0o";

    private static volatile AppConfigManager instance = null;
    /**
     * Five minutes. requestAppConfigIfNeeded measures this gap from the last response, not from
     * the last attempt.
     */
    private static final int REQUEST_INTERVAL_MS = 300000;

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance, so the constructor and its listener registration run once.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null means not loaded. getAppConfig rebuilds it from preferences, saveAppConfig replaces it,
     * and clearCache drops it.
     */
    private DTOAppConfig appConfig;
    /**
     * Set in onNext even when the payload is invalid, but never in onError. 0 makes the next
     * lifecycle trigger fetch at once.
     */
    private long lastRequestTime;
    /**
     * Volatile because the response callbacks write it while other threads read it in
     * requestAppConfig.
     */
    private volatile boolean requesting;

    private AppConfigManager() {
        // Login changes call requestAppConfig directly, so they skip the five-minute interval
        // check.
        UserManager.getInstance().addUserStateListener(new LoginDialogListener() {
            @Override
            public void onLoginStateChange(LoginState loginState) {
                super.onLoginStateChange(loginState);
                // 登录态发生变化，及时更新本地云控数据
                requestAppConfig("login state change");
            }
        });
    }

    private void onRequestStart(Disposable d) throws Exception {
        // Runs at subscription and reasserts the flag that requestAppConfig already set before
        // building the request.
        requesting = true;
    }

    private void saveLocationRecordMaxSize(int size) {
        // Stores the server value as received, with no range check.
        PreferenceStore.getInstance().saveInt("location_record_max_size", size);
    }

    private void requestAppConfigIfNeeded(String scene) {
        // Strict comparison. With a response at t=0, a trigger at t=300000 ms is skipped and one
        // at t=300001 ms fetches.
        if (lastRequestTime == 0 || System.currentTimeMillis() - lastRequestTime > REQUEST_INTERVAL_MS) {
            requestAppConfig(scene);
        } else {
            Trace.d(TAG, "距离上次请求成功时间未超过" + REQUEST_INTERVAL_MS + "ms，不再次请求");
        }
    }

    public List<String> getHomeModuleSort() {
        List<String> defaults = Arrays.asList("homeHistoryYearWeather", "homeRealtimeIndex",
                "homeRealtimeAqi", "homeWeatherMap", "homeLifeIndex");
        if (getAppConfig().getHomeStyleConfig() != null) {
            List<String> sort = getAppConfig().getHomeStyleConfig().getModuleSort();
            // The server order is adopted only if it is non-empty and contains all five defaults.
            // Extra entries are allowed. A server list without "homeWeatherMap" falls back to the
            // defaults.
            if (CollectionUtils.isNotEmpty(sort) && sort.containsAll(defaults)) {
                defaults = sort;
            }
        }
        return defaults;
    }

    public void clearCache() {
        // The stored JSON is untouched, so the next getAppConfig reloads the last saved config.
        // Zeroing the time makes the next foreground or background trigger fetch.
        appConfig = null;
        lastRequestTime = 0;
    }

    public DTOAppConfig getAppConfig() {
        if (appConfig == null) {
            String jsonStr = PreferenceStore.getInstance().getString("app_cloud_control_config");
            if (StringUtils.isNotEmpty(jsonStr)) {
                appConfig = JsonUtils.fromJson(jsonStr, DTOAppConfig.class);
            }
            // Reached both when nothing is stored and when parsing returns null. Either way
            // callers always get a non-null object.
            if (appConfig == null) {
                appConfig = new DTOAppConfig();
                appConfig.setDefault(true);
            } else {
                // The default flag separates a stored server config from the fallback;
                // isModuleEnabled depends on it.
                appConfig.setDefault(false);
            }
        }
        return appConfig;
    }

    public List<String> getDailyModuleSort() {
        List<String> defaults = Arrays.asList("dailyHourWeather", "dailyDayWeatherIndex",
                "dailyRainForecast", "dailyUltraviolet", "dailyLifeIndex");
        // The platform checks are chained with else, so the first match wins. Other platforms keep
        // the list above, and no server value overrides this order.
        if (TQPlatform.isOppo()) {
            defaults = Arrays.asList("dailyDayWeatherIndex", "dailyHourWeather",
                    "dailyRainForecast", "dailyLifeIndex", "dailyUltraviolet");
        } else

        if (TQPlatform.isHuawei() || TQPlatform.isHuaweiVariant()) {
            defaults = Arrays.asList("dailyHourWeather", "dailyRainForecast",
                    "dailyDayWeatherIndex", "dailyUltraviolet", "dailyLifeIndex");
        } else

        if (TQPlatform.isXiaomi() || TQPlatform.isXiaomiVariant()) {
            defaults = Arrays.asList("dailyDayWeatherIndex", "dailyHourWeather",
                    "dailyRainForecast", "dailyUltraviolet", "dailyLifeIndex");
        } else

        if (TQPlatform.isVivo()) {
            defaults = Arrays.asList("dailyDayWeatherIndex", "dailyHourWeather",
                    "dailyUltraviolet", "dailyRainForecast", "dailyLifeIndex");
        } else

        if (TQPlatform.isHonor() || TQPlatform.isQihoo360()) {
            // This branch yields only four entries and leaves out "dailyDayWeatherIndex".
            defaults = Arrays.asList("dailyHourWeather", "dailyRainForecast",
                    "dailyUltraviolet", "dailyLifeIndex");
        }
        return defaults;
    }

    public String getLifeIndexStyleCode(boolean isHomeModule) {
        String styleCode = null;
        if (isHomeModule) {
            HomeStyleConfig config = getAppConfig().getHomeStyleConfig();
            if (config != null && config.getHomeLifeIndexStyle() != null) {
                styleCode = config.getHomeLifeIndexStyle().getStyleCode();
            }
        } else {
            DailyStyleConfig config = getAppConfig().getDailyStyleConfig();
            if (config != null && config.getDailyLifeIndexStyle() != null) {
                styleCode = config.getDailyLifeIndexStyle().getStyleCode();
            }
        }
        // A null or unknown code from either config becomes "groupWithLifeIndex", so callers only
        // ever see one of these six codes.
        if (!Arrays.asList("groupWithLifeIndex", "groupWithLifeIndex2",
                "single", "singleBottom",
                "slideGroupLifeIndex", "slideGroupLifeIndex2").contains(styleCode)) {
            styleCode = "groupWithLifeIndex";
        }
        return styleCode;
    }

    public DTOMemberFuncConfig getMemberFuncConfig(String name) {
        if (!TextUtils.isEmpty(name)) {
            List<DTOMemberFuncConfig> memberFuncConfigs = getAppConfig().getVipFuncCfg();
            if (CollectionUtils.isNotEmpty(memberFuncConfigs)) {
                // Returns the first entry whose code matches and which passes isValidate. An empty
                // name, an empty list or no valid match all fall through to the per-name default.
                for (DTOMemberFuncConfig config : memberFuncConfigs) {
                    if (TextUtils.equals(config.getFuncCode(), name) && DTOBaseModel.isValidate(config)) {
                        return config;
                    }
                }
            }
        }
        return DTOMemberFuncConfig.getDefaultConfig(name);
    }

    public int getLocateTriggerInputHintLength() {
        if (getAppConfig().getLocateConfig() == null) {
            // 0 when the config has no locate section.
            return 0;
        }
        return getAppConfig().getLocateConfig().getTriggerInputHintLength();
    }

    public boolean isModuleEnabled(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        List<String> filters = getAppConfig().getCloseModule();
        boolean defaultEnabled = true;

        // appConfig is non-null here because getAppConfig above fills it. Only while the fallback
        // config is in use, this platform hides two modules. For example, "dailyUltraviolet"
        // returns false until a server config arrives; after that it is enabled unless listed in
        // closeModule.
        if (appConfig.isDefault() && TQPlatform.isVivo()) {
            List<String> vivoFiltered = Arrays.asList("homeHistoryYearWeather",
                    "dailyUltraviolet");
            if (vivoFiltered.contains(name)) {
                defaultEnabled = false;
            }
        }

        // A closeModule entry disables the module on every platform, whether the config is default
        // or not.
        if (CollectionUtils.isNotEmpty(filters)) {
            for (String s : filters) {
                if (TextUtils.equals(name, s)) {
                    defaultEnabled = false;
                    break;
                }
            }
        }
        return defaultEnabled;
    }

    /**
     * 获取App云控数据
     */
    public void requestAppConfig(String scene) {
        // Drops overlapping calls rather than queuing them. The flag is set right after this check and
        // cleared in onNext or onError, so only one fetch runs at a time.
        if (requesting) {
            Trace.d(TAG, "requestAppConfig(" + scene + ") suspended, isRequesting");
            return;
        }
        // Set before the asynchronous call so a second caller arriving before subscription is also
        // dropped.
        requesting = true;
        String oaid = null;
        String androidId = null;
        String imei = null;
        String mac = null;
        // Device identifiers are collected only when reporting is allowed; otherwise the request
        // carries nulls.
        if (DeviceInfoReporter.shouldReportDeviceInfo()) {
            oaid = WlbOAIDUtils.getOaid();
            androidId = WlbInfoUtils.getAndroidID(AppContext.getContext(), "");
            imei = WlbInfoUtils.getIMEI(AppContext.getContext(), "");
            mac = DeviceIdUtils.getSystemMac(AppContext.getContext(), "");
        }
        String inflowChannel = ThirdApp.getInflowChannel();
        String os = ThirdApp.getOs();
        // subscribeOn(Schedulers.io()) moves the subscription off the caller's thread, and no
        // observeOn is applied here.
        RequestApiFactory.createRequestApi().fetchAppConfig(oaid, androidId, imei, mac, inflowChannel, os)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        onRequestStart(disposable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<DTOAppConfig>() {
                    @Override
                    public void onNext(DTOAppConfig result) {
                        // Cleared before validation, so an invalid payload still ends the request
                        // and starts the five-minute interval.
                        requesting = false;
                        lastRequestTime = System.currentTimeMillis();
                        if (!DTOBaseModel.isValidate(result)) {
                            Trace.e(TAG, "requestAppConfig(" + scene + ") success，but data is invalid");
                            return;
                        }
                        Trace.d(TAG, "requestAppConfig(" + scene + ") success");
                        // The config is saved before the sub-configs are handed out. Listeners of
                        // the event posted last therefore read the new data through getAppConfig.
                        saveAppConfig(result);
                        saveBottomTabs(result.getBottomTabList());
                        LocationHelper.updateLocateConfig(result.getLocateConfig());
                        saveLocationRecordMaxSize(result.getLocationRecordMaxSize());
                        CityDatabaseHelper.updateConfig(result.getCityDatabaseConfig());
                        // The false argument is passed through as given; its meaning belongs to
                        // AbTestManager.
                        AbTestManager.saveConfigs(result.getAbTestConfigList(), false);
                        OkHttpDns.getInstance().updateAliDnsConfig(result.isAliDnsPreResolveEnable(), result.getAliDnsResolveType(), result.isAliDnsHttpsRequestEnable(), result.isAliDnsIpRankEnable());
                        EventBus.getInstance().post(new EventHub.AppConfigChangedEvent());
                    }

                    @Override
                    public void onError(long code, String msg) {
                        // lastRequestTime is left unchanged, so the next lifecycle trigger retries
                        // without waiting.
                        requesting = false;
                        Trace.e(TAG, "requestAppConfig(" + scene + ") error，code：" + code + "，message：" + msg);
                    }
                });
    }

    public void saveAppConfig(DTOAppConfig appConfig) {
        // An invalid config is ignored, and both the in-memory and stored copies stay as they
        // were. The setDefault(false) call also marks an object passed in by any caller as a real
        // config.
        if (DTOBaseModel.isValidate(appConfig)) {
            this.appConfig = appConfig;
            this.appConfig.setDefault(false);
            PreferenceStore.getInstance().saveString("app_cloud_control_config", JsonUtils.toJson(appConfig));
        }
    }

    /**
     * 底部 Tab 配置有变化时保存，并通知主页面刷新 Tab
     */
    private void saveBottomTabs(List<DTOTab> tabs) {
        // Change detection compares JSON strings of the new list and the cached one. A null list
        // keeps the cache. An identical list causes no write and no event. An empty list replacing
        // a non-empty one counts as a change.
        if (tabs == null || JsonUtils.toJson(tabs).equals(JsonUtils.toJson(KeyValueCache.getList(TabManager.BOTTOM_TAB_CONFIG_KEY, DTOTab.class)))) {
            return;
        }
        KeyValueCache.putObject(TabManager.BOTTOM_TAB_CONFIG_KEY, tabs);
        EventBus.getInstance().post(new EventHub.TabConfigEvent(tabs));
    }

    @Override
    public void onBecameBackground() {
        super.onBecameBackground();
        requestAppConfigIfNeeded("onBecameBackground");
    }

    @Override
    public void onBecameForeground(boolean first, Activity activity) {
        super.onBecameForeground(first, activity);
        requestAppConfigIfNeeded("onBecameForeground");
    }
}
