/*
 * Header card that shows today's flu level icon, level name and summary, and hides itself when
 * neither text is present. setData is the only entry point; nothing is set up after inflation.
 */
package com.zalrevio.module.member.influenza.view;

import app.core.common.utils.StringUtils;
import weather.influenza.util.InfluenzaStateHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.influenza.bean.DTOInfluenza;

public class InfluenzaHeaderView extends BaseFrameLayout {

    @BindView(R.id.iv_icon)
    public ImageView mIvIcon;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_desc)
    public TextView mTvDesc;

    public InfluenzaHeaderView(Context context) {
        super(context);
    }

    public InfluenzaHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_influenza_header;
    }

    @Override
    public void onInitializeCompleted(View rootView) {

    }

    public void setData(DTOInfluenza dtoInfluenza) {
        // The card is hidden when the DTO or its today block fails validation.
        if (DTOBaseModel.isValidate(dtoInfluenza) && DTOBaseModel.isValidate(dtoInfluenza.getTodayInfo())) {
            DTOInfluenza.DTOTodayInfo todayInfo = dtoInfluenza.getTodayInfo();
            // The card is hidden only when both texts are empty. If just one is empty, the card
            // still shows and that field displays "--".
            if (StringUtils.isBothEmpty(todayInfo.getLevelName(), todayInfo.getSummary())) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            // The icon comes from InfluenzaStateHelper, keyed by the level value rather than by
            // the level name text.
            mIvIcon.setImageResource(InfluenzaStateHelper.getInfluenzaIcon(todayInfo.getLevel()));
            mTvTitle.setText(StringUtils.isNotEmpty(todayInfo.getLevelName()) ? todayInfo.getLevelName() : "--");
            mTvDesc.setText(StringUtils.isNotEmpty(todayInfo.getSummary()) ? todayInfo.getSummary() : "--");
        } else {
            setVisibility(GONE);
        }
    }
}
