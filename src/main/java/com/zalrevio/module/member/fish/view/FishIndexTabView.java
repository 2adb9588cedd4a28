/*
 * Builds a date tab for a pager indicator in code: a title that is bold when selected, a subtitle
 * and a small dot tinted by fishing level. The constructor ends with onDeselected, so every new
 * tab starts in the unselected style. The indicator then calls onSelected and onDeselected to
 * switch the text between full white and translucent white. setLevel can be called again at any
 * time to recolor or hide the dot.
 */
package com.zalrevio.module.member.fish.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import weather.fish.util.FishDetailUtils;

/**
 * 钓鱼指数的日期 Tab：第一行星期（如 "今天"），第二行日期，下方一个圆点表示当天钓鱼等级的颜色
 */
public class FishIndexTabView extends LinearLayout implements IPagerTitleView {

    private final TextView titleView;
    private final TextView subTitleView;
    private final View levelDot;

    public FishIndexTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        levelDot = new View(context);
        // The dot starts INVISIBLE rather than GONE, so it still takes up its space and tabs with
        // and without a level stay aligned.
        levelDot.setVisibility(INVISIBLE);
        addView(titleView);
        addView(subTitleView);
        int dotSize = DensityUtils.dp2px(4f);
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize);
        dotParams.topMargin = DensityUtils.dp2px(3f);
        addView(levelDot, dotParams);
        onDeselected(0, 0);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    /**
     * 没有等级时不显示圆点
     */
    public void setLevel(String level) {
        if (StringUtils.isNotEmpty(level)) {
            // Each call builds a fresh oval drawable in the color that
            // FishDetailUtils.getLevelColor returns for the level.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(FishDetailUtils.getLevelColor(level));
            levelDot.setBackground(dot);
            levelDot.setVisibility(VISIBLE);
        } else {
            levelDot.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setTextColor(Color.WHITE);
        subTitleView.setTextColor(Color.WHITE);
        titleView.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // 0x99FFFFFF is white with alpha 0x99 (153 of 255), about 60% opacity.
        titleView.setTextColor(0x99FFFFFF);
        subTitleView.setTextColor(0x99FFFFFF);
        titleView.setTypeface(null, Typeface.NORMAL);
    }
}
