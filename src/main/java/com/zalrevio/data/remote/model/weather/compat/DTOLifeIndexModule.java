/*
 * Holds the life-index module's title, readable only, with no availability override of its own.
 */
package com.zalrevio.data.remote.model.weather.compat;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 生活指数模块的配置（标题）
 */
public class DTOLifeIndexModule extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }
}
