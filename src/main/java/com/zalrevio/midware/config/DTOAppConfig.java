/*
 * Parsed app cloud config: a flat set of switches, lists and nested configs read across the app.
 * Fields come from deserialization and getters return them unchanged, so absent lists and objects
 * come back null and absent booleans and numbers as false or 0; getWeatherMapTabList alone
 * substitutes an empty list. isDefault is transient and set only through setDefault, marking a
 * locally built fallback rather than downloaded data.
 */
package com.zalrevio.midware.config;

import com.melvinex.core.framework.DTOBaseModel;
import com.talrelin.locate.LocateConfig;
import com.zalrevio.homepage.tab.DTOTab;

import java.util.ArrayList;
import java.util.List;

/**
 * App 云控配置
 */
public class DTOAppConfig extends DTOBaseModel {

    /**
     * 本地没有云控数据时的兜底对象，不参与序列化
     */
    private transient boolean isDefault;

    private List<String> closeModule;
    /**
     * Null when not delivered; setHomeStyleConfig lets callers replace it after parsing.
     */
    private HomeStyleConfig homeStyleConfig;
    private DailyStyleConfig dailyStyleConfig;
    private LocateConfig locateConfig;
    /**
     * Reads as 0 when the config leaves it out.
     */
    private int locationRecordMaxSize;
    private DTOCityDatabaseConfig cityDatabaseConfig;
    private List<DTOAbTestConfig> abTestConfigList;
    /**
     * The DNS switches below all read as false when missing.
     */
    private boolean aliDnsPreResolveEnable;
    private String aliDnsResolveType;
    private boolean aliDnsHttpsRequestEnable;
    private boolean aliDnsIpRankEnable;
    private String publicThroughParams;
    private String userMemberUrl;
    private boolean oneKeyLoginSwitch;
    private DTOOneKeyLoginConfig oneClickLoginTips;
    private List<DTOMemberFuncConfig> vipFuncCfg;
    private DTOVipUseFuncConfig vipUseFuncConfig;
    private List<String> tVipFuncList;
    private List<ActiveBackConfig> backBtnCfgList;
    /**
     * A list of boxed Integer, so an entry can be null if the JSON holds one.
     */
    private List<Integer> preInitThirdAdSdkList;
    private boolean activeLoadOaidUnderQ;
    private boolean adSdkGetAppInfoEnable;
    private boolean bigLocateGuideInAddCityPage;
    /**
     * False when not delivered.
     */
    private boolean grayMode;
    private boolean keepAliveSwitch;
    private List<DTOWeatherMapTypeConfig> weatherMapTabList;
    private List<DTOTab> bottomTabList;
    private boolean interstitialPreRequest;
    /**
     * Primitive long, so a missing value reads as 0, which is not below 0 and so does not count as
     * the no-wait case.
     */
    private long waitPreRequestInterstitialAdTime;

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The only way to mark the fallback, since the transient field is never filled by parsing.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public List<String> getCloseModule() {
        return closeModule;
    }

    public HomeStyleConfig getHomeStyleConfig() {
        return homeStyleConfig;
    }

    public void setHomeStyleConfig(HomeStyleConfig homeStyleConfig) {
        this.homeStyleConfig = homeStyleConfig;
    }

    public DailyStyleConfig getDailyStyleConfig() {
        return dailyStyleConfig;
    }

    public LocateConfig getLocateConfig() {
        return locateConfig;
    }

    public int getLocationRecordMaxSize() {
        return locationRecordMaxSize;
    }

    public DTOCityDatabaseConfig getCityDatabaseConfig() {
        return cityDatabaseConfig;
    }

    public List<DTOAbTestConfig> getAbTestConfigList() {
        return abTestConfigList;
    }

    public boolean isAliDnsPreResolveEnable() {
        return aliDnsPreResolveEnable;
    }

    public String getAliDnsResolveType() {
        return aliDnsResolveType;
    }

    public boolean isAliDnsHttpsRequestEnable() {
        return aliDnsHttpsRequestEnable;
    }

    public boolean isAliDnsIpRankEnable() {
        return aliDnsIpRankEnable;
    }

    public String getPublicThroughParams() {
        return publicThroughParams;
    }

    public String getUserMemberUrl() {
        return userMemberUrl;
    }

    public boolean isOneKeyLoginSwitch() {
        return oneKeyLoginSwitch;
    }

    public DTOOneKeyLoginConfig getOneClickLoginTips() {
        return oneClickLoginTips;
    }

    public List<DTOMemberFuncConfig> getVipFuncCfg() {
        return vipFuncCfg;
    }

    public DTOVipUseFuncConfig getVipUseFuncConfig() {
        return vipUseFuncConfig;
    }

    /**
     * 未登录时可试用的会员功能
     */
    public List<String> gettVipFuncList() {
        return tVipFuncList;
    }

    public List<ActiveBackConfig> getBackBtnCfgList() {
        return backBtnCfgList;
    }

    public List<Integer> getPreInitThirdAdSdkList() {
        return preInitThirdAdSdkList;
    }

    public boolean isActiveLoadOaidUnderQ() {
        return activeLoadOaidUnderQ;
    }

    public boolean isAdSdkGetAppInfoEnable() {
        return adSdkGetAppInfoEnable;
    }

    public boolean isBigLocateGuideInAddCityPage() {
        return bigLocateGuideInAddCityPage;
    }

    public boolean isGrayMode() {
        return grayMode;
    }

    public boolean isKeepAliveSwitch() {
        return keepAliveSwitch;
    }

    /**
     * 天气地图的图层 tab，没有配置时为空列表
     */
    public List<DTOWeatherMapTypeConfig> getWeatherMapTabList() {
        // With no list delivered, each call returns a new empty list, so adding to it does not
        // change this config; a delivered list is returned as-is and shared.
        return weatherMapTabList == null ? new ArrayList<>() : weatherMapTabList;
    }

    /**
     * 底部 Tab 配置，未下发时为 null
     */
    public List<DTOTab> getBottomTabList() {
        // Unlike getWeatherMapTabList, null passes through, so callers must check it.
        return bottomTabList;
    }

    /**
     * 插屏是否预请求
     */
    public boolean isInterstitialPreRequest() {
        return interstitialPreRequest;
    }

    /**
     * 插屏展示前等待预请求结果的时长（毫秒），小于 0 时不等待
     */
    public long getWaitPreRequestInterstitialAdTime() {
        return waitPreRequestInterstitialAdTime;
    }
}
