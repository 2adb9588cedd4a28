/*
 * Shows a weekly influenza summary as a two-column grid of items, an update time, and a list of
 * tappable data-source rows. setData checks the response and its week summary, and hides the whole
 * view when either is invalid or the item list is empty. Otherwise it fills the update time, hands
 * the items to the adapter and rebuilds the source rows. Each source row pairs a grey type label
 * with blue text that opens the source's website when tapped. onInitializeCompleted must run
 * before setData, because it creates the adapter that setData uses.
 */
package com.zalrevio.module.member.influenza.view;

import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import app.core.common.utils.StringUtils;
import app.core.config.utils.ViewUtils;
import app.routing.PageRouter;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.influenza.adapter.WeekInfoAdapter;
import com.zalrevio.module.member.influenza.bean.DTOInfluenza;

import java.util.List;

public class InfluenzaWeekView extends BaseFrameLayout {
    @BindView(R.id.tv_update_time)
    public TextView mTvUpdateTime;
    @BindView(R.id.list)
    public RecyclerView mList;
    @BindView(R.id.ll_source_container)
    public LinearLayout mLlSourceContainer;
    /**
     * Created in onInitializeCompleted and null until then.
     */
    private WeekInfoAdapter weekInfoAdapter;

    @Override
    public int getInflatedLayout() {
        return R.layout.view_influenza_week;
    }

    public InfluenzaWeekView(Context context) {
        super(context);
    }

    public InfluenzaWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInitializeCompleted(View rootView) {
        weekInfoAdapter = new WeekInfoAdapter(R.layout.view_week_info_item);
        mList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With the default span size of one cell per item, even positions fall in the left
                // column and odd positions in the right. For example, position 3 gets a 5dp left
                // inset, so the columns end up 10dp apart. A child being removed reports
                // NO_POSITION (-1), whose remainder is -1, so it takes the right-column inset.
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // Two-column grid: left column gets right spacing, right column gets left spacing
                if (childAdapterPosition % 2 == 0) {
                    outRect.right = DensityUtils.dp2px(5.0F);
                } else {
                    outRect.left = DensityUtils.dp2px(5.0F);
                }
                // Every item gets 10dp below it, which separates the grid rows.
                outRect.bottom = DensityUtils.dp2px(10.0F);
            }
        });
        mList.setAdapter(weekInfoAdapter);
    }

    public void setData(DTOInfluenza dtoInfluenza) {
        // On this early return nothing else is touched, so the text and items from a previous call
        // stay in place while the view is gone.
        if (!DTOBaseModel.isValidate(dtoInfluenza) || !DTOBaseModel.isValidate(dtoInfluenza.getWeekSummaryInfo())) {
            setVisibility(GONE);
            return;
        }
        DTOInfluenza.DTOWeekSummaryInfo weekSummaryInfo = dtoInfluenza.getWeekSummaryInfo();
        List<DTOInfluenza.DTOItem> list = weekSummaryInfo.getItemList();
        // A summary without items is hidden entirely, so the update time and sources never show on
        // their own.
        if (!CollectionUtils.isNotEmpty(list)) {
            setVisibility(GONE);
            return;
        }
        // Visibility is restored here because an earlier call may have set it to GONE.
        setVisibility(VISIBLE);
        // A missing update time becomes an empty string, which clears any text left by a previous
        // call.
        mTvUpdateTime.setText(StringUtils.isNotEmpty(weekSummaryInfo.getDataUpdateTime()) ? weekSummaryInfo.getDataUpdateTime() : "");
        weekInfoAdapter.setNewData(list);
        setDataSourceFromView(weekSummaryInfo);
    }

    private void setDataSourceFromView(final DTOInfluenza.DTOWeekSummaryInfo weekSummaryInfo) {
        // Clearing first keeps repeated setData calls from stacking duplicate source rows. The
        // 20dp side padding is applied on every call, even when no rows follow.
        ViewUtils.removeAllChildren(mLlSourceContainer);
        mLlSourceContainer.setPadding(DensityUtils.dp2px(20.0F), 0, DensityUtils.dp2px(20.0F), 0);
        // Returning here, or on an empty source list below, leaves the container empty, so sources
        // from a previous call are not shown.
        if (!DTOBaseModel.isValidate(weekSummaryInfo)) {
            return;
        }
        if (!CollectionUtils.isNotEmpty(weekSummaryInfo.getDataSourceFromList())) {
            return;
        }
        List<DTOInfluenza.DTODataSourceFrom> dataSourceFrom = weekSummaryInfo.getDataSourceFromList();
        for (int i = 0; i < dataSourceFrom.size(); i++) {
            // Invalid entries are skipped one at a time, so the rest still get rows. For example,
            // three sources with an invalid second one produce two rows.
            if (!DTOBaseModel.isValidate(dataSourceFrom.get(i))) {
                continue;
            }
            final DTOInfluenza.DTODataSourceFrom dataSourceFromTemp = dataSourceFrom.get(i);
            // Each row fills the width and centres its label and link vertically; both text views
            // have a fixed 21dp height.
            LinearLayout itemLayout = new LinearLayout(getContext());
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);

            TextView typeTextView = new TextView(getContext());
            typeTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(21.0F)));
            typeTextView.setGravity(Gravity.CENTER_VERTICAL);
            typeTextView.setTextColor(ColorParser.parseColor("#999999"));
            typeTextView.setText(dataSourceFromTemp.getTypeText() + "：");
            typeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            TextView sourceTextView = new TextView(getContext());
            sourceTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(21.0F)));
            sourceTextView.setGravity(Gravity.CENTER_VERTICAL);
            // buildSourceText returns null only for an invalid entry, and the loop has already
            // skipped those.
            sourceTextView.setText(buildSourceText(dataSourceFromTemp));
            sourceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            // Without LinkMovementMethod the text view does not pass taps to the span, so its
            // onClick would never fire.
            sourceTextView.setMovementMethod(LinkMovementMethod.getInstance());
            itemLayout.addView(typeTextView);
            itemLayout.addView(sourceTextView);
            mLlSourceContainer.addView(itemLayout);
        }
    }

    /**
     * Wraps the whole content in one clickable span, so a tap anywhere in the text opens the
     * entry's website through PageRouter. It returns null for an invalid entry.
     */
    private SpannableStringBuilder buildSourceText(final DTOInfluenza.DTODataSourceFrom dataSourceFrom) {
        if (!DTOBaseModel.isValidate(dataSourceFrom)) {
            return null;
        }
        SpannableStringBuilder clickSpan = new SpannableStringBuilder(dataSourceFrom.getContent());
        clickSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PageRouter.openWebPage(getContext(), dataSourceFrom.getWebsite());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The super call applies the default link colour and underline; the two lines
                // after it then replace the colour with blue and remove the underline.
                super.updateDrawState(ds);
                ds.setColor(ColorParser.parseColor("#3097FD"));
                ds.setUnderlineText(false);
            }
        }, 0, clickSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return clickSpan;
    }

}
