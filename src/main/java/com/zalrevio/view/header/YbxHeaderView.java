/*
 * Supplies the shared header base with a 320 dp height, 74 dp taller than the 246 dp headers, plus
 * white text and the weather background.
 */
package com.zalrevio.view.header;

import android.content.Context;
import android.graphics.Color;

/**
 * Ybx 平台的首页头部，比通用头部高
 */
public class YbxHeaderView extends AbstractHeaderView {

    public YbxHeaderView(Context context) {
        super(context);
    }

    @Override
    protected int getHeaderHeightDp() {
        return 320;
    }

    @Override
    protected int getTextColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean useWeatherBackground() {
        return true;
    }
}
