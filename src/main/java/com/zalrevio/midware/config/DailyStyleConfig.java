/*
 * Daily detail page style, reusing HomeStyleConfig.StyleConfig for its life index module so both
 * pages share one style code shape.
 */
package com.zalrevio.midware.config;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 日详情页模块的云控样式
 */
public class DailyStyleConfig extends DTOBaseModel {

    private HomeStyleConfig.StyleConfig dailyLifeIndexStyle;

    public HomeStyleConfig.StyleConfig getDailyLifeIndexStyle() {
        return dailyLifeIndexStyle;
    }
}
