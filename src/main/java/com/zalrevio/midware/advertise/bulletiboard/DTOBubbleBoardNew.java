/*
 * Home bulletin board: a list of items to rotate through and the rotation interval in seconds; it
 * is usable only with at least one item.
 */
package com.zalrevio.midware.advertise.bulletiboard;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 首页公告板：轮播的公告和轮播间隔（秒）
 */
public class DTOBubbleBoardNew extends DTOBaseModel {

    private List<DTOBulletBoardItem> list;

    /**
     * Seconds between items; an int field that is never assigned stays 0.
     */
    private int carouselInterval;

    public List<DTOBulletBoardItem> getList() {
        return list;
    }

    public int getCarouselInterval() {
        return carouselInterval;
    }

    @Override
    public boolean isAvailable() {
        // A null or empty list makes the board unavailable; the items themselves are not checked
        // here.
        return list != null && !list.isEmpty();
    }
}
