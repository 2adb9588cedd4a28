/*
 * Shows a day's index modules as a two-column grid of cells under a fixed title, with one shared
 * description line below the grid. setData rebuilds the grid, tags abnormal modules, and folds
 * each abnormal module's type into a status value. That value is written to AbnormalStatusCache
 * only when the given date equals DateUtils2.getTodayDate. Tapping a cell toggles the description
 * for that module, and the listener hears only about expansions.
 */
package com.zalrevio.module.weather.fifteendays.view.alldayindex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.common.utils.DateUtils2;
import app.weather.daily.status.AbnormalStatusCache;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetail;

import java.util.List;

/**
 * 全天指数：风、能见度、湿度、气压、紫外线等，两列排布；当天异常的项带"异常"标记，今天的异常项记入
 * AbnormalStatusCache。点一项展开或收起它的说明，并通知外层把本模块滚到可见位置
 */
public class AllDayLifeIndexView extends LinearLayout {

    private static final int COLUMNS = 2;

    /**
     * Callback raised after a cell's description is shown; it is not raised when the description
     * is collapsed.
     */
    public interface allDayViewListener {
        void onItemExpand();
    }

    private allDayViewListener listener;
    private final LinearLayout grid;
    private final TextView descView;
    private final float density;
    /**
     * Module whose description is showing, compared by reference; null when the description line
     * is hidden.
     */
    private DTODailyDetail.Module expandedModule;

    public AllDayLifeIndexView(Context context) {
        this(context, null);
    }

    public AllDayLifeIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        density = context.getResources().getDisplayMetrics().density;
        TextView title = new TextView(context);
        title.setText("全天指数");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(Color.parseColor("#222222"));
        int padding = (int) (12 * density);
        title.setPadding(padding, padding, padding, padding / 2);
        addView(title);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        descView.setTextColor(Color.parseColor("#666666"));
        descView.setPadding(padding, padding / 2, padding, padding);
        descView.setVisibility(GONE);
        addView(descView);
    }

    public void setListener(allDayViewListener listener) {
        this.listener = listener;
    }

    /**
     * @param date yyyyMMdd；只有今天的异常项会记入缓存
     */
    public void setData(DBMenuArea area, String date, DTODailyDetail detail) {
        grid.removeAllViews();
        descView.setVisibility(GONE);
        // Old cells are discarded, so any open description would belong to a module no longer
        // shown; it is collapsed here.
        expandedModule = null;
        List<DTODailyDetail.Module> modules = detail == null ? null : detail.getModuleList();
        // With no detail or no module list the grid stays empty and the cache is not touched.
        if (modules == null) {
            return;
        }
        int abnormalStatus = 0;
        LinearLayout row = null;
        int column = 0;
        for (DTODailyDetail.Module module : modules) {
            // Rejected modules neither take a grid slot nor count toward the abnormal status.
            if (!DTOBaseModel.isValidate(module)) {
                continue;
            }
            if (module.isAbnormal() && !TextUtils.isEmpty(module.getType())) {
                abnormalStatus = AbnormalStatusCache.addStatus(abnormalStatus, module.getType());
            }
            // A new row starts for the first cell and after every second cell, so five valid
            // modules give rows of 2, 2 and 1.
            if (row == null || column == COLUMNS) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                grid.addView(row);
                column = 0;
            }
            // Width 0 with weight 1 splits each row evenly, so every cell gets half the width.
            row.addView(createCell(module), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            column++;
        }
        if (row != null) {
            // Pads the last row with empty weighted views so a lone cell keeps half width instead
            // of stretching. With five modules one filler is added.
            for (; column < COLUMNS; column++) {
                row.addView(new View(getContext()), new LayoutParams(0, 1, 1f));
            }
        }
        // For today the status is written even when no module is abnormal, in which case it is the
        // initial 0.
        if (area != null && TextUtils.equals(date, DateUtils2.getTodayDate())) {
            AbnormalStatusCache.putCacheStatus(area.getAreaId(), abnormalStatus);
        }
    }

    private View createCell(DTODailyDetail.Module module) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (10 * density);
        cell.setPadding(padding, padding, padding, padding);

        LinearLayout valueRow = new LinearLayout(getContext());
        valueRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView value = new TextView(getContext());
        value.setText(module.getValue());
        value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        value.setTextColor(Color.parseColor("#222222"));
        valueRow.addView(value);
        if (module.isAbnormal()) {
            TextView tag = new TextView(getContext());
            tag.setText("异常");
            tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            tag.setTextColor(Color.WHITE);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#FF6B5F"));
            background.setCornerRadius(4 * density);
            tag.setBackground(background);
            int tagPadding = (int) (3 * density);
            tag.setPadding(tagPadding, 0, tagPadding, 0);
            LayoutParams tagLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tagLp.leftMargin = tagPadding;
            valueRow.addView(tag, tagLp);
        }
        cell.addView(valueRow);

        TextView title = new TextView(getContext());
        title.setText(module.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        title.setTextColor(Color.parseColor("#999999"));
        cell.addView(title);
        cell.setOnClickListener(v -> onCellClick(module));
        return cell;
    }

    private void onCellClick(DTODailyDetail.Module module) {
        // Tapping the open module again, or any module without a description, hides the line. A
        // module with no description never opens.
        if (module == expandedModule || TextUtils.isEmpty(module.getDesc())) {
            expandedModule = null;
            descView.setVisibility(GONE);
            return;
        }
        expandedModule = module;
        descView.setText(module.getTitle() + "：" + module.getDesc());
        descView.setVisibility(VISIBLE);
        // The listener fires after the text is visible, so the host can scroll with the expanded
        // height.
        if (listener != null) {
            listener.onItemExpand();
        }
    }
}
