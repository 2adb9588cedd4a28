/*
 * Supplies pages for an endlessly scrolling carousel of widget preview images. The constructor
 * picks one of four platform lists (full, Huawei, Ybw or basic), filling iconResIds and
 * widgetTypes in step. getItemCount reports Integer.MAX_VALUE. Both onBindViewHolder and the type
 * lookups reduce a position modulo the list length, so one pager position selects the same entry
 * in both arrays.
 */
package com.zalrevio.widget.remote;

import base.core.common.utils.ScreenUtil;
import app.service.MainServiceBridge;
import app.widget.helper.ThirdPartyActivityList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvinex.core.platform.TQPlatform;
import com.zalrevio.widget.R;

/**
 * 小组件引导页轮播适配器。
 * 根据平台版本（全能版/华为版/基础版）动态加载不同的小组件图标资源与类型列表，
 * 通过 Integer.MAX_VALUE 实现无限轮播效果，绑定各小组件的预览背景图。
 */
public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.ViewHolder> {

    private Context context;
    /**
     * iconResIds and widgetTypes are parallel arrays: index i holds the preview image for widget
     * type i. Each init method fills both with equal lengths: 9 for full, 6 for Huawei, 7 for Ybw
     * and 6 for basic.
     */
    private int[] iconResIds;
    /**
     * This field is public, so any caller that reassigns it can break the pairing with iconResIds.
     */
    public String[] widgetTypes;

    public WidgetAdapter(Context context) {
        this.context = context;
        // 全能版
        if (TQPlatform.isFullVersion()) {
            initFullWidgets();
            return;
        }
        if (TQPlatform.isHuaweiVersion()) {
            initHwWidgets();
            return;
        }
        if (TQPlatform.isYbwVersion()) {
            initYbwWidgets();
            return;
        }
        initBasicWidgets();
    }

    /**
     * 初始化全能版可展示小组件种类
     */
    private void initFullWidgets() {
        iconResIds = new int[]{
                R.drawable.common_widget_4x2_assistant_toolpage,
                R.drawable.common_widget_4x2_advice_toolpage,
                R.drawable.common_widget_4x1_toolpage,
                R.drawable.common_widget_4x2_areas_toolpage,
                R.drawable.common_widget_4x2_clock_toolpage,
                R.drawable.common_widget_4x3_toolpage,
                R.drawable.common_widget_4x1_clock_voice_toolpage,
                R.drawable.common_widget_4x2_tools_toolpage,
                R.drawable.common_widget_4x4_wish_toolpage
        };
        widgetTypes = new String[]{
                "Widget4x2Assistant",
                "Widget4x2Advice",
                "Widget4x1",
                "Widget4x2Areas",
                "Widget4x2Clock",
                "Widget4x3",
                "Widget4x1ClockVoice",
                "Widget4x2Tools",
                "Widget4x4Wish"
        };
    }

    /**
     * 初始化华为版可展示小组件种类
     */
    private void initHwWidgets() {
        // This list has the same six types as the basic list but uses the _hw image variants.
        iconResIds = new int[]{
                R.drawable.common_widget_4x2_assistant_toolpage_hw,
                R.drawable.common_widget_4x2_advice_toolpage_hw,
                R.drawable.common_widget_4x1_toolpage_hw,
                R.drawable.common_widget_4x2_areas_toolpage_hw,
                R.drawable.common_widget_4x2_clock_toolpage_hw,
                R.drawable.common_widget_4x3_toolpage_hw
        };
        widgetTypes = new String[]{
                "Widget4x2Assistant",
                "Widget4x2Advice",
                "Widget4x1",
                "Widget4x2Areas",
                "Widget4x2Clock",
                "Widget4x3"
        };
    }

    /**
     * 初始化基础版可展示小组件种类
     */
    private void initBasicWidgets() {
        iconResIds = new int[]{
                R.drawable.common_widget_4x2_assistant_toolpage,
                R.drawable.common_widget_4x2_advice_toolpage,
                R.drawable.common_widget_4x1_toolpage,
                R.drawable.common_widget_4x2_areas_toolpage,
                R.drawable.common_widget_4x2_clock_toolpage,
                R.drawable.common_widget_4x3_toolpage
        };
        widgetTypes = new String[]{
                "Widget4x2Assistant",
                "Widget4x2Advice",
                "Widget4x1",
                "Widget4x2Areas",
                "Widget4x2Clock",
                "Widget4x3"
        };
    }

    /**
     * 初始化 ybw 版可展示小组件种类
     */
    private void initYbwWidgets() {
        // The third image depends on membership, read once at construction. A later membership
        // change is not reflected until a new adapter is created.
        iconResIds = new int[]{
                R.drawable.common_widget_4x2_assistant_toolpage,
                R.drawable.common_widget_4x2_advice_toolpage,
                MainServiceBridge.isMember() ? R.drawable.common_widget_4x1_toolpage_ybw : R.drawable.common_widget_4x1_toolpage,
                R.drawable.common_widget_4x2_areas_toolpage,
                R.drawable.common_widget_4x2_clock_toolpage,
                R.drawable.common_widget_4x3_toolpage,
                R.drawable.common_widget_4x2_tools_toolpage
        };
        widgetTypes = new String[]{
                "Widget4x2Assistant",
                "Widget4x2Advice",
                "Widget4x1",
                "Widget4x2Areas",
                "Widget4x2Clock",
                "Widget4x3",
                "Widget4x2Tools"
        };
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen each time a holder is created. Both layouts need an iv_remote_bg
        // view for the ViewHolder lookup.
        int resId = TQPlatform.isHuaweiVersion() ? R.layout.common_view_item_widget_guide_hw : R.layout.common_view_item_widget_guide;
        return new ViewHolder(LayoutInflater.from(context).inflate(resId, parent, false));
    }

    /***
     * 根据当前位置获取小组件的类型
     */
    public String getWidgetType(int position){
        // An empty list returns "" without calling getStatisticsName. Negative positions clamp to
        // 0. For example, with the six basic types, position 13 gives 13 % 6 = 1, so
        // "Widget4x2Advice" is converted to its statistics name.
        if (widgetTypes.length <= 0){
            return "";
        }else {
            if (position < 0) {
                position = 0;
            }
            // 根据小组件种类获取对应小组件类型
            return ThirdPartyActivityList.getStatisticsName(widgetTypes[position % widgetTypes.length]);
        }
    }

    /***
     * 根据当前位置获取小组件的原始类型
     */
    public String getRawWidgetType(int position){
        // Returns the raw type name with no statistics conversion, and any negative position maps
        // to the first entry.
        if (position < 0) {
            return widgetTypes[0];
        } else {
            return widgetTypes[position % widgetTypes.length];
        }
    }

    public int getIconCount() {
        // Returns 0 while iconResIds is still null.
        return iconResIds != null ? iconResIds.length : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 无限轮播，取模得到实际展示的位置
        int realPosition = position % getIconCount();
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(context);
        holder.itemView.setLayoutParams(layoutParams);
        if (realPosition < iconResIds.length) {
            holder.bgImage.setBackgroundResource(iconResIds[realPosition]);
        }
    }

    @Override
    public int getItemCount() {
        // The count is effectively unbounded, while the shown content repeats every getIconCount()
        // items.
        return Integer.MAX_VALUE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView bgImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.iv_remote_bg);
        }
    }
}
