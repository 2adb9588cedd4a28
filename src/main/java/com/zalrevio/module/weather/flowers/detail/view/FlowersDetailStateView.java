/*
 * Shows a flower spot's bloom timeline: a header with the current status text and date, and a
 * horizontal list of stage cards built from the forecast dates. setData chooses sakura or oilseed
 * styling from the flag. Each branch fills the header, rebuilds the stage list and hands it to the
 * adapter, and only the sakura branch then scrolls the list toward the current stage. A VIP mask
 * covers the list while locked, and the lock flag is kept in a field so each setData call
 * reapplies it. onInitializeCompleted must run before setData, because the adapter it creates is
 * used there without a null check.
 */
package com.zalrevio.module.weather.flowers.detail.view;

import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import app.core.common.utils.DateUtils2;
import app.weather.forty.flower.FlowerIconResolver;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.flowers.detail.adapter.FlowersDetailStateAdapter;
import com.zalrevio.module.weather.flowers.detail.adapter.FlowersDetailStateDecoration;
import com.zalrevio.module.weather.flowers.detail.bean.DTOFlowersDetailState;
import com.zalrevio.module.weather.map.bean.DTOFlowersDetail;
import com.zalrevio.module.weather.map.bean.DTOForecastInfo;
import com.zalrevio.module.weather.skiing.manager.OnVipMaskClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlowersDetailStateView extends BaseFrameLayout {

    @BindView(R.id.fl_bg_state)
    public FrameLayout mFlBgState;
    @BindView(R.id.tv_current_state)
    public TextView mTvCurrentState;
    @BindView(R.id.tv_current_date)
    public TextView mTvCurrentDate;
    @BindView(R.id.rcv_state_list)
    public RecyclerView mRcvStateList;
    @BindView(R.id.ll_vip_mask)
    public LinearLayout mLlVipMask;

    /**
     * Created in onInitializeCompleted and null until then.
     */
    private FlowersDetailStateAdapter adapter;
    /**
     * Last value passed to setLock, which setData applies again after replacing the adapter data.
     */
    private boolean locked;
    /**
     * Optional: when it is null, taps on the mask do nothing.
     */
    private OnVipMaskClickListener vipMaskClickListener;


    public FlowersDetailStateView(Context context) {
        super(context);
    }

    public FlowersDetailStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_flowers_detail_state;
    }

    @Override
    public void onInitializeCompleted(View savedInstanceState) {
        adapter = new FlowersDetailStateAdapter(R.layout.flowers_detail_state_item);
        // The horizontal, left-to-right list shows the stage cards in the order they were built,
        // which is date order.
        mRcvStateList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRcvStateList.setAdapter(adapter);
        mRcvStateList.addItemDecoration(new FlowersDetailStateDecoration());
    }

    /**
     * Any flag that FlowerIconResolver.isSakura does not accept falls through to the oilseed
     * layout.
     */
    public void setData(DTOFlowersDetail detail, String flag) {
        if (FlowerIconResolver.isSakura(flag)) {
            setSakuraData(detail);
        } else {
            setOilseedData(detail);
        }
        // The listener is attached on every call and reads vipMaskClickListener only at tap time,
        // so a listener set after setData still takes effect.
        mLlVipMask.setOnClickListener(v -> onVipMaskClick(v));
        // Applied after the new data is in the adapter, so the mask and the adapter get the stored
        // lock state again after each data change.
        setLock(locked);
    }

    private void setSakuraData(DTOFlowersDetail detail) {
        mFlBgState.setBackgroundResource(R.drawable.bg_flowers_state_sakura);
        // With an invalid detail, both the date and the status show "--" rather than keeping text
        // from an earlier call.
        if (DTOBaseModel.isValidate(detail)) {
            mTvCurrentDate.setText(detail.getTimeDisplay());
        } else {
            mTvCurrentDate.setText("--");
        }
        mTvCurrentState.setTextColor(ColorParser.parseColor("#E6359C"));
        // Each level of the chain detail, poiInfo, forecast is checked before it is dereferenced.
        if (DTOBaseModel.isValidate(detail) && DTOBaseModel.isValidate(detail.getPoiInfo()) && DTOBaseModel.isValidate(detail.getPoiInfo().getForecast())) {
            DTOForecastInfo forecast = detail.getPoiInfo().getForecast();
            mTvCurrentState.setText(FlowerIconResolver.getSakuraStatusText(forecast.getState()));
        } else {
            mTvCurrentState.setText("--");
        }
        // This is null when the forecast chain is invalid, and it is passed to the adapter as it
        // is.
        List<DTOFlowersDetailState> states = buildSakuraStates(detail);
        adapter.setNewData(states);
        // Scrolling needs the server time from detail, so it is skipped when detail is invalid.
        if (DTOBaseModel.isValidate(detail)) {
            scrollToCurrentDate(states, detail.getServerTime());
        }
    }

    /**
     * With at least four entries every sakura stage is present, so index 1 is the 盛开日 entry, and
     * the desc check guards that assumption. The list scrolls to index 1 once the server time has
     * reached that entry's raw date, and to index 0 otherwise. Example: with four stages and a
     * server time on or after the 盛开日 date, the list scrolls to position 1. With three or fewer
     * stages it does not scroll at all.
     */
    private void scrollToCurrentDate(List<DTOFlowersDetailState> states, long serverTime) {
        if (CollectionUtils.isNotEmpty(states) && states.size() >= 4) {
            DTOFlowersDetailState data = states.get(1);
            if (DTOBaseModel.isValidate(data) && TextUtils.equals(data.getDesc(), "盛开日")) {
                if (mRcvStateList != null) {
                    mRcvStateList.scrollToPosition(isDateReached(data.getDate(), serverTime) ? 1 : 0);
                }
            }
        }
    }

    // timestamp is in seconds
    public static boolean isDateReached(String dateString, long timestamp) {
        // Returns true when the current time is equal to or later than the parsed target date, and
        // false when parsing gives null. The seconds value is multiplied by 1000 because Date
        // takes milliseconds, so 1,700 s becomes 1,700,000 ms.
        Date targetDate = DateUtils2.parseDate(dateString, "yyyy-MM-dd");
        Date currentDate = new Date(timestamp * 1000);
        if (targetDate != null) {
            return !currentDate.before(targetDate);
        }
        return false;
    }

    /**
     * Builds up to four stages in fixed order: 初开日, 盛开日, 樱花雪, 花期结束. A stage whose raw date is
     * empty is skipped, so positions shift when dates are missing. Each entry keeps the raw
     * yyyy-MM-dd date, which isDateReached reads, and a separate display string. It returns null,
     * not an empty list, when detail, poiInfo or forecast is invalid.
     */
    private List<DTOFlowersDetailState> buildSakuraStates(DTOFlowersDetail detail) {
        if (!DTOBaseModel.isValidate(detail) || !DTOBaseModel.isValidate(detail.getPoiInfo()) || !DTOBaseModel.isValidate(detail.getPoiInfo().getForecast())) {
            return null;
        }
        DTOForecastInfo forecast = detail.getPoiInfo().getForecast();
        List<DTOFlowersDetailState> detailStates = new ArrayList<>();
        if (StringUtils.isNotEmpty(forecast.getBlossomDate())) {
            DTOFlowersDetailState state = new DTOFlowersDetailState();
            state.setImg(R.drawable.flowers_detail_sakura_state_0);
            state.setDesc("初开日");
            state.setDate(forecast.getBlossomDate());
            state.setShowDate(forecast.getBlossomDateDisplay());
            detailStates.add(state);
        }
        if (StringUtils.isNotEmpty(forecast.getBestDate())) {
            DTOFlowersDetailState state = new DTOFlowersDetailState();
            state.setImg(R.drawable.flowers_detail_sakura_state_1);
            state.setDesc("盛开日");
            state.setDate(forecast.getBestDate());
            state.setShowDate(forecast.getBestDateDisplay());
            detailStates.add(state);
        }
        if (StringUtils.isNotEmpty(forecast.getBlossomFallDate())) {
            DTOFlowersDetailState state = new DTOFlowersDetailState();
            state.setImg(R.drawable.flowers_detail_sakura_state_2);
            state.setDesc("樱花雪");
            state.setDate(forecast.getBlossomFallDate());
            state.setShowDate(forecast.getBlossomFallDateDisplay());
            detailStates.add(state);
        }
        if (StringUtils.isNotEmpty(forecast.getEndDate())) {
            DTOFlowersDetailState state = new DTOFlowersDetailState();
            state.setImg(R.drawable.flowers_detail_sakura_state_3);
            state.setDesc("花期结束");
            state.setDate(forecast.getEndDate());
            state.setShowDate(forecast.getEndDateDisplay());
            detailStates.add(state);
        }
        return detailStates;
    }

    /**
     * Follows the same flow as setSakuraData with the oilseed background, status color and status
     * text, but it has no step that scrolls to the current stage.
     */
    private void setOilseedData(DTOFlowersDetail detail) {
        mFlBgState.setBackgroundResource(R.drawable.bg_flowers_state_oilseed);
        if (DTOBaseModel.isValidate(detail)) {
            mTvCurrentDate.setText(detail.getTimeDisplay());
        } else {
            mTvCurrentDate.setText("--");
        }
        mTvCurrentState.setTextColor(ColorParser.parseColor("#FF5C28"));
        if (DTOBaseModel.isValidate(detail) && DTOBaseModel.isValidate(detail.getPoiInfo()) && DTOBaseModel.isValidate(detail.getPoiInfo().getForecast())) {
            DTOForecastInfo forecast = detail.getPoiInfo().getForecast();
            mTvCurrentState.setText(FlowerIconResolver.getOilseedStatusText(forecast.getState()));
        } else {
            mTvCurrentState.setText("--");
        }
        adapter.setNewData(buildOilseedStates(detail));
    }

    /**
     * Oilseed variant with three stages, 初开日, 盛开日 and 花期结束, and no 樱花雪 stage. As in
     * buildSakuraStates, empty raw dates are skipped and invalid input returns null.
     */
    public List<DTOFlowersDetailState> buildOilseedStates(DTOFlowersDetail detail) {
        if (!DTOBaseModel.isValidate(detail) || !DTOBaseModel.isValidate(detail.getPoiInfo()) || !DTOBaseModel.isValidate(detail.getPoiInfo().getForecast())) {
            return null;
        }
        DTOForecastInfo forecast = detail.getPoiInfo()
                .getForecast();
        List<DTOFlowersDetailState> detailStates = new ArrayList<>();
        if (StringUtils.isNotEmpty(forecast.getBlossomDate())) {
            DTOFlowersDetailState state = new DTOFlowersDetailState();
            state.setImg(R.drawable.flowers_detail_oilseed_state_0);
            state.setDesc("初开日");
            state.setDate(forecast.getBlossomDate());
            state.setShowDate(forecast.getBlossomDateDisplay());
            detailStates.add(state);
        }
        if (StringUtils.isNotEmpty(forecast.getBestDate())) {
            DTOFlowersDetailState state = new DTOFlowersDetailState();
            state.setImg(R.drawable.flowers_detail_oilseed_state_1);
            state.setDesc("盛开日");
            state.setDate(forecast.getBestDate());
            state.setShowDate(forecast.getBestDateDisplay());
            detailStates.add(state);
        }
        if (StringUtils.isNotEmpty(forecast.getEndDate())) {
            DTOFlowersDetailState state = new DTOFlowersDetailState();
            state.setImg(R.drawable.flowers_detail_oilseed_state_2);
            state.setDesc("花期结束");
            state.setDate(forecast.getEndDate());
            state.setShowDate(forecast.getEndDateDisplay());
            detailStates.add(state);
        }
        return detailStates;
    }

    /**
     * Locking shows the mask, and unlocking hides it with GONE. The flag is also passed to the
     * adapter once that exists. When the mask's layout params are LinearLayout ones, its top
     * margin is set to -8dp while locked, which pulls it up over the content above, and back to 0
     * when unlocked.
     */
    public void setLock(boolean lock) {
        this.locked = lock;
        mLlVipMask.setVisibility(lock ? VISIBLE : GONE);
        if (adapter != null) {
            adapter.setLock(lock);
        }
        if (mLlVipMask != null && mLlVipMask.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlVipMask.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(lock ? -8 : 0);
            mLlVipMask.setLayoutParams(layoutParams);
        }
    }

    private void onVipMaskClick(View view) {
        if (vipMaskClickListener != null) {
            vipMaskClickListener.onClick();
        }
    }

    /**
     * This can be called before or after setData, because the click handler reads the field only
     * when the mask is tapped.
     */
    public void setVipMaskClickListener(OnVipMaskClickListener onVipMaskClickListener) {
        this.vipMaskClickListener = onVipMaskClickListener;
    }
}
