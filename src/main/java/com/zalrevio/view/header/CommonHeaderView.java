/*
 * Supplies the three hooks of the shared header base for the common platform: a 246 dp header,
 * white text and the weather background turned on.
 */
package com.zalrevio.view.header;

import android.content.Context;
import android.graphics.Color;

/**
 * 通用平台的首页头部
 */
public class CommonHeaderView extends AbstractHeaderView {

    public CommonHeaderView(Context context) {
        super(context);
    }

    @Override
    protected int getHeaderHeightDp() {
        return 246;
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
