/*
 * Renders the traffic section of the red-leaf detail screen. setData hides the whole view when the
 * detail, its POI info, or both the driving and public-transport texts are missing. Otherwise it
 * rebuilds the bound container with one plain text row for each non-empty text, the driving row
 * first and the public-transport row second.
 */
package com.zalrevio.module.weather.redleaf.detail.view;

import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;
import app.core.common.utils.StringUtils;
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
import com.zalrevio.module.weather.redleaf.detail.bean.DTORedLeafDetail;

/**
 * 红叶详情-交通情况
 */
public class RedLeafDetailTrafficView extends BaseFrameLayout {

    /**
     * Bound from the layout returned by getInflatedLayout; setData uses it without a null check,
     * so it must be bound before setData runs.
     */
    @BindView(R.id.ll_traffic_container)
    public LinearLayout mLlTrafficContainer;

    public RedLeafDetailTrafficView(Context context) {
        super(context);
    }

    public RedLeafDetailTrafficView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_red_leaf_detail_traffic;
    }

    @Override
    public void onInitializeCompleted(View view) {


    }

    /**
     * Can be called again with new data: each call reruns the checks and rebuilds the rows rather
     * than patching the old ones.
     */
    public void setData(DTORedLeafDetail dtoRedLeafDetail) {
        //********** 数据合法性判断. start **********
        if (!DTOBaseModel.isValidate(dtoRedLeafDetail)) {
            setVisibility(GONE);
            return;
        }
        if (!DTOBaseModel.isValidate(dtoRedLeafDetail.getPoiInfo())) {
            setVisibility(GONE);
            return;
        }
        // The section is hidden only when both texts are empty; one non-empty text is enough to
        // show it with a single row.
        if (StringUtils.areBothEmpty(dtoRedLeafDetail.getPoiInfo().getTrafficDrive(),
                dtoRedLeafDetail.getPoiInfo().getTrafficPub())) {
            setVisibility(GONE);
            return;
        }
        //********** 数据合法性判断. end **********

        setVisibility(VISIBLE);
        // Rows are created in code, so the container is reset first; otherwise a second setData
        // call would stack new rows under the old ones.
        ViewUtils.removeAllViews(mLlTrafficContainer);
        // The 20dp side padding is converted to pixels for the screen density, e.g. 60px at
        // density 3.0, and set again on every call.
        int padding20dp = DensityUtils.dp2px(20.0F);
        mLlTrafficContainer.setPadding(padding20dp, 0, padding20dp, 0);

        // 1.自驾
        if (StringUtils.isNotEmpty(dtoRedLeafDetail.getPoiInfo().getTrafficDrive())) {
            // Each row shows the server text as given, with no label, in 13dp gray text; the
            // public-transport row below is styled the same way.
            TextView tvDriveTraffic = new TextView(getContext());
            tvDriveTraffic.setText(dtoRedLeafDetail.getPoiInfo().getTrafficDrive());
            tvDriveTraffic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tvDriveTraffic.setTextColor(ColorParser.parseColor("#555555"));
            mLlTrafficContainer.addView(tvDriveTraffic);
        }

        // 2.公共交通
        if (StringUtils.isNotEmpty(dtoRedLeafDetail.getPoiInfo().getTrafficPub())) {
            TextView tvPubTraffic = new TextView(getContext());
            tvPubTraffic.setText(dtoRedLeafDetail.getPoiInfo().getTrafficPub());
            tvPubTraffic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tvPubTraffic.setTextColor(ColorParser.parseColor("#555555"));
            mLlTrafficContainer.addView(tvPubTraffic);
        }


    }
}
