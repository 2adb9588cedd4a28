/*
 * Top-level response of the ad cloud config: the mapping of ad slots to middleware ids, the
 * per-slot content in DTOAdList, the closed slots and the pre-request switch.
 * DTOSplashAd.getConfig parses the stored JSON into this type to reach the splash rules.
 */
package com.zalrevio.midware.advertise.launchads;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 广告云控接口的返回：各广告位的聚合 id、广告内容、关闭的广告位和预请求开关
 */
public class DTOLaunchAds extends DTOBaseModel {

    private List<AdSenseId> adSenseIds;
    private DTOAdList adList;
    private List<String> closeAds;
    private PreRequestSwitch preRequestSwitch;

    public List<AdSenseId> getAdSenseIds() {
        return adSenseIds;
    }

    public DTOAdList getAdList() {
        return adList;
    }

    public List<String> getCloseAds() {
        return closeAds;
    }

    public PreRequestSwitch getPreRequestSwitch() {
        return preRequestSwitch;
    }

    /**
     * 广告位到中间件广告位 id 的对应
     */
    public static class AdSenseId extends DTOBaseModel {

        private String position;
        private String id;

        public String getPosition() {
            return position;
        }

        public String getId() {
            return id;
        }

        @Override
        public boolean isAvailable() {
            // An entry counts only when both position and id are non-empty; null counts as empty.
            return !TextUtils.isEmpty(position) && !TextUtils.isEmpty(id);
        }
    }

    public static class PreRequestSwitch extends DTOBaseModel {

        /**
         * False unless the response sets it; callers still have to null-check preRequestSwitch
         * itself.
         */
        private boolean openScreenAdSwitch;

        public boolean isOpenScreenAdSwitchOn() {
            return openScreenAdSwitch;
        }
    }
}
