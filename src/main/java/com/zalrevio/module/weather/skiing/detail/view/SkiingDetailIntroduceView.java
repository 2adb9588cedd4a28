/*
 * Shows the resort's description and slope text in two sections. Each section is shown only when
 * its text is non-empty. The whole view is hidden when both texts are empty or when the detail or
 * ski info is missing.
 */
package com.zalrevio.module.weather.skiing.detail.view;

import app.core.common.utils.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;

public class SkiingDetailIntroduceView extends BaseFrameLayout {
    @BindView(R.id.tv_introduce_desc)
    public TextView mTvIntroduceDesc;
    @BindView(R.id.tv_slide_way_desc)
    public TextView mtvSlideWayDesc;
    @BindView(R.id.ll_introduce_container)
    public LinearLayout mLlIntroduceContainer;
    @BindView(R.id.ll_slide_way_container)
    public LinearLayout mLlSlideWayContainer;

    public SkiingDetailIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkiingDetailIntroduceView(Context context) {
        super(context);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_skiing_detail_introduce;
    }

    @Override
    public void onInitializeCompleted(View inflatedView) {}

    public void setData(DTOSkiingDetail data) {
        if (DTOBaseModel.isValidate(data)
                && DTOBaseModel.isValidate(data.getSkiInfo())) {
            DTOSkiingDetail.DTOSkiInfo info = data.getSkiInfo();
            if (StringUtils.isBothEmpty(info.getDesc(), info.getSlipway())) {
                // 如果两个字段都是空的，最外层隐藏
                setVisibility(GONE);
            } else {
                // At least one text is present here, so at least one of the two sections below
                // ends up visible.
                setVisibility(VISIBLE);
                // For example, a description with an empty slope text shows the introduce section
                // and hides the slope section.
                if (StringUtils.isNotEmpty(info.getDesc())) {
                    mLlIntroduceContainer.setVisibility(VISIBLE);
                    mTvIntroduceDesc.setText(info.getDesc());
                } else {
                    mLlIntroduceContainer.setVisibility(GONE);
                }
                if (StringUtils.isNotEmpty(info.getSlipway())) {
                    mLlSlideWayContainer.setVisibility(VISIBLE);
                    mtvSlideWayDesc.setText(info.getSlipway());
                } else {
                    mLlSlideWayContainer.setVisibility(GONE);
                }
            }
        } else {
            // A missing detail or ski info hides the view, just as two empty texts do.
            setVisibility(GONE);
        }
    }
}
