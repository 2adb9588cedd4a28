/*
 * Shows sea-port name tabs in a horizontal list. The selected port is drawn larger and darker,
 * with its indicator shown. Other ports get a smaller, lighter name and no indicator. The holder
 * looks up its two child views once, so binding does not search the view tree again.
 */
package com.zalrevio.module.member.fish.adapter;

import app.core.config.utils.ColorParser;
import app.core.common.utils.StringUtils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.DTOBaseModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.module.member.fish.bean.DTOSeaport;

public class FishSeaPortAdapter extends BaseQuickAdapter<DTOSeaport, FishSeaPortAdapter.SeaPortViewHolder>  {

    public FishSeaPortAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull SeaPortViewHolder helper, DTOSeaport item) {
        // Ports that are invalid or have no name are skipped, and their recycled views keep the
        // text and style they had before.
        if (DTOBaseModel.isValidate(item) && StringUtils.isNotEmpty(item.getName())) {
            helper.nameText.setText(item.getName());
            if (item.isSelect()) {
                // The int is read as sp, TextView's default unit, so the selected tab is 16sp
                // against 14sp for the others.
                helper.nameText.setTextSize(16);
                helper.nameText.setTextColor(ColorParser.parseColor("#222222"));
                helper.indicatorView.setVisibility(View.VISIBLE);
            } else {
                helper.nameText.setTextSize(14);
                // Same base color as the selected tab, but with alpha CC, so it looks lighter.
                helper.nameText.setTextColor(ColorParser.parseColor("#CC222222"));
                helper.indicatorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Its public fields are set once in the constructor and read directly by convert.
     */
    public static class SeaPortViewHolder extends BaseViewHolder {

        public TextView nameText;
        public View indicatorView;

        public SeaPortViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_port_name);
            indicatorView = view.findViewById(R.id.view_indicator);
        }
    }
}
