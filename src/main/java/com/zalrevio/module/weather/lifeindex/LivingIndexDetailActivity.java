/*
 * Shows one life index in detail: name, level, text, detail, an optional clothing temperature tip,
 * and one-line summaries of today's and yesterday's weather. Callers build the Intent with
 * createIntent or createIntentWithWeather. The activity reads its fields back in
 * onHandleArguments, and onViewInitialized shows a line only when its text is non-empty.
 */
package com.zalrevio.module.weather.lifeindex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.data.remote.model.weather.compat.OneDayWeather;
import com.zalrevio.module.weather.lifeindex.dto.DTOLifeIndexItem;

/**
 * 生活指数详情：指数名、等级、建议和说明，穿衣指数另有温度提示，下方是城市今天（及昨天）的天气
 */
public class LivingIndexDetailActivity extends BaseActivity {

    /**
     * Extra keys shared by the intent builders and onHandleArguments. A key renamed on one side
     * only would make that value arrive as null.
     */
    private static final String EXTRA_CITY_NAME = "city_name";
    private static final String EXTRA_INDEX_ITEM = "index_item";
    private static final String EXTRA_CLOTH_TIP = "cloth_tip";
    private static final String EXTRA_TODAY = "today";
    private static final String EXTRA_YESTERDAY = "yesterday";
    private static final String EXTRA_DATE = "date";
    private static final String EXTRA_IS_HOME = "is_home";
    private static final String EXTRA_AREA = "area";

    private String cityName;
    private DTOLifeIndexItem indexItem;
    private String clothTip;
    private OneDayWeather today;
    private OneDayWeather yesterday;

    /**
     * 城市名取天气数据里的，没有天气数据时取城市菜单里的名字
     */
    public static Intent createIntent(Context context, DTOLifeIndexItem indexItem, String date, boolean isHome,
                                      AreaWeatherInfo weatherInfo, DBMenuArea area) {
        // Name order: the city name from the weather data, then the area name, then an empty
        // string when both are null.
        String cityName = weatherInfo != null ? weatherInfo.getCityName() : area == null ? "" : area.getAreaName();
        // The clothing tip comes from the index item. Today and yesterday are null when there is
        // no weather data, and their lines are then hidden.
        return createIntentWithWeather(context, cityName, indexItem, indexItem == null ? null : indexItem.getClothIndexTempTip(),
                weatherInfo == null ? null : weatherInfo.getToday(),
                weatherInfo == null ? null : weatherInfo.getYesterday(), date, isHome, weatherInfo, area);
    }

    /**
     * Builds the Intent from values the caller has already picked. The item and both days go in as
     * Serializable extras.
     */
    public static Intent createIntentWithWeather(Context context, String cityName, DTOLifeIndexItem indexItem,
                                                 String clothTemTop, OneDayWeather today, OneDayWeather yesterday,
                                                 String date, boolean isHome, AreaWeatherInfo weatherInfo,
                                                 DBMenuArea area) {
        Intent intent = new Intent(context, LivingIndexDetailActivity.class);
        intent.putExtra(EXTRA_CITY_NAME, cityName);
        intent.putExtra(EXTRA_INDEX_ITEM, indexItem);
        intent.putExtra(EXTRA_CLOTH_TIP, clothTemTop);
        intent.putExtra(EXTRA_TODAY, today);
        intent.putExtra(EXTRA_YESTERDAY, yesterday);
        intent.putExtra(EXTRA_DATE, date);
        intent.putExtra(EXTRA_IS_HOME, isHome);
        intent.putExtra(EXTRA_AREA, area);
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_living_index_detail;
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        // The parent runs first, and then these fields are read back from the same keys the
        // builder wrote.
        super.onHandleArguments(arguments);
        cityName = arguments.getString(EXTRA_CITY_NAME);
        // The casts rely on the builder having stored these exact types under the keys. A missing
        // key yields null.
        indexItem = (DTOLifeIndexItem) arguments.getSerializable(EXTRA_INDEX_ITEM);
        clothTip = arguments.getString(EXTRA_CLOTH_TIP);
        today = (OneDayWeather) arguments.getSerializable(EXTRA_TODAY);
        yesterday = (OneDayWeather) arguments.getSerializable(EXTRA_YESTERDAY);
    }

    @Override
    public void onViewInitialized() {
        findViewById(R.id.iv_living_index_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_living_index_title)).setText(
                indexItem == null ? "" : indexItem.getName());
        ((TextView) findViewById(R.id.tv_living_index_city)).setText(cityName);
        // Without an item only the empty title and the city are shown. Every other view keeps its
        // layout defaults.
        if (indexItem == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_living_index_level)).setText(indexItem.getLevel());
        showText(R.id.tv_living_index_text, indexItem.getText());
        showText(R.id.tv_living_index_detail, indexItem.getDetail());
        showText(R.id.tv_living_index_cloth_tip, clothTip);
        showText(R.id.tv_living_index_today, describe("今天", today));
        showText(R.id.tv_living_index_yesterday, describe("昨天", yesterday));
    }

    /**
     * Returns null for invalid weather, so showText hides that line. Valid weather becomes the
     * label, then the conditions, then night-to-day temperature, separated by double spaces.
     */
    private static String describe(String label, OneDayWeather weather) {
        if (!DTOBaseModel.isValidate(weather)) {
            return null;
        }
        return label + "  " + weather.getWholeWea() + "  " + weather.getNightTemp() + "~" + weather.getDayTemp() + "°";
    }

    /**
     * Empty or null text hides the row instead of leaving a blank line.
     */
    private void showText(int viewId, String text) {
        TextView view = findViewById(viewId);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Nothing is requested, because every value shown comes from the launch extras.
     */
    @Override
    public void performDataRequest() {
    }
}
