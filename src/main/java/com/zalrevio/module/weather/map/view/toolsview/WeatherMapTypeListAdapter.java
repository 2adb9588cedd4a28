/*
 * Binds map types to list rows. The row at selectedPosition gets its selected icon, white text and
 * a selected background, while the other rows get the normal icon and grey text. Jump types hide
 * the background and always look unselected. The tools view sets selectedPosition and then calls
 * notifyDataSetChanged.
 */
package com.zalrevio.module.weather.map.view.toolsview;

import app.core.config.utils.ColorParser;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;

public class WeatherMapTypeListAdapter extends BaseQuickAdapter<WeatherMapTypeEnum, WeatherMapTypeListAdapter.TypeViewHolder> {

    /**
     * Compared against each holder's adapter position in convert; the default of 0 highlights the
     * first row.
     */
    private int selectedPosition;

    public WeatherMapTypeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull TypeViewHolder holder, WeatherMapTypeEnum item) {

        if (holder == null) {
            return;
        }

        // Jump types skip the selection check, so they never show the highlight even at
        // selectedPosition.
        if (item.isJumpTypeEnum()) {
            holder.getView(R.id.expand_layout).setVisibility(View.GONE);
            holder.setImageResource(R.id.iv_icon, item.getNormalIcon());
            holder.setTextColor(R.id.tv_name, ColorParser.parseColor("#666666"));
        } else {
            holder.getView(R.id.expand_layout).setVisibility(View.VISIBLE);
            if (holder.getAdapterPosition() == selectedPosition) {
                holder.setImageResource(R.id.iv_icon, item.getSelectIcon());
                holder.setTextColor(R.id.tv_name, Color.WHITE);
                holder.getView(R.id.expand_layout).setSelected(true);

            } else {
                holder.setImageResource(R.id.iv_icon, item.getNormalIcon());
                holder.setTextColor(R.id.tv_name, ColorParser.parseColor("#666666"));
                holder.getView(R.id.expand_layout).setSelected(false);
            }
        }


        if (holder.getView(R.id.tv_name) instanceof TextView) {
            // Names over two characters use 11sp and others 12sp: a three-character name gets
            // 11sp, a two-character one 12sp.
            if (item.getName().length() > 2) {
                ((TextView) (holder.getView(R.id.tv_name))).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
            } else {
                ((TextView) (holder.getView(R.id.tv_name))).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            }
        }

        holder.setText(R.id.tv_name, item.getName());
    }

    public void setSelectedPosition(int position) {

        // An out-of-range index falls back to 0; with an empty list any position becomes 0.
        if (position < 0 || position > getItemCount() - 1) {
            selectedPosition =  0;
        } else {
            selectedPosition = position;
        }
    }

    public static class TypeViewHolder extends BaseViewHolder {

        public TypeViewHolder(View view) {
            super(view);
        }
    }
}
