/*
 * RecyclerView adapter that keeps its own copy of the entry list, binds each entry's title and
 * icon, and sends taps to AdHelper.handleAdClick with the host activity. setData replaces the
 * whole list and redraws it; destroy drops the list and the activity, so later taps do nothing.
 */
package com.zalrevio.module.tools;

import ad.tracking.AdHelper;
import app.tabtools.FuncViewHolder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvinex.core.cache.ImageService;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.DTOCommonFuncAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具页的入口列表（常用功能、生活服务）：图标加名称，点击按入口的跳转方式打开
 */
public class ToolsAdapter extends RecyclerView.Adapter<FuncViewHolder> {

    /**
     * Not final because destroy clears it; click handlers read it at tap time.
     */
    private Activity activity;
    private final List<DTOCommonFuncAd> data = new ArrayList<>();

    public ToolsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * null 清空列表
     */
    public void setData(List<? extends DTOCommonFuncAd> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void destroy() {
        data.clear();
        activity = null;
    }

    @NonNull
    @Override
    public FuncViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_tools_func, parent, false);
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FuncViewHolder holder, int position) {
        DTOCommonFuncAd item = data.get(position);
        holder.title.setText(item.getAdTitle());
        ImageService.loadUrl(holder.icon, item.getImg());
        if (holder.divider != null) {
            // Hides the divider under the last row only. For example, with 4 items, position 3 is
            // GONE and positions 0 to 2 are VISIBLE. Layouts without a divider leave it null, and
            // the check skips it.
            holder.divider.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
        }
        // The item captured here is the one bound at this position; activity is read when the tap
        // happens, so taps after destroy are ignored.
        holder.setClickListener(v -> {
            if (activity != null) {
                AdHelper.handleAdClick(activity, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
