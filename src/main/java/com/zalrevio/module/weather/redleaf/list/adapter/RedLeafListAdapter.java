/*
 * Binds each nearby-POI item into a list row showing the name, a leaf-state icon and text, an
 * optional distance line and a row of tree-type labels. convert measures the distance text and
 * passes that width to getLabelDatas, which keeps only as many labels as fit on the remaining
 * line. It then inflates one label view per kept string. The label container is cleared and
 * refilled on every bind because row views are reused. Tapping the row root opens the detail
 * screen for the POI.
 */
package com.zalrevio.module.weather.redleaf.list.adapter;

import app.navigation.RedLeafState;
import app.weather.map.WeatherMapManager;
import app.core.config.context.AppContextHolder;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import base.core.common.utils.ScreenUtil;
import app.core.common.utils.StringUtils;
import app.core.config.utils.ViewUtils;

import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.DTOBaseModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.module.weather.map.bean.DTORedLeafNearbyPois;
import com.zalrevio.module.weather.redleaf.detail.RedLeafDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class RedLeafListAdapter extends BaseQuickAdapter<DTORedLeafNearbyPois.NearbyPois, BaseViewHolder> {

    public RedLeafListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Measures text as drawn at 12dp, converted to pixels with the current display metrics, and
     * truncates the float width to an int; null or empty text costs 0. A new TextPaint is built on
     * every call.
     */
    private int paintTextWidth(String text) {
        if (!StringUtils.isNotEmpty(text)) return 0;
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                AppContextHolder.getContext().getResources().getDisplayMetrics()));
        return (int) textPaint.measureText(text);
    }

    /**
     * 根据屏幕宽度获取树木种类标签数据
     *
     * @param types      树木种类
     * @param firstWidth 首元素宽度
     * @return 标签数据
     */
    private List<String> getLabelDatas(List<String> types, int firstWidth) {
        // 标签水平内边距
        int labelPadding = DensityUtils.dp2px(10.0F)
                + DensityUtils.dp2px(3.0F);

        // 行宽 = 屏幕宽 - 左边距 - 右边距 - 前一个文本宽度
        int lineWidth = ScreenUtil.getScreenWidth(AppContextHolder.getContext())
                - DensityUtils.dp2px(20.0F) * 2
                - firstWidth;
        List<String> labelList = new ArrayList<>();
        int singleLineWidth = 0;
        for (String type : types) {
            if (!StringUtils.isNotEmpty(type)) {
                continue;
            }
            // Width is cumulative: each label costs its text width plus padding on both sides. At
            // density 2 the padding is 20+6=26px, so a 100px label adds 152px. On a 1080px screen
            // with 80px of margins and no distance text, the line holds 1000px: six such labels
            // fit (912) and the seventh (1064) stops the loop.
            singleLineWidth += paintTextWidth(type) + labelPadding * 2;
            if (singleLineWidth > lineWidth) {
                // Stops at the first label that overflows, so shorter labels after it are never
                // tried and the kept labels stay in input order.
                break;
            }
            labelList.add(type);
        }
        return labelList;
    }

    private void openDetail(DTORedLeafNearbyPois.NearbyPois item, View v) {
        // Nothing opens unless the POI passes validation, since its id, coordinates and name are
        // all read from it.
        if (DTOBaseModel.isValidate(item.getPoi())) {
            RedLeafDetailActivity.start(mContext,
                    item.getPoi().getId(),
                    item.getPoi().getLat(),
                    item.getPoi().getLng(),
                    item.getPoi().getName());
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DTORedLeafNearbyPois.NearbyPois item) {
        if (!DTOBaseModel.isValidate(item)) return;

        if (DTOBaseModel.isValidate(item.getPoi()) && StringUtils.isNotEmpty(item.getPoi().getName())) {
            helper.setText(R.id.tv_name, item.getPoi().getName());
        } else {
            helper.setText(R.id.tv_name, "--");
        }
        if (DTOBaseModel.isValidate(item.getLeaf())) {
            helper.setImageResource(R.id.iv_icon, RedLeafState.getStateIcon(item.getLeaf().getState()));
            helper.setGone(R.id.iv_icon, true);
            helper.setText(R.id.tv_state, RedLeafState.getStateText(item.getLeaf().getState()));
        } else {
            helper.setGone(R.id.iv_icon, false);
            helper.setText(R.id.tv_state, "--");
        }

        String distance;
        // Distance text is set only when the map manager has a located current position and the
        // POI is valid. Otherwise it is an empty string, which hides the distance view and gives
        // the labels the full line width.
        if (null != WeatherMapManager.getInstance().getCurrentLocation()
                && WeatherMapManager.getInstance().getCurrentLocation().isLocate()
                && DTOBaseModel.isValidate(item.getPoi())) {
            distance = "距你" + item.getPoi().getDistanceDesc();
        } else {
            distance = "";
        }
        helper.setText(R.id.tv_distance, distance);
        helper.setGone(R.id.tv_distance, StringUtils.isNotEmpty(distance));
        LinearLayout labelContainer = helper.getView(R.id.label_container);
        if (DTOBaseModel.isValidate(item.getPoi()) && CollectionUtils.isNotEmpty(item.getPoi().getTreeType())) {
            // Old labels are removed before new ones are added, because a reused row would
            // otherwise keep the labels of the item it showed before.
            ViewUtils.removeAllViews(labelContainer);
            // 距离文本宽度
            int firstWidth = StringUtils.isNotEmpty(distance) ? (paintTextWidth(distance) + DensityUtils.dp2px(6.0F)) : 0;
            // 获取符合要求的标签数组
            List<String> treeTypeList = getLabelDatas(item.getPoi().getTreeType(), firstWidth);
            for (String type : treeTypeList) {
                // 创建标签View
                View labelView = LayoutInflater.from(mContext).inflate(R.layout.red_leaf_label_item, labelContainer, false);
                if (null != labelView) {
                    ((TextView) labelView.findViewById(R.id.tv_label)).setText(type);
                    labelContainer.addView(labelView);
                }
            }
        } else {
            ViewUtils.removeAllViews(labelContainer);
        }
        // Runs after the labels are built so it sees the current child count: the distance
        // container stays visible if there is distance text or at least one label.
        if (StringUtils.isNotEmpty(distance) || CollectionUtils.isNotEmpty(ViewUtils.getChildViews(labelContainer))) {
            helper.setGone(R.id.ll_distance_container, true);
        } else {
            helper.setGone(R.id.ll_distance_container, false);
        }

        helper.setOnClickListener(R.id.ll_root, v -> openDetail(item, v));
    }
}
