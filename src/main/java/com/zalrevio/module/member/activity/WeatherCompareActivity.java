/*
 * Shows a side-by-side weather comparison for two areas and lets the user change either area and
 * the type of data being compared. Startup wires the views, builds the type selector and observes
 * the shared view model; loading the default areas then fills both sides through updateArea, which
 * sends a request only once both sides hold valid areas. Each result arrives through the view
 * model's live data and goes to bindWeatherData, which picks the loading, content or failure
 * layout. The type selector switches between a centred horizontal strip and a four-column grid
 * with an animated height change. One area picker serves both sides, and changeAreaStatus records
 * which side opened it.
 */
package com.zalrevio.module.member.activity;

import app.common.lib.statistic.StatisticsEvent;
import lib.core.base.stat.StatisticsReporter;
import app.core.config.utils.ColorParser;
import app.common.lib.util.DensityHelper;
import app.common.lib.util.ScreenHelper;
import common.core.base.utils.StatusBarUtil;
import app.common.lib.util.ToastHelper;
import app.weather.compare.chart.tips.CompareTipHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.member.bean.CompareWeatherArea;
import com.zalrevio.module.member.bean.DTOCompareWeather;
import com.zalrevio.module.member.bean.WeatherCompareType;
import com.zalrevio.module.member.view.CompareListView;
import com.zalrevio.module.member.view.CompareTrendView;
import com.zalrevio.module.member.viewmodel.WeatherCompareViewmodel;
import com.zalrevio.view.changeArea.ChangeAreaView;

import java.util.Arrays;
import java.util.List;

/**
 * @desc : 天气对比界面
 */
public class WeatherCompareActivity extends BaseActivity {

    /**
     * Only one of the three layouts is visible at a time: showState makes the one matching the
     * given state visible and hides the other two.
     */
    private static final int STATE_FAIL = 100;
    private static final int STATE_SUCCESS = 101;
    private static final int STATE_LOADING = 102;

    /**
     * Column count of the expanded grid, the divisor for each item's width, and the row count in
     * the expanded height calculation.
     */
    private static final int SPAN_COUNT = 4;

    @BindView(R.id.tv_area1)
    public TextView firstAreaTv;

    @BindView(R.id.tv_area2)
    public TextView secondAreaTv;

    @BindView(R.id.layout_success)
    public NestedScrollView nestedScrollView;

    @BindView(R.id.layout_loading)
    public ViewGroup layoutLoading;

    @BindView(R.id.layout_fail)
    public ViewGroup layoutFail;

    @BindView(R.id.rv_type)
    public RecyclerView typeRv;

    @BindView(R.id.fl_type_expand)
    public FrameLayout typeExpandFl;

    @BindView(R.id.iv_type_arrow)
    public ImageView typeArrowIv;

    @BindView(R.id.iv_type_left_shadow)
    public ImageView mTypeLeftShadowIv;


    @BindView(R.id.v_type_shadow)
    public View typeShadowView;

    @BindView(R.id.tv_type_look_more)
    public View lookMoreTv;

    @BindView(R.id.cl_weather_compare_root)
    public RelativeLayout mClWeatherCompareRoot;

    @BindView(R.id.iv_arrow_area1)
    public ImageView mIvArrowArea1;

    @BindView(R.id.iv_arrow_area2)
    public ImageView mIvArrowArea2;

    @BindView(R.id.compare_list_view)
    public CompareListView compareListView;

    @BindView(R.id.compare_trend_view)
    public CompareTrendView compareTrendView;

    private ChangeAreaView changeAreaView;

    /**
     * Items equal to this type get the blue background; it is changed only by a click on a
     * different type.
     */
    private WeatherCompareType currentType = WeatherCompareType.WEATHER_ALL;

    /**
     * True while the grid is shown. Callers flip it before calling animateTypeExpand, which reads
     * the new value.
     */
    private boolean typeExpanded = false;
    /**
     * The screen width and item sizes are computed once in onViewInitialized, in pixels.
     */
    private int screenWidth;
    private int itemWidth;
    private int itemHeight;
    /**
     * Starts at 0 and changes only on an item click. It drives the bold text and re-centring,
     * while the colours follow currentType.
     */
    private int selectedTypePosition;

