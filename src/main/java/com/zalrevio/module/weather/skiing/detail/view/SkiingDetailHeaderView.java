/*
 * Shows the ski resort's name and address, putting "--" in place of any value that is missing.
 */
package com.zalrevio.module.weather.skiing.detail.view;

import app.core.common.utils.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;

public class SkiingDetailHeaderView extends BaseFrameLayout {
    @BindView(R.id.tv_name)
    public TextView mTvName;
    @BindView(R.id.tv_address)
    public TextView mTvAddress;

    public SkiingDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkiingDetailHeaderView(Context context) {
        super(context);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_skiing_detail_header;
    }

    @Override
    public void onInitializeCompleted(View inflatedView) {}

    public void setData(DTOSkiingDetail data) {
        if (DTOBaseModel.isValidate(data) && DTOBaseModel.isValidate(data.getSkiInfo())) {
            DTOSkiingDetail.DTOSkiInfo info = data.getSkiInfo();
            // Each field falls back to "--" on its own, so a resort with a name but no address
            // shows the name and "--".
            mTvName.setText(StringUtils.isNotEmpty(info.getName()) ? info.getName() : "--");
            mTvAddress.setText(StringUtils.isNotEmpty(info.getAddress()) ? info.getAddress() : "--");
        } else {
            // A missing detail or ski info sets both fields to "--". Unlike the other detail
            // views, this one never changes its own visibility.
            mTvName.setText("--");
            mTvAddress.setText("--");
        }
    }
}
