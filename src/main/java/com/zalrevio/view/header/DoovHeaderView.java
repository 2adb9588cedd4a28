/*
 * Supplies the shared header base with the same values as the common header: 246 dp high, white
 * text, and the weather background turned on.
 */
package com.zalrevio.view.header;

import android.content.Context;
import android.graphics.Color;

/**
 * Doov 平台的首页头部，随列表下拉整体移动（由天气页设置位置）
 */
public class DoovHeaderView extends AbstractHeaderView {

    public DoovHeaderView(Context context) {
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
