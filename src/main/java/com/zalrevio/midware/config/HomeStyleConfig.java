/*
 * Home page style from the cloud config: the module order as a list of keys and the life index
 * style, whose nested StyleConfig type DailyStyleConfig also uses.
 */
package com.zalrevio.midware.config;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 首页模块的云控样式：模块顺序和生活指数样式
 */
public class HomeStyleConfig extends DTOBaseModel {

    /**
     * Null when not delivered, so callers need their own order in that case.
     */
    private List<String> moduleSort;

    private StyleConfig homeLifeIndexStyle;

    public List<String> getModuleSort() {
        return moduleSort;
    }

    public StyleConfig getHomeLifeIndexStyle() {
        return homeLifeIndexStyle;
    }

    /**
     * 一个模块的样式编码
     */
    public static class StyleConfig extends DTOBaseModel {

        private String styleCode;

        public String getStyleCode() {
            return styleCode;
        }
    }
}
