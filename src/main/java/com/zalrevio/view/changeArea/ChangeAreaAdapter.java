package com.zalrevio.view.changeArea;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import area.menu.AreaItem;

/**
 * 切换城市的省/市/区三列列表，level 0 省、1 市、2 区
 */
public class ChangeAreaAdapter extends BaseAdapter {
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#2F8CFA");
    private final Context context;
    private final int level;
    private final List<AreaItem> data = new ArrayList<>();
    /**
     * -1 means no row is highlighted; the value is not checked against the data size.
     */
    private int selectIndex = -1;
    private OnItemClickListener onItemClickListener;

    public ChangeAreaAdapter(Context context, int level) {
        this.context = context;
        this.level = level;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void updateData(List<AreaItem> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void updateSelectIndex(int index) {
        selectIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AreaItem getItem(int position) {
        // Throws for positions outside the list, as ArrayList.get does.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Recycled rows are reused as they are. Size, padding, gravity and text style are set only
        // when a row is created, which holds because one adapter always has one level.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            textView.setGravity(level == 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
            textView.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setSingleLine(true);
        }
        AreaItem item = getItem(position);
        boolean selected = position == selectIndex;
        textView.setText(item == null ? "" : item.getLabel());
        textView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        // Selected rows in the province and city columns also get a white background; district
        // rows only change text colour.
        textView.setBackgroundColor(selected && level < 2 ? Color.WHITE : Color.TRANSPARENT);
        // The listener is reset on every bind, so a recycled row reports its current position and
        // item.
        textView.setOnClickListener(v -> {
            updateSelectIndex(position);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, item);
            }
        });
        return textView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, AreaItem model);
    }
}
