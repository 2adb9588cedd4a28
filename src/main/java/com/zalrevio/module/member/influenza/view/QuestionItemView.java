/*
 * A collapsible question-and-answer row: tapping the title toggles the answer's visibility, swaps
 * the arrow icon and changes the title's bottom padding. setExpanded does all of this and is the
 * only method that assigns the expanded flag. setData fills in the question and the HTML answer,
 * shows "--" for missing values, and collapses the row. An analytics click event is sent the first
 * time the row is expanded.
 */
package com.zalrevio.module.member.influenza.view;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import common.core.base.utils.DensityUtils;
import app.core.common.utils.StringUtils;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.influenza.bean.DTOInfluenza;

public class QuestionItemView extends BaseFrameLayout {
    private boolean expanded;
    /**
     * Set once the expansion event has been sent and never reset, not even by setData, so a reused
     * view reports at most once.
     */
    private boolean expandTracked;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_desc)
    public TextView mTvDesc;
    @BindView(R.id.ll_title)
    public LinearLayout mLlTitle;
    @BindView(R.id.iv_arrow)
    public ImageView mIvArrow;

    @Override
    public int getInflatedLayout() {
        return R.layout.view_question_item;
    }


    public QuestionItemView(Context context) {
        super(context);
    }

    public QuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @OnClick(R.id.ll_title)
    public void onClick() {
        // Both calls evaluate !expanded against the old value, so tracking sees the target state
        // before setExpanded flips the flag.
        trackExpand(!expanded);
        setExpanded(!expanded);
    }

    // Reports only the first expansion of this item
    private void trackExpand(boolean expand) {
        // Collapsing the row never produces an event.
        if (!expand) {
            return;
        }
        if (expandTracked) {
            return;
        }
        expandTracked = true;
        AnalyticsTracker.track(new EventBuilder()
                .setEventType("click")
                .setActionId("expandQA")
                .setPageName("fluForecastPage"));
    }

    @Override
    public void onInitializeCompleted(View rootView) {
        // The row starts collapsed, so the answer stays hidden until the first tap.
        setExpanded(false);
    }

    public void setData(DTOInfluenza.DTOCommonQuestions commonQuestions) {
        // Unlike the valid path, this branch leaves the current expanded state unchanged.
        if (!DTOBaseModel.isValidate(commonQuestions)) {
            mTvTitle.setText("--");
            mTvDesc.setText("--");
            return;
        }
        mTvTitle.setText(StringUtils.isNotEmpty(commonQuestions.getQuestion()) ? commonQuestions.getQuestion() : "--");
        // The answer is parsed as HTML, so its markup appears as styled text; the question is
        // shown as plain text.
        mTvDesc.setText(StringUtils.isNotEmpty(commonQuestions.getAnswer()) ? Html.fromHtml(commonQuestions.getAnswer()) : "--");
        mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        mTvDesc.setVisibility(this.expanded ? VISIBLE : GONE);
        mIvArrow.setImageResource(this.expanded ? R.drawable.ic_influenza_question_item_up : R.drawable.ic_influenza_question_item_down);
        // The top padding stays 18dp, and the bottom drops from 18dp to 10dp when expanded,
        // bringing the title closer to the visible answer.
        mLlTitle.setPadding(0, DensityUtils.dp2px(18.0F), 0, this.expanded ? DensityUtils.dp2px(10.0F) : DensityUtils.dp2px(18.0F));
    }
}
