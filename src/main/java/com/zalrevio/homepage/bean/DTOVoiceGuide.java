/*
 * Carries the home listen-weather guide bubble config: one line for new users, one daily line, and
 * the area id that callers record through setAreaId. The config as a whole is available when
 * either guide can be shown, and each nested guide reads only its own title.
 */
package com.zalrevio.homepage.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 首页听天气引导气泡的配置：新用户引导和每日引导各一句文案，areaId 为请求时的城市
 */
public class DTOVoiceGuide extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String areaId;
    private NewGuide newGuide;
    private DailyGuide dailyGuide;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public NewGuide getNewGuide() {
        return newGuide;
    }

    public DailyGuide getDailyGuide() {
        return dailyGuide;
    }

    @Override
    public boolean isAvailable() {
        // A new-user guide counts as soon as it exists, even with an empty title, while the daily
        // guide must pass isValidate, and DailyGuide's own isAvailable requires a non-empty title.
        return newGuide != null || DTOBaseModel.isValidate(dailyGuide);
    }

    /**
     * 新用户第一次看到的引导
     */
    public static class NewGuide extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * 每天一次的引导
     */
    public static class DailyGuide extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private String title;

        public String getTitle() {
            return title;
        }

        @Override
        public boolean isAvailable() {
            return !TextUtils.isEmpty(title);
        }
    }
}
