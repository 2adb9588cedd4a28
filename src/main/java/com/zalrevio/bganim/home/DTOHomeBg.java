/*
 * Holds the home background animation address. isAvailable is true only when url is neither null
 * nor empty.
 */
package com.zalrevio.bganim.home;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 天气接口下发的首页动态背景，url 为背景动画（Lottie）地址
 */
public class DTOHomeBg extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(url);
    }
}
