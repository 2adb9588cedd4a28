/*
 * Bundles the inputs and outcome of one day-detail load into one value. Its three fields are final
 * and set only in the constructor, so the request date and mode stay paired with the detail they
 * produced.
 */
package com.zalrevio.module.weather.fifteendays.dto;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 一次日详情加载的结果：请求的日期、是否带日期列表（1 带，0 单日）和取到的详情（失败时为 null）
 */
public class DTODailyResultLiveData extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private final int getDateListValue;
    private final String date;
    /**
     * Callers must null-check this; no isAvailable override guards it here.
     */
    private final DTODailyDetail dailyDetail;

    public DTODailyResultLiveData(int getDateListValue, String date, DTODailyDetail dailyDetail) {
        this.getDateListValue = getDateListValue;
        this.date = date;
        this.dailyDetail = dailyDetail;
    }

    public int getGetDateListValue() {
        return getDateListValue;
    }

    public String getDate() {
        return date;
    }

    public DTODailyDetail getDailyDetail() {
        return dailyDetail;
    }
}
