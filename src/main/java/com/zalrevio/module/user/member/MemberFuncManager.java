/*
 * Decides whether member-only functions may be used and throttles the hint that promotes them.
 * Access checks combine UserManager state with fixed name lists. For hints, shouldShowHint and
 * recordHintShown share preference keys. A global timestamp plus a daily counter cap the number of
 * hints per day, and a per-function timestamp allows at most one hint per function per day.
 * recordHintShown therefore has to be called whenever a hint is really shown.
 */
package com.zalrevio.module.user.member;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.utils.DateUtils2;
import app.user.manager.UserManager;
import ads.config.AppConfigManager;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.midware.config.DTOVipUseFuncConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 管理会员的功能
 */
public class MemberFuncManager {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile MemberFuncManager instance;
    //限免功能
    //1、樱花预报 2、油菜花预报 3、红叶预报 4、滑雪预报
    //5、流感预报 6、星空预报
    private final List<String> limitedFuncNames = Arrays.asList("樱花预报", "油菜花预报", "红叶预报", "滑雪预报", "流感预报", "星空预报");

    /**
     * Filled in an instance initializer from limitedFuncNames, which works because that field is
     * declared above and so is assigned first; it holds the six limited names plus one more.
     */
    private final List<String> memberFuncNames = new ArrayList<String>(){
        {
            addAll(limitedFuncNames);
            add("钓鱼指数");
        }
    };

