/*
 * Renders the daily forecast strip of the red-leaf detail screen. setData hides the view when the
 * detail is invalid or its daily weather list is missing or empty. Otherwise it clears the
 * container and inflates one item layout per valid day, filling the weekday text, the formatted
 * date, the day-weather icon and a night-to-day temperature range. Items get zero width and equal
 * weight, so they share the row evenly.
 */
package com.zalrevio.module.weather.redleaf.detail.view;

import app.core.common.utils.CollectionUtils;
import app.core.common.utils.DateUtils2;
import common.core.base.utils.DensityUtils;
import app.core.common.utils.StringUtils;
import app.core.config.utils.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.module.weather.redleaf.detail.bean.DTORedLeafDetail;

/**
 * 红叶详情-天气
 */
public class RedLeafDetailWeatherView extends BaseFrameLayout {

    @BindView(R.id.ll_weather_container)
    public LinearLayout mLlWeatherContainer;

    public RedLeafDetailWeatherView(Context context) {
        super(context);
    }

    public RedLeafDetailWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_red_leaf_detail_weather;
    }

    @Override
    public void onInitializeCompleted(View view) {


    }

    /**
     * Invalid entries in the list are skipped instead of hiding the view. The strip can therefore
     * show fewer days than the list holds, and if every entry is invalid it stays visible but
     * empty.
     */
    public void setData(DTORedLeafDetail dtoRedLeafDetail) {
        //********** 数据合法性判断. start **********
        if (!DTOBaseModel.isValidate(dtoRedLeafDetail)) {
            setVisibility(GONE);
            return;
        }
        // A null or empty daily list fails this check and hides the strip.
        if (!CollectionUtils.isNotEmpty(dtoRedLeafDetail.getDailyWeather())) {
            setVisibility(GONE);
            return;
        }
        //********** 数据合法性判断. end **********

        setVisibility(VISIBLE);
        ViewUtils.removeAllViews(mLlWeatherContainer);
        // The 18dp side padding works out to 54px at density 3.0; it narrows the space the
        // weighted items split.
        int padding18dp = DensityUtils.dp2px(18.0F);
        mLlWeatherContainer.setPadding(padding18dp, 0, padding18dp, 0);

        for (DTORedLeafDetail.DTODailyWeather item : dtoRedLeafDetail.getDailyWeather()) {
            if (!DTOBaseModel.isValidate(item)) {
                continue;
            }
            // Inflated against the container without attaching it, so the item's layout attributes
            // are resolved for a LinearLayout; the item is added explicitly further down.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_red_leaf_detail_weather_rcv_item, mLlWeatherContainer, false);
            // A null inflation result skips this day, and the remaining days are still shown.
            if (itemView == null) {
                continue;
            }
            ((TextView) itemView.findViewById(R.id.tv_week)).setText(StringUtils.isNotEmpty(item.getTimeTxt()) ? item.getTimeTxt() : "--");
            ((TextView) itemView.findViewById(R.id.tv_date)).setText(DateUtils2.formatDate(item.getTimeMillions()));
            ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(
                    WeatherIconHelper.getWeatherIconResId(String.valueOf(item.getDayWeatherCode()), false));
            ((TextView) itemView.findViewById(R.id.tv_whole_temp)).setText(item.getNightTemp() + "~" + item.getDayTemp() + "°");
            // A night temperature of 3 and a day temperature of 12 give the text "3~12°". An empty
            // weekday text shows as "--".
            mLlWeatherContainer.addView(itemView);
            // Replaces the inflated params with width 0 and weight 1.0. With five days, each item
            // gets one fifth of the width left after padding, whatever its text length.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }
}
