/*
 * Binds each flower-state item to a row showing an image, a description and a date. Missing text
 * falls back to "--", and each image is sized so that three fit across the screen width. A single
 * locked flag shared by all rows replaces every date with "-" in a separate colour. Calling
 * setLock redraws all rows so the flag takes effect at once.
 */
package com.zalrevio.module.weather.flowers.detail.adapter;

import app.core.config.context.AppContextHolder;
import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;
import base.core.common.utils.ScreenUtil;
import app.core.common.utils.StringUtils;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.DTOBaseModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.module.weather.flowers.detail.bean.DTOFlowersDetailState;

public class FlowersDetailStateAdapter extends BaseQuickAdapter<DTOFlowersDetailState, BaseViewHolder> {

    /**
     * Read by convert for every row, so one value governs all dates at the same time.
     */
    private boolean locked;

    public FlowersDetailStateAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DTOFlowersDetailState item) {
        // Invalid items are skipped entirely, so a recycled row keeps whatever an earlier item
        // bound to it.
        if (!DTOBaseModel.isValidate(item)) {
            return;
        }
        helper.setImageResource(R.id.iv_img, item.getImg());
        helper.setText(R.id.tv_desc, StringUtils.isNotEmpty(item.getDesc()) ? item.getDesc() : "--");
        // Both sizes are converted from dp to pixels so the width below matches the screen's pixel
        // width. For example, at density 3 this gives a margin of 24 and a padding of 30.
        int leftMargin = DensityUtils.dp2px(8.0F);
        int startPadding = DensityUtils.dp2px(10.0F);
        // three images share the screen width minus the paddings and margins
        int imgWidth = (ScreenUtil.getScreenWidth(AppContextHolder.getAppContext()) - startPadding * 4 - leftMargin * 2) / 3;

        // Resizing only happens when the image's parent lays it out with LinearLayout params,
        // since the cast below needs that type.
        if (helper.getView(R.id.iv_img) != null && helper.getView(R.id.iv_img).getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ViewGroup.LayoutParams mLayoutParams = helper.getView(R.id.iv_img).getLayoutParams();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutParams;
            layoutParams.width = imgWidth;
            // The height keeps a 107:75 width-to-height ratio using integer math. For example, on
            // a 1080 px screen at density 3 the width is (1080 - 120 - 48) / 3 = 304 and the
            // height is 304 * 75 / 107 = 213.
            layoutParams.height = imgWidth * 75 / 107;
            helper.getView(R.id.iv_img).setLayoutParams(layoutParams);
        }

        // Both branches set the colour explicitly, so a recycled row never keeps the other state's
        // colour.
        if (locked){
            helper.setText(R.id.tv_date, "-");
            helper.setTextColor(R.id.tv_date, ColorParser.parseColor("#E6359C"));
        }else {
            helper.setText(R.id.tv_date,StringUtils.isNotEmpty(item.getShowDate())?item.getShowDate():"--");
            helper.setTextColor(R.id.tv_date, ColorParser.parseColor("#666666"));
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because convert reads the flag when it
     * binds.
     */
    public void setLock(boolean isLock) {
       locked=isLock;
        notifyDataSetChanged();
    }
}
