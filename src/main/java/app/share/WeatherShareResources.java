/*
 * Turns weather data into a small type code and then into drawable ids for backgrounds and share
 * images. A raw image or live condition code is parsed by WeatherCodeParser and folded by
 * toWeatherType into one of the WEATHER_* constants, or 0 when unknown. A resource switch then
 * picks a drawable, with night variants for some types when DateUtils2 reports it is not daytime
 * and useDayImg is false. Every resource lookup returns -1 for a null input or a type it has no
 * case for, so callers must check for -1 before using the id.
 */
package app.share;

import core.config.util.WeatherCodeParser;
import app.core.common.utils.DateUtils2;

import android.text.TextUtils;

import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.data.remote.model.weather.compat.OneDayWeather;
import com.zalrevio.data.remote.model.weather.compat.SkWeather;

public class WeatherShareResources {
    /**
     * Type codes produced by toWeatherType; none of them is 0, which is kept for unknown weather.
     */
    public static final int WEATHER_SUNNY = 1;
    public static final int WEATHER_RAIN = 2;
    public static final int WEATHER_LIGHT_RAIN = 3;
    public static final int WEATHER_HEAVY_RAIN = 4;
    public static final int WEATHER_OVERCAST = 6;
    public static final int WEATHER_CLOUDY = 5;
    public static final int WEATHER_FOG = 7;
    public static final int WEATHER_SNOW = 8;
    public static final int WEATHER_THUNDER = 9;
    public static final int WEATHER_HAZE = 10;


    /**
     * Reads the weather type with the caller's useDayImg but looks up the icon with useDayImg
     * false, so sunny and cloudy icons switch to their night drawables whenever it is not daytime.
     */
    public static int getShareWeatherIcon(OneDayWeather weather, boolean useDayImg) {
        if (weather != null) {
            return getShareIconRes(getWeatherType(weather, useDayImg), false);
        } else {
            return -1;
        }
    }

    /**
     * Chooses between the live observation and today's forecast, returning 0 for a null info or a
     * missing today entry. The forecast is used when live data is missing, its type is empty or
     * shouldShowSk is false. Otherwise the live type is parsed, unless the rain or snow rule below
     * applies.
     */
    public static int getAreaWeatherType(AreaWeatherInfo areaWeatherInfo) {
        if (areaWeatherInfo == null) {
            return 0;
        }
        SkWeather skWeather = areaWeatherInfo.getSk_weather();
        OneDayWeather oneDayWeather = areaWeatherInfo.getToday();
        if (oneDayWeather == null) {
            return 0;
        }
        if (skWeather == null || TextUtils.isEmpty(skWeather.getType()) || !areaWeatherInfo.shouldShowSk()) {
            return getWeatherType(oneDayWeather, false);
        }
        //特殊处理雨雪类型 白天晴
        boolean showOneDayWea = true;
        String type = skWeather.getCondition();
        String oneDayWholeWea = oneDayWeather.getWholeWea();

        // Example: a live condition containing rain together with a whole-day weather containing
        // sunny sets the flag false, so the forecast type is returned instead of the live one.
        if (!TextUtils.isEmpty(type)
                && (type.contains("雨") || type.contains("雪"))
                && !TextUtils.isEmpty(oneDayWholeWea)
                && oneDayWholeWea.contains("晴")) {
            showOneDayWea = false;
        }

        if (showOneDayWea) {
            int skType = WeatherCodeParser.parseCode(skWeather.getType());
            return toWeatherType(skType);
        }

        return getWeatherType(oneDayWeather, false);
    }

