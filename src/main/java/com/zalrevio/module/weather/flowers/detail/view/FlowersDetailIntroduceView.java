/*
 * Fills a vertical container with up to three text lines from a flowers detail's POI info:
 * labelled ticket info, labelled address, and an unlabelled description. The view hides itself
 * when the detail or POI info is invalid, or when all three fields are empty. Each call clears the
 * container first, so rebinding never stacks duplicate lines.
 */
package com.zalrevio.module.weather.flowers.detail.view;

import app.core.config.utils.ColorParser;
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
import com.zalrevio.module.weather.map.bean.DTOFlowersDetail;

public class FlowersDetailIntroduceView extends BaseFrameLayout {
    @BindView(R.id.ll_container)
    public LinearLayout mLlContainer;

    public FlowersDetailIntroduceView(Context context) {
        super(context);
    }

    public FlowersDetailIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_flowers_detail_introduce;
    }

    @Override
    public void onInitializeCompleted(View root) {
    }

    public void setData(DTOFlowersDetail dtoFlowersDetail) {
        if (!DTOBaseModel.isValidate(dtoFlowersDetail)) {
            setVisibility(GONE);
            return;
        }

        if (!DTOBaseModel.isValidate(dtoFlowersDetail.getPoiInfo())) {
            setVisibility(GONE);
            return;
        }
        DTOFlowersDetail.DTOPoiInfo poiInfo = dtoFlowersDetail.getPoiInfo();
        // The view stays visible if any one of the three fields has text. For example, a POI with
        // only an address produces a single address line.
        if (StringUtils.isAllEmpty(poiInfo.getDesc(),poiInfo.getTicketInfo(),poiInfo.getAddress())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Cleared before adding so that repeated setData calls replace the lines instead of
        // appending to them.
        ViewUtils.removeAllViews(mLlContainer);
        // Lines are added in a fixed order: ticket, then address, then description. Each uses the
        // same 13dip size and colour.
        if (StringUtils.isNotEmpty(poiInfo.getTicketInfo())){
            TextView textView = new TextView(getContext());
            textView.setText("门票："+poiInfo.getTicketInfo());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(ColorParser.parseColor("#555555"));
            mLlContainer.addView(textView);
        }
        if (StringUtils.isNotEmpty(poiInfo.getAddress())){
            TextView textView = new TextView(getContext());
            textView.setText("地址："+poiInfo.getAddress());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(ColorParser.parseColor("#555555"));
            mLlContainer.addView(textView);
        }
        // The description is added without a label prefix, unlike the ticket and address lines.
        if (StringUtils.isNotEmpty(poiInfo.getDesc())){
            TextView textView = new TextView(getContext());
            textView.setText(poiInfo.getDesc());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(ColorParser.parseColor("#555555"));
            mLlContainer.addView(textView);
        }
    }
}
