/*
 * Binds a list of widget style names to rows that show a preview image, a display name and an
 * add-state label, and reports row taps to one optional listener. The preview comes from a fixed
 * name-to-drawable switch, the name from ThirdPartyActivityList and the label from
 * WidgetStatusHelper.
 */
package com.zalrevio.widget.remote;

import app.widget.helper.ThirdPartyActivityList;
import app.widget.helper.WidgetStatusHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrevio.widget.R;

import java.util.List;

/**
 * 挂件样式列表：预览图、样式名，以及“添加”或“已添加”按钮
 */
public class WidgetStyleAdapter extends RecyclerView.Adapter<WidgetStyleAdapter.ViewHolder> {

    /**
     * Receives the row's current adapter position and the style name captured when the row was
     * bound.
     */
    public interface OnStyleClickListener {
        void onStyleClick(int position, String widgetStyleName);
    }

    private final Context context;
    /**
     * The caller's list itself is stored, not a copy, so a change to it shows up only after a
     * notify call on this adapter.
     */
    private final List<String> widgetStyleNames;
    private OnStyleClickListener onStyleClickListener;

    public WidgetStyleAdapter(Context context, List<String> widgetStyleNames) {
        this.context = context;
        this.widgetStyleNames = widgetStyleNames;
    }

    public void setOnStyleClickListener(OnStyleClickListener onStyleClickListener) {
        this.onStyleClickListener = onStyleClickListener;
    }

    /**
     * 样式的预览图；没有专门预览图的样式用 4x2 时钟的
     */
    private int getPreviewRes(String widgetStyleName) {
        // Matching is exact and case-sensitive. An unlisted name falls to the default preview, and
        // a null name would throw from the string switch.
        switch (widgetStyleName) {
            case "Widget4x1":
                return R.drawable.common_widget_4x1_toolpage;
            case "Widget4x2Areas":
                return R.drawable.common_widget_4x2_areas_toolpage;
            case "Widget4x3":
                return R.drawable.common_widget_4x3_toolpage;
            case "Widget4x2Assistant":
                return R.drawable.common_widget_4x2_assistant_toolpage;
            case "Widget4x2Advice":
                return R.drawable.common_widget_4x2_advice_toolpage;
            case "Widget4x2Tools":
                return R.drawable.common_widget_4x2_tools_toolpage;
            case "Widget4x1ClockVoice":
                return R.drawable.common_widget_4x1_clock_voice_toolpage;
            case "Widget4x4Wish":
                return R.drawable.common_widget_4x4_wish_toolpage;
            default:
                return R.drawable.common_widget_4x2_clock_toolpage;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.common_item_widget_style, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The preview, name and label are all read at bind time, so a change in placement status
        // appears only after this row is rebound.
        String widgetStyleName = widgetStyleNames.get(position);
        holder.previewImage.setImageResource(getPreviewRes(widgetStyleName));
        holder.nameText.setText(ThirdPartyActivityList.getStatisticsStyleDesc(widgetStyleName));
        // 已放到桌面的样式点击后进入设置
        holder.addText.setText(WidgetStatusHelper.isWidgetPlaced(widgetStyleName) ? "已添加" : "添加");
        // The listener field is read at tap time, so a listener set after binding still works.
        // getAdapterPosition is used instead of the bound position because rows can move, and it
        // can be NO_POSITION once the row has been removed.
        holder.itemView.setOnClickListener(v -> {
            if (onStyleClickListener != null) {
                onStyleClickListener.onStyleClick(holder.getAdapterPosition(), widgetStyleName);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return widgetStyleNames != null ? widgetStyleNames.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public TextView nameText;
        public TextView addText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_widget_style_preview);
            nameText = itemView.findViewById(R.id.tv_widget_style_name);
            addText = itemView.findViewById(R.id.tv_widget_style_add);
        }
    }
}
