/*
 * Holds live air quality as an index object with a value, level and explanation, plus six
 * pollutant readings as text. Usability depends only on the index object being present, not on the
 * pollutant strings.
 */
package com.zalrevio.data.remote.model.weather;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 实况空气质量：AQI 及六项污染物浓度
 */
public class DTOLiveWeatherAqi extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    public Aqi aqi;
    public String pm25;
    public String pm10;
    public String so2;
    public String no2;
    public String co;
    public String o3;

    @Override
    public boolean isAvailable() {
        return aqi != null;
    }

    /**
     * The nested index keeps the numeric value private behind a getter, while its level and
     * explanation text are public fields.
     */
    public static class Aqi extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private int aqiValue;
        /**
         * 等级，如"良"
         */
        public String aqiInfo;
        /**
         * 等级说明
         */
        public String aqiDetail;

        public int getAqiValue() {
            return aqiValue;
        }
    }
}
