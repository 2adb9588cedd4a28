/*
 * Supplies the shared header base with a 246 dp height, an opaque grey text color and the weather
 * background turned off.
 */
package com.zalrevio.view.header;

import android.content.Context;

/**
 * Ybw 平台的首页头部：浅色纯色背景、灰色文字
 */
public class YbwHeaderView extends AbstractHeaderView {

    public YbwHeaderView(Context context) {
        super(context);
    }

    @Override
    protected int getHeaderHeightDp() {
        return 246;
    }

    @Override
    protected int getTextColor() {
        return 0xFF525252;
    }

    @Override
    protected boolean useWeatherBackground() {
        return false;
    }
}
