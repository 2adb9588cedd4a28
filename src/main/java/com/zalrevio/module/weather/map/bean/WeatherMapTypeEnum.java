/*
 * Lists every weather-map layer type with its request type string, default name, toolbar icons,
 * legend image and optional H5 scene ID. Remote config reaches it through getEnum, which writes
 * name, URL, title and deeplink straight onto the shared enum constant. Every later reader in the
 * process then sees the last config applied. Those values decide whether a type is drawn on the
 * map or opens a page: isJumpTypeEnum turns true once a deeplink or web URL is present. Lookups by
 * type string or scene ID fall back to Rain; only getEnum can return null.
 */
package com.zalrevio.module.weather.map.bean;

import android.text.TextUtils;

import com.zalrevio.R;
import com.zalrevio.midware.config.DTOWeatherMapTypeConfig;

import core.env.WeatherHostConfig;

/**
 * 气象地图类型：接口类型、名称、工具栏图标和图例。名称和跳转地址可由云控配置覆盖
 */
public enum WeatherMapTypeEnum {

    Rain("mapRain", "降水", R.drawable.ic_weather_map_type_rain, R.drawable.ic_weather_map_type_rain_selected,
            R.drawable.ic_weather_map_level_rain, "1"),
    Temperature("mapTemperature", "温度", R.drawable.ic_weather_map_type_temperature,
            R.drawable.ic_weather_map_type_temperature_selected, R.drawable.ic_weather_map_level_temperature, null),
    Aqi("mapAqi", "空气", R.drawable.ic_weather_map_type_aqi, R.drawable.ic_weather_map_type_aqi_selected,
            R.drawable.ic_weather_map_level_aqi, "2"),
    Cloud("mapCloud", "云量", R.drawable.ic_weather_map_type_cloud, R.drawable.ic_weather_map_type_cloud_selected,
            R.drawable.ic_weather_map_level_cloud, null),
    Humidity("mapHumidity", "湿度", R.drawable.ic_weather_map_type_humidity,
            R.drawable.ic_weather_map_type_humidity_selected, R.drawable.ic_weather_map_level_humidity, null),
    Pressure("mapPressure", "气压", R.drawable.ic_weather_map_type_pressure,
            R.drawable.ic_weather_map_type_pressure_selected, R.drawable.ic_weather_map_level_pressure, null),
    Visibility("mapVisibility", "能见度", R.drawable.ic_weather_map_type_visibility,
            R.drawable.ic_weather_map_type_visibility_selected, R.drawable.ic_weather_map_level_visibility, null),
    /**
     * The same drawable serves as both the normal and the selected icon. A legend of 0 means no
     * legend is shown.
     */
    Typhoon("mapTyphoon", "台风", R.drawable.ic_weather_map_type_typhoon, R.drawable.ic_weather_map_type_typhoon,
            0, null),
    RedLeaf("mapRedLeaf", "红叶", R.drawable.ic_weather_map_type_red_leaf,
            R.drawable.ic_weather_map_type_red_leaf_selected, 0, null),
    Skiing("mapSkiing", "滑雪", R.drawable.ic_weather_map_type_skiing, R.drawable.ic_weather_map_type_skiing_selected,
            0, null),
    Sakura("mapSakura", "樱花", R.drawable.ic_weather_map_type_sakura, R.drawable.ic_weather_map_type_sakura_selected,
            0, null),
    OilseedRapeFlower("mapOilseedRapeFlower", "油菜花", R.drawable.ic_weather_map_type_oilseed_flower,
            R.drawable.ic_weather_map_type_oilseed_flower_selected, 0, null);

    private final String type;
    private final String defaultName;
    private final int normalIcon;
    private final int selectIcon;
    private final int levelIcon;
    /**
     * Only Rain ("1") and Aqi ("2") carry a scene ID. The others hold null and can never match in
     * getEnumBySceneId.
     */
    private final String sceneId;

    /**
     * 云控下发的名称和跳转信息，getEnum 时更新
     */
    private String name;
    /**
     * These fields are mutable state on the enum singletons, shared by all callers and overwritten
     * by each getEnum call.
     */
    private String webUrl;
    private String webTitle;
    private String deeplink;

    WeatherMapTypeEnum(String type, String name, int normalIcon, int selectIcon, int levelIcon, String sceneId) {
        this.type = type;
        this.defaultName = name;
        this.normalIcon = normalIcon;
        this.selectIcon = selectIcon;
        this.levelIcon = levelIcon;
        this.sceneId = sceneId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        // A null or empty configured name falls back to the name given in the constructor.
        return !TextUtils.isEmpty(name) ? name : defaultName;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    /**
     * 图例图片，0 表示没有图例（跳转类型和景点图层）
     */
    public int getLevelIcon() {
        return levelIcon;
    }

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * 台风没有地图图层，未配置地址时打开台风 H5 页面
     */
    public String getWebUrl() {
        // The fallback is a non-empty concatenation, so Typhoon always has a URL and therefore
        // always counts as a jump type.
        if (TextUtils.isEmpty(webUrl) && this == Typhoon) {
            return WeatherHostConfig.getH5BaseUrl() + "/h5/typhoon/index/#/";
        }
        return webUrl;
    }

    public String getWebTitle() {
        // This falls through to getName, so the title ends at the configured name or the default
        // one.
        return !TextUtils.isEmpty(webTitle) ? webTitle : getName();
    }

    /**
     * 跳转类型点击后打开页面，不在地图上绘制
     */
    public boolean isJumpTypeEnum() {
        // It calls getWebUrl rather than reading the field, so Typhoon's fallback URL is counted.
        return isDeeplinkTypeEnum() || !TextUtils.isEmpty(getWebUrl());
    }

    public boolean isDeeplinkTypeEnum() {
        return !TextUtils.isEmpty(deeplink);
    }

    /**
     * 按云控配置取类型，并用配置更新名称和跳转信息；未知类型返回 null
     */
    public static WeatherMapTypeEnum getEnum(DTOWeatherMapTypeConfig config) {
        if (config == null) {
            return null;
        }
        // A null or unknown type string finds nothing, and the config's values are then not stored
        // anywhere.
        WeatherMapTypeEnum mapType = findByType(config.getType());
        if (mapType != null) {
            // All four fields are overwritten even when the config leaves them null. A later
            // config without a URL therefore clears one set earlier.
            mapType.name = config.getName();
            mapType.webUrl = config.getUrl();
            mapType.webTitle = config.getUrlTitle();
            mapType.deeplink = config.getDeeplink();
        }
        return mapType;
    }

    /**
     * 未知类型按降水处理
     */
    public static WeatherMapTypeEnum getEnumByType(String type) {
        WeatherMapTypeEnum mapType = findByType(type);
        // A null or unknown string such as "mapSnow" yields Rain, never null.
        return mapType != null ? mapType : Rain;
    }

    /**
     * H5 气象地图的场景：1 降水，2 空气；其他按降水处理
     */
    public static WeatherMapTypeEnum getEnumBySceneId(String sceneId) {
        for (WeatherMapTypeEnum mapType : values()) {
            // The null check skips types without a scene. A null or unmatched argument therefore
            // ends at the Rain fallback.
            if (mapType.sceneId != null && TextUtils.equals(mapType.sceneId, sceneId)) {
                return mapType;
            }
        }
        return Rain;
    }

    private static WeatherMapTypeEnum findByType(String type) {
        // A linear scan over the twelve constants; values() returns a fresh array on each call.
        for (WeatherMapTypeEnum mapType : values()) {
            if (TextUtils.equals(mapType.type, type)) {
                return mapType;
            }
        }
        return null;
    }
}
