/*
 * Backs the select-city grid, which has three row kinds. Section headers show plain text and
 * ignore clicks. Label items show a confirm text with an arrow under one column. Every other item
 * is a city cell, marked selected when it is already in the menu. A click goes to the registered
 * listener if there is one; otherwise the item handles the click itself with the host activity and
 * jumpTabType.
 */
package com.zalrevio.homepage.city.select;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import area.menu.AreaItem;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;

import java.util.ArrayList;
import java.util.List;

import weather.app.home.city.AreaValidator;
import weather.app.home.city.select.model.AreaLabelItem;

/**
 * 选择城市的网格：分组标题和确认项占满一行，其余每格一个城市。
 * 没有设置点击监听时，点击交给菜单项自己处理（jumpTabType 为进入首页后要打开的 tab）。
 */
public class SelectCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CELL = 1;
    private static final int TYPE_LABEL = 2;

    public interface OnItemClickListener {
        void onItemClick(AreaItem item, int position);
    }

    private final int jumpTabType;
    private final boolean markAddedAreas;
    /**
     * Holds headers, cells and labels in display order; positions here are adapter positions.
     */
    private final List<AreaItem> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * @param jumpTabType    进入首页后打开的 tab，AreaItem.NO_TAB 为不指定
     * @param markAddedAreas 已添加到城市菜单的城市是否标为已选
     */
    public SelectCityAdapter(int jumpTabType, boolean markAddedAreas) {
        this.jumpTabType = jumpTabType;
        this.markAddedAreas = markAddedAreas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setData(List<AreaItem> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addData(int position, AreaItem item) {
        // position may equal the size, which appends at the end; a null item or an out-of-range
        // position is ignored.
        if (item == null || position < 0 || position > data.size()) {
            return;
        }
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        notifyItemRemoved(position);
    }

    public AreaItem getItem(int position) {
        // No bounds check here, so an out-of-range position throws from List.get.
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        AreaItem item = data.get(position);
        // Checked before isHeader, because a label item is also an AreaItem and would otherwise
        // fall through to header or cell.
        if (item instanceof AreaLabelItem) {
            return TYPE_LABEL;
        }
        return item.isHeader() ? TYPE_HEADER : TYPE_CELL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = R.layout.item_select_city_header;
        } else if (viewType == TYPE_LABEL) {
            layout = R.layout.item_select_city_label;
        } else {
            layout = R.layout.item_select_city_cell;
        }
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract; views
        // are looked up again on each bind.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AreaItem item = data.get(position);
        View itemView = holder.itemView;
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            ((TextView) itemView.findViewById(R.id.tv_select_city_header)).setText(item.getDisplayName());
            // Headers are not clickable.
            itemView.setOnClickListener(null);
            return;
        }
        if (viewType == TYPE_LABEL) {
            bindLabel(itemView, (AreaLabelItem) item);
        } else {
            TextView nameView = itemView.findViewById(R.id.tv_select_city_name);
            nameView.setText(item.getDisplayName());
            DBMenuArea area = item.getMenuArea();
            // A cell is marked only when marking is on and its menu area exists and passes
            // AreaValidator.
            nameView.setSelected(markAddedAreas && area != null && AreaValidator.isValidArea(area));
        }
        itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            AreaItem clicked = data.get(pos);
            // A registered listener fully replaces the item's own handleClick.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(clicked, pos);
            } else {
                Context context = v.getContext();
                // handleClick needs an Activity; any other context makes the click do nothing.
                if (context instanceof Activity) {
                    clicked.handleClick((Activity) context, jumpTabType);
                }
            }
        });
    }

    /**
     * 确认项：显示城市全名，箭头对准点中的那一列
     */
    private void bindLabel(View itemView, AreaLabelItem item) {
        TextView textView = itemView.findViewById(R.id.tv_select_city_label_text);
        DBMenuArea area = item.getMenuArea();
        String name = area == null ? "" : area.getDisplayedFullAreaName();
        textView.setText(itemView.getContext().getString(R.string.select_city_label_confirm, name));
        ImageView arrow = itemView.findViewById(R.id.iv_select_city_label_arrow);
        // Posted so the row and arrow have been measured; before layout, both widths would read as
        // zero.
        itemView.post(() -> {
            RecyclerView.LayoutManager layoutManager = null;
            if (itemView.getParent() instanceof RecyclerView) {
                layoutManager = ((RecyclerView) itemView.getParent()).getLayoutManager();
            }
            // Without a grid manager, the row counts as one column.
            int spanCount = layoutManager instanceof GridLayoutManager
                    ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
            int cellWidth = itemView.getWidth() / Math.max(spanCount, 1);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrow.getLayoutParams();
            // With a row 900 wide, 3 spans, span index 2 and an arrow 40 wide, the cell is 300 and
            // leftMargin is 600 + 130 = 730. The cast needs the arrow to sit in a LinearLayout.
            params.leftMargin = cellWidth * item.getSpanIndex() + (cellWidth - arrow.getWidth()) / 2;
            arrow.setLayoutParams(params);
        });
    }
}