    public static int getWeatherType(OneDayWeather weather, boolean useDayImg) {
        if (weather == null) {
            return 0;
        }
        // useDayImg forces the day image; otherwise the current time decides between the day and
        // night image.
        String img = useDayImg ? weather.getDayImg() : DateUtils2.isDaytime() ? weather.getDayImg() : weather.getNightImg();
        // An empty image, or a parse that throws, keeps code 32, which toWeatherType maps to
        // WEATHER_SUNNY, so missing data falls back to sunny.
        int type = 32;
        try {
            type = TextUtils.isEmpty(img) ? 32 : WeatherCodeParser.parseCode(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toWeatherType(type);
    }

    /**
     * Picks a full-screen background by type. Night drawables are used only when it is not daytime
     * and useDayImg is false, and fog, haze and overcast have one drawable for both. Type 0 or any
     * value without a case returns -1.
     */
    public static int getBackgroundResByType(int weatherType, boolean useDayImg) {
        int resId = -1;
        switch (weatherType) {
            case WEATHER_LIGHT_RAIN:
            case WEATHER_RAIN:
                resId = (!DateUtils2.isDaytime() && !useDayImg) ? R.drawable.bg_rain_night : R.drawable.bg_rain;
                break;
            case WEATHER_CLOUDY:
                resId = (!DateUtils2.isDaytime() && !useDayImg) ? R.drawable.bg_cloudy_night : R.drawable.bg_cloudy;
                break;
            case WEATHER_FOG:
                resId = R.drawable.bg_fog;
                break;
            case WEATHER_HEAVY_RAIN:
                resId = (!DateUtils2.isDaytime() && !useDayImg) ? R.drawable.bg_heavy_rain : R.drawable.bg_heavy_rain;
                break;
            case WEATHER_HAZE:
                resId = R.drawable.bg_mai;
                break;
            case WEATHER_OVERCAST:
                resId = R.drawable.bg_overcast;
                break;
            case WEATHER_SUNNY:
                resId = (!DateUtils2.isDaytime() && !useDayImg) ? R.drawable.bg_sunny_night : R.drawable.bg_sunny;
                break;
            case WEATHER_THUNDER:
                resId = (!DateUtils2.isDaytime() && !useDayImg) ? R.drawable.bg_thunder_rain : R.drawable.bg_thunder_rain;
                break;
            case WEATHER_SNOW:
                resId = (!DateUtils2.isDaytime() && !useDayImg) ? R.drawable.bg_snow_night : R.drawable.bg_snow;
                break;


        }
        return resId;
    }

    /**
     * Picks a share-card background by type. Only sunny and cloudy have night variants, and all
     * three rain types share one drawable.
     */
    private static int getShareBackgroundRes(int weatherType, boolean useDayImg) {
        int resId = -1;
        switch (weatherType) {
            case WEATHER_THUNDER:
                resId = R.drawable.bg_share_weather_thunder;
                break;
            case WEATHER_SUNNY:
                resId = (!DateUtils2.isDaytime() && !useDayImg) ? R.drawable.bg_share_weather_sunny_night : R.drawable.bg_share_weather_sunny;
                break;
            case WEATHER_LIGHT_RAIN:
            case WEATHER_RAIN:
            case WEATHER_HEAVY_RAIN:
                resId = R.drawable.bg_share_weather_rain;
                break;
            case WEATHER_CLOUDY:
                resId = (!DateUtils2.isDaytime() && !useDayImg) ? R.drawable.bg_share_weather_cloudy_night : R.drawable.bg_share_weather_cloudy;
                break;
            case WEATHER_OVERCAST:
                resId = R.drawable.bg_share_weather_dull;
                break;
            case WEATHER_FOG:
                resId = R.drawable.bg_share_weather_fog;
                break;
            case WEATHER_HAZE:
                resId = R.drawable.bg_share_weather_haze;
                break;
            case WEATHER_SNOW:
                resId = R.drawable.bg_share_weather_snow;
                break;
        }
        return resId;
    }

    /**
     * Resolves the type with useDayImg, then picks the background with useDayImg false, so the
     * night choice follows the clock alone. getShareBackground below works the same way for
     * share-card backgrounds.
     */
    public static int getBackgroundRes(OneDayWeather weather, boolean useDayImg) {
        if (weather != null) {
            return getBackgroundResByType(getWeatherType(weather, useDayImg), false);
        } else {
            return -1;
        }
    }

    public static int getShareBackground(OneDayWeather weather, boolean useDayImg) {
        if (weather != null) {
            return getShareBackgroundRes(getWeatherType(weather, useDayImg), false);
        } else {
            return -1;
        }
    }

    /**
     * Icon counterpart of getShareBackgroundRes, with the same cases and the same night rule for
     * sunny and cloudy.
     */
    private static int getShareIconRes(int weatherType, boolean useDayImg) {
        int resId = -1;
        switch (weatherType) {
            case WEATHER_THUNDER:
                resId = R.drawable.share_weather_thunder;
                break;
            case WEATHER_SUNNY:
                resId = (!DateUtils2.isDaytime() && !useDayImg) ? R.drawable.share_weather_sunny_night : R.drawable.share_weather_sunny;
                break;
            case WEATHER_LIGHT_RAIN:
            case WEATHER_RAIN:
            case WEATHER_HEAVY_RAIN:
                resId = R.drawable.share_weather_rain;
                break;
            case WEATHER_CLOUDY:
                resId = (!DateUtils2.isDaytime() && !useDayImg) ? R.drawable.share_weather_cloudy_night : R.drawable.share_weather_cloudy;
                break;
            case WEATHER_OVERCAST:
                resId = R.drawable.share_weather_dull;
                break;
            case WEATHER_FOG:
                resId = R.drawable.share_weather_fog;
                break;
            case WEATHER_HAZE:
                resId = R.drawable.share_weather_haze;
                break;
            case WEATHER_SNOW:
                resId = R.drawable.share_weather_snow;
                break;
        }
        return resId;
    }

    // 天气代码转为动画类型，未知代码返回 0
    public static int toWeatherType(int weatherCode) {
        // Several codes share a type. For example 10, 11, 39 and 61 all give WEATHER_RAIN, while
        // 64 alone gives WEATHER_LIGHT_RAIN. Any code not listed falls through to 0, which every
        // resource switch above answers with -1.
        switch (weatherCode) {
            case 32:
                return WEATHER_SUNNY;
            case 10:
            case 11:
            case 39:
            case 61:
                return WEATHER_RAIN;
            case 64:
                return WEATHER_LIGHT_RAIN;
            case 12:
            case 40:
            case 60:
                return WEATHER_HEAVY_RAIN;
            case 28:
                return WEATHER_CLOUDY;
            case 26:
                return WEATHER_OVERCAST;
            case 20:
                return WEATHER_FOG;
            case 13:
            case 14:
            case 16:
            case 41:
            case 42:
                return WEATHER_SNOW;
            case 37:
                return WEATHER_THUNDER;
            case 19:
            case 62:
            case 63:
            case 65:
                return WEATHER_HAZE;

        }
        return 0;
    }


}
