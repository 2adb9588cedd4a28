/*
 * A data model for one floating-window entry, holding a type, sign, title, subtitle, icon URL, a
 * supernatant sub-model and dress info. isAvailable checks different fields depending on whether
 * the type is "realtime". getCacheKey joins type and sign into a key. The nested ShowClickRecord
 * keeps show and click counts per day, each with a timestamp, and its getters return 0 when the
 * stored day is not today.
 */
package com.zalrevio.module.floatwindow.bean;

import app.core.common.utils.DateUtils2;
import app.core.common.utils.StringUtils;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.module.pigg.bean.DTOPiggDressInfo;

/**
 * 悬浮窗数据模型
 */
public class DTOFloatWindowModel extends DTOBaseModel {

    private String eventName;
    //区分不同类型
    private String type;
    private String sign;
    private String title;
    private String subtitle;
    private String iconUrl;

    private DTOFloatWindowSupernatant supernatant;

    private DTOPiggDressInfo dressInfo;

    /**
     * Plain string concatenation, so a null part becomes "null": type "realtime" with a null sign
     * gives "realtime_null".
     */
    public String getCacheKey() {
        return type + "_" + sign;
    }

    public DTOPiggDressInfo getDressInfo() {
        return dressInfo;
    }

    public String getEventName() {
        return eventName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSign() {
        return sign;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public DTOFloatWindowSupernatant getSupernatant() {
        return supernatant;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean isAvailable() {
        // 实况需要title和subtitle，其他类型需要type、iconUrl和title
        boolean baseInfoNonEmpty = isLiveWeather() ? StringUtils.areNonEmpty(title, subtitle) :
                StringUtils.areNonEmpty(type, iconUrl, title);

        // Both the base text fields and an available, non-null supernatant are required; a missing
        // supernatant makes any entry unavailable.
        return baseInfoNonEmpty && supernatant != null && supernatant.isAvailable();
    }

    public boolean isLiveWeather() {
        // Case-sensitive, and a null type returns false, so such an entry is checked against type,
        // iconUrl and title.
        return TextUtils.equals(type, "realtime");
    }

    public void setDressInfo(DTOPiggDressInfo dressInfo) {
        this.dressInfo = dressInfo;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSupernatant(DTOFloatWindowSupernatant supernatant) {
        this.supernatant = supernatant;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Each count only counts together with its timestamp: a writer that sets a count without the
     * matching timestamp will read back 0.
     */
    public static class ShowClickRecord extends DTOBaseModel {

        private String type;
        private String sign;
        /**
         * 当前天的show次数
         */
        private int showCount;
        /**
         * 当前天的click次数
         */
        private int clickCount;
        /**
         * 保存show次数的当前天
         */
        private long showTimestamp;
        /**
         * 保存click次数的当前天
         */
        private long clickTimestamp;

        /**
         * 获取当前天的click次数
         */
        public int getClickCount() {
            // A zero timestamp means never recorded. For example, clickCount 5 with a timestamp
            // from yesterday returns 0. The stored field stays unchanged; only the getter hides
            // counts from another day.
            return clickTimestamp == 0 || !DateUtils2.isSameDay(clickTimestamp, System.currentTimeMillis()) ?
                    0 : clickCount;
        }

        public long getClickTimestamp() {
            return clickTimestamp;
        }

        /**
         * 获取当前天的show次数
         */
        public int getShowCount() {
            // Same rule as for clicks, applied to showTimestamp and showCount.
            return showTimestamp == 0 || !DateUtils2.isSameDay(showTimestamp, System.currentTimeMillis()) ?
                    0 : showCount;
        }

        public long getShowTimestamp() {
            return showTimestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getType() {
            return type;
        }

        @Override
        public boolean isAvailable() {
            // A looser check than the outer model: either type or sign being non-empty is enough.
            return !TextUtils.isEmpty(type) || !TextUtils.isEmpty(sign);
        }

        public void setClickCount(int clickCount) {
            this.clickCount = clickCount;
        }

        public void setClickTimestamp(long clickTimestamp) {
            this.clickTimestamp = clickTimestamp;
        }

        public void setShowCount(int showCount) {
            this.showCount = showCount;
        }

        public void setShowTimestamp(long showTimestamp) {
            this.showTimestamp = showTimestamp;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
