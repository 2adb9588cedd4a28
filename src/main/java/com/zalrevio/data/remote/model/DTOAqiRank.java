/*
 * Holds one city's entry in an air-quality ranking. The entry has the city name, the province and
 * the AQI as display text, and all three are only readable through getters.
 */
package com.zalrevio.data.remote.model;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 空气质量排行中的一个城市，aqi 为数值文字
 */
public class DTOAqiRank extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String cityName;
    private String prov;
    private String aqi;

    public String getCityName() {
        return cityName;
    }

    public String getProv() {
        return prov;
    }

    public String getAqi() {
        return aqi;
    }
}
