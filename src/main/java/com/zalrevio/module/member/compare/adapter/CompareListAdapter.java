/*
 * Binds one row of a weather comparison list. Each DailyWeatherList item carries a date, an
 * optional date tag and a weather array: element 0 feeds the "area 1" views and element 1 feeds
 * the "area 2" views. The caller first stores the metric and the row count through updateCompare.
 * convert then runs per row and calls every bind method, and each one branches on the shared
 * compareType to choose which Weather fields become the icon, the value text and the description.
 * Items that fail DTOBaseModel.isValidate get dash placeholders or the a_null drawable instead of
 * data.
 */
package com.zalrevio.module.member.compare.adapter;

import app.core.config.utils.ColorParser;
import app.core.common.utils.StringUtils;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import core.app.service.cache.weather.compare.WeatherCache;

import com.melvinex.core.framework.DTOBaseModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.module.member.bean.DTOCompareWeather;
import com.zalrevio.module.member.bean.DTOCompareWeather.DailyWeatherList;
import com.zalrevio.module.member.bean.DTOCompareWeather.Weather;
import com.zalrevio.module.member.bean.WeatherCompareType;
import com.zalrevio.view.SafeShadowLayout;

/**
 * 对比列表适配器
 */
public class CompareListAdapter extends BaseQuickAdapter<DailyWeatherList, CompareListAdapter.WeatherViewHolder> {

    /**
     * Metric that every bind method branches on. It is null until updateCompare runs; with null,
     * no branch matches, so text and icons keep whatever the recycled holder last showed.
     */
    private WeatherCompareType compareType;
    /**
     * Row count reported by getItemCount, set only through updateCompare and 0 before then. It is
     * independent of the size of the data list, so the caller must keep the two in step.
     */
    private int itemCount;
    /**
     * layoutResId is the row layout handed to BaseQuickAdapter; its view ids must match the ones
     * WeatherViewHolder looks up.
     */
    public CompareListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Shared fallback for the description and text fields: any string StringUtils.isNotEmpty
     * rejects becomes "--", and any other string passes through unchanged.
     */
    private String withDashIfEmpty(String describe) {
        return StringUtils.isNotEmpty(describe) ? describe : "--";
    }

