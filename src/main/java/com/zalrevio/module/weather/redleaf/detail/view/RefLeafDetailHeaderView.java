/*
 * Shows the header of the red-leaf detail screen: a title built from the best-viewing prefix and
 * date, and a gradient view driven by the leaf state. setData hides the header unless the detail,
 * its POI info, its best-view info and its leaf info all pass validation and at least one of
 * prefix or date is non-empty. When all of that holds, it sets the title and passes the state to
 * the gradient view.
 */
package com.zalrevio.module.weather.redleaf.detail.view;

import app.core.common.utils.StringUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.redleaf.detail.bean.DTORedLeafDetail;

/**
 * 红叶详情-头部
 * 显示最佳观赏期文案、不同行情颜色
 */
public class RefLeafDetailHeaderView extends BaseFrameLayout {

    /**
     * Receives only the leaf state from setData; how a state maps to colors is decided inside that
     * view.
     */
    @BindView(R.id.header_gradient_view)
    public RedLeafDetailGradientView mGradientView;
    @BindView(R.id.tv_header_title)
    public TextView mTvTitle;


    public RefLeafDetailHeaderView(Context context) {
        super(context);
    }

    public RefLeafDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_red_leaf_detail_header;
    }

    @Override
    public void onInitializeCompleted(View view) {

    }

    public void setData(DTORedLeafDetail dtoRedLeafDetail) {
        //********** 数据合法性判断. start **********
        if (!DTOBaseModel.isValidate(dtoRedLeafDetail)) {
            setVisibility(GONE);
            return;
        }
        // The conditions short-circuit, so each getter runs only on an object that has already
        // passed validation, and a missing POI never reaches getBestViewInfo.
        if (!DTOBaseModel.isValidate(dtoRedLeafDetail.getPoiInfo())
                || !DTOBaseModel.isValidate(dtoRedLeafDetail.getPoiInfo().getBestViewInfo())
                || StringUtils.areAllEmpty(dtoRedLeafDetail.getPoiInfo().getBestViewInfo().getPrefix(), dtoRedLeafDetail.getPoiInfo().getBestViewInfo().getDate())) {
            setVisibility(GONE);
            return;
        }
        // Leaf info is checked separately: without it the whole header is hidden, even when the
        // title text is available.
        if (!DTOBaseModel.isValidate(dtoRedLeafDetail.getLeafInfo())) {
            setVisibility(GONE);
            return;
        }
        //********** 数据合法性判断. end **********

        setVisibility(VISIBLE);
        String prefix = dtoRedLeafDetail.getPoiInfo().getBestViewInfo().getPrefix();
        String date = dtoRedLeafDetail.getPoiInfo().getBestViewInfo().getDate();
        // With only a date the title is the date, and with only a prefix it is the prefix. With
        // both, they are joined by a full-width colon, e.g. "A" and "B" give "A：B". Both being
        // empty was excluded above.
        mTvTitle.setText(TextUtils.isEmpty(prefix) ? date
                : TextUtils.isEmpty(date) ? prefix : prefix + "：" + date);
        // 根据不同state显示不同行情
        mGradientView.setData(dtoRedLeafDetail.getLeafInfo().getState());

    }
}
