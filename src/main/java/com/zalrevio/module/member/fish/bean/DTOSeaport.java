/*
 * Holds one seaport's name, tidal events and hourly tide heights, plus two view-state flags,
 * select and expand, that only the setters change. isAvailable needs only a non-empty name, so the
 * lists may still be null or empty.
 */
package com.zalrevio.module.member.fish.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 附近的海港：当天的高低潮事件和 0 点到 23 点每小时的潮高（厘米）
 */
public class DTOSeaport extends DTOBaseModel {

    private String name;

    private List<DTOTidalEvent> tideEventList;

    /**
     * tide24 is a list of boxed Doubles, so an entry may be null, and unboxing a null entry into a
     * double throws NullPointerException.
     */
    private List<Double> tide24;

    /**
     * 是否选中，页面上切换海港时设置
     */
    private boolean select;

    /**
     * 潮汐趋势是否展开，页面上设置
     */
    private boolean expand;

    public String getName() {
        return name;
    }

    public List<DTOTidalEvent> getTideEventList() {
        return tideEventList;
    }

    public List<Double> getTide24() {
        return tide24;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(name);
    }
}