    /**
     * Fills the area 1 description from weather element 0. SUNRISE and SUNSET have no text branch
     * here; they only hide the view.
     */
    private void bindArea1Desc(TextView tvArea1Desc, DailyWeatherList itemData) {
        // Must come before the array access below, so an invalid item never indexes
        // getWeatherList(). On this path visibility is not touched and keeps its last value from
        // the reused holder.
        if (!DTOBaseModel.isValidate(itemData)) {
            tvArea1Desc.setText("--");
            return;
        }
        // GONE frees the view's space in the row for the two time-only metrics. Every other metric
        // resets it to VISIBLE, because the holder may previously have been bound while SUNRISE or
        // SUNSET was active.
        if (compareType == WeatherCompareType.SUNRISE || compareType == WeatherCompareType.SUNSET) {
            tvArea1Desc.setVisibility(View.GONE);
        } else {
            tvArea1Desc.setVisibility(View.VISIBLE);
        }
        // Element 0 is read here before compareType is checked, so every valid item must carry at
        // least one weather entry, whatever the metric.
        Weather weather = itemData.getWeatherList()[0].getWeather();
        // TEMPERATURE_FEEL and DAY_TEMPERATURE_FEEL both end up showing getDayFeelingTempTips.
        // Only NIGHT_TEMPERATURE_FEEL reads the night tips.
        if (compareType == WeatherCompareType.WEATHER_ALL) {
            tvArea1Desc.setText(withDashIfEmpty(weather.getWholeWea()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            tvArea1Desc.setText(withDashIfEmpty(weather.getDayFeelingTempTips()));
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            tvArea1Desc.setText(withDashIfEmpty(weather.getDayWindTips()));
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            // The AQI description is a prefix plus the raw getAqi string, so a value X shows as
            // "空气X". It is checked here instead of going through withDashIfEmpty, because the
            // prefix must not appear in front of an empty value.
            if (!StringUtils.isNotEmpty(weather.getAqi())) {
                tvArea1Desc.setText("--");
            } else {
                tvArea1Desc.setText("空气" + weather.getAqi());
            }
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            tvArea1Desc.setText(withDashIfEmpty(weather.getHumidityTips()));
        } else if (compareType == WeatherCompareType.PRESSURE) {
            tvArea1Desc.setText(withDashIfEmpty(weather.getPressureTips()));
        } else if (compareType == WeatherCompareType.UV) {
            tvArea1Desc.setText(withDashIfEmpty(weather.getUvTips()));
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            tvArea1Desc.setText(withDashIfEmpty(weather.getVisibilityTips()));
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            // 白天天气：显示天气描述
            tvArea1Desc.setText(withDashIfEmpty(weather.getDayWeather()));
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            // 夜间天气：显示天气描述
            tvArea1Desc.setText(withDashIfEmpty(weather.getNightWeather()));
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            // 白天体感：显示体感描述
            tvArea1Desc.setText(withDashIfEmpty(weather.getDayFeelingTempTips()));
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            // 夜间体感：显示体感描述
            tvArea1Desc.setText(withDashIfEmpty(weather.getNightFeelingTempTips()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            // 温差：显示温差描述
            tvArea1Desc.setText(withDashIfEmpty(weather.getTempDiffTips()));
        }
    }

    /**
     * Picks the area 1 icon from weather element 0. Visibility is handled separately from the
     * image, so a hidden wind icon still gets its image set.
     */
    private void bindArea1Icon(ImageView ivArea1Icon, DailyWeatherList itemData) {
        // Invalid items get the a_null drawable, and their visibility is left as the reused view
        // last had it.
        if (!DTOBaseModel.isValidate(itemData)) {
            ivArea1Icon.setImageResource(R.drawable.a_null);
            return;
        }
        Weather weather = itemData.getWeatherList()[0].getWeather();

        // 风力数据为0，不显示风向图标
        if (compareType == WeatherCompareType.WIND_DIRECTION && weather.getDayWindLevel() == 0) {
            // Applies only to WIND_DIRECTION with a wind level of exactly 0. INVISIBLE hides the
            // icon but keeps its space, so the value and description do not shift.
            ivArea1Icon.setVisibility(View.INVISIBLE);
        } else {
            // Any other metric or wind level restores visibility, so an icon hidden for an earlier
            // row or metric does not stay hidden after the holder is reused.
            ivArea1Icon.setVisibility(View.VISIBLE);
        }
        // WEATHER_ALL and DAY_WEATHER both use the day weather code. The night branch passes true,
        // true instead of false, false. TEMPERATURE_DIFFERENCE derives its icon from the absolute
        // day minus night gap: day D and night N give |D − N|, so 25 and 17 give 8, and 17 and 25
        // give 8 as well. SUNRISE and SUNSET use fixed drawables.
        if (compareType == WeatherCompareType.WEATHER_ALL) {
            // The numeric weather code is turned into its decimal string form before the icon
            // lookup.
            ivArea1Icon.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getDayWeatherCode()), false, false));
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            // The (int) casts in this chain narrow the getter results before the WeatherCache
            // lookups. For a floating value Java truncates toward zero, so 12.7 becomes 12 and
            // -3.9 becomes -3, which can move a value across an icon threshold.
            ivArea1Icon.setImageResource(WeatherCache.getFeelingTempIcon((int) weather.getDayFeelingTemperature()));
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            // Area 1 uses getFirstWindDirectionIcon, while bindArea2Icon uses
            // getSecondWindDirectionIcon for the same direction value, so the two sides draw from
            // different icon lookups.
            ivArea1Icon.setImageResource(WeatherCache.getFirstWindDirectionIcon(weather.getDayWindDirection()));
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            // The icon lookup runs even when the AQI value is 0 or DEFAULT, cases in which
            // bindArea1Value shows "--".
            ivArea1Icon.setImageResource(WeatherCache.getAqiIcon((int) weather.getAqiValue()));
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            ivArea1Icon.setImageResource(WeatherCache.getHumidityIcon((int) weather.getHumidity()));
        } else if (compareType == WeatherCompareType.PRESSURE) {
            ivArea1Icon.setImageResource(WeatherCache.getPressureIcon((int) weather.getPressure()));
        } else if (compareType == WeatherCompareType.UV) {
            // UV and visibility are passed as strings, unlike the numeric metrics above them, and
            // match the string form shown as their value text.
            ivArea1Icon.setImageResource(WeatherCache.getUvIcon(weather.getUltraviolet()));
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            ivArea1Icon.setImageResource(WeatherCache.getVisibilityIcon(weather.getVisibility()));
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            // 白天天气：显示天气图标（白天）
            ivArea1Icon.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getDayWeatherCode()), false, false));
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            // 夜间天气：显示天气图标（夜间）
            ivArea1Icon.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getNightWeatherCode()), true, true));
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            // 白天体感：显示体感温度图标
            ivArea1Icon.setImageResource(WeatherCache.getFeelingTempIcon((int) weather.getDayFeelingTemperature()));
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            // 夜间体感：显示体感温度图标
            ivArea1Icon.setImageResource(WeatherCache.getFeelingTempIcon((int) weather.getNightFeelingTemperature()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            // 温差：显示温差图标
            ivArea1Icon.setImageResource(WeatherCache.getTempDiffIcon((int)(Math.abs(weather.getDayTemperature() - weather.getNightTemperature()))));
        } else if (compareType == WeatherCompareType.SUNRISE) {
            // 日出：显示日出图标
            ivArea1Icon.setImageResource(R.drawable.compare_trend_sunrise);
        } else if (compareType == WeatherCompareType.SUNSET) {
            // 日落：显示日落图标
            ivArea1Icon.setImageResource(R.drawable.compare_trend_sunset);
        }

    }

    /**
     * Same rules as bindArea1Desc, but reads weather element 1. Any change to one description
     * method needs the same change in the other, or the two columns stop matching.
     */
    private void bindArea2Desc(TextView tvArea2Desc, DailyWeatherList itemData) {
        // The guard comes before the index 1 access. A valid item is still expected to hold two
        // weather entries, since validation here does not check the array length.
        if (!DTOBaseModel.isValidate(itemData)) {
            tvArea2Desc.setText("--");
            return;
        }
        // Hides the area 2 description for SUNRISE and SUNSET, matching area 1 so the two columns
        // keep the same layout.
        if (compareType == WeatherCompareType.SUNRISE || compareType == WeatherCompareType.SUNSET) {
            tvArea2Desc.setVisibility(View.GONE);
        } else {
            tvArea2Desc.setVisibility(View.VISIBLE);
        }
        // Index 1 is the second compared set. An array with only one entry would fail here even
        // though area 1 binds.
        Weather weather = itemData.getWeatherList()[1].getWeather();

        if (compareType == WeatherCompareType.WEATHER_ALL) {
            tvArea2Desc.setText(withDashIfEmpty(weather.getWholeWea()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            // As in area 1, this reads the day feeling tips for TEMPERATURE_FEEL.
            tvArea2Desc.setText(withDashIfEmpty(weather.getDayFeelingTempTips()));
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            tvArea2Desc.setText(withDashIfEmpty(weather.getDayWindTips()));
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            // Same prefix rule as area 1: "空气" is added only when getAqi is non-empty.
            if (!StringUtils.isNotEmpty(weather.getAqi())) {
                tvArea2Desc.setText("--");
            } else {
                tvArea2Desc.setText("空气" + weather.getAqi());
            }
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            tvArea2Desc.setText(withDashIfEmpty(weather.getHumidityTips()));
        } else if (compareType == WeatherCompareType.PRESSURE) {
            tvArea2Desc.setText(withDashIfEmpty(weather.getPressureTips()));
        } else if (compareType == WeatherCompareType.UV) {
            tvArea2Desc.setText(withDashIfEmpty(weather.getUvTips()));
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            tvArea2Desc.setText(withDashIfEmpty(weather.getVisibilityTips()));
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            // 白天天气：显示天气描述
            tvArea2Desc.setText(withDashIfEmpty(weather.getDayWeather()));
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            // 夜间天气：显示天气描述
            tvArea2Desc.setText(withDashIfEmpty(weather.getNightWeather()));
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            // 白天体感：显示体感描述
            tvArea2Desc.setText(withDashIfEmpty(weather.getDayFeelingTempTips()));
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            // 夜间体感：显示体感描述
            tvArea2Desc.setText(withDashIfEmpty(weather.getNightFeelingTempTips()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            // 温差：显示温差描述
            tvArea2Desc.setText(withDashIfEmpty(weather.getTempDiffTips()));
        }
    }

    /**
     * Builds the main value text for area 1. Numeric fields are compared with Weather.DEFAULT,
     * which stands for "no value", and string fields with StringUtils.isNotEmpty. Each missing
     * case prints dashes instead of a unit suffix.
     */
    private void bindArea1Value(TextView tvArea1Value, DailyWeatherList itemData) {
        if (!DTOBaseModel.isValidate(itemData)) {
            // A single "--" here, while WEATHER_ALL and TEMPERATURE_FEEL use "-/-" for a missing
            // half of their pair.
            tvArea1Value.setText("--");
            return;
        }
        Weather weather = itemData.getWeatherList()[0].getWeather();
        if (compareType == WeatherCompareType.WEATHER_ALL) {
            // If either end of the range is DEFAULT, the whole pair is replaced, so a half-known
            // range is never shown.
            if (weather.getNightTemperature() == Weather.DEFAULT || weather.getDayTemperature() == Weather.DEFAULT) {
                tvArea1Value.setText("-/-");
            } else {
                // Night first, then day, with one degree sign at the end: night N and day D render
                // as "N/D°".
                tvArea1Value.setText(weather.getNightTemperature() + "/" + weather.getDayTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            if (weather.getNightFeelingTemperature() == Weather.DEFAULT || weather.getDayFeelingTemperature() == Weather.DEFAULT) {
                tvArea1Value.setText("-/-");
            } else {
                tvArea1Value.setText(weather.getNightFeelingTemperature() + "/" + weather.getDayFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            // Only the wind level is tested against DEFAULT. The direction goes to getWindText
            // unchecked.
            if (weather.getDayWindLevel() == Weather.DEFAULT) {
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText(WeatherCache.getWindText(weather.getDayWindDirection(), weather.getDayWindLevel()));
            }
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            // DEFAULT and 0 both render "--"; any other value renders "AQI_" followed by the
            // number, so a value V shows as "AQI_V".
            if (weather.getAqiValue() == Weather.DEFAULT) {
                tvArea1Value.setText("--");
            } else if (weather.getAqiValue() == 0){
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText("AQI_" + weather.getAqiValue());
            }
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            // Units are appended directly with no space: humidity H gives "H%", pressure P gives
            // "PhPa", and visibility string S gives "Skm".
            if (weather.getHumidity() == Weather.DEFAULT) {
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText(weather.getHumidity() + "%");
            }
        } else if (compareType == WeatherCompareType.PRESSURE) {
            if (weather.getPressure() == Weather.DEFAULT) {
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText(weather.getPressure() + "hPa");
            }
        } else if (compareType == WeatherCompareType.UV) {
            // The UV string is shown exactly as it arrives, with no unit added.
            if (!StringUtils.isNotEmpty(weather.getUltraviolet())) {
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText(weather.getUltraviolet());
            }
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            if (!StringUtils.isNotEmpty(weather.getVisibility())) {
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText(weather.getVisibility() + "km");
            }
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            // 白天天气：显示白天温度
            if (weather.getDayTemperature() == Weather.DEFAULT) {
                // Single-value temperature metrics test only the field they print. Day weather
                // prints the day temperature with "°" and no range.
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText(weather.getDayTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            // 夜间天气：显示夜间温度
            if (weather.getNightTemperature() == Weather.DEFAULT) {
                // NIGHT_WEATHER shows the night temperature alone.
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText(weather.getNightTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            // 白天体感：显示白天体感温度
            if (weather.getDayFeelingTemperature() == Weather.DEFAULT) {
                // Day feeling temperature alone. TEMPERATURE_FEEL above shows the night/day pair
                // instead.
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText(weather.getDayFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            // 夜间体感：显示夜间体感温度
            if (weather.getNightFeelingTemperature() == Weather.DEFAULT) {
                // Night feeling temperature alone.
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText(weather.getNightFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            // 温差：显示白天与夜间温差
            if (weather.getDayTemperature() == Weather.DEFAULT || weather.getNightTemperature() == Weather.DEFAULT) {
                // Both ends must be present, because the difference needs both.
                tvArea1Value.setText("--");
            } else {
                // Math.abs makes the order irrelevant: day 25 and night 17 give 8°, and day 17 and
                // night 25 also give 8°.
                tvArea1Value.setText(Math.abs(weather.getDayTemperature() - weather.getNightTemperature()) + "°");
            }
        } else if (compareType == WeatherCompareType.SUNRISE) {
            // 日出：显示日出时刻
            if (!StringUtils.isNotEmpty(weather.getSunrise())) {
                // Sunrise and sunset times are shown as raw strings. Only these two value fields
                // stay visible for those metrics, since the descriptions are GONE.
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText(weather.getSunrise());
            }
        } else if (compareType == WeatherCompareType.SUNSET) {
            // 日落：显示日落时刻
            if (!StringUtils.isNotEmpty(weather.getSunset())) {
                tvArea1Value.setText("--");
            } else {
                tvArea1Value.setText(weather.getSunset());
            }
        }
    }

    /**
     * Mirror of bindArea1Icon for weather element 1, differing only in the wind direction lookup.
     */
    private void bindArea2Icon(ImageView ivArea2Icon, DailyWeatherList itemData) {
        if (!DTOBaseModel.isValidate(itemData)) {
            // Same placeholder as area 1 and, as there, visibility is not reset on this path.
            ivArea2Icon.setImageResource(R.drawable.a_null);
            return;
        }
        // Element 1 is read before any branch, so a valid item must hold at least two entries.
        Weather weather = itemData.getWeatherList()[1].getWeather();

        // 风力数据为0，不显示风向图标
        if (compareType == WeatherCompareType.WIND_DIRECTION && weather.getDayWindLevel() == 0) {
            // Hidden with INVISIBLE only when the second set's own wind level is 0, independently
            // of area 1.
            ivArea2Icon.setVisibility(View.INVISIBLE);
        } else {
            ivArea2Icon.setVisibility(View.VISIBLE);
        }
        if (compareType == WeatherCompareType.WEATHER_ALL) {
            ivArea2Icon.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getDayWeatherCode()), false, false));
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            ivArea2Icon.setImageResource(WeatherCache.getFeelingTempIcon((int) weather.getDayFeelingTemperature()));
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            // The second-side wind icon lookup. Swapping it for the first-side call would give
            // both columns the same icon set.
            ivArea2Icon.setImageResource(WeatherCache.getSecondWindDirectionIcon(weather.getDayWindDirection()));
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            // Cast and lookup rules match area 1; see the truncation example there.
            ivArea2Icon.setImageResource(WeatherCache.getAqiIcon((int) weather.getAqiValue()));
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            ivArea2Icon.setImageResource(WeatherCache.getHumidityIcon((int) weather.getHumidity()));
        } else if (compareType == WeatherCompareType.PRESSURE) {
            ivArea2Icon.setImageResource(WeatherCache.getPressureIcon((int) weather.getPressure()));
        } else if (compareType == WeatherCompareType.UV) {
            ivArea2Icon.setImageResource(WeatherCache.getUvIcon(weather.getUltraviolet()));
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            ivArea2Icon.setImageResource(WeatherCache.getVisibilityIcon(weather.getVisibility()));
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            // 白天天气：显示天气图标（白天）
            ivArea2Icon.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getDayWeatherCode()), false, false));
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            // 夜间天气：显示天气图标（夜间）
            ivArea2Icon.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getNightWeatherCode()), true, true));
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            // 白天体感：显示体感温度图标
            ivArea2Icon.setImageResource(WeatherCache.getFeelingTempIcon((int) weather.getDayFeelingTemperature()));
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            // 夜间体感：显示体感温度图标
            ivArea2Icon.setImageResource(WeatherCache.getFeelingTempIcon((int) weather.getNightFeelingTemperature()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            // 温差：显示温差图标
            ivArea2Icon.setImageResource(WeatherCache.getTempDiffIcon((int)(Math.abs(weather.getDayTemperature() - weather.getNightTemperature()))));
        } else if (compareType == WeatherCompareType.SUNRISE) {
            // 日出：显示日出图标
            ivArea2Icon.setImageResource(R.drawable.compare_trend_sunrise);
        } else if (compareType == WeatherCompareType.SUNSET) {
            // 日落：显示日落图标
            ivArea2Icon.setImageResource(R.drawable.compare_trend_sunset);
        }
    }

    /**
     * Mirror of bindArea1Value for weather element 1. The placeholders, DEFAULT checks and unit
     * suffixes must stay identical so the two columns read the same.
     */
    private void bindArea2Value(TextView tvArea2Value, DailyWeatherList itemData) {
        if (!DTOBaseModel.isValidate(itemData)) {
            tvArea2Value.setText("--");
            return;
        }
        Weather weather = itemData.getWeatherList()[1].getWeather();
        if (compareType == WeatherCompareType.WEATHER_ALL) {
            // Same "-/-" rule for a half-missing range on the second set.
            if (weather.getNightTemperature() == Weather.DEFAULT || weather.getDayTemperature() == Weather.DEFAULT) {
                tvArea2Value.setText("-/-");
            } else {
                // Same "N/D°" layout as area 1, night first.
                tvArea2Value.setText(weather.getNightTemperature() + "/" + weather.getDayTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            if (weather.getNightFeelingTemperature() == Weather.DEFAULT || weather.getDayFeelingTemperature() == Weather.DEFAULT) {
                tvArea2Value.setText("-/-");
            } else {
                tvArea2Value.setText(weather.getNightFeelingTemperature() + "/" + weather.getDayFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            // Only the wind level is tested, as in area 1.
            if (weather.getDayWindLevel() == Weather.DEFAULT) {
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText(WeatherCache.getWindText(weather.getDayWindDirection(), weather.getDayWindLevel()));
            }
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            // DEFAULT and 0 both map to "--" for the second set too.
            if (weather.getAqiValue() == Weather.DEFAULT) {
                tvArea2Value.setText("--");
            } else if (weather.getAqiValue() == 0){
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText("AQI_" + weather.getAqiValue());
            }
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            // Humidity with "%" and no space.
            if (weather.getHumidity() == Weather.DEFAULT) {
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText(weather.getHumidity() + "%");
            }
        } else if (compareType == WeatherCompareType.PRESSURE) {
            // Pressure with "hPa" appended directly.
            if (weather.getPressure() == Weather.DEFAULT) {
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText(weather.getPressure() + "hPa");
            }
        } else if (compareType == WeatherCompareType.UV) {
            // The raw UV string, or "--" when empty.
            if (!StringUtils.isNotEmpty(weather.getUltraviolet())) {
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText(weather.getUltraviolet());
            }
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            // The visibility string with "km" appended directly.
            if (!StringUtils.isNotEmpty(weather.getVisibility())) {
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText(weather.getVisibility() + "km");
            }
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            // 白天天气：显示白天温度
            if (weather.getDayTemperature() == Weather.DEFAULT) {
                // Day temperature alone for DAY_WEATHER.
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText(weather.getDayTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            // 夜间天气：显示夜间温度
            if (weather.getNightTemperature() == Weather.DEFAULT) {
                // Night temperature alone for NIGHT_WEATHER.
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText(weather.getNightTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            // 白天体感：显示白天体感温度
            if (weather.getDayFeelingTemperature() == Weather.DEFAULT) {
                // Day feeling temperature alone.
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText(weather.getDayFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            // 夜间体感：显示夜间体感温度
            if (weather.getNightFeelingTemperature() == Weather.DEFAULT) {
                // Night feeling temperature alone.
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText(weather.getNightFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            // 温差：显示白天与夜间温差
            if (weather.getDayTemperature() == Weather.DEFAULT || weather.getNightTemperature() == Weather.DEFAULT) {
                // Both temperatures of the second set are required before subtracting.
                tvArea2Value.setText("--");
            } else {
                // The absolute day–night gap for the second set, computed like area 1.
                tvArea2Value.setText(Math.abs(weather.getDayTemperature() - weather.getNightTemperature()) + "°");
            }
        } else if (compareType == WeatherCompareType.SUNRISE) {
            // 日出：显示日出时刻
            if (!StringUtils.isNotEmpty(weather.getSunrise())) {
                // The raw sunrise string, with "--" when empty.
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText(weather.getSunrise());
            }
        } else if (compareType == WeatherCompareType.SUNSET) {
            // 日落：显示日落时刻
            if (!StringUtils.isNotEmpty(weather.getSunset())) {
                // The raw sunset string, with "--" when empty.
                tvArea2Value.setText("--");
            } else {
                tvArea2Value.setText(weather.getSunset());
            }
        }
    }

    /**
     * Reformats the item date for the date label using the patterns given to
     * WeatherCache.formatDate.
     */
    private void bindDate(TextView tvDate, DailyWeatherList itemData) {
        if (!DTOBaseModel.isValidate(itemData)) {
            tvDate.setText("-/-");
            return;
        }
        // The input is expected in yyyy-MM-dd form and comes out as MM/dd, dropping the year.
        String date = WeatherCache.formatDate(itemData.getDate(), "yyyy-MM-dd", "MM/dd");
        // A null from formatDate falls back to the same "-/-" used for invalid items.
        tvDate.setText(date != null ? date : "-/-");
    }

    /**
     * Shows a coloured badge only for the two recognised tags. Invalid items and empty tags hide
     * the badge before any text is set.
     */
    private void bindDateTag(SafeShadowLayout sslDateTag, TextView tvDateTag, DailyWeatherList itemData) {
        if (!DTOBaseModel.isValidate(itemData) || !StringUtils.isNotEmpty(itemData.getDateTag())) {
            sslDateTag.setVisibility(View.GONE);
            return;
        }
        // The text is set before the tag is checked, so an unrecognised tag still writes its text
        // into the hidden badge.
        tvDateTag.setText(itemData.getDateTag());
        // "班" and "休" each get their own fixed background colour and make the badge visible.
        // Visibility is set in every branch because the holder is reused.
        if (TextUtils.equals(itemData.getDateTag(), "班")) {
            sslDateTag.setLayoutBackground(ColorParser.parseColor("#DE2F2F"));
            sslDateTag.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(itemData.getDateTag(), "休")) {
            sslDateTag.setLayoutBackground(ColorParser.parseColor("#35A461"));
            sslDateTag.setVisibility(View.VISIBLE);
        } else {
            // Any other non-empty tag hides the badge.
            sslDateTag.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the item date into a weekday label using WeatherCache.WEEK_FORMAT.
     */
    private void bindWeek(TextView tvWeek, DailyWeatherList itemData) {
        if (!DTOBaseModel.isValidate(itemData)) {
            tvWeek.setText("--");
            return;
        }
        String week = WeatherCache.getWeekText(WeatherCache.WEEK_FORMAT, itemData.getDate());
        // A null weekday text becomes "--".
        tvWeek.setText(week != null ? week : "--");
    }

    /**
     * Only stores the metric and the row count. Nothing here refreshes the list, so rows already
     * on screen keep the old metric until they are rebound.
     */
    public void updateCompare(WeatherCompareType currentCompareType, int itemCount) {
        this.compareType = currentCompareType;
        this.itemCount = itemCount;
    }

    /**
     * Binds one row each time the list calls it. Visibility is set explicitly on every call
     * because holders are reused across rows and metrics.
     */
    @Override
    public void convert(@NonNull WeatherViewHolder helper, DailyWeatherList item) {
        // Only the first date block is used: container 1 is forced visible and container 2 forced
        // hidden. The second block's tag, week and date views are never filled here.
        helper.view1Container.setVisibility(View.VISIBLE);
        helper.view2Container.setVisibility(View.GONE);

        // Each bind call writes only its own views, so their order does not change the result. The
        // same item is passed to all of them, and each method checks validity on its own.
        bindDateTag(helper.dateTag1Layout, helper.dateTag1Text, item);
        bindWeek(helper.week1Text, item);
        bindDate(helper.date1Text, item);
        bindArea1Icon(helper.area1Icon, item);
        bindArea2Icon(helper.area2Icon, item);
        bindArea1Value(helper.area1Value, item);
        bindArea2Value(helper.area2Value, item);
        bindArea1Desc(helper.area1Desc, item);
        bindArea2Desc(helper.area2Desc, item);
    }

    /**
     * Returns the count stored by updateCompare, not the size of the adapter's data, so the list
     * asks for exactly that many positions.
     */
    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Looks up every row view once, when the holder is created, so convert reads fields instead of
     * searching the view tree on each bind.
     */
    public static class WeatherViewHolder extends BaseViewHolder {

        /**
         * Root of the row layout. It is looked up but not read in convert.
         */
        public FrameLayout rootLayout;

        /**
         * First date block, the one convert shows.
         */
        public RelativeLayout view1Container;
        public SafeShadowLayout dateTag1Layout;
        public TextView dateTag1Text;
        public TextView week1Text;
        public TextView date1Text;

        /**
         * Second date block. convert only hides its container, so these date fields hold no data.
         */
        public RelativeLayout view2Container;
        public SafeShadowLayout dateTag2Layout;
        public TextView dateTag2Text;
        public TextView week2Text;
        public TextView date2Text;

        /**
         * Icon, value and description for each compared set: area 1 reads weather element 0 and
         * area 2 reads element 1.
         */
        public ImageView  area1Icon;
        public TextView area1Value;
        public TextView area1Desc;
        public ImageView  area2Icon;
        public TextView area2Value;
        public TextView area2Desc;

        /**
         * findViewById returns null when an id is missing from the inflated layout, so the layout
         * passed to the adapter constructor must contain every id used here.
         */
        public WeatherViewHolder(View itemView) {
            super(itemView);
            // fl_root is the outer frame of the row.
            rootLayout = itemView.findViewById(R.id.fl_root);

            // The ids ending in _1 belong to the visible date block.
            view1Container = itemView.findViewById(R.id.rl_view_1);
            dateTag1Layout = itemView.findViewById(R.id.ssl_date_tag_1);
            dateTag1Text = itemView.findViewById(R.id.tv_date_tag_1);
            week1Text = itemView.findViewById(R.id.tv_week_1);
            date1Text = itemView.findViewById(R.id.tv_date_1);

            // The ids ending in _2 belong to the second date block, which convert hides.
            view2Container = itemView.findViewById(R.id.rl_view_2);
            dateTag2Layout = itemView.findViewById(R.id.ssl_date_tag_2);
            dateTag2Text = itemView.findViewById(R.id.tv_date_tag_2);
            week2Text = itemView.findViewById(R.id.tv_week_2);
            date2Text = itemView.findViewById(R.id.tv_date_2);

            // The area views are filled by the bindArea methods according to compareType.
            area1Icon = itemView.findViewById(R.id.iv_area1_icon);
            area1Value = itemView.findViewById(R.id.tv_area1_value);
            area1Desc = itemView.findViewById(R.id.tv_area1_desc);
            area2Icon = itemView.findViewById(R.id.iv_area2_icon);
            area2Value = itemView.findViewById(R.id.tv_area2_value);
            area2Desc = itemView.findViewById(R.id.tv_area2_desc);
        }
    }
}
