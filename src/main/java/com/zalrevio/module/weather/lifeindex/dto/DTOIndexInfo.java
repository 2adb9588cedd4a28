/*
 * Serializable model of one day on the life index detail page, with day as a date string.
 */
package com.zalrevio.module.weather.lifeindex.dto;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 生活指数详情页的一天：day 为 yyyyMMdd
 */
public class DTOIndexInfo extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String day;

    public String getDay() {
        return day;
    }
}
