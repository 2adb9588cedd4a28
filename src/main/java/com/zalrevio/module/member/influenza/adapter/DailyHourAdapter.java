/*
 * Binds one influenza forecast item per row. Invalid items show "--" and have their icon and
 * background cleared. Valid ones get their time, level name, level icon, and a rounded
 * top-to-bottom gradient whose two colors InfluenzaStateHelper picks from the level.
 */
package com.zalrevio.module.member.influenza.adapter;

import android.graphics.drawable.GradientDrawable;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.influenza.bean.DTOInfluenza;

import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import weather.influenza.util.InfluenzaStateHelper;

/**
 * 流感逐日/逐小时预报的一项：时间、等级图标、等级名称，底色按等级渐变
 */
public class DailyHourAdapter extends BaseQuickAdapter<DTOInfluenza.DTOForecastItem, BaseViewHolder> {

    public DailyHourAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DTOInfluenza.DTOForecastItem item) {
        if (!DTOBaseModel.isValidate(item)) {
            // Rows are reused, so every view set on the valid path is reset here, or an earlier
            // item's icon and background would remain.
            helper.setText(R.id.tv_time, "--");
            helper.setText(R.id.tv_level, "--");
            // Resource id 0 clears the image.
            helper.setImageResource(R.id.iv_icon, 0);
            helper.getView(R.id.ll_container).setBackground(null);
            return;
        }
        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_level, StringUtils.isNotEmpty(item.getLevelName()) ? item.getLevelName() : "--");
        helper.setImageResource(R.id.iv_icon, InfluenzaStateHelper.getInfluenzaIcon(item.getLevel()));
        Pair<Integer, Integer> gradient = InfluenzaStateHelper.getInfluenzaGradient(item.getLevel());
        // A new drawable is built on each bind with the first color at the top. The 8dp corners
        // belong to the drawable, not the layout.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{gradient.first, gradient.second});
        background.setCornerRadius(DensityUtils.dp2px(8f));
        helper.getView(R.id.ll_container).setBackground(background);
    }
}
