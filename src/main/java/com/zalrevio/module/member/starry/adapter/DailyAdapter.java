/*
 * Binds one daily starry-sky forecast row. An invalid day shows "--" in all five fields. A valid
 * one shows its date as given and its numeric score, and falls back to "--" for an empty week,
 * level name or best viewing time.
 */
package com.zalrevio.module.member.starry.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.starry.bean.DTOStarry;

import app.core.common.utils.StringUtils;

/**
 * 星空逐日预报的一行：星期和日期、观星得分、等级、最佳观测时段
 */
public class DailyAdapter extends BaseQuickAdapter<DTOStarry.DTODaily, BaseViewHolder> {

    public DailyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DTOStarry.DTODaily item) {
        // All five fields are reset because the row view may be reused from an earlier item.
        if (!DTOBaseModel.isValidate(item)) {
            helper.setText(R.id.tv_week, "--");
            helper.setText(R.id.tv_date, "--");
            helper.setText(R.id.tv_score, "--");
            helper.setText(R.id.tv_level, "--");
            helper.setText(R.id.tv_best_time, "--");
            return;
        }
        helper.setText(R.id.tv_week, StringUtils.isNotEmpty(item.getWeek()) ? item.getWeek() : "--");
        helper.setText(R.id.tv_date, item.getDate());
        // String.valueOf keeps setText from reading the int score as a string resource id.
        helper.setText(R.id.tv_score, String.valueOf(item.getScore()));
        helper.setText(R.id.tv_level, StringUtils.isNotEmpty(item.getLevelName()) ? item.getLevelName() : "--");
        helper.setText(R.id.tv_best_time, StringUtils.isNotEmpty(item.getBestViewTime()) ? item.getBestViewTime() : "--");
    }
}
