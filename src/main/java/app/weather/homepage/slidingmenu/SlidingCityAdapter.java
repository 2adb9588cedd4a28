/*
 * Adapter for the side-menu city rows. setData copies the areas into its own list, and getView
 * binds each row's name, default badge and edit-mode controls. Every click callback gets the row
 * position plus HEADER_COUNT, so the listener receives ListView positions. editMode is read only
 * while binding, and neither setData nor setEditMode calls notifyDataSetChanged, so the caller
 * must do that for rows to change.
 */
package app.weather.homepage.slidingmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.slidingmenu.OnChildItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏城市列表（不含定位城市）。回调里的位置按 ListView 计，含一个头部。
 */
public class SlidingCityAdapter extends BaseAdapter {

    /**
     * The one ListView header row in front of these items; callbacks add it so positions match the
     * ListView.
     */
    private static final int HEADER_COUNT = 1;

    private final Context context;
    private final List<DBMenuArea> areas = new ArrayList<>();
    /**
     * Read when a click happens, not when the row is bound, so setting it later still reaches
     * existing rows.
     */
    private OnChildItemClickListener listener;
    private boolean editMode;

    public SlidingCityAdapter(Context context) {
        this.context = context;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // This does not redraw; rows show the new mode only when they are bound again.
        this.editMode = editMode;
    }

    public void setData(List<DBMenuArea> data) {
        // The caller's list is copied, so later changes to it don't affect the adapter; null
        // leaves the adapter empty.
        areas.clear();
        if (data != null) {
            areas.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public DBMenuArea getItem(int position) {
        // The position must be in 0..getCount()-1 or ArrayList throws; an element may itself be
        // null.
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView keeps its old state, so every visibility and listener below is
        // set again on each bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_sliding_city, parent, false);
        DBMenuArea area = getItem(position);
        // For example, the first city at adapter position 0 reports 1 to the listener, because
        // position 0 in the ListView is the header.
        final int listPosition = position + HEADER_COUNT;

        TextView nameView = view.findViewById(R.id.tv_sliding_city_name);
        View defaultTag = view.findViewById(R.id.tv_sliding_city_default);
        View setDefaultBtn = view.findViewById(R.id.tv_sliding_city_set_default);
        View dragHandle = view.findViewById(R.id.iv_sliding_city_drag);
        View content = view.findViewById(R.id.ll_sliding_city_content);
        View deleteBtn = view.findViewById(R.id.tv_sliding_city_delete);

        nameView.setText(displayName(area));
        // A null area counts as not default, so its badge is hidden.
        boolean isDefault = area != null && area.isDefault();
        defaultTag.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        // Set-default shows only in edit mode and only for a city that isn't already the default.
        setDefaultBtn.setVisibility(editMode && !isDefault ? View.VISIBLE : View.GONE);
        dragHandle.setVisibility(editMode ? View.VISIBLE : View.GONE);

        content.setOnClickListener(v -> {
            if (listener != null) {
                listener.onContentClicked(listPosition);
            }
        });
        content.setOnLongClickListener(v -> {
            // A long press is consumed only outside edit mode; in edit mode it returns false and
            // the event goes unhandled here.
            if (listener != null && !editMode) {
                listener.onContentLongClicked(listPosition);
                return true;
            }
            return false;
        });
        setDefaultBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSetDefaultClicked(listPosition);
            }
        });
        deleteBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClicked(listPosition);
            }
        });
        return view;
    }

    static String displayName(DBMenuArea area) {
        if (area == null) {
            return "";
        }
        // The AOI name wins when present; otherwise the area name is shown.
        return TextUtils.isEmpty(area.getAoiName()) ? area.getAreaName() : area.getAoiName();
    }
}
