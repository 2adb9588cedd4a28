/*
 * Shows daily weather for two areas side by side as a vertical list, with a title for the compared
 * measure and one label per area. Once the base layout is inflated, onInitializeCompleted creates
 * the adapter and attaches it to the list. setData keeps the day array, gives it to the adapter
 * with a day count from CompareWeatherHelper, and fills the title and area labels.
 * refreshCompareType switches the measure using the stored array, so it only has rows to show
 * after setData has stored data. The view fields are filled by CompareListView_ViewBinding.
 */
package com.zalrevio.module.member.view;

import app.core.common.utils.StringUtils;
import app.weather.member.compare.util.CompareWeatherHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.zalrevio.R;
import com.zalrevio.module.member.adapter.CompareListAdapter;
import com.zalrevio.module.member.bean.CompareWeatherArea;
import com.zalrevio.module.member.bean.DTOCompareWeather;
import com.zalrevio.module.member.bean.WeatherCompareType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompareListView extends BaseFrameLayout {

    @BindView(R.id.list)
    public RecyclerView list;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.tv_area1)
    public TextView tvArea1;

    @BindView(R.id.tv_area2)
    public TextView tvArea2;

    private CompareListAdapter adapter;

    /**
     * Kept so that refreshCompareType can recompute the day count. It stays null until setData
     * runs with non-null data while the adapter exists.
     */
    private DTOCompareWeather.DailyWeatherList[] dailyWeatherList;

    public CompareListView(Context context) {
        super(context);
    }

    public CompareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.compare_list_view;
    }

    /**
     * Day and night variants share the title of their base type. PRESSURE, UV, SUNRISE, SUNSET,
     * null and any type not listed leave the title empty.
     */
    private void updateTitle(WeatherCompareType weatherCompareType) {
        String title = "";
        if (weatherCompareType == WeatherCompareType.WEATHER_ALL) {
            title = "天气详情";
        } else if (weatherCompareType == WeatherCompareType.TEMPERATURE_FEEL) {
            title = "体感温度详情";
        } else if (weatherCompareType == WeatherCompareType.WIND_DIRECTION) {
            title = "风力详情";
        } else if (weatherCompareType == WeatherCompareType.AIR_QUALITY) {
            title = "空气详情";
        } else if (weatherCompareType == WeatherCompareType.HUMIDITY) {
            title = "湿度详情";
        } else if (weatherCompareType == WeatherCompareType.PRESSURE) {
        } else if (weatherCompareType == WeatherCompareType.UV) {
        } else if (weatherCompareType == WeatherCompareType.VISIBILITY) {
            title = "能见度详情";
        } else if (weatherCompareType == WeatherCompareType.DAY_WEATHER
            || weatherCompareType == WeatherCompareType.NIGHT_WEATHER) {
            title = "天气详情";
        } else if (weatherCompareType == WeatherCompareType.DAY_TEMPERATURE_FEEL
            || weatherCompareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            title = "体感温度详情";
        } else if (weatherCompareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            title = "昼夜温差详情";
        } else if (weatherCompareType == WeatherCompareType.SUNRISE) {
        } else if (weatherCompareType == WeatherCompareType.SUNSET) {
        }
        // An empty title hides the header with GONE, so it takes no layout space instead of
        // showing a blank line.
        if (StringUtils.isNotEmpty(title)) {
            tvTitle.setVisibility(VISIBLE);
        } else {
            tvTitle.setVisibility(GONE);
        }
        tvTitle.setText(title);
    }

    public void setData(DTOCompareWeather.DailyWeatherList[] data, WeatherCompareType type,
                        CompareWeatherArea area1,CompareWeatherArea area2) {
        // Before onInitializeCompleted has created the adapter, or when data is null, the list and
        // the stored array keep their old values. The title and area labels below are still
        // updated.
        if (adapter != null && data != null) {
            this.dailyWeatherList = data;
            // Arrays.asList gives a fixed-size view of the array, so copying it into an ArrayList
            // gives the adapter a list it can resize.
            List<DTOCompareWeather.DailyWeatherList> dataList = new ArrayList<>(Arrays.asList(data));
            // The type and day count are handed over before the rows, so they are already in place
            // when the adapter receives the new list.
            adapter.setCompareData(type, CompareWeatherHelper.getDayCount(type, data));
            adapter.setNewData(dataList);
        }
        updateTitle(type);
        // "--" stands in for an area that is absent.
        tvArea1.setText(area1 != null ? area1.getAreaName() : "--");
        tvArea2.setText(area2 != null ? area2.getAreaName() : "--");
    }

    public void refreshCompareType(WeatherCompareType type) {
        if (adapter != null) {
            // The stored array may be null here if setData never stored one. Only the display type
            // changes, not the rows, so every row is redrawn.
            adapter.setCompareData(type, CompareWeatherHelper.getDayCount(type, dailyWeatherList));
            adapter.notifyDataSetChanged();
        }
        updateTitle(type);
    }

    @Override
    public void onInitializeCompleted(View rootView) {
        // setData or refreshCompareType calls made before this point leave the list untouched,
        // because adapter is still null.
        adapter = new CompareListAdapter(R.layout.compare_list_view_item);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // With nested scrolling off, the list does not take part in nested scrolls, so scroll
        // gestures go to an enclosing scrolling parent, if there is one.
        list.setNestedScrollingEnabled(false);
    }
}
