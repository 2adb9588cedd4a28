/*
 * Binds the sections of a daily fishing detail list: a points summary, six weather elements, an
 * hourly strip, a tide section with a sea-port picker, and a bottom spacer, chosen by item type 0
 * to 4. convert casts each item's payload to DTOFishDailyDetail and sends it to one bind method,
 * and each method returns early when its data is missing. In the tide section, selecting a port
 * rebuilds its tab list, rebinds that port's tide charts and centre-scrolls the tab into view. The
 * expand state of the tide trend is kept on the DTOSeaport so a rebind shows the same state, and
 * each change is reported to OnExpandListener.
 */
package com.zalrevio.module.member.fish.adapter;

import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import weather.fish.model.FishDailyItem;
import weather.fish.util.FishDetailUtils;
import weather.fish.util.FishEventTracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.melvinex.core.framework.DTOBaseModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.module.member.fish.bean.DTOFIshIndex;
import com.zalrevio.module.member.fish.bean.DTOFishDailyDetail;
import com.zalrevio.module.member.fish.bean.DTOSeaport;
import com.zalrevio.module.member.fish.bean.DTOTidalEvent;
import com.zalrevio.module.member.fish.view.FishDailyHourView;
import com.zalrevio.module.member.fish.view.FishPointsView;
import com.zalrevio.module.member.fish.view.FishSixElementView;
import com.zalrevio.module.member.fish.view.HighLowTidalView;
import com.zalrevio.module.member.fish.view.TidalTrendView;

import java.util.List;

public class FishIndexDailyDetailAdapter extends BaseMultiItemQuickAdapter<FishDailyItem, BaseViewHolder> {

    /**
     * Date of the shown day; compared with the server time to decide whether the current tide
     * entry should be highlighted.
     */
    private String date;
    /**
     * When true the bottom spacer is 80dp instead of 1dp, which leaves scroll room below the tide
     * section.
     */
    private boolean jumpToTidalModule;

    /**
     * Index of the chosen port tab. One field serves the whole adapter: bindSeaports resets it to
     * 0, and a tap on the tab already chosen is ignored.
     */
    private int selectedPosition;

    /**
     * Each type number registered here must match the case used in convert, or a row gets the
     * wrong layout.
     */
    public FishIndexDailyDetailAdapter(List<FishDailyItem> data, String date) {
        super(data);
        this.date = date;
        addItemType(0, R.layout.fish_daily_item_points_suggest);
        addItemType(1, R.layout.fish_daily_item_six_element);
        addItemType(2, R.layout.fish_daily_item_hour);
        addItemType(3, R.layout.fish_daily_item_tidal);
        addItemType(4, R.layout.fish_daily_item_bottom_blank);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FishDailyItem item) {
        // Every item type's payload is cast to DTOFishDailyDetail, including the blank spacer row,
        // which does not read it.
        DTOFishDailyDetail data = (DTOFishDailyDetail) item.getData();
        switch (helper.getItemViewType()) {
            case 0:
                bindPointsSuggest(helper, data);
                break;
            case 2:
                bindHourly(helper, data);
                break;
            case 1:
                bindSixElement(helper, data);
                break;
            case 3:
                bindSeaports(helper, data);
                break;
            case 4:
                bindBottomBlank(helper);
            default:
                break;
        }
    }

    private void bindBottomBlank(BaseViewHolder helper) {
        if (helper == null) {
            return;
        }
        LinearLayout view = helper.getView(R.id.ll_bottom_blank);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The height is set on every bind, so a change to jumpToTidalModule shows the next time
        // the spacer row is bound.
        layoutParams.height = DensityUtils.dpToPx(jumpToTidalModule ? 80.0F : 1.0F);
        view.setLayoutParams(layoutParams);
    }

    private void bindPointsSuggest(BaseViewHolder helper, DTOFishDailyDetail data) {
        if (helper == null) {
            return;
        }
        // Each step of the chain is checked in order, so a missing daily detail or fish index
        // leaves the row as it was bound before.
        if (!DTOBaseModel.isValidate(data)
                || !DTOBaseModel.isValidate(data.getDailyWeatherDetail())
                || !DTOBaseModel.isValidate(data.getDailyWeatherDetail().getFishIndex())) {
            return;
        }
        DTOFIshIndex fishIndex = data.getDailyWeatherDetail().getFishIndex();
        helper.setText(R.id.tv_fish_desc, DTOBaseModel.isValidate(fishIndex) ? fishIndex.getDesc() : "");
        FishPointsView fishPointsView = helper.getView(R.id.fish_daily_points_view);
        fishPointsView.setData(fishIndex);
    }

