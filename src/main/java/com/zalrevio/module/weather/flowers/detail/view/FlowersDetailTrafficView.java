/*
 * Lists a spot's travel directions as one text line per non-empty entry, built at bind time, and
 * hides the view when there is none.
 */
package com.zalrevio.module.weather.flowers.detail.view;

import app.core.config.utils.ColorParser;
import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import app.core.config.utils.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.map.bean.DTOFlowersDetail;

/**
 * 交通
 */
public class FlowersDetailTrafficView extends BaseFrameLayout {

    @BindView(R.id.ll_traffic_container)
    public LinearLayout mLlTrafficContainer;

    public FlowersDetailTrafficView(Context context) {
        super(context);
    }

    public FlowersDetailTrafficView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_flowers_detail_traffic;
    }

    @Override
    public void onInitializeCompleted(View savedInstanceState) {

    }

    /**
     * The view is hidden when detail or poiInfo is invalid, or when both the driving text and the
     * public transport text are empty. Otherwise it becomes visible and the lines are rebuilt.
     */
    public void setData(DTOFlowersDetail dtoFlowersDetailInfo) {
        if (!DTOBaseModel.isValidate(dtoFlowersDetailInfo)) {
            setVisibility(GONE);
            return;
        }
        if (!DTOBaseModel.isValidate(dtoFlowersDetailInfo.getPoiInfo())) {
            setVisibility(GONE);
            return;
        }
        if (StringUtils.isAllEmpty(dtoFlowersDetailInfo.getPoiInfo().getTrafficDrive(), dtoFlowersDetailInfo.getPoiInfo().getTrafficPub())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Lines added by an earlier call are removed first, so binding again does not duplicate
        // them.
        ViewUtils.clearChildren(mLlTrafficContainer);
        // Sets 20dp horizontal padding and no vertical padding, applied again on each bind.
        mLlTrafficContainer.setPadding(DensityUtils.dp2px(20), 0, DensityUtils.dp2px(20), 0);
        // The driving line comes first, then public transport. Each is a 13dip TextView in the
        // same grey, and an empty entry adds no line, so one or two lines appear.
        if (StringUtils.isNotEmpty(dtoFlowersDetailInfo.getPoiInfo().getTrafficDrive())) {
            TextView textView = new TextView(getContext());
            textView.setText(dtoFlowersDetailInfo.getPoiInfo().getTrafficDrive());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(ColorParser.parseColor("#555555"));
            mLlTrafficContainer.addView(textView);
        }
        if (StringUtils.isNotEmpty(dtoFlowersDetailInfo.getPoiInfo().getTrafficPub())) {
            TextView textView = new TextView(getContext());
            textView.setText(dtoFlowersDetailInfo.getPoiInfo().getTrafficPub());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(ColorParser.parseColor("#555555"));
            mLlTrafficContainer.addView(textView);
        }
    }
}
