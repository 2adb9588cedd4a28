/*
 * Shows a spot's tree count and tree varieties as labelled text lines built at bind time, and
 * hides the view when neither is available.
 */
package com.zalrevio.module.weather.flowers.detail.view;

import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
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

import java.util.List;

/**
 * 樱花品种
 */
public class FlowersDetailTypeView extends BaseFrameLayout {

    @BindView(R.id.ll_type_container)
    public LinearLayout mLlTypeContainer;

    public FlowersDetailTypeView(Context context) {
        super(context);
    }

    public FlowersDetailTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_flowers_detail_type;
    }

    @Override
    public void onInitializeCompleted(View savedInstanceState) {

    }

    /**
     * The view is hidden when detail or poiInfo is invalid, or when both the tree number and the
     * tree type list are empty. Either one alone is enough to show the view.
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
        if (!StringUtils.isNotEmpty(dtoFlowersDetailInfo.getPoiInfo().getTreeNumber()) && !CollectionUtils.isNotEmpty(dtoFlowersDetailInfo.getPoiInfo().getTreeType())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Clears the lines from an earlier bind before adding new ones, so repeated calls do not
        // stack duplicates.
        ViewUtils.clearChildren(mLlTypeContainer);
        mLlTypeContainer.setPadding(DensityUtils.dp2px(20), 0, DensityUtils.dp2px(20), 0);
        // The tree-number line is the label followed by the raw value, unformatted.
        if (StringUtils.isNotEmpty(dtoFlowersDetailInfo.getPoiInfo().getTreeNumber())) {
            TextView textView = new TextView(getContext());
            textView.setText("樱花树数量：" + dtoFlowersDetailInfo.getPoiInfo().getTreeNumber());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(ColorParser.parseColor("#555555"));
            mLlTypeContainer.addView(textView);
        }
        // Non-empty names are joined with 、, and a separator goes in only when the builder already
        // holds text, so empty entries leave no stray separators. For example, ["A", "", "B"]
        // becomes "A、B".
        if (CollectionUtils.isNotEmpty(dtoFlowersDetailInfo.getPoiInfo().getTreeType())) {
            List<String> typeList = dtoFlowersDetailInfo.getPoiInfo().getTreeType();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < typeList.size(); i++) {
                if (StringUtils.isNotEmpty(typeList.get(i))) {
                    if (builder.length() > 0) {
                        builder.append("、");
                    }
                    builder.append(typeList.get(i));
                }
            }
            // If every name in a non-empty list is empty, this line still appears with the label
            // and nothing after it.
            TextView textView = new TextView(getContext());
            textView.setText("樱花品种：" + builder.toString());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(ColorParser.parseColor("#555555"));
            mLlTypeContainer.addView(textView);
        }
    }
}
