/*
 * Lists the comparison items in display order, each with a label and whether it gets a trend
 * chart. Because declaration order is page order, values() and ordinal() follow it, so reordering
 * the constants changes the page.
 */
package com.zalrevio.module.member.bean;

/**
 * 天气对比的对比项，顺序即页面上的展示顺序
 */
public enum WeatherCompareType {

    WEATHER_ALL("天气", true),
    TEMPERATURE_FEEL("体感温度", true),
    WIND_DIRECTION("风力风向", true),
    AIR_QUALITY("空气质量", true),
    HUMIDITY("湿度", true),
    PRESSURE("气压", false),
    UV("紫外线", false),
    VISIBILITY("能见度", true),
    DAY_WEATHER("白天天气", true),
    NIGHT_WEATHER("夜间天气", true),
    DAY_TEMPERATURE_FEEL("白天体感", true),
    NIGHT_TEMPERATURE_FEEL("夜间体感", true),
    TEMPERATURE_DIFFERENCE("昼夜温差", true),
    SUNRISE("日出", false),
    SUNSET("日落", false);

    private final String desc;

    /**
     * 是否展示趋势图，气压、紫外线、日出、日落只有列表
     */
    private final boolean trendView;

    WeatherCompareType(String desc, boolean trendView) {
        this.desc = desc;
        this.trendView = trendView;
    }

    public String getDesc() {
        return desc;
    }

    public boolean hasTrendView() {
        return trendView;
    }
}
