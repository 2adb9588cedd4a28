/*
 * Shows one day's fishing detail as a list for the area and date passed to newInstance.
 * onHandleArguments reads those arguments, and onInitializeView gets the view model from the host
 * activity, observes its result LiveData and builds the adapter from items made with a null
 * detail. onLoadData calls loadData, which shows a loading view and requests the detail.
 * handleResult accepts only results for this fragment's date, then fills the list, and in tidal
 * mode expands the seaports first. It also scrolls to a target item read once from the view model,
 * then clears that target. A main-looper handler created in onAttach runs the delayed scroll after
 * an expand, and onDestroy removes its pending callbacks.
 */
package com.zalrevio.module.member.fish;

import app.core.config.context.AppContextHolder;
import app.base.common.bundle.ConfigProvider;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrevio.R;
import com.zalrevio.module.member.fish.adapter.FishIndexDailyDetailAdapter;
import com.zalrevio.module.member.fish.bean.DTOFishDailyDetail;
import com.zalrevio.module.member.fish.bean.DTOFishDailyResultLiveData;
import com.zalrevio.module.member.fish.bean.DTOFishDailyTargetItemLiveData;
import com.zalrevio.module.member.fish.bean.DTOSeaport;
import com.zalrevio.module.member.fish.viewmodel.FishingIndexViewModel;
import com.zalrevio.module.weather.fifteendays.BaseDailyDetailWeatherFrag;

import weather.fish.model.FishDailyItem;

import java.util.List;

public class FishIndexDailyFragment extends BaseDailyDetailWeatherFrag {

    /**
     * Argument keys that newInstance writes and onHandleArguments reads back, so both sides must
     * use the same constants.
     */
    private static final String AREA_KEY = "area_key";
    private static final String DATE_KEY = "date_key";
    private static final String TIDAL_MODULE_KEY = "to_tidal_module";

    public static final String TARGET_ITEM_KEY = "targetItem";

    @BindView(R.id.rcv_daily)
    public RecyclerView mRcvDailyWeather;

    private DBMenuArea area;
    private String date;
    private boolean tidalModule;

    private FishingIndexViewModel viewModel;

    private FishIndexDailyDetailAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Created in onAttach on the main looper, so the delayed scroll runs on the UI thread; while
     * it is null, scrollToBottomDelayed posts nothing.
     */
    private Handler handler;

    /**
     * A snapshot of the view model's target item, taken once in onInitializeView and used only by
     * scrollToTargetItem.
     */
    private DTOFishDailyTargetItemLiveData targetItem;

    private View createErrorView() {
        // Falls back to the application context when the fragment has no context. Inflating with
        // attachToRoot false takes layout params from the RecyclerView but leaves adding the view
        // to the adapter.
        final View errorView = LayoutInflater.from(getContext() == null ? AppContextHolder.getAppContext() : getContext())
                .inflate(R.layout.layout_network_error, mRcvDailyWeather, false);
        errorView.setOnClickListener(this::onErrorViewClick);
        final TextView tvNetworkHintView = errorView.findViewById(R.id.tv_network_hint_text);
        tvNetworkHintView.setTextColor(Color.WHITE);
        final TextView retryView = errorView.findViewById(R.id.tv_network_error_btn);
        retryView.setTextColor(Color.WHITE);
        retryView.setBackgroundResource(R.drawable.retry_btn_bg_white);
        retryView.setOnClickListener(this::onRetryClick);
        return errorView;
    }

    private void onErrorViewClick(View v) {
        loadData();
    }

    private View createLoadingView() {
        return LayoutInflater.from(getContext() == null ? AppContextHolder.getAppContext() : getContext())
                .inflate(R.layout.layout_fish_daily_loading_view, mRcvDailyWeather, false);
    }

    private void onRetryClick(View v) {
        loadData();
    }

    /**
     * The result LiveData is the view model's, not this page's, so results are dropped when
     * invalid, when flagged as needing the date selection list, or when their date differs from
     * this fragment's date.
     */
    private void handleResult(DTOFishDailyResultLiveData result) {
        if (!DTOBaseModel.isValidate(result)) {
            return;
        }
        if (result.isNeedDateSelectList()) {
            return;
        }
        if (!TextUtils.equals(date, result.getDate())) {
            return;
        }
        showDailyDetail(result.getDailyDetail());
    }

    /**
     * 向下滚动延迟
     */
    private void scrollToBottomDelayed(boolean expand) {
        // Only an expand scrolls; a collapse leaves the list where it is.
        if (!expand) {
            return;
        }
        if (mRcvDailyWeather == null || mRcvDailyWeather.getAdapter() == null) {
            return;
        }
        if (handler != null) {
            // Posted 200 ms later instead of run at once; onDestroy removes the callback if it is
            // still pending.
            handler.postDelayed(this::scrollToBottom, 200);
        }
    }

    private void scrollToBottom() {
        final int itemCount = mRcvDailyWeather.getAdapter().getItemCount();
        // Scrolls to the last adapter position, for example position 4 when the adapter holds 5
        // items.
        mRcvDailyWeather.smoothScrollToPosition(itemCount - 1);
    }

    public static FishIndexDailyFragment newInstance(DBMenuArea targetArea, String date,
                                                     boolean tidalModule) {
        final FishIndexDailyFragment indexDailyFrag = new FishIndexDailyFragment();
        // Packs the area, date and tidal flag under the key constants that onHandleArguments
        // reads.
        final Bundle args = ConfigProvider.builder().put(AREA_KEY, targetArea)
                .putString(DATE_KEY, date)
                .putBoolean(TIDAL_MODULE_KEY, tidalModule)
                .build();
        indexDailyFrag.setArguments(args);
        return indexDailyFrag;
    }

