/*
 * Backs the city search result list. Batches are appended as they arrive, and entries whose
 * display text is already shown are dropped. Each row shows its display text with every occurrence
 * of the search keyword coloured. A click reports the model at the row's current position.
 */
package com.zalrevio.homepage.city.search.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrevio.R;

import java.util.ArrayList;
import java.util.List;

import weather.app.home.city.search.model.SearchCityModel;

/**
 * 城市搜索结果列表，结果里的搜索词高亮
 */
public class SearchCityAdapter extends RecyclerView.Adapter<SearchCityAdapter.ViewHolder> {

    private static final int KEYWORD_COLOR = Color.parseColor("#3097FD");

    public interface OnItemClickListener {
        void onItemClick(SearchCityModel model, int position);
    }

    /**
     * Insertion order is arrival order, and display texts are unique within the list.
     */
    private final List<SearchCityModel> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 追加一批结果：一次搜索的本地、接口和高德提示几路结果先后到达，显示文字相同的只保留先到的一条
     */
    public void setData(List<SearchCityModel> models) {
        // An empty or null batch leaves the list and the view untouched.
        if (models == null || models.isEmpty()) {
            return;
        }
        int start = data.size();
        for (SearchCityModel model : models) {
            // contains checks the growing list, so duplicates inside one batch are also dropped.
            // For example, with data [A, B] and batch [B, C, C], only C is added and the view is
            // told of one insert at index 2. Two models with null text count as equal.
            if (model != null && !contains(model.displayText)) {
                data.add(model);
            }
        }
        if (data.size() > start) {
            notifyItemRangeInserted(start, data.size() - start);
        }
    }

    /**
     * Linear scan over everything shown so far.
     */
    private boolean contains(String displayText) {
        for (SearchCityModel model : data) {
            if (TextUtils.equals(model.displayText, displayText)) {
                return true;
            }
        }
        return false;
    }

    public void clearData() {
        // Each new search should start here, because setData only appends.
        data.clear();
        notifyDataSetChanged();
    }

    public List<SearchCityModel> getData() {
        // Returns the backing list itself, not a copy.
        return data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_city, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchCityModel model = data.get(position);
        holder.nameView.setText(highlight(model.displayText, model.keyword));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because later inserts can move this row.
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(data.get(pos), pos);
            }
        });
    }

    /**
     * Colours every non-overlapping, case-sensitive match. For text "abab" and keyword "ab", spans
     * cover [0,2) and [2,4).
     */
    private static CharSequence highlight(String text, String keyword) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        int index = text.indexOf(keyword);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), index, index + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after the whole match, so text "aaa" with keyword "aa" only
            // colours [0,2).
            index = text.indexOf(keyword, index + keyword.length());
        }
        return spannable;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_search_city_name);
        }
    }
}
