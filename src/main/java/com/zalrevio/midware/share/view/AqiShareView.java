/*
 * Air-quality card that reads the US AQI value from today's weather info. It shows that value as
 * the big number with its level text, and builds the share title from the same value. It is bound
 * with day artwork.
 */
package com.zalrevio.midware.share.view;

import android.content.Context;

import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;

/**
 * 空气质量分享卡片：空气质量指数和等级
 */
public class AqiShareView extends BaseShareView {

    /**
     * -1 means no AQI. It stays -1 when the weather, its info or the US AQI entry is missing. Any
     * negative value shows "--" with level 暂无.
     */
    private int mAqi = -1;

    public AqiShareView(Context context, DTOWeather weather) {
        super(context);
        bindWeather(weather, true);
        if (mWeatherInfo != null) {
            AreaWeatherInfo.UsaAqi usaAqi = mWeatherInfo.getUsaAqi();
            if (usaAqi != null) {
                mAqi = usaAqi.getAqiValue();
            }
        }
        mTempView.setText(mAqi < 0 ? "--" : String.valueOf(mAqi));
        mDescView.setText("空气质量 " + getAqiLevel());
    }

    /**
     * Levels of the air quality index: 0-50, 51-100, 101-150, 151-200, 201-300, above 300.
     */
    private String getAqiLevel() {
        // Each upper bound is inclusive, so 150 gives 轻度污染 and 151 gives 中度污染.
        if (mAqi < 0) {
            return "暂无";
        } else if (mAqi <= 50) {
            return "优";
        } else if (mAqi <= 100) {
            return "良";
        } else if (mAqi <= 150) {
            return "轻度污染";
        } else if (mAqi <= 200) {
            return "中度污染";
        } else if (mAqi <= 300) {
            return "重度污染";
        }
        return "严重污染";
    }

    /**
     * e.g. "北京空气质量良，AQI 56".
     */
    @Override
    public String getShareTitle() {
        // Without an AQI the number part is dropped, e.g. 北京空气质量暂无.
        return mCityName + "空气质量" + getAqiLevel() + (mAqi < 0 ? "" : "，AQI " + mAqi);
    }
}
