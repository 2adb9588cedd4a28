/*
 * Holds live weather readings as display text, plus an update time, an icon code and a night flag.
 * It counts as usable only when the temperature text is non-empty.
 */
package com.zalrevio.data.remote.model.weather;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 实况天气，数值都是接口给的展示文字（温度不带单位）
 */
public class DTOLiveWeatherRealTime extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * 更新时间，秒
     */
    public long time;
    public String temp;
    public String weather;
    public int weatherIcon;
    public boolean isNight;
    public String windDircetion;
    public String windLevel;
    public String feelingTemp;
    public String humidity;
    public String pressure;
    public String ultraviolet;
    public String visibility;

    @Override
    public boolean isAvailable() {
        // A null or empty temp fails the check; the other fields are not checked at all.
        return !TextUtils.isEmpty(temp);
    }
}
