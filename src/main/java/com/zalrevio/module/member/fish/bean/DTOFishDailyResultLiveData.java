/*
 * Bundles, in final fields set once by the constructor, the outcome of one daily-detail request
 * together with the date it was for and whether a date list was requested. This lets an observer
 * tell which request a result answers. dailyDetail may be null.
 */
package com.zalrevio.module.member.fish.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 一次单日详情请求的结果：数据（失败时为 null）、请求的日期、是否带日期列表
 */
public class DTOFishDailyResultLiveData extends DTOBaseModel {

    private final DTOFishDailyDetail dailyDetail;

    private final String date;

    private final boolean needDateSelectList;

    public DTOFishDailyResultLiveData(DTOFishDailyDetail dailyDetail, String date, boolean needDateSelectList) {
        this.dailyDetail = dailyDetail;
        this.date = date;
        this.needDateSelectList = needDateSelectList;
    }

    public DTOFishDailyDetail getDailyDetail() {
        return dailyDetail;
    }

    public String getDate() {
        return date;
    }

    public boolean isNeedDateSelectList() {
        return needDateSelectList;
    }
}
