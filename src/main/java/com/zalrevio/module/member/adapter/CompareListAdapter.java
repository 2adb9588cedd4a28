/*
 * Fills each row of a day-by-day weather comparison list. A row shows a date, a weekday and an
 * optional tag, then an icon, a value and a description for each of two weather entries, taken
 * from index 0 and index 1 of the item's weather list. The compare type stored by setCompareData
 * decides which field of each entry is shown and how it is formatted. setCompareData also fixes
 * the row count that getItemCount returns. convert runs the binding helpers for every row; each
 * helper reads the shared compare type and handles a null item itself, with placeholder text, a
 * placeholder drawable or a hidden view.
 */
package com.zalrevio.module.member.adapter;

import app.core.config.utils.ColorParser;
import app.core.common.utils.StringUtils;
import app.weather.member.compare.util.CompareWeatherHelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.module.member.bean.DTOCompareWeather;
import com.zalrevio.module.member.bean.WeatherCompareType;
import com.zalrevio.view.SafeShadowLayout;

/**
 * Rows bind DTOCompareWeather.DailyWeatherList items into CompareViewHolder views. The two per-row
 * areas follow identical rules, except for the weather-list index they read and the wind icon
 * lookup they call.
 */
public class CompareListAdapter extends BaseQuickAdapter<DTOCompareWeather.DailyWeatherList, CompareListAdapter.CompareViewHolder> {

    /**
     * Selects the metric that every helper shows, and is set only through setCompareData. While it
     * is null, no type branch in the text helpers matches, so those views keep their current text.
     */
    private WeatherCompareType compareType;
    /**
     * Row count reported by getItemCount. It is kept apart from the data list and is set together
     * with compareType.
     */
    private int itemCount;

    /**
     * The layout id is handed to BaseQuickAdapter, which inflates each row from it.
     */
    public CompareListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Any string that StringUtils.isNotEmpty rejects is replaced by "--". This keeps the
     * empty-value placeholder the same in every text branch.
     */
    private String formatOrDash(String s) {
        return StringUtils.isNotEmpty(s) ? s : "--";
    }

    /**
     * Writes the short description under the first entry (index 0). The null check runs before the
     * visibility update, so a null item only gets the dash text and its visibility is left as it
     * was.
     */
    private void bindArea1Desc(TextView tv, DTOCompareWeather.DailyWeatherList item) {
        if (item == null) {
            tv.setText("--");
            return;
        }
        // Rows are recycled, so visibility is set in both directions. Sunrise and sunset have no
        // text branch below, so their description is hidden rather than filled.
        if (compareType == WeatherCompareType.SUNRISE || compareType == WeatherCompareType.SUNSET) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }

        // For any non-null item, the weather list must hold at least one element, or this array
        // access throws.
        DTOCompareWeather.Weather weather = item.getWeatherList()[0].getWeather();

