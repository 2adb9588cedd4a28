/*
 * Ad model for the home page arc entry, giving the base ad model a fixed source string and the
 * position key homeArcOperation.
 */
package com.zalrevio.midware.advertise.homeArc;

import com.zalrevio.midware.advertise.DTOBaseAdModel;

/**
 * 首页顶部弧形 Arc 入口
 */
public class DTOHomeArcOperation extends DTOBaseAdModel {

    @Override
    public String getAdSource() {
        return "2345api";
    }

    @Override
    public String getAdPosition() {
        return "homeArcOperation";
    }
}
