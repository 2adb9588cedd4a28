/*
 * Lists the weather map time-range tabs in a RecyclerView, each row showing a title, a selected
 * state and an optional VIP badge. setTabs stores the caller's list and listener, then redraws
 * everything. Binding wires each row's click to selectTab, which marks only the clicked bean as
 * selected in that same list, redraws all rows and reports the choice to the listener as a user
 * action. Selection state lives in the beans, not in the adapter.
 */
package com.zalrevio.module.weather.map.view.timearea;

import app.core.common.utils.CollectionUtils;
import app.weather.map.WeatherMapManager;
import app.user.manager.UserManager;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;

import java.util.List;

public class WeatherMapTimeAreaAdapter extends RecyclerView.Adapter<WeatherMapTimeAreaAdapter.TabViewHolder> {

    private List<WeatherMapTimeAreaTabBean> tabs;
    private OnTabSelectedListener tabSelectedListener;

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        // Positions at or beyond the list size are skipped, so a null or short list binds nothing.
        if (CollectionUtils.isNotEmpty(tabs) && position < tabs.size()) {
            holder.bind(tabs.get(position), position);
        }
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_weather_map_type_tab_item, parent, false);
        TabViewHolder viewHolder = new TabViewHolder(view);
        return viewHolder;
    }

    public void setTabs(List<WeatherMapTimeAreaTabBean> tabs, OnTabSelectedListener listener) {
        this.tabs = tabs;
        tabSelectedListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNotEmpty(tabs) ? tabs.size() : 0;
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ImageView vipView;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tabText);
            vipView = itemView.findViewById(R.id.iv_tab_vip);
        }

        public void bind(WeatherMapTimeAreaTabBean tabBean, int position) {
            if (!DTOBaseModel.isValidate(tabBean)) {
                return;
            }
            if (!CollectionUtils.isNotEmpty(tabs) || position >= tabs.size()) {
                return;
            }
            titleView.setText(tabBean.getTitle());
            titleView.setSelected(tabBean.isSelected());
            // The badge defaults to whether the user center is available; the rain map's
            // future120m tab is the exception and never shows it.
            boolean isVip = UserManager.getInstance().isUserCenterAvailable();

            if (TextUtils.equals(WeatherMapManager.getInstance().getMapType().getType(), "mapRain") &&
                    TextUtils.equals(tabBean.getCode(), "future120m")) {
                isVip = false;
            }
            vipView.setVisibility(isVip ? View.VISIBLE : View.GONE);
            // The click listener captures the position at bind time. It stays correct because
            // every selection change calls notifyDataSetChanged, which rebinds all rows.
            itemView.setOnClickListener(v -> selectTab(position, tabBean, v));
        }

        private void selectTab(int position, WeatherMapTimeAreaTabBean bean, View v) {
            // After this loop the clicked tab is the only selected bean in the list.
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).setSelected(i == position);
            }
            notifyDataSetChanged();
            if (tabSelectedListener != null) {
                // true marks this as a user click, unlike the initial report from
                // WeatherMapTimeAreaLayout.loadTabs, which passes false.
                tabSelectedListener.onTabSelected(true, position, bean);
            }
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(boolean isUserAction, int position, WeatherMapTimeAreaTabBean tabBean);
    }
}