    private void showErrorView() {
        if (adapter == null) {
            return;
        }
        // The adapter shows the empty view only while its data list is empty, so the error view
        // appears in place of the rows.
        adapter.setEmptyView(createErrorView());
    }

    private void showDailyDetail(DTOFishDailyDetail dailyDetail) {
        if (!DTOBaseModel.isValidate(dailyDetail)) {
            showErrorView();
            return;
        }
        // Seaports are marked expanded before buildItems runs, so the items given to the adapter
        // are built from the expanded detail.
        if (tidalModule) {
            setSeaportsExpand(dailyDetail, true);
        }
        if (adapter != null) {
            adapter.replaceData(FishDailyItem.buildItems(dailyDetail, tidalModule));
        }
        scrollToTargetItem(dailyDetail);
    }

    private void scrollToTargetItem(DTOFishDailyDetail dailyDetail) {
        if (!DTOBaseModel.isValidate(dailyDetail)) {
            return;
        }
        if (!DTOBaseModel.isValidate(targetItem)) {
            return;
        }
        if (!TextUtils.equals(targetItem.getDate(), date)) {
            return;
        }
        // Rebuilt with the same detail and tidal flag as the list given to replaceData, so an
        // index here matches an adapter position.
        final List<FishDailyItem> indices = FishDailyItem.buildItems(dailyDetail, tidalModule);
        // The first item whose type equals the target type wins. If no item matches, or the list
        // is empty, the position stays 0 (the top). For example, with item types A, B, C and
        // target type C, targetPos is 2.
        int targetPos = 0;
        if (CollectionUtils.isNotEmpty(indices)) {
            for (int index = 0; index < indices.size(); index++) {
                final FishDailyItem item = indices.get(index);
                if (item == null) {
                    continue;
                }
                if (item.getItemType() == targetItem.getType()) {
                    targetPos = index;
                    break;
                }
            }
        }
        if (layoutManager != null) {
            // A negative offset of 10 dp places the target item's top 10 dp above the list's top
            // edge.
            layoutManager.scrollToPositionWithOffset(targetPos, -DensityUtils.dp2px(10.0f));
        }
        if (viewModel != null && viewModel.getTargetItemLiveData() != null) {
            // Clears the view model's target so a fragment that initializes later reads null and
            // does not scroll to it again.
            viewModel.getTargetItemLiveData().setValue(null);
        }
    }

    private void setSeaportsExpand(DTOFishDailyDetail item, boolean expand) {
        if (!DTOBaseModel.isValidate(item)) {
            return;
        }
        final List<DTOSeaport> seaportList = item.getSeaportList();
        // Returns when the list is null or empty; invalid seaports inside the list are skipped.
        if (!CollectionUtils.isNotEmpty(seaportList)) {
            return;
        }
        for (DTOSeaport seaport : seaportList) {
            if (!DTOBaseModel.isValidate(seaport)) {
                continue;
            }
            seaport.setExpand(expand);
        }
    }

    private void showLoadingView() {
        if (adapter == null) {
            return;
        }
        adapter.setEmptyView(createLoadingView());
    }

    private void loadData() {
        // With no area there is nothing to request, so the error view is shown at once.
        if (area == null) {
            showErrorView();
            return;
        }
        // Before onInitializeView sets the view model, no loading view is shown and no request is
        // sent.
        if (viewModel == null) {
            return;
        }
        showLoadingView();
        viewModel.requestDailyDetail(area.getRealNetAreaId(), area.getRealNetAreaType(), area.getLocationInfo(), date, false);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        loadData();
    }

    @Override
    public void onScrollPositionChanged(int scrollPosition) {

    }

    @Override
    public int provideContentView() {
        return R.layout.fragment_fish_index_detail;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        // Drops any pending scrollToBottom so it cannot run after the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        super.onHandleArguments(arguments);
        area = (DBMenuArea) arguments.get(AREA_KEY);
        date = arguments.getString(DATE_KEY);
        tidalModule = arguments.getBoolean(TIDAL_MODULE_KEY);
    }

    @Override
    public void onInitializeView(View rootView) {
        super.onInitializeView(rootView);
        viewModel = FishingIndexViewModel.obtain(getActivity());
        if (viewModel != null) {
            // Observing with the view lifecycle owner removes the observer when the view is
            // destroyed, and each new view observes again.
            viewModel.getResultLiveData().observe(getViewLifecycleOwner(), this::handleResult);
        }
        if (viewModel != null && viewModel.getTargetItemLiveData() != null) {
            targetItem = viewModel.getTargetItemLiveData().getValue();
        }
        // The adapter is created once and kept when the view is recreated. Its first items come
        // from buildItems with a null detail until a result replaces them.
        if (adapter == null) {
            adapter = new FishIndexDailyDetailAdapter(FishDailyItem.buildItems(null, tidalModule), date);
            adapter.setJumpToTidalModule(tidalModule);
            adapter.setOnExpandListener(this::scrollToBottomDelayed);
        }
        // A new layout manager is made for each view because a RecyclerView needs its own
        // instance.
        layoutManager = new LinearLayoutManager(getActivity());
        mRcvDailyWeather.setLayoutManager(layoutManager);
        mRcvDailyWeather.setAdapter(adapter);
    }

    @Override
    public Bitmap getSnapshotBitmap() {
        return null;
    }

    @Override
    public String getSnapshotTitle() {
        return null;
    }
}
