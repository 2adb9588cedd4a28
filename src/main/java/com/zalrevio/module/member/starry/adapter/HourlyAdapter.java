/*
 * Binds one hourly starry-sky item. An invalid hour shows "--" everywhere on a transparent
 * container. A valid one shows its time, or "现在" for the current hour, plus its score, level name
 * and cloud text. Only the current hour gets the highlight background.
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
 * 星空逐小时预报的一项：时间（当前小时为 "现在"）、观星得分、等级和云量，当前小时高亮
 */
public class HourlyAdapter extends BaseQuickAdapter<DTOStarry.DTOHourly, BaseViewHolder> {

    public HourlyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DTOStarry.DTOHourly item) {
        if (!DTOBaseModel.isValidate(item)) {
            helper.setText(R.id.tv_time, "--");
            helper.setText(R.id.tv_score, "--");
            helper.setText(R.id.tv_level, "--");
            helper.setText(R.id.tv_cloud, "--");
            // Resetting to the transparent drawable keeps a reused row from showing the
            // current-hour highlight.
            helper.setBackgroundRes(R.id.ll_container, R.drawable.transpanent);
            return;
        }
        helper.setText(R.id.tv_time, item.isNowTime() ? "现在" : item.getTime());
        // String.valueOf keeps setText from treating the int as a string resource id.
        helper.setText(R.id.tv_score, String.valueOf(item.getScore()));
        helper.setText(R.id.tv_level, StringUtils.isNotEmpty(item.getLevelName()) ? item.getLevelName() : "--");
        helper.setText(R.id.tv_cloud, StringUtils.isNotEmpty(item.getCloud()) ? item.getCloud() : "--");
        // 复用的条目也要重设背景
        helper.setBackgroundRes(R.id.ll_container, item.isNowTime() ? R.drawable.starry_hour_now_bg : R.drawable.transpanent);
    }
}
