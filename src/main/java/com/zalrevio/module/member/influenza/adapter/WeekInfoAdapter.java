/*
 * Binds one weekly influenza indicator card. An invalid item shows "--" for title and value and
 * returns early. A valid one shows its title, its value or "--", and a left-to-right gradient
 * chosen from its state through InfluenzaStateHelper.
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
 * 流感周报的一项指标卡片：名称和数值，底色按状态渐变
 */
public class WeekInfoAdapter extends BaseQuickAdapter<DTOInfluenza.DTOItem, BaseViewHolder> {

    public WeekInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DTOInfluenza.DTOItem item) {
        if (!DTOBaseModel.isValidate(item)) {
            helper.setText(R.id.tv_title, "--");
            helper.setText(R.id.tv_value, "--");
            // This early return leaves the container background as it was.
            return;
        }
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_value, StringUtils.isNotEmpty(item.getValue()) ? item.getValue() : "--");
        Pair<Integer, Integer> gradient = InfluenzaStateHelper.getInfluenzaGradient(item.getState());
        // The gradient runs left to right here, and the helper is given the item's state rather
        // than a level.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{gradient.first, gradient.second});
        background.setCornerRadius(DensityUtils.dp2px(8f));
        helper.getView(R.id.ll_container).setBackground(background);
    }
}
