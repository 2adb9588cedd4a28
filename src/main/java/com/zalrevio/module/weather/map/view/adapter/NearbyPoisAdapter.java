/*
 * Feeds a horizontal RecyclerView with nearby spots of one of four kinds, followed by a single
 * "see more" cell. setData copies the given items into an untyped list and refreshes everything.
 * getItemCount and getItemViewType derive the trailing cell from that list, and onBindViewHolder
 * sends spot cells to PoiViewHolder.bind. bind checks each item's runtime type, fills the three
 * text views and wires the matching OnItemClickListener callback. Both listeners may be null, in
 * which case taps do nothing.
 */
package com.zalrevio.module.weather.map.view.adapter;

import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;
import app.navigation.RedLeafState;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.map.bean.DTOForecastInfo;
import com.zalrevio.module.weather.map.bean.DTOOilseedFlowerNearbyPois;
import com.zalrevio.module.weather.map.bean.DTORedLeafNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSakuraNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSkiingNearbyPois;

import java.util.ArrayList;
import java.util.List;

/**
 * 气象地图底部的周边景区横向列表（红叶、滑雪、樱花、油菜花），末尾是“查看更多”
 */
public class NearbyPoisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_POI covers every data position. TYPE_MORE covers the one position after the last item.
     */
    private static final int TYPE_POI = 0;
    private static final int TYPE_MORE = 1;

    public interface OnItemClickListener {

        void onRedLeafItemClick(int position, DTORedLeafNearbyPois.NearbyPois redLeafItem);

        void onSakuraItemClick(int position, DTOSakuraNearbyPois.SakuraInfo sakuraInfo);

        void onOilseedFlowerItemClick(int position, DTOOilseedFlowerNearbyPois.OilseedFlowerInfo oilseedFlowerInfo);

        void onSkiingItemClick(int position, DTOSkiingNearbyPois.SkiingInfo skiingInfo);
    }

    public interface OnLookMoreListener {
        void onLookMore();
    }

    /**
     * Red-leaf, skiing, sakura and oilseed-flower items are held as Object, so one adapter serves
     * all four layers.
     */
    private final List<Object> data = new ArrayList<>();
    private final OnItemClickListener itemClickListener;
    private final OnLookMoreListener lookMoreListener;

    public NearbyPoisAdapter(OnItemClickListener itemClickListener, OnLookMoreListener lookMoreListener) {
        this.itemClickListener = itemClickListener;
        this.lookMoreListener = lookMoreListener;
    }

    public List<Object> getData() {
        // Returns the backing list itself, not a copy. Changes made through it trigger no refresh
        // from this adapter.
        return data;
    }

    /**
     * null 或空列表清空
     */
    public void setData(List<?> list) {
        // Clearing first means earlier items never survive a new setData call, even when the new
        // list is empty.
        data.clear();
        if (CollectionUtils.isNotEmpty(list)) {
            data.addAll(list);
        }
        // A full refresh rebinds every cell, which keeps the positions captured by the click
        // listeners current.
        notifyDataSetChanged();
    }

    public void clearData() {
        // With no items the count drops to 0, so the "see more" cell disappears as well.
        setData(null);
    }

    @Override
    public int getItemCount() {
        // For example, 3 spots give 4 cells: positions 0..2 are spots and 3 is "see more". An
        // empty list gives 0 cells, not a lone "see more".
        return data.isEmpty() ? 0 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past data.size() is the trailing cell. getItemCount only ever allows
        // data.size() itself.
        return position < data.size() ? TYPE_POI : TYPE_MORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_MORE) {
            // attachToRoot is false because RecyclerView attaches the cell itself. Passing parent
            // lets the layout params from the XML apply.
            return new MoreViewHolder(inflater.inflate(R.layout.layout_weather_map_nearby_more_item, parent, false));
        }
        return new PoiViewHolder(inflater.inflate(R.layout.layout_weather_map_nearby_poi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The listener is set again on every bind because holders are recycled.
        if (holder instanceof MoreViewHolder) {
            holder.itemView.setOnClickListener(v -> {
                if (lookMoreListener != null) {
                    lookMoreListener.onLookMore();
                }
            });
        } else if (holder instanceof PoiViewHolder && position < data.size()) {
            ((PoiViewHolder) holder).bind(data.get(position), position);
        }
    }

    private static String orDash(String text) {
        // Any text that StringUtils.isNotEmpty rejects is shown as "--".
        return StringUtils.isNotEmpty(text) ? text : "--";
    }

    private static String forecastState(DTOForecastInfo forecast) {
        // A forecast that fails isValidate and a forecast without a state name both show "--".
        return DTOBaseModel.isValidate(forecast) ? orDash(forecast.getStateName()) : "--";
    }

    /**
     * This class is inner, not static, so bind can reach the adapter's itemClickListener.
     */
    class PoiViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView distanceView;
        private final TextView stateView;

        PoiViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_nearby_poi_name);
            distanceView = itemView.findViewById(R.id.tv_nearby_poi_distance);
            stateView = itemView.findViewById(R.id.tv_nearby_poi_state);
        }

        /**
         * Each branch sets all three texts and the click listener, and the listener captures the
         * position passed in at bind time.
         */
        void bind(Object item, int position) {
            if (item instanceof DTORedLeafNearbyPois.NearbyPois) {
                DTORedLeafNearbyPois.NearbyPois redLeaf = (DTORedLeafNearbyPois.NearbyPois) item;
                // A red-leaf item nests its name and distance in a PoiInfo. When that is null,
                // both fields show "--".
                DTORedLeafNearbyPois.PoiInfo poi = redLeaf.getPoi();
                nameView.setText(poi != null ? orDash(poi.getName()) : "--");
                // The distance text goes in unchanged, without the "--" fallback used for the
                // name.
                distanceView.setText(poi != null ? poi.getDistanceDesc() : "--");
                // The leaf must pass isValidate before RedLeafState turns its state code into
                // text.
                stateView.setText(DTOBaseModel.isValidate(redLeaf.getLeaf())
                        ? orDash(RedLeafState.getStateText(redLeaf.getLeaf().getState())) : "--");
                itemView.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onRedLeafItemClick(position, redLeaf);
                    }
                });
            } else if (item instanceof DTOSkiingNearbyPois.SkiingInfo) {
                DTOSkiingNearbyPois.SkiingInfo skiing = (DTOSkiingNearbyPois.SkiingInfo) item;
                nameView.setText(orDash(skiing.getName()));
                distanceView.setText(skiing.getDistanceDesc());
                // Skiing shows its display-ready ski-level text directly, without orDash.
                stateView.setText(skiing.getSkiLevelDescDisplay());
                itemView.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onSkiingItemClick(position, skiing);
                    }
                });
            } else if (item instanceof DTOSakuraNearbyPois.SakuraInfo) {
                DTOSakuraNearbyPois.SakuraInfo sakura = (DTOSakuraNearbyPois.SakuraInfo) item;
                nameView.setText(orDash(sakura.getName()));
                distanceView.setText(sakura.getDistanceDesc());
                // Sakura and oilseed flower both show the forecast's state name through
                // forecastState.
                stateView.setText(forecastState(sakura.getForecast()));
                itemView.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onSakuraItemClick(position, sakura);
                    }
                });
            } else if (item instanceof DTOOilseedFlowerNearbyPois.OilseedFlowerInfo) {
                DTOOilseedFlowerNearbyPois.OilseedFlowerInfo oilseed = (DTOOilseedFlowerNearbyPois.OilseedFlowerInfo) item;
                nameView.setText(orDash(oilseed.getName()));
                distanceView.setText(oilseed.getDistanceDesc());
                stateView.setText(forecastState(oilseed.getForecast()));
                itemView.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onOilseedFlowerItemClick(position, oilseed);
                    }
                });
            }
        }
    }

    /**
     * This class is static because the "see more" cell holds no views or adapter state. Its click
     * handler is set in onBindViewHolder.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {
        MoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