    private void bindHourly(BaseViewHolder helper, DTOFishDailyDetail data) {
        if (helper == null) {
            return;
        }
        // An empty hourly list is treated like missing data and leaves the view unchanged.
        if (!DTOBaseModel.isValidate(data) || !CollectionUtils.isNotEmpty(data.getHourlyWeather())) {
            return;
        }
        FishDailyHourView dailyHourView = helper.getView(R.id.fish_daily_hour_view);
        dailyHourView.setData(data.getHourlyWeather());
    }

    private void bindSixElement(BaseViewHolder helper, DTOFishDailyDetail data) {
        if (helper == null) {
            return;
        }
        if (!DTOBaseModel.isValidate(data) || !DTOBaseModel.isValidate(data.getDailyWeatherDetail())) {
            return;
        }
        FishSixElementView sixElementView = helper.getView(R.id.fish_daily_six_element_view);
        sixElementView.setData(data.getDailyWeatherDetail());
    }

    private void bindSeaports(BaseViewHolder holder, DTOFishDailyDetail data) {
        if (holder == null) {
            return;
        }
        // With no ports, the tide content is hidden and the empty-state view is shown.
        if (!CollectionUtils.isNotEmpty(data.getSeaportList())) {
            holder.getView(R.id.fish_daily_item_contain_seaports).setVisibility(View.GONE);
            holder.getView(R.id.fish_daily_item_no_seaports).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.fish_daily_item_contain_seaports).setVisibility(View.VISIBLE);
            holder.getView(R.id.fish_daily_item_no_seaports).setVisibility(View.GONE);
            RecyclerView recyclerView = holder.getView(R.id.sea_port_list);
            // A new port adapter and layout manager are made on every bind, so selection state
            // from an earlier bind is not carried over.
            FishSeaPortAdapter seaPortAdapter = new FishSeaPortAdapter(R.layout.fish_sea_port_adapter_item);
            recyclerView.setLayoutManager(new SmoothLayoutManager(recyclerView.getContext(),
                    RecyclerView.HORIZONTAL, false));
            seaPortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping the tab that is already selected does nothing: no tracking, no
                    // scroll, no rebind.
                    if (selectedPosition == position) {
                        return;
                    }
                    FishEventTracker.trackPortClick();
                    selectedPosition = position;
                    // Only SmoothLayoutManager turns this call into the centring scroll defined
                    // below.
                    if (recyclerView != null && recyclerView.getLayoutManager() instanceof SmoothLayoutManager) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    // The port list is replaced with the list FishDetailUtils.selectSeaport builds
                    // for the tapped index, so the tab styling follows the new choice.
                    seaPortAdapter.replaceData(FishDetailUtils.selectSeaport(data.getSeaportList(), position));
                    bindTidalInfo(holder, (DTOSeaport) data.getSeaportList().get(position), date, data.getServerTime());
                }
            });
            recyclerView.setAdapter(seaPortAdapter);
            selectedPosition = 0;
            seaPortAdapter.setNewData(FishDetailUtils.selectSeaport(data.getSeaportList(), 0));
            bindTidalInfo(holder, (DTOSeaport) data.getSeaportList().get(0), date, data.getServerTime());
            bindPortMoreArrow(holder, data);
        }
    }

    private void bindPortMoreArrow(BaseViewHolder helper, DTOFishDailyDetail data) {
        if (helper == null) {
            return;
        }
        // The arrow appears only when FishDetailUtils reports that the port names are too wide to
        // fit.
        helper.getView(R.id.iv_port_more_arrow).setVisibility(FishDetailUtils.isSeaportNamesTooWide(data)
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the high/low tide view and the trend chart for one port, and wires the expand button;
     * it runs on first bind and again on every port tap.
     */
    private void bindTidalInfo(BaseViewHolder helper, DTOSeaport seaport, String date, long serverTime) {
        if (helper == null) {
            return;
        }
        HighLowTidalView highLowView = helper.getView(R.id.fish_daily_high_low_view);
        TidalTrendView tidalTrendView = helper.getView(R.id.fish_daily_tidal_trend_view);

        // An invalid port hides both tide views and sets up no expand listener.
        if (!DTOBaseModel.isValidate(seaport)) {
            highLowView.setVisibility(View.GONE);
            helper.setVisible(R.id.ll_tidal_trend_container, false);
            return;
        }
        if (CollectionUtils.isNotEmpty(seaport.getTideEventList())) {
            highLowView.setData(seaport.getTideEventList());
            highLowView.setVisibility(View.VISIBLE);
        } else {
            highLowView.setVisibility(View.GONE);
        }
        List<DTOTidalEvent> hourlyEvents = FishDetailUtils.buildTidalEvents(seaport);
        // On the current day, highlight the event matching the server time
        int timeIndex = 0;
        // timeIndex stays 0 unless the shown date is the server's day. Then it becomes the first
        // event whose time text equals the formatted server time; with no match it stays 0.
        if (CollectionUtils.isNotEmpty(hourlyEvents)
                && FishDetailUtils.isSameDate(date, serverTime)) {
            for (int i = 0; i < hourlyEvents.size(); i++) {
                DTOTidalEvent event = hourlyEvents.get(i);
                if (event != null && TextUtils.equals(event.getTimeTxt(), FishDetailUtils.formatServerTime(serverTime))) {
                    timeIndex = i;
                    break;
                }
            }
        }

        // Reapplies the expand state stored on the port, so a rebound or reselected port opens the
        // way the user left it.
        if (DTOBaseModel.isValidate(seaport)) {
            updateTidalExpand(helper, seaport.isExpand());
        } else {
            updateTidalExpand(helper, false);
        }
        if (CollectionUtils.isNotEmpty(hourlyEvents)) {
            tidalTrendView.setTidalData(hourlyEvents, timeIndex);
            helper.setVisible(R.id.ll_tidal_trend_container, true);
        } else {
            helper.setVisible(R.id.ll_tidal_trend_container, false);
        }

        // A copy is needed because the lambda can capture only effectively final locals, and
        // timeIndex is assigned inside the loop.
        int selectedIndex = timeIndex;
        helper.setOnClickListener(R.id.ll_expand_btn, view
                -> onTidalExpandClick(helper, tidalTrendView, hourlyEvents, selectedIndex, seaport, view));
    }

    private void onTidalExpandClick(BaseViewHolder holder, TidalTrendView tidalTrendView,
                                    List<DTOTidalEvent> hourlyEvents, int timeIndex, DTOSeaport seaport, View view) {
        // The next state is read from the current visibility: a hidden trend view means this tap
        // expands it.
        boolean expand = holder.getView(R.id.ll_tidal_trend_view).getVisibility() == View.GONE;
        if (expand) {
            // Chart data is reloaded only when expanding, so the chart opens at the highlighted
            // index.
            if (tidalTrendView != null) {
                tidalTrendView.setTidalData(hourlyEvents, timeIndex);
            }
        }
        if (DTOBaseModel.isValidate(seaport)) {
            // Storing the state on the port lets bindTidalInfo restore it on the next bind.
            seaport.setExpand(expand);
        }
        updateTidalExpand(holder, expand);
        if (expandListener != null) {
            // The listener is told after the views are updated, so it sees the new layout state.
            expandListener.onExpand(expand);
        }
    }

    private void updateTidalExpand(BaseViewHolder helper, boolean expand) {
        helper.getView(R.id.ll_tidal_trend_view).setVisibility(expand ? View.VISIBLE : View.GONE);
        // The button label and arrow icon both switch with the state, together with the
        // visibility.
        helper.setText(R.id.tv_tidal_trend_btn, expand ? "收起详情" : "展开详情");
        helper.setImageResource(R.id.iv_tidal_trend, expand ? R.drawable.fish_tidal_trend_arrow_close :
                R.drawable.fish_tidal_trend_arrow_expand);
    }

    /**
     * Horizontal layout manager whose smooth scroll centres the target tab instead of just
     * bringing it into view.
     */
    public class SmoothLayoutManager extends LinearLayoutManager {
        public SmoothLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // A new scroller is made for each call, because a LinearSmoothScroller cannot be
            // reused once it has run.
            CenterSmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        public class CenterSmoothScroller extends LinearSmoothScroller {

            public CenterSmoothScroller(Context context) {
                super(context);
            }

            // Scrolls so that the target view ends up centered in the list
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the distance between the two centres. For example, box 0..400 and view
                // 300..400 give 200 - 350 = -150, which moves the view 150px toward the start so
                // that it sits centred.
                int cc = (boxEnd - boxStart) / 2 + boxStart;
                int vc = (viewEnd - viewStart) / 2 + viewStart;
                return cc - vc;
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Scroll time is 0.5ms per pixel whatever the screen density, so a 300px move
                // takes about 150ms.
                return 0.5f;
            }
        }
    }

    public void setJumpToTidalModule(boolean jumpToTidalModule) {
        this.jumpToTidalModule = jumpToTidalModule;
    }

    private OnExpandListener expandListener;

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.expandListener = onExpandListener;
    }

    public interface OnExpandListener {
        void onExpand(boolean expand);
    }
}
