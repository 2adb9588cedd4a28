/*
 * Shows the spot's tree varieties as one joined line. setData hides the view when the detail or
 * its POI fails isValidate. Otherwise it uses getTreeType, which joins the non-empty names with
 * "、" and returns "" when none remain, and shows the view only when that string is non-empty.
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
 * description: 红叶详情-树木品种
 */
public class RedLeafDetailPlantView extends BaseFrameLayout {

    @BindView(R.id.tv_plant_tree_type)
    public TextView mTvPlantTreeType;

    public RedLeafDetailPlantView(Context context) {
        super(context);
    }

    public RedLeafDetailPlantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_red_leaf_detail_plant;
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
        // Because getTreeType drops empty names, a list holding only blank entries also keeps the
        // view hidden.
        if (DTOBaseModel.isValidate(data.getPoiInfo()) && StringUtils.isNotEmpty(data.getPoiInfo().getTreeType())) {
            setVisibility(View.VISIBLE);
            mTvPlantTreeType.setText(data.getPoiInfo().getTreeType());
        } else {
            setVisibility(View.GONE);
        }
    }
}
