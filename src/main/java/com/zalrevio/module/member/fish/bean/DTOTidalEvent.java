/*
 * Describes one tide point with time text, height, and an optional event name and hour; eventHour
 * is the only field without a setter. isAvailable needs only a non-empty timeTxt.
 */
package com.zalrevio.module.member.fish.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 潮汐的一个点：时间（HH:mm）、潮高（厘米），高潮低潮事件另有名称和所在的小时
 */
public class DTOTidalEvent extends DTOBaseModel {

    private String timeTxt;

    private double value;

    /**
     * 事件名称，如 "高潮"、"低潮"；整点的潮高没有名称
     */
    private String eventName;

    /**
     * eventHour starts at -1, so a point with no hour stays distinguishable from hour 0.
     */
    private int eventHour = -1;

    public String getTimeTxt() {
        return timeTxt;
    }

    public void setTimeTxt(String timeTxt) {
        this.timeTxt = timeTxt;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getEventHour() {
        return eventHour;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(timeTxt);
    }
}