    public static MemberFuncManager getInstance() {
        if (instance == null) {
            synchronized (MemberFuncManager.class) {
                if (instance == null) {
                    instance = new MemberFuncManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取今天内展示的限免功能弹窗的次数
     */
    private int getDayShowCount() {
        // The global key without a suffix marks the last hint of any function; if that time is not
        // today the stored count is stale and 0 is used instead.
        if (DateUtils2.isToday(PreferenceStore.getInstance().getLong("member_func_use_hint_show_timestamp_"))) {
            return PreferenceStore.getInstance().getInt("member_func_use_hint_day_show_count");
        }
        return 0;
    }

    /**
     * 判断限免功能是否可使用
     */
    public boolean isLimitedFuncAllowed(String memberFunc) {
       // Names outside limitedFuncNames are always allowed; listed ones are allowed only while the
       // user center is available.
       return UserManager.getInstance().isUserCenterAvailable() || !limitedFuncNames.contains(memberFunc);
    }

    /**
     * 获取会员功能的唯一key
     */
    public List<String> getFuncFlags() {
            return Arrays.asList(
                    //可以去广告
                    "noAd",

                    //天气地图
                    "mapTyphoon", "mapRain",
                    "mapTemperature", "mapAqi",
                    "mapCloud", "mapHumidity",
                    "mapPressure", "mapVisibility",

                    //地图图层
                    "mapRedLeaf", "mapSkiing",
                    "mapSakura", "mapOilseedRapeFlower",

                    "weatherCompare", "weatherFish", "weatherTide",

                    "fluForecast",

                    "starryForecast",

                    "loveSms",

                    "previousYearsWeather");
    }

    /**
     * No user center gives ENABLE_WITH_NO_USER. A paying member, or a non-paying VIP whose member
     * functions include the suffix-stripped name, gives ENABLE_WITH_MEMBER. Everyone else gets
     * DISABLE.
     */
    public MemberFuncStatus getFuncStatus(String memberFunc) {
        UserManager userManager = UserManager.getInstance();

        if (userManager.isUserCenterAvailable()) {
            if (userManager.isVip()) {
                //正式会员可直接使用，体验会员需该功能开放才可使用
                if (userManager.isPayVip() || userManager.hasMemberFunction(stripFuncSuffix(memberFunc))) {
                    return MemberFuncStatus.ENABLE_WITH_MEMBER;
                }
            }
            return MemberFuncStatus.DISABLE;
        }
        return MemberFuncStatus.ENABLE_WITH_NO_USER;
    }

    /**
     * 去掉第一个下划线及其之后的后缀
     * 如：fluForecast_xxx
     */
    public String stripFuncSuffix(String func) {
        // Null and empty input come back unchanged; only the first underscore counts, so
        // "mapRain_a_b" becomes "mapRain".
        if (!TextUtils.isEmpty(func)) {
            if (func.contains("_")) {
                return func.substring(0, func.indexOf("_"));
            }
        }
        return func;
    }

    /**
     * 是否应该展示会员功能的提示：配置有效、当日展示次数未达上限，
     * 且该功能今天还未展示过
     */
    public boolean shouldShowHint(String memberFunc) {
        DTOVipUseFuncConfig dtoVipUseFuncConfig = AppConfigManager.getInstance().getAppConfig().getVipUseFuncConfig();

        if (!DTOBaseModel.isValidate(dtoVipUseFuncConfig)) {
            return false;
        }

        //是否大于当日最大限制展示次数
        if (getDayShowCount() >= dtoVipUseFuncConfig.getMaxShowTimesPerDay()) {
            return false;
        }
        // All map layers share the key "weatherMap", so one layer's hint today blocks the others.
        // Example: with a limit of 3 and one hint shown today for mapRain, mapCloud gets false
        // here, while fluForecast, if not yet shown today, gets true.
        if(isMapLayerFunc(memberFunc)){
            memberFunc = "weatherMap";
        }
        //是否今天已经展示
        return !DateUtils2.isToday(PreferenceStore.getInstance().getLong("member_func_use_hint_show_timestamp_" + memberFunc));
    }

    /**
     * 判断会员功能是否可使用
     */
    public boolean isMemberFuncAllowed(String memberFunc) {
        return UserManager.getInstance().isUserCenterAvailable() || !memberFuncNames.contains(memberFunc);
    }


    //是否不属于下列功能
    public boolean isNotRestrictedFunc(String memberFunc){
        // True for any name outside these six.
        return !Arrays.asList("loveSms","weatherFish","weatherTide",
                "weatherCompare","previousYearsWeather","starryForecast").contains(memberFunc);
    }

    //会员地图图层功能
    public boolean isMapLayerFunc(String memberFunc){
        // mapTyphoon, though it is in getFuncFlags, is not listed here, so it keeps its own hint
        // key.
        return Arrays.asList("mapRain",
                "mapCloud", "mapTemperature",
                "mapAqi", "mapVisibility",
                "mapPressure", "mapHumidity",
                "mapSkiing",
                "mapSakura", "mapOilseedRapeFlower", "mapRedLeaf").contains(memberFunc);
    }

    /**
     * 记录提示展示
     */
    public void recordHintShown(String memberFunc) {
        // The count is read before the global timestamp is rewritten; in the reverse order, the
        // first hint of a new day would add to yesterday's count. Example: two hints yesterday and
        // the first one today, so getDayShowCount returns 0 and 1 is stored.
        PreferenceStore.getInstance().saveInt("member_func_use_hint_day_show_count", getDayShowCount() + 1);
        PreferenceStore.getInstance().saveLong("member_func_use_hint_show_timestamp_", System.currentTimeMillis());
        if(isMapLayerFunc(memberFunc)){
            memberFunc = "weatherMap";
        }
        PreferenceStore.getInstance().saveLong("member_func_use_hint_show_timestamp_" + memberFunc, System.currentTimeMillis());
    }

    /**
     * 会员功能权限状态
     */
    public enum MemberFuncStatus {
        //不支持会员模式
        ENABLE_WITH_NO_USER("功能可使用：不支持会员模式", true),
        //会员
        ENABLE_WITH_MEMBER("功能可使用:正式会员、体验会员且功能开放", true),
        //不可使用
        DISABLE("功能不可使用：体验会员但功能未开放、非会员(正式会员和体验会员)", false);

        private final String desc;
        private final boolean enable;

        MemberFuncStatus(String desc, boolean enable) {
            this.desc = desc;
            this.enable = enable;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isEnable() {
            return enable;
        }
    }
}
