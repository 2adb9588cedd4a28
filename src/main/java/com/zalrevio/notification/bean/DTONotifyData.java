/*
 * Root of the resident notification data, holding the area, the weather and four optional modules.
 * Validity depends only on the nested WeatherInfo. WeatherInfo is in turn valid when either the
 * realtime or the today part is valid. Everything else, the area, button and modules included, may
 * be missing in data that passes, so callers check each part separately.
 */
package com.zalrevio.notification.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 常驻通知栏的数据：地区、实况与今天天气，以及展开后的各模块
 */
public class DTONotifyData extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private DTONotifyAreaInfo areaInfo;
    private WeatherInfo weatherInfo;
    private DTONotifyItemInfo guideModule;
    private DTONotifyItemInfo rainModule;
    private DTONotifyItemInfo alertModule;
    private DTONotifyItemInfo dailyTrendModule;

    public DTONotifyAreaInfo getAreaInfo() {
        return areaInfo;
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public DTONotifyItemInfo getGuideModule() {
        return guideModule;
    }

    public DTONotifyItemInfo getRainModule() {
        return rainModule;
    }

    public DTONotifyItemInfo getAlertModule() {
        return alertModule;
    }

    public DTONotifyItemInfo getDailyTrendModule() {
        return dailyTrendModule;
    }

    @Override
    public boolean isAvailable() {
        // The area and the modules aren't checked and may be null or invalid here.
        return DTOBaseModel.isValidate(weatherInfo);
    }

    /**
     * 实况、今天天气和语音播报按钮
     */
    public static class WeatherInfo extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private DTONotifyRealTime realtime;
        private DTONotifyTodayWeather todayWeather;
        /**
         * The button takes no part in WeatherInfo's validity.
         */
        private DTONotifyBtn btn;

        public DTONotifyRealTime getRealtime() {
            return realtime;
        }

        public DTONotifyTodayWeather getTodayWeather() {
            return todayWeather;
        }

        public DTONotifyBtn getBtn() {
            return btn;
        }

        @Override
        public boolean isAvailable() {
            // Either part is enough, so a valid WeatherInfo can still have one invalid part.
            return DTOBaseModel.isValidate(realtime) || DTOBaseModel.isValidate(todayWeather);
        }
    }
}