        // TEMPERATURE_FEEL and DAY_TEMPERATURE_FEEL both show the day feel tips, and the wind type
        // shows the day wind tips. Each branch routes through formatOrDash.
        if (compareType == WeatherCompareType.WEATHER_ALL) {
            tv.setText(formatOrDash(weather.getWholeWea()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            tv.setText(formatOrDash(weather.getDayFeelingTempTips()));
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            tv.setText(formatOrDash(weather.getDayWindTips()));
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            // The air quality text is a fixed label prefix joined with the aqi string. It
            // therefore needs its own empty check rather than formatOrDash, so that an empty value
            // never shows as a bare prefix.
            if (!StringUtils.isNotEmpty(weather.getAqi())) {
                tv.setText("--");
            } else {
                tv.setText("空气" + weather.getAqi());
            }
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            tv.setText(formatOrDash(weather.getHumidityTips()));
        } else if (compareType == WeatherCompareType.PRESSURE) {
            tv.setText(formatOrDash(weather.getPressureTips()));
        } else if (compareType == WeatherCompareType.UV) {
            tv.setText(formatOrDash(weather.getUvTips()));
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            tv.setText(formatOrDash(weather.getVisibilityTips()));
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            // The day and night weather types each show only their own half of the day's
            // description.
            tv.setText(formatOrDash(weather.getDayWeather()));
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            tv.setText(formatOrDash(weather.getNightWeather()));
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            tv.setText(formatOrDash(weather.getDayFeelingTempTips()));
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            tv.setText(formatOrDash(weather.getNightFeelingTempTips()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            tv.setText(formatOrDash(weather.getTempDiffTips()));
        }
    }

    /**
     * Chooses the icon for the first entry. A null item gets the a_null drawable and keeps
     * whatever visibility the recycled view had.
     */
    private void bindArea1Icon(ImageView iv, DTOCompareWeather.DailyWeatherList item) {
        if (item == null) {
            iv.setImageResource(R.drawable.a_null);
            return;
        }
        DTOCompareWeather.Weather weather = item.getWeatherList()[0].getWeather();

        // A wind level of 0 uses INVISIBLE rather than GONE, so the icon disappears but still
        // holds its space in the row. Every other case resets the view to VISIBLE, because views
        // are reused between rows.
        if (compareType == WeatherCompareType.WIND_DIRECTION) {
            if (weather.getDayWindLevel() == 0) {
                iv.setVisibility(View.INVISIBLE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
        } else {
            iv.setVisibility(View.VISIBLE);
        }

        if (compareType == WeatherCompareType.WEATHER_ALL) {
            // The weather code is converted to a String for WeatherIconHelper. The day branches
            // pass false for both flags, while the NIGHT_WEATHER branch passes true for both.
            iv.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getDayWeatherCode()), false, false));
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            // Numeric readings are narrowed with an int cast before the CompareWeatherHelper
            // lookup.
            iv.setImageResource(CompareWeatherHelper.getFeelTempIconResId((int) weather.getDayFeelingTemperature()));
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            // Area 1 has its own wind icon lookup. Area 2 passes the same direction to
            // getArea2WindIconResId.
            iv.setImageResource(CompareWeatherHelper.getArea1WindIconResId(weather.getDayWindDirection()));
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            iv.setImageResource(CompareWeatherHelper.getAqiIconResId((int) weather.getAqiValue()));
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            iv.setImageResource(CompareWeatherHelper.getHumidityIconResId((int) weather.getHumidity()));
        } else if (compareType == WeatherCompareType.PRESSURE) {
            iv.setImageResource(CompareWeatherHelper.getPressureIconResId((int) weather.getPressure()));
        } else if (compareType == WeatherCompareType.UV) {
            // UV and visibility are passed to the helper as strings, unlike the numeric readings
            // in the other branches.
            iv.setImageResource(CompareWeatherHelper.getUvIconResId(weather.getUltraviolet()));
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            iv.setImageResource(CompareWeatherHelper.getVisibilityIconResId(weather.getVisibility()));
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            iv.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getDayWeatherCode()), false, false));
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            iv.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getNightWeatherCode()), true, true));
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            iv.setImageResource(CompareWeatherHelper.getFeelTempIconResId((int) weather.getDayFeelingTemperature()));
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            iv.setImageResource(CompareWeatherHelper.getFeelTempIconResId((int) weather.getNightFeelingTemperature()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            // The icon is chosen from the absolute day–night spread. For example, day 20 with
            // night 12, and day 12 with night 20, both look up 8.
            iv.setImageResource(CompareWeatherHelper.getTempDiffIconResId((int) Math.abs(weather.getDayTemperature() - weather.getNightTemperature())));
        } else if (compareType == WeatherCompareType.SUNRISE) {
            // Sunrise and sunset use fixed drawables and ignore the entry's values.
            iv.setImageResource(R.drawable.compare_trend_sunrise);
        } else if (compareType == WeatherCompareType.SUNSET) {
            iv.setImageResource(R.drawable.compare_trend_sunset);
        }
    }

    /**
     * Uses the same branches, visibility rule and placeholders as bindArea1Desc, applied to the
     * second entry.
     */
    private void bindArea2Desc(TextView tv, DTOCompareWeather.DailyWeatherList item) {
        if (item == null) {
            tv.setText("--");
            return;
        }
        if (compareType == WeatherCompareType.SUNRISE || compareType == WeatherCompareType.SUNSET) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }

        // Index 1 means any non-null item needs a weather list of at least two elements; a shorter
        // list throws here.
        DTOCompareWeather.Weather weather = item.getWeatherList()[1].getWeather();

        if (compareType == WeatherCompareType.WEATHER_ALL) {
            tv.setText(formatOrDash(weather.getWholeWea()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            tv.setText(formatOrDash(weather.getDayFeelingTempTips()));
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            tv.setText(formatOrDash(weather.getDayWindTips()));
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            if (!StringUtils.isNotEmpty(weather.getAqi())) {
                tv.setText("--");
            } else {
                tv.setText("空气" + weather.getAqi());
            }
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            tv.setText(formatOrDash(weather.getHumidityTips()));
        } else if (compareType == WeatherCompareType.PRESSURE) {
            tv.setText(formatOrDash(weather.getPressureTips()));
        } else if (compareType == WeatherCompareType.UV) {
            tv.setText(formatOrDash(weather.getUvTips()));
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            tv.setText(formatOrDash(weather.getVisibilityTips()));
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            tv.setText(formatOrDash(weather.getDayWeather()));
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            tv.setText(formatOrDash(weather.getNightWeather()));
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            tv.setText(formatOrDash(weather.getDayFeelingTempTips()));
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            tv.setText(formatOrDash(weather.getNightFeelingTempTips()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            tv.setText(formatOrDash(weather.getTempDiffTips()));
        }
    }

    /**
     * Formats the main reading of the first entry. Numeric fields are compared with the
     * Weather.DEFAULT marker and strings with StringUtils.isNotEmpty, and either kind of miss
     * produces a placeholder instead of a value.
     */
    private void bindArea1Value(TextView tv, DTOCompareWeather.DailyWeatherList item) {
        if (item == null) {
            tv.setText("--");
            return;
        }
        DTOCompareWeather.Weather weather = item.getWeatherList()[0].getWeather();

        // Shows the night value first, then a slash, then the day value, followed by one degree
        // sign for the pair. If either side equals DEFAULT, the whole text becomes the slash
        // placeholder, so a half-filled pair is never shown.
        if (compareType == WeatherCompareType.WEATHER_ALL) {
            if (weather.getNightTemperature() == DTOCompareWeather.Weather.DEFAULT ||
                    weather.getDayTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("-/-");
            } else {
                tv.setText(weather.getNightTemperature() + "/" + weather.getDayTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            if (weather.getNightFeelingTemperature() == DTOCompareWeather.Weather.DEFAULT ||
                    weather.getDayFeelingTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("-/-");
            } else {
                tv.setText(weather.getNightFeelingTemperature() + "/" + weather.getDayFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            // The wind text comes from getWindText using both direction and level. Only the level
            // is checked against DEFAULT.
            if (weather.getDayWindLevel() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(CompareWeatherHelper.getWindText(weather.getDayWindDirection(), weather.getDayWindLevel()));
            }
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            // Both the DEFAULT marker and a value of 0 show the dash, so zero is never printed
            // after the AQI_ prefix.
            if (weather.getAqiValue() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else if (weather.getAqiValue() == 0) {
                tv.setText("--");
            } else {
                tv.setText("AQI_" + weather.getAqiValue());
            }
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            // Each reading carries its own unit suffix: percent for humidity, hPa for pressure and
            // km for visibility. UV text is shown as given.
            if (weather.getHumidity() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getHumidity() + "%");
            }
        } else if (compareType == WeatherCompareType.PRESSURE) {
            if (weather.getPressure() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getPressure() + "hPa");
            }
        } else if (compareType == WeatherCompareType.UV) {
            // UV and visibility are strings, so they use the empty-string test instead of the
            // DEFAULT comparison.
            if (!StringUtils.isNotEmpty(weather.getUltraviolet())) {
                tv.setText("--");
            } else {
                tv.setText(weather.getUltraviolet());
            }
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            if (!StringUtils.isNotEmpty(weather.getVisibility())) {
                tv.setText("--");
            } else {
                tv.setText(weather.getVisibility() + "km");
            }
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            // DAY_WEATHER and NIGHT_WEATHER show a single temperature with a degree sign, not the
            // slash pair used by WEATHER_ALL.
            if (weather.getDayTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getDayTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            if (weather.getNightTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getNightTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            if (weather.getDayFeelingTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getDayFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            if (weather.getNightFeelingTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getNightFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            // The difference is unsigned through Math.abs, and either side being DEFAULT gives the
            // dash. For example, day 12 with night 20 shows the same spread of 8 as day 20 with
            // night 12.
            if (weather.getDayTemperature() == DTOCompareWeather.Weather.DEFAULT ||
                    weather.getNightTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(Math.abs(weather.getDayTemperature() - weather.getNightTemperature()) + "°");
            }
        } else if (compareType == WeatherCompareType.SUNRISE) {
            // Sunrise and sunset strings are shown exactly as stored, with no reformatting.
            if (!StringUtils.isNotEmpty(weather.getSunrise())) {
                tv.setText("--");
            } else {
                tv.setText(weather.getSunrise());
            }
        } else if (compareType == WeatherCompareType.SUNSET) {
            if (!StringUtils.isNotEmpty(weather.getSunset())) {
                tv.setText("--");
            } else {
                tv.setText(weather.getSunset());
            }
        }
    }

    /**
     * Mirrors bindArea1Icon for the entry at index 1, with the same visibility and null rules.
     * Only the wind branch differs.
     */
    private void bindArea2Icon(ImageView iv, DTOCompareWeather.DailyWeatherList item) {
        if (item == null) {
            iv.setImageResource(R.drawable.a_null);
            return;
        }
        DTOCompareWeather.Weather weather = item.getWeatherList()[1].getWeather();

        if (compareType == WeatherCompareType.WIND_DIRECTION) {
            if (weather.getDayWindLevel() == 0) {
                iv.setVisibility(View.INVISIBLE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
        } else {
            iv.setVisibility(View.VISIBLE);
        }

        if (compareType == WeatherCompareType.WEATHER_ALL) {
            iv.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getDayWeatherCode()), false, false));
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            iv.setImageResource(CompareWeatherHelper.getFeelTempIconResId((int) weather.getDayFeelingTemperature()));
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            // This is the one lookup that differs from area 1, so the two areas can show different
            // wind drawables for the same direction.
            iv.setImageResource(CompareWeatherHelper.getArea2WindIconResId(weather.getDayWindDirection()));
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            iv.setImageResource(CompareWeatherHelper.getAqiIconResId((int) weather.getAqiValue()));
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            iv.setImageResource(CompareWeatherHelper.getHumidityIconResId((int) weather.getHumidity()));
        } else if (compareType == WeatherCompareType.PRESSURE) {
            iv.setImageResource(CompareWeatherHelper.getPressureIconResId((int) weather.getPressure()));
        } else if (compareType == WeatherCompareType.UV) {
            iv.setImageResource(CompareWeatherHelper.getUvIconResId(weather.getUltraviolet()));
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            iv.setImageResource(CompareWeatherHelper.getVisibilityIconResId(weather.getVisibility()));
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            iv.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getDayWeatherCode()), false, false));
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            iv.setImageResource(WeatherIconHelper.getWeatherIconResId(String.valueOf(weather.getNightWeatherCode()), true, true));
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            iv.setImageResource(CompareWeatherHelper.getFeelTempIconResId((int) weather.getDayFeelingTemperature()));
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            iv.setImageResource(CompareWeatherHelper.getFeelTempIconResId((int) weather.getNightFeelingTemperature()));
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            iv.setImageResource(CompareWeatherHelper.getTempDiffIconResId((int) Math.abs(weather.getDayTemperature() - weather.getNightTemperature())));
        } else if (compareType == WeatherCompareType.SUNRISE) {
            iv.setImageResource(R.drawable.compare_trend_sunrise);
        } else if (compareType == WeatherCompareType.SUNSET) {
            iv.setImageResource(R.drawable.compare_trend_sunset);
        }
    }

    /**
     * Applies the same formatting and placeholder rules as bindArea1Value to the entry at index 1.
     * When one method's output changes, the other needs the matching change, or the two columns of
     * a row stop lining up.
     */
    private void bindArea2Value(TextView tv, DTOCompareWeather.DailyWeatherList item) {
        if (item == null) {
            tv.setText("--");
            return;
        }
        DTOCompareWeather.Weather weather = item.getWeatherList()[1].getWeather();

        if (compareType == WeatherCompareType.WEATHER_ALL) {
            if (weather.getNightTemperature() == DTOCompareWeather.Weather.DEFAULT ||
                    weather.getDayTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("-/-");
            } else {
                tv.setText(weather.getNightTemperature() + "/" + weather.getDayTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.TEMPERATURE_FEEL) {
            if (weather.getNightFeelingTemperature() == DTOCompareWeather.Weather.DEFAULT ||
                    weather.getDayFeelingTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("-/-");
            } else {
                tv.setText(weather.getNightFeelingTemperature() + "/" + weather.getDayFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.WIND_DIRECTION) {
            if (weather.getDayWindLevel() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(CompareWeatherHelper.getWindText(weather.getDayWindDirection(), weather.getDayWindLevel()));
            }
        } else if (compareType == WeatherCompareType.AIR_QUALITY) {
            if (weather.getAqiValue() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else if (weather.getAqiValue() == 0) {
                tv.setText("--");
            } else {
                tv.setText("AQI_" + weather.getAqiValue());
            }
        } else if (compareType == WeatherCompareType.HUMIDITY) {
            if (weather.getHumidity() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getHumidity() + "%");
            }
        } else if (compareType == WeatherCompareType.PRESSURE) {
            if (weather.getPressure() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getPressure() + "hPa");
            }
        } else if (compareType == WeatherCompareType.UV) {
            if (!StringUtils.isNotEmpty(weather.getUltraviolet())) {
                tv.setText("--");
            } else {
                tv.setText(weather.getUltraviolet());
            }
        } else if (compareType == WeatherCompareType.VISIBILITY) {
            if (!StringUtils.isNotEmpty(weather.getVisibility())) {
                tv.setText("--");
            } else {
                tv.setText(weather.getVisibility() + "km");
            }
        } else if (compareType == WeatherCompareType.DAY_WEATHER) {
            if (weather.getDayTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getDayTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.NIGHT_WEATHER) {
            if (weather.getNightTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getNightTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.DAY_TEMPERATURE_FEEL) {
            if (weather.getDayFeelingTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getDayFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.NIGHT_TEMPERATURE_FEEL) {
            if (weather.getNightFeelingTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(weather.getNightFeelingTemperature() + "°");
            }
        } else if (compareType == WeatherCompareType.TEMPERATURE_DIFFERENCE) {
            if (weather.getDayTemperature() == DTOCompareWeather.Weather.DEFAULT ||
                    weather.getNightTemperature() == DTOCompareWeather.Weather.DEFAULT) {
                tv.setText("--");
            } else {
                tv.setText(Math.abs(weather.getDayTemperature() - weather.getNightTemperature()) + "°");
            }
        } else if (compareType == WeatherCompareType.SUNRISE) {
            if (!StringUtils.isNotEmpty(weather.getSunrise())) {
                tv.setText("--");
            } else {
                tv.setText(weather.getSunrise());
            }
        } else if (compareType == WeatherCompareType.SUNSET) {
            if (!StringUtils.isNotEmpty(weather.getSunset())) {
                tv.setText("--");
            } else {
                tv.setText(weather.getSunset());
            }
        }
    }

    /**
     * Reformats item.getDate() from the yyyy-MM-dd pattern to a month/day form via
     * CompareWeatherHelper.formatDate. A null item and a null result from the helper both show the
     * slash placeholder.
     */
    private void bindDate(TextView tv, DTOCompareWeather.DailyWeatherList item) {
        if (item == null) {
            tv.setText("-/-");
            return;
        }
        String text = CompareWeatherHelper.formatDate(
                item.getDate(),
                "yyyy-MM-dd",
                "MM/dd");
        tv.setText(text != null ? text : "-/-");
    }

    /**
     * Shows the tag badge only when the item and its tag are both non-null; otherwise GONE removes
     * the badge from the layout. The two known tag strings each get a fixed background color, and
     * any other non-null tag keeps the background the layout already had.
     */
    private void bindDateTag(SafeShadowLayout layout, TextView tv, DTOCompareWeather.DailyWeatherList item) {
        if (item == null || item.getDateTag() == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        tv.setText(item.getDateTag());
        // TextUtils.equals compares the strings by content, so only exact matches pick a color.
        if (TextUtils.equals(item.getDateTag(), "班")) {
            layout.setLayoutBackground(ColorParser.parseColor("#DE2F2F"));
        } else if (TextUtils.equals(item.getDateTag(), "休")) {
            layout.setLayoutBackground(ColorParser.parseColor("#35A461"));
        }
    }

    /**
     * Derives the weekday text from the item date, parsed with CompareWeatherHelper.DATE_FORMAT. A
     * null item or a null result shows the dash.
     */
    private void bindWeek(TextView tv, DTOCompareWeather.DailyWeatherList item) {
        if (item == null) {
            tv.setText("--");
            return;
        }
        String week = CompareWeatherHelper.getWeekText(
                CompareWeatherHelper.DATE_FORMAT,
                item.getDate());
        tv.setText(week != null ? week : "--");
    }

    /**
     * Stores the compare type and row count that every later bind uses. It does not notify the
     * adapter, so rows already bound keep their old content until they are bound again.
     */
    public void setCompareData(WeatherCompareType type, int count) {
        this.compareType = type;
        this.itemCount = count;
    }

    /**
     * Binds one row. Area 1's container is shown and area 2's container hidden on every bind, so
     * these states never carry over from a recycled view. The area 2 icon, value and description
     * are still filled from index 1. Only the first date tag, weekday and date views are bound
     * here.
     */
    @Override
    public void convert(@NonNull CompareViewHolder holder, DTOCompareWeather.DailyWeatherList item) {
        holder.area1Container.setVisibility(View.VISIBLE);
        holder.area2Container.setVisibility(View.GONE);

        bindDateTag(holder.dateTag1Layout, holder.dateTag1Text, item);
        bindWeek(holder.week1Text, item);
        bindDate(holder.date1Text, item);

        // None of the helpers depends on another's output, so their order here is free. Each one
        // reads compareType and the same item on its own.
        bindArea1Icon(holder.area1Icon, item);
        bindArea2Icon(holder.area2Icon, item);
        bindArea1Value(holder.area1Value, item);
        bindArea2Value(holder.area2Value, item);
        bindArea1Desc(holder.area1Desc, item);
        bindArea2Desc(holder.area2Desc, item);
    }

    // The row count comes from setCompareData, not from the data list size.
    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Keeps view references that are looked up once when the holder is created, so binding a row
     * needs no repeated findViewById calls.
     */
    public static class CompareViewHolder extends BaseViewHolder {

        public FrameLayout rootLayout;
        public RelativeLayout area1Container;
        public RelativeLayout area2Container;

        public SafeShadowLayout dateTag1Layout;
        public TextView dateTag1Text;

        public TextView week1Text;
        public TextView date1Text;
        public TextView week2Text;
        public TextView date2Text;

        public ImageView area1Icon;
        public TextView area1Value;
        public TextView area1Desc;

        public ImageView area2Icon;
        public TextView area2Value;
        public TextView area2Desc;

        public SafeShadowLayout dateTag2Layout;
        public TextView dateTag2Text;

        /**
         * Every field is resolved by id from the inflated row view. Any id the layout lacks leaves
         * that field null.
         */
        public CompareViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.fl_root);
            area1Container = itemView.findViewById(R.id.rl_view_1);
            dateTag1Layout = itemView.findViewById(R.id.ssl_date_tag_1);
            dateTag1Text = itemView.findViewById(R.id.tv_date_tag_1);

            week1Text = itemView.findViewById(R.id.tv_week_1);
            date1Text = itemView.findViewById(R.id.tv_date_1);

            area2Container = itemView.findViewById(R.id.rl_view_2);
            dateTag2Layout = itemView.findViewById(R.id.ssl_date_tag_2);
            dateTag2Text = itemView.findViewById(R.id.tv_date_tag_2);

            week2Text = itemView.findViewById(R.id.tv_week_2);
            date2Text = itemView.findViewById(R.id.tv_date_2);

            area1Icon = itemView.findViewById(R.id.iv_area1_icon);
            area1Value = itemView.findViewById(R.id.tv_area1_value);
            area1Desc = itemView.findViewById(R.id.tv_area1_desc);

            area2Icon = itemView.findViewById(R.id.iv_area2_icon);
            area2Value = itemView.findViewById(R.id.tv_area2_value);
            area2Desc = itemView.findViewById(R.id.tv_area2_desc);
        }
    }
}
