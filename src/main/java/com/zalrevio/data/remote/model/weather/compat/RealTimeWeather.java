/*
 * Wraps the live temperature text and decides whether it holds a real reading.
 */
package com.zalrevio.data.remote.model.weather.compat;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 实况温度，sk_temp 不带单位；没有实况时接口给空或 "暂无"
 */
public class RealTimeWeather extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String sk_temp;

    public String getSk_temp() {
        return sk_temp;
    }

    @Override
    public boolean isAvailable() {
        // The empty check runs first, so sk_temp is non-null before contains is called. "null" is
        // rejected in any letter case.
        return !TextUtils.isEmpty(sk_temp) && !"null".equalsIgnoreCase(sk_temp) && !sk_temp.contains("暂无");
    }
}
