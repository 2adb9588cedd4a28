/*
 * Describes one selectable day with its date, tab text, display date and that day's fish index.
 * isAvailable needs only a non-empty date, so a day with no fishIndex or labels still counts.
 */
package com.zalrevio.module.member.fish.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 可选的一天：日期（yyyy-MM-dd）、标签上的文字（如 "今天"、"周三"）和展示日期（如 "05/01"）
 */
public class DTODateSelect extends DTOBaseModel {

    private String date;

    private String timeTxt;

    private String showDate;

    private DTOFIshIndex fishIndex;

    public String getDate() {
        return date;
    }

    public String getTimeTxt() {
        return timeTxt;
    }

    public String getShowDate() {
        return showDate;
    }

    public DTOFIshIndex getFishIndex() {
        return fishIndex;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(date);
    }
}