    private BaseQuickAdapter<WeatherCompareType, BaseViewHolder> typeAdapter;

    private CompareWeatherArea firstArea;
    private CompareWeatherArea secondArea;

    /**
     * Set only from the picker's onShow and onDismiss callbacks, so it reflects what the picker
     * reported, not what was requested.
     */
    private ChangeAreaStatus changeAreaStatus = ChangeAreaStatus.DISMISS;

    /**
     * showing state of the change area view
     */
    public enum ChangeAreaStatus {
        /**
         * SHOW_BY_FIRST and SHOW_BY_SECOND decide which arrow points up and let a second tap on
         * the same side close the picker.
         */
        DISMISS, SHOW_BY_FIRST, SHOW_BY_SECOND,
    }

    /**
     * Obtained with getInstance(this); its compare live data is the only route by which results
     * reach bindWeatherData.
     */
    private WeatherCompareViewmodel viewModel;

    @Override
    public int provideContentView() {
        return R.layout.activity_weather_compare;
    }

    @Override
    public void onViewInitialized() {
        trackCompareCityShow();
        StatusBarUtil.fitTitleBar(findViewById(R.id.rl_setting_title));
        StatusBarUtil.setLightStatusBar(this, true);
        // Back first closes an open area picker; the activity finishes only when no picker was
        // showing.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // 返回拦截
            if (dismissChangeAreaIfShowing()) {
                return;
            }
            finish();
        });
        findViewById(R.id.ll_first_area).setOnClickListener(this::onFirstAreaClick);
        findViewById(R.id.ll_second_area).setOnClickListener(this::onSecondAreaClick);
        // Caps the first area label at half the screen width minus 74dp.
        firstAreaTv.setMaxWidth(ScreenHelper.getScreenWidth(this) / 2 - DensityHelper.dp2px(74));
        // Any scale or rotation applied to the "look more" view pivots around its top-left corner.
        lookMoreTv.setPivotX(0);
        lookMoreTv.setPivotY(0);
        // Every scroll reports the current type to the tip helper.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                CompareTipHelper.onScroll(currentType);
            }
        });
        typeShadowView.setOnClickListener(this::onTypeShadowClick);
        typeExpandFl.setOnClickListener(this::onTypeExpandClick);
        screenWidth = ScreenHelper.getScreenWidth(this);
        // For example, a 1080px screen at density 3 gives (1080 - 48) / 4 = 258px per item.
        itemWidth = (screenWidth - DensityHelper.dp2px(16)) / SPAN_COUNT;
        itemHeight = DensityHelper.dp2px(43);
        // The selector starts collapsed, as a horizontal strip whose smooth scrolls centre the
        // target.
        typeRv.setLayoutManager(new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        typeAdapter = new BaseQuickAdapter<WeatherCompareType, BaseViewHolder>(R.layout.item_weather_compare_type) {

            @Override
            public void convert(@NonNull BaseViewHolder helper, WeatherCompareType item) {
                View container = helper.getView(R.id.fl_container);
                ViewGroup.LayoutParams params = container.getLayoutParams();
                // In the collapsed strip only, the first cell is widened by 13dp of left padding
                // and the last by 33dp of right padding, so the text area stays itemWidth wide.
                // Grid cells get exactly itemWidth.
                if (!typeExpanded && (helper.getAdapterPosition() == 0 || helper.getAdapterPosition() == typeAdapter.getItemCount() - 1)) {
                    if (helper.getAdapterPosition() == 0) {
                        params.width = itemWidth + DensityHelper.dp2px(13);
                        container.setPadding(DensityHelper.dp2px(13), 0, 0, 0);
                    } else {
                        params.width = itemWidth + DensityHelper.dp2px(33);
                        container.setPadding(0, 0, DensityHelper.dp2px(33), 0);
                    }
                } else {
                    params.width = itemWidth;
                    container.setPadding(0, 0, 0, 0);
                }
                params.height = itemHeight;
                container.setLayoutParams(params);
                TextView typeTv = helper.getView(R.id.tv_type);
                typeTv.setText(item.getDesc());
                // The size and weight follow the clicked position, and the colours follow the
                // selected type.
                if (helper.getAdapterPosition() == selectedTypePosition) {
                    typeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    typeTv.setTypeface(null, Typeface.BOLD);
                } else {
                    typeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    typeTv.setTypeface(null, Typeface.NORMAL);
                }
                if (item == currentType) {
                    typeTv.setTextColor(0xffffffff);
                    typeTv.setBackgroundColor(ColorParser.parse("#52a9ff"));
                } else {
                    typeTv.setTextColor(ColorParser.parse("#666666"));
                    typeTv.setBackgroundColor(ColorParser.parse("#f8f8f8"));
                }
            }
        };
        typeAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object item = adapter.getItem(position);
            // Ignores clicks on anything that is not a comparison type.
            if (!(item instanceof WeatherCompareType)) {
                return;
            }
            WeatherCompareType type = (WeatherCompareType) adapter.getItem(position);
            trackWeatherIndexClick(type.getDesc());
            // Centres the clicked item only while the strip layout manager is installed. The
            // scroll and tracking also happen when the current type is clicked again.
            if (typeRv.getLayoutManager() instanceof CenterLayoutManager) {
                typeRv.smoothScrollToPosition(position);
            }
            // Clicking the already selected type changes nothing beyond the tracking and centring
            // above.
            if (currentType == type) {
                return;
            }
            WeatherCompareType lastCompareType = currentType;
            currentType = type;
            selectedTypePosition = position;
            // A full rebind is needed because both the previously selected item and the new one
            // change style.
            typeAdapter.notifyDataSetChanged();
            CompareTipHelper.hideTips();
            // The trend view exists only for types that report having one; the list view is
            // refreshed for every type.
            if (currentType.hasTrendView()) {
                compareTrendView.setVisibility(View.VISIBLE);
                compareTrendView.setCompareType(currentType);
            } else {
                compareTrendView.setVisibility(View.GONE);
            }
            compareListView.refreshCompareType(currentType);
            // Receives the previous type so the scroll resets only when the trend view appears or
            // disappears.
            updateScrollForTrend(lastCompareType, currentType);
            // Choosing a type from the grid also collapses it.
            if (typeExpanded) {
                typeExpanded = !typeExpanded;
                animateTypeExpand();
            }
        });
        // One item per enum constant, in declaration order.
        typeAdapter.setNewData(Arrays.asList(WeatherCompareType.values()));
        typeRv.setAdapter(typeAdapter);

        viewModel = WeatherCompareViewmodel.getInstance(this);
        // Bound to this activity's lifecycle, so results are delivered only while it is active.
        viewModel.getCompareLiveData().observe(this, this::onWeatherChanged);

        initChangeAreaView();
    }

    @Override
    public void performDataRequest() {
        loadDefaultAreas();
    }

    /**
     * load default area and compare weather
     */
    private void loadDefaultAreas() {
        // Without a default area nothing can be compared, so the activity closes.
        DBMenuArea defaultArea = AreaModel.getInstance().getDefaultArea();
        if (defaultArea == null) {
            finish();
            return;
        }
        // The default area always fills the first side. Passing false suppresses the toast and
        // tracking that a manual change triggers.
        updateArea(true, new CompareWeatherArea(defaultArea.getDisplayedFullAreaName(), defaultArea.getRealNetAreaType(), defaultArea.getRealNetAreaId()), false);
        List<DBMenuArea> users = AreaModel.getInstance().getMenuAreas();
        // 默认第二城市
        if (users.size() == 1) { // 默认北京
            updateArea(false, new CompareWeatherArea("北京市", DBMenuArea.AREA_TYPE_COUNTY, 54511), false);
            return;
        }
        for (DBMenuArea menuArea : users) {
            if (!defaultArea.isEqualsArea(menuArea)) {
                updateArea(false, new CompareWeatherArea(menuArea.getDisplayedFullAreaName(), menuArea.getRealNetAreaType(), menuArea.getRealNetAreaId()), false);
                return;
            }
        }
    }

    /**
     * init change area views
     */
    private void initChangeAreaView() {
        // The picker is added to the root once, stretched to match the parent below sl_area with a
        // 10dp top margin, and hidden until showView.
        changeAreaView = new ChangeAreaView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.BELOW, R.id.sl_area);
        lp.topMargin = DensityHelper.dp2px(10);
        changeAreaView.setLayoutParams(lp);
        changeAreaView.setVisibility(View.GONE);
        mClWeatherCompareRoot.addView(changeAreaView);
    }

    /**
     * 点击第一个城市
     */
    private void onFirstAreaClick(View view) {
        showChangeAreaView(true);
    }

    /**
     * 点击第二个城市
     */
    private void onSecondAreaClick(View view) {
        showChangeAreaView(false);
    }

    /**
     * 显示切换城市View
     */
    private void showChangeAreaView(boolean isFirst) {
        if (changeAreaView == null) {
            return;
        }

        // Tapping the side whose picker is open closes it. Tapping the other side while it is open
        // falls through and reopens it for that side.
        if (isFirst && changeAreaStatus == ChangeAreaStatus.SHOW_BY_FIRST ||
                !isFirst && changeAreaStatus == ChangeAreaStatus.SHOW_BY_SECOND) {
            changeAreaView.dismissView();
            return;
        }

        CompareWeatherArea currentArea = isFirst ? firstArea : secondArea;
        // International areas never open the picker. A side with no area yet opens it with nothing
        // preselected.
        if (currentArea != null && currentArea.getAreaType() == DBMenuArea.AREA_TYPE_INTERNATIONAL) {
            return;
        }
        // An empty id means nothing is preselected in the picker.
        String areaId = currentArea == null ? "" : String.valueOf(currentArea.getAreaId());
        changeAreaView.showView(areaId, new ChangeAreaView.AreaSelectListener() {
            @Override
            public void onAreaSelected(DBMenuArea data) {
                // A picked area replaces that side as a manual change, so a toast and tracking
                // follow only if the area actually differs.
                updateArea(isFirst, new CompareWeatherArea(data.getDisplayedFullAreaName(), data.getRealNetAreaType(), data.getRealNetAreaId()), true);
            }

            @Override
            public void onDismiss() {
                // On dismiss, both arrows reset regardless of which side opened the picker.
                mIvArrowArea1.setImageResource(R.drawable.ic_down_arrow);
                mIvArrowArea2.setImageResource(R.drawable.ic_down_arrow);
                changeAreaStatus = ChangeAreaStatus.DISMISS;
            }

            @Override
            public void onShow() {
                if (isFirst) {
                    mIvArrowArea1.setImageResource(R.drawable.ic_up_arrow);
                    mIvArrowArea2.setImageResource(R.drawable.ic_down_arrow);
                    changeAreaStatus = ChangeAreaStatus.SHOW_BY_FIRST;
                } else {
                    mIvArrowArea1.setImageResource(R.drawable.ic_down_arrow);
                    mIvArrowArea2.setImageResource(R.drawable.ic_up_arrow);
                    changeAreaStatus = ChangeAreaStatus.SHOW_BY_SECOND;
                }
                trackChangeCity("click");
            }
        });
    }

    /**
     * dismiss change area views
     *
     * @return true if the view was showing and has been dismissed
     */
    private boolean dismissChangeAreaIfShowing() {
        // Reports whether a picker was closed, so the back handler knows whether to stop there.
        if (changeAreaView == null || !changeAreaView.isChangeAreaShowing()) {
            return false;
        }
        changeAreaView.dismissView();
        return true;
    }

    /**
     * update area and request compare data when weather area has changed
     */
    private void updateArea(boolean isFirst, CompareWeatherArea compareWeatherArea, boolean manualChangeCity) {
        // Invalid areas are dropped without touching either side.
        if (!DTOBaseModel.isValidate(compareWeatherArea)) {
            return;
        }
        boolean areaChanged;
        if (isFirst) {
            // equals against a still-null side counts as a change. Picking the area already shown
            // leaves everything as is, with no toast and no request.
            areaChanged = !compareWeatherArea.equals(firstArea);
            if (areaChanged) {
                firstArea = compareWeatherArea;
                firstAreaTv.setText(compareWeatherArea.getAreaName());
                notifyAreaSwitched(manualChangeCity);
            }
        } else {
            areaChanged = !compareWeatherArea.equals(secondArea);
            if (areaChanged) {
                secondArea = compareWeatherArea;
                secondAreaTv.setText(compareWeatherArea.getAreaName());
                notifyAreaSwitched(manualChangeCity);
            }
        }

        // A request goes out only when this call changed a side and both sides are valid. The
        // loading state is shown first, and the result comes back through onWeatherChanged.
        if (DTOBaseModel.isValidate(firstArea) && DTOBaseModel.isValidate(secondArea) && areaChanged) {
            showState(STATE_LOADING);
            viewModel.requestCompare(firstArea, secondArea);
        }
    }

    private void notifyAreaSwitched(boolean manualChangeCity) {
        if (manualChangeCity) {
            ToastHelper.show("切换成功");
            trackChangeCity("success");
        }
    }

    /**
     * request again when request is fail
     */
    @OnClick(R.id.btn_retry)
    public void onRequestAgain() {
        // Retry resends the current pair without checking for a change, provided both sides are
        // set.
        if (DTOBaseModel.isValidate(firstArea) && DTOBaseModel.isValidate(secondArea)) {
            showState(STATE_LOADING);
            viewModel.requestCompare(firstArea, secondArea);
        }
    }

    /**
     * show loading, compare content or failed content
     */
    private void showState(int state) {
        layoutLoading.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        nestedScrollView.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        layoutFail.setVisibility(state == STATE_FAIL ? View.VISIBLE : View.GONE);
    }

    /**
     * on compare weather data changed
     */
    private void onWeatherChanged(DTOCompareWeather compareWeather) {
        bindWeatherData(compareWeather);
    }

    /**
     * 气象指数收起和展开动画
     */
    private void animateTypeExpand() {
        // typeExpanded already holds the target state: true animates open, false animates closed.
        typeArrowIv.setImageResource(typeExpanded ? R.drawable.ic_up_arrow : R.drawable.ic_down_arrow);
        float start = typeExpanded ? 0f : 1f;
        float end = typeExpanded ? 1f : 0f;
        // The dim overlay fades in while expanding and out while collapsing.
        ObjectAnimator animator = ObjectAnimator.ofFloat(typeShadowView, "alpha", start, end);

        int padding = DensityHelper.dp2px(10);
        // At density 2, for example, itemHeight is 86 and padding is 20. Collapsed height is 86 +
        // 30 = 116, and expanded is 86 * 4 + 20 * 4 / 2 = 384; the animation runs between these
        // two values.
        int start2 = typeExpanded ? itemHeight + (int) (padding * 1.5) : itemHeight * SPAN_COUNT + padding * SPAN_COUNT / 2;
        int end2 = typeExpanded ? itemHeight * SPAN_COUNT + padding * SPAN_COUNT / 2 : itemHeight + (int) (padding * 1.5);
        ValueAnimator animator2 = ValueAnimator.ofInt(start2, end2);
        animator2.addUpdateListener(this::onTypeHeightUpdate);
        // Only the height animator gets 250ms; the set has no duration of its own, so the alpha
        // animator keeps its default.
        animator2.setDuration(250);

        AnimatorSet set = new AnimatorSet();
        // The layout manager is swapped when the animation starts, so the grid is already laid out
        // while the height grows, and the strip is restored before it shrinks.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                lookMoreTv.setVisibility(typeExpanded ? View.VISIBLE : View.GONE);
                typeShadowView.setVisibility(typeExpanded ? View.VISIBLE : View.GONE);
                mTypeLeftShadowIv.setVisibility(!typeExpanded ? View.VISIBLE : View.GONE);
                if (typeExpanded) {
                    // 更新布局管理器
                    typeRv.setLayoutManager(new GridLayoutManager(WeatherCompareActivity.this, SPAN_COUNT));
                    typeAdapter.notifyDataSetChanged();
                } else {
                    typeRv.setLayoutManager(new CenterLayoutManager(WeatherCompareActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    typeAdapter.notifyDataSetChanged();
                    LinearLayoutManager manger = (LinearLayoutManager) typeRv.getLayoutManager();
                    // Offsets the selected item so it sits centred: on a 1080px screen with 258px
                    // items, 540 - 129 = 411px from the left.
                    manger.scrollToPositionWithOffset(selectedTypePosition, screenWidth / 2 - itemWidth / 2);
                }
            }
        });
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        // The fade and the height change run in parallel with one easing curve.
        set.playTogether(animator, animator2);
        set.start();
    }

    private void onTypeShadowClick(View view) {
        // Tapping the overlay always collapses, unlike the arrow, which toggles.
        typeExpanded = false;
        animateTypeExpand();
    }

    private void onTypeExpandClick(View view) {
        typeExpanded = !typeExpanded;
        animateTypeExpand();
    }

    /**
     * Applies the animated value as the list height on every frame.
     */
    private void onTypeHeightUpdate(ValueAnimator animator) {
        ViewGroup.LayoutParams params = typeRv.getLayoutParams();
        params.height = (int) animator.getAnimatedValue();
        typeRv.setLayoutParams(params);
    }

    /**
     * scroll back to top when the trend view appears or disappears
     */
    private void updateScrollForTrend(WeatherCompareType lastCompareType, WeatherCompareType currentType) {
        // XOR is true only when exactly one of the two types shows a trend, so the page jumps to
        // the top when the layout above the list changes height.
        if (lastCompareType.hasTrendView() ^ currentType.hasTrendView()) {
            nestedScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * bind weather data
     */
    private void bindWeatherData(DTOCompareWeather compareWeather) {
        // A null result is treated as a failed request.
        if (compareWeather != null) {
            showState(STATE_SUCCESS);
            // The server time is stored in a static field that the tip helper reads.
            CompareTipHelper.serverTime = compareWeather.getServerTime();
            compareTrendView.setCompareData(compareWeather, currentType, firstArea, secondArea);
            compareTrendView.setVisibility(currentType.hasTrendView() ? View.VISIBLE : View.GONE);
            // The list view is hidden when the result has no daily list.
            if (compareWeather.getDailyWeatherList() != null) {
                compareListView.setVisibility(View.VISIBLE);
                compareListView.setData(compareWeather.getDailyWeatherList(), currentType, firstArea, secondArea);
            } else {
                compareListView.setVisibility(View.GONE);
            }
        } else {
            showState(STATE_FAIL);
        }
        // Tips are hidden after every result, whether it succeeded or failed.
        CompareTipHelper.hideTips();

    }

    /**
     * Linear layout manager whose smooth scrolls bring the target item to the centre instead of
     * just into view.
     */
    public class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        public class CenterSmoothScroller extends LinearSmoothScroller {
            public CenterSmoothScroller(Context context) {
                super(context);
            }

            /**
             * Returns the distance between the box centre and the view centre. For a 0..1080 box
             * and an item at 800..1058, this is 540 - 929 = -389, which moves the item left until
             * it is centred.
             */
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // 计算目标View的中心位置与RecyclerView中心位置的差距
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            /**
             * One millisecond per pixel, so the 389px scroll above takes roughly 389ms.
             */
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 设置滚动速度，这里是毫秒/像素
                return 1f;
            }
        }
    }

    /**
     * Reports a click on a comparison type, with the type's description as extra data.
     */
    private void trackWeatherIndexClick(String currentWeatherIndexName) {
        StatisticsReporter.report(new StatisticsEvent()
                .setAction("click")
                .setElement("weatherIndex")
                .setPage("compareCityPage")
                .setExtra(currentWeatherIndexName));
    }

    /**
     * Used with "click" when the picker opens and with "success" after a manual change.
     */
    private void trackChangeCity(String action) {
        StatisticsReporter.report(new StatisticsEvent()
                .setAction(action)
                .setElement("changeCity")
                .setPage("compareCityPage")
        );
    }

    /**
     * Sent once, at the start of view setup.
     */
    private void trackCompareCityShow() {
        StatisticsReporter.report(new StatisticsEvent()
                .setAction("show")
                .setElement("compareCity")
                .setPage("compareCityPage")
        );
    }
}
