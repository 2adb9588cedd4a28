/*
 * Ad model for the home page horizontal image slot, giving the base ad model a fixed source string
 * and the position key homeHImageOperation.
 */
package com.zalrevio.midware.advertise.launchads;

import com.zalrevio.midware.advertise.DTOBaseAdModel;

/**
 * 首页横幅图片运营位
 */
public class DTOHomeHImageOperation extends DTOBaseAdModel {

    @Override
    public String getAdSource() {
        return "2345api";
    }

    @Override
    public String getAdPosition() {
        return "homeHImageOperation";
    }
}
