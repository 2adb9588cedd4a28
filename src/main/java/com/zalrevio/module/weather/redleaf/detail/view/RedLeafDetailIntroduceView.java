/*
 * Shows the scenic spot's description text. setData hides the view when the detail fails
 * isValidate, or when the POI is invalid or has an empty description. Otherwise it makes the view
 * visible and shows the description, so the view appears only when there is text to show.
 */
package com.zalrevio.module.weather.redleaf.detail.view;

import app.core.common.utils.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.redleaf.detail.bean.DTORedLeafDetail;

/**
 * description: 红叶详情-景区介绍
 */
public class RedLeafDetailIntroduceView extends BaseFrameLayout {

    @BindView(R.id.tv_introduce_desc)
    public TextView mTvIntroduceDesc;

    public RedLeafDetailIntroduceView(Context context) {
        super(context);
    }

    public RedLeafDetailIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_red_leaf_detail_introduce;
    }

    @Override
    public void onInitializeCompleted(View view) {
    }


    /**
     * 数据设置
     *
     * @param data data
     */
    public void setData(DTORedLeafDetail data) {
        if (!DTOBaseModel.isValidate(data)) {
            setVisibility(View.GONE);
            return;
        }
        // Both the POI check and the non-empty description check must pass. Otherwise the view
        // stays hidden instead of showing an empty text block.
        if (DTOBaseModel.isValidate(data.getPoiInfo()) && StringUtils.isNotEmpty(data.getPoiInfo().getDesc())) {
            setVisibility(View.VISIBLE);
            mTvIntroduceDesc.setText(data.getPoiInfo().getDesc());
        } else {
            setVisibility(View.GONE);
        }
    }


}
