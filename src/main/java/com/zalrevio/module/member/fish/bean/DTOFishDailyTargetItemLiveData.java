/*
 * Pairs a date with an item type to name where a page should jump. It counts as available only
 * when the date is non-empty, and the type is taken as given with no range check.
 */
package com.zalrevio.module.member.fish.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 进入页面时要定位到的模块：哪一天和哪一类条目（FishDailyItem 的类型）
 */
public class DTOFishDailyTargetItemLiveData extends DTOBaseModel {

    private final String date;

    private final int type;

    public DTOFishDailyTargetItemLiveData(String date, int type) {
        this.date = date;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(date);
    }
}
