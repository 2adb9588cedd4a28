/*
 * Two-tab switch between the daily and the hourly flu forecast. It restyles both tab labels and
 * the background image, and reports each choice to one registered listener. Clicks on either
 * container and calls from outside all go through select. select records that a selection
 * happened, runs updateTabs with the chosen side, then notifies the listener if one is set. After
 * inflation the base class calls onInitializeCompleted, which makes the left (daily) tab active
 * from the start.
 */
package com.zalrevio.module.member.influenza.view;

import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseFrameLayout;
import com.zalrevio.R;

public class DailyHourSwitchView extends BaseFrameLayout {

    /**
     * Holds a single listener: setting a new one replaces the old, and null turns notification
     * off.
     */
    private OnSelectListener listener;
    /**
     * Every select call sets this and nothing clears it, so it reads true after the first select.
     */
    private boolean userSelected;

    @BindView(R.id.iv_background)
    public ImageView mIvBackground;
    @BindView(R.id.view_left)
    public View mViewLeft;
    @BindView(R.id.view_right)
    public View mViewRight;
    @BindView(R.id.tv_left)
    public TextView mTvLeft;
    @BindView(R.id.tv_right)
    public TextView mTvRight;

    public DailyHourSwitchView(Context context) {
        super(context);
    }

    public DailyHourSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_daily_hour_switch;
    }

    @Override
    public void onInitializeCompleted(View rootView) {
        // Starts on the left (daily) tab, and this call also sets userSelected.
        select(true);
    }

    /**
     * isLeft true styles the left tab as active and the right as inactive. Active means #222222
     * text, bold, 16dp and its indicator view shown. Inactive means #555555, normal weight, 15dp
     * and its indicator GONE. Passing false mirrors every one of these properties.
     */
    private void updateTabs(boolean isLeft) {
        //背景图
        mIvBackground.setImageResource(isLeft ? R.drawable.ic_influenza_daily_hour_left : R.drawable.ic_influenza_daily_hour_right);

        mTvLeft.setTextColor(ColorParser.parseColor(isLeft ? "#222222" : "#555555"));
        mTvRight.setTextColor(ColorParser.parseColor(isLeft ? "#555555" : "#222222"));

        mTvLeft.setTypeface(null, isLeft ? Typeface.BOLD : Typeface.NORMAL);
        mTvRight.setTypeface(null, isLeft ? Typeface.NORMAL : Typeface.BOLD);

        mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isLeft ? 16.0F : 15.0F);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isLeft ? 15.0F : 16.0F);

        mViewLeft.setVisibility(isLeft ? VISIBLE : GONE);
        mViewRight.setVisibility(isLeft ? GONE : VISIBLE);

        // Margins change only when the label's parent uses RelativeLayout params. The active tab
        // gets a 17dp top margin and the inactive one 18dp, so the larger active label sits 1dp
        // higher.
        if (mTvLeft.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            int padding = isLeft ? DensityUtils.dpToPx(17.0F) : DensityUtils.dpToPx(18.0F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvLeft.getLayoutParams();
            layoutParams.topMargin = padding;
            // Setting the params again makes the view request a new layout, so the changed margin
            // takes effect.
            mTvLeft.setLayoutParams(layoutParams);
        }
        if (mTvRight.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            int padding = isLeft ? DensityUtils.dpToPx(18.0F) : DensityUtils.dpToPx(17.0F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvRight.getLayoutParams();
            layoutParams.topMargin = padding;
            mTvRight.setLayoutParams(layoutParams);
        }
    }

    /**
     * daily true selects the left tab. The listener fires even when that tab is already active, so
     * repeated taps deliver the same value again.
     */
    public void select(boolean daily) {
        userSelected = true;
        updateTabs(daily);
        if (listener != null) {
            listener.onSelect(daily);
        }
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    /**
     * Both containers route here, and any other view id is ignored.
     */
    @OnClick({R.id.rl_container_left, R.id.rl_container_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_container_left:
                select(true);
                break;
            case R.id.rl_container_right:
                select(false);
                break;
            default:
                break;
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The callback arrives after the tabs have been restyled.
     */
    public interface OnSelectListener {

        /**
         * @param daily true: 流感天气预报(日); false: 流感天气预报(时)
         */
        void onSelect(boolean daily);

    }
}
