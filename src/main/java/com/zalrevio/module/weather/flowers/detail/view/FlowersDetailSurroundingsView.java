/*
 * Shows a spot's surroundings text and hides the whole view whenever there is nothing to show.
 */
package com.zalrevio.module.weather.flowers.detail.view;

import app.core.common.utils.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.map.bean.DTOFlowersDetail;

/**
 * 周边
 */
public class FlowersDetailSurroundingsView extends BaseFrameLayout {

    @BindView(R.id.tv_surroundings)
    public TextView mTvSurroundings;

    public FlowersDetailSurroundingsView(Context context) {
        super(context);
    }

    public FlowersDetailSurroundingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_flowers_detail_surroundings;
    }

    @Override
    public void onInitializeCompleted(View savedInstanceState) {

    }

    /**
     * Any of three cases hides the view: an invalid detail, an invalid poiInfo, or empty
     * surroundings text. Visibility is set on every path, so a reused view never keeps the state
     * of an earlier bind. The text is set only on the visible path.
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
        DTOFlowersDetail.DTOPoiInfo poiInfo = dtoFlowersDetailInfo.getPoiInfo();
        if (!StringUtils.isNotEmpty(poiInfo.getSurroundings())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTvSurroundings.setText(poiInfo.getSurroundings());
    }
}
