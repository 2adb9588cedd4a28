/*
 * Builds the header row of the side-menu city list, which always reports itself as list position
 * 0. When a location area is set it shows that area's name, a default tag and, in edit mode, a
 * set-default button; with no area it shows only the locate button. Every tap is forwarded to the
 * OnChildItemClickListener if one is set. setLocationArea only stores the area, and the views
 * change on the next refresh, which setEditMode triggers. A caller therefore sets the area first
 * and then calls setEditMode.
 */
package com.zalrevio.homepage.slidingmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;

/**
 * 侧边栏头部：有定位城市时显示它，没有时显示“开启定位”按钮。它在 ListView 中的位置是 0。
 */
public class LeftCityHeader extends FrameLayout {

    /**
     * Passed to every row callback so the listener can treat the header like row 0 of the list.
     */
    private static final int POSITION = 0;

    private final View contentView;
    private final TextView nameView;
    private final View defaultTag;
    private final View setDefaultBtn;
    private final View locationBtn;
    private OnChildItemClickListener listener;
    private DBMenuArea locationArea;
    private boolean editMode;

    public LeftCityHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_sliding_city_header, this, true);
        contentView = findViewById(R.id.ll_sliding_header_content);
        nameView = findViewById(R.id.tv_sliding_header_name);
        defaultTag = findViewById(R.id.tv_sliding_header_default);
        setDefaultBtn = findViewById(R.id.tv_sliding_header_set_default);
        locationBtn = findViewById(R.id.tv_sliding_header_locate);

        contentView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onContentClicked(POSITION);
            }
        });
        // The long press is consumed only when a listener exists and edit mode is off; returning
        // false otherwise leaves the press unhandled.
        contentView.setOnLongClickListener(v -> {
            if (listener != null && !editMode) {
                listener.onContentLongClicked(POSITION);
                return true;
            }
            return false;
        });
        setDefaultBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSetDefaultClicked(POSITION);
            }
        });
        locationBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStartLocation();
            }
        });
        // At construction locationArea is still null, so the header starts with the content hidden
        // and the locate button shown.
        refresh();
    }

    public void setOnChildItemClickListener(OnChildItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns this so calls can be chained; the views are not refreshed here.
     */
    public LeftCityHeader setLocationArea(DBMenuArea area) {
        this.locationArea = area;
        return this;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refresh();
    }

    /**
     * Reflects the last refresh: the button is visible exactly when no location area was set at
     * that time.
     */
    public boolean isLocationBtnVisible() {
        return locationBtn.getVisibility() == View.VISIBLE;
    }

    private void refresh() {
        boolean hasLocation = locationArea != null;
        contentView.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        locationBtn.setVisibility(hasLocation ? View.GONE : View.VISIBLE);
        if (hasLocation) {
            // The AOI name wins; TextUtils.isEmpty treats null and "" alike, so either falls back
            // to the area name.
            nameView.setText(TextUtils.isEmpty(locationArea.getAoiName())
                    ? locationArea.getAreaName() : locationArea.getAoiName());
            defaultTag.setVisibility(locationArea.isDefault() ? View.VISIBLE : View.GONE);
            // For example, editMode true and isDefault false shows the button; an area that is
            // already the default never gets it.
            setDefaultBtn.setVisibility(editMode && !locationArea.isDefault() ? View.VISIBLE : View.GONE);
        }
    }
}
