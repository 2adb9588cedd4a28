/*
 * Shows the place name and area name of a flowers detail in two text views. Any missing piece,
 * whether the detail, its POI info or a single field, is shown as "--".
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

public class FlowersDetailHeaderView extends BaseFrameLayout {

    @BindView(R.id.tv_name)
    public TextView mTvName;
    @BindView(R.id.tv_address)
    public TextView mTvAddress;

    public FlowersDetailHeaderView(Context context) {
        super(context);
    }

    public FlowersDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_flowers_detail_header;
    }

    @Override
    public void onInitializeCompleted(View root) {
    }

    public void setData(DTOFlowersDetail data) {
        // Both fields are reset to "--" instead of hiding the view, so stale text from an earlier
        // call never remains.
        if (!DTOBaseModel.isValidate(data) || !DTOBaseModel.isValidate(data.getPoiInfo())) {
            mTvName.setText("--");
            mTvAddress.setText("--");
            return;
        }
        DTOFlowersDetail.DTOPoiInfo poiInfo = data.getPoiInfo();
        mTvName.setText(StringUtils.isNotEmpty(poiInfo.getName()) ? poiInfo.getName() : "--");
        // The address line uses the POI's show-area name, not its street address field. The street
        // address appears in the introduce view instead.
        mTvAddress.setText(StringUtils.isNotEmpty(poiInfo.getShowAreaName()) ? poiInfo.getShowAreaName() : "--");
    }
}
