/*
 * Shows a side-by-side weather comparison of two areas, with a row of comparison types that can
 * expand into a four-column grid. onViewInitialized wires the views, builds the type adapter and
 * subscribes to the view model's LiveData. performDataRequest then picks two default areas through
 * updateArea, which starts a request once both slots hold valid areas and one of them changed.
 * Each result reaches renderWeather, which fills the trend and list views for the current
 * selectedType. An area-picker overlay is opened from either area button, and changeAreaStatus
 * remembers which button opened it.
 */
package com.zalrevio.module.member.compare.activity;

import app.weather.member.compare.util.CompareWeatherHelper;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;
import base.core.common.utils.ScreenUtil;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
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

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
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
import com.zalrevio.module.user.member.MemberFuncInterceptor;
import com.zalrevio.view.changeArea.ChangeAreaView;

import java.util.Arrays;
import java.util.List;

/**
 * 比较天气
 */
@Route(path = "/ar/activity/weatherCompare")
public class WeatherCompareActivity extends BaseActivity {

    /**
     * Page states for showState; each one makes exactly one of the loading, success and failure
     * containers visible.
     */
    private static final int STATE_FAIL = 100;
    private static final int STATE_SUCCESS = 101;
    private static final int STATE_LOADING = 102;

    /**
     * 收起状态多少个等份
     */
    private static final int SPAN_COUNT = 4;

    /**
     * Filled from the route extras by the ARouter inject call in onViewInitialized, and read only
     * as the extra of the page-show analytics event.
     */
    @Autowired(name = "invokeFrom")
    public String invokeFrom;

    @BindView(R.id.fl_type_expand)
    public FrameLayout typeExpandFl;
    @BindView(R.id.rv_type)
    public RecyclerView typeRv;
    @BindView(R.id.tv_type_look_more)
    public View lookMoreTv;
    @BindView(R.id.v_type_shadow)
    public View typeShadowView;
    @BindView(R.id.iv_type_left_shadow)
    public ImageView mTypeLeftShadowIv;

    @BindView(R.id.compare_list_view)
    public CompareListView compareListView;
    @BindView(R.id.tv_area1)
    public TextView firstAreaTv;
    @BindView(R.id.tv_area2)
    public TextView secondAreaTv;
    @BindView(R.id.iv_type_arrow)
    public ImageView typeArrowIv;
    @BindView(R.id.compare_trend_view)
    public CompareTrendView compareTrendView;

    @BindView(R.id.layout_loading)
    public ViewGroup layoutLoading;
    @BindView(R.id.layout_success)
    public NestedScrollView nestedScrollView;
    @BindView(R.id.layout_fail)
    public ViewGroup layoutFail;
    @BindView(R.id.cl_weather_compare_root)
    public RelativeLayout mClWeatherCompareRoot;
    @BindView(R.id.iv_arrow_area1)
    public ImageView mIvArrowArea1;
    @BindView(R.id.iv_arrow_area2)
    public ImageView mIvArrowArea2;

    /**
     * Its convert callback reads typeExpanded, selectedPosition and selectedType, so any change to
     * those needs a rebind before the cells show it.
     */
    private BaseQuickAdapter<WeatherCompareType, BaseViewHolder> typeAdapter;
    /**
     * selectedType decides the cell colours and which data the trend and list views render;
     * selectedPosition decides the bold, larger text and the centring offset; onTypeItemClick
     * updates both together.
     */
    private WeatherCompareType selectedType = WeatherCompareType.WEATHER_ALL;
    /**
     * True while the types are shown as a grid; convert reads it for edge padding and
     * animateTypeExpand reads it for the direction of the animation.
     */
    private boolean typeExpanded = false;
    private int selectedPosition;
    private WeatherCompareViewmodel viewModel;
    /**
     * Stay null until updateArea accepts a valid area; a compare request is sent only when both
     * are valid.
     */
    private CompareWeatherArea firstArea, secondArea;
    /**
     * Computed once in onViewInitialized; itemWidth is a quarter of the screen width less 16dp, so
     * four cells fill one row.
     */
    private int screenWidth, itemWidth, itemHeight;
    private MemberFuncInterceptor memberFuncInterceptor;

    private ChangeAreaView changeAreaView;
    /**
     * Changed only by the picker's onShow and onDismiss callbacks, so it follows what the picker
     * reports rather than what was requested.
     */
    private ChangeAreaStatus changeAreaStatus = ChangeAreaStatus.DISMISS;

    /**
     * Records which area button opened the picker, so a second tap on the same button closes it
     * while a tap on the other button reopens it for the other slot.
     */
    public enum ChangeAreaStatus {
        /**
         * 消失
         */
        DISMISS,
        /**
         * 点击第一个按钮展示
         */
        SHOW_BY_FIRST,
        /**
         * 点击第二个按钮展示
         */
        SHOW_BY_SECOND
    }

    /**
     * 切换城市View是否展示，展示的话，则立即消失并返回true
     *
     * @return true 是否展示
     */
    private boolean dismissChangeAreaView() {
        // Returns true only when a showing picker was just dismissed; the back button uses this to
        // consume the tap instead of finishing.
        if (changeAreaView != null && changeAreaView.isChangeAreaShowing()) {
            changeAreaView.dismissView();
            return true;
        }
        return false;
    }

    /**
     * 初始化ChangeArea
     */
    private void initChangeAreaView() {
        // The picker is built in code and added to the root RelativeLayout below the area bar with
        // a 10dp gap, filling the rest of the screen and hidden until showView is called.
        changeAreaView = new ChangeAreaView(this);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.sl_area);
        layoutParams.topMargin = DensityUtils.dp(10f);
        changeAreaView.setLayoutParams(layoutParams);
        changeAreaView.setVisibility(View.GONE);
        mClWeatherCompareRoot.addView(changeAreaView);

    }

    @Override
    public int provideContentView() {
        return R.layout.activity_weather_compare;
    }

    @Override
    public void onViewInitialized() {
        // Must run before reportChangeCityShow, because that event reads the injected invokeFrom.
        ARouter.getInstance().inject(this);
        reportChangeCityShow();
        StatusBarUtil.applyTopPadding(findViewById(R.id.rl_setting_title));
        StatusBarUtil.setDarkStatusIcon(this, true);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (dismissChangeAreaView()) {
                return;
            }
            finish();
        });
        findViewById(R.id.ll_first_area).setOnClickListener(this::onFirstAreaClick);
        findViewById(R.id.ll_second_area).setOnClickListener(this::onSecondAreaClick);
        // Caps the first area name at half the screen width less 74dp.
        firstAreaTv.setMaxWidth(ScreenUtil.getScreenWidth(this) / 2 - DensityUtils.dp(74f));
        // Anchors any scale or rotation of this view at its top-left corner.
        lookMoreTv.setPivotX(0);
        lookMoreTv.setPivotY(0);
        nestedScrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // Each scroll of the result area records the currently selected type through
                    // the helper.
                    CompareWeatherHelper.recordScrollType(selectedType);
                });
        typeShadowView.setOnClickListener(this::onTypeShadowClick);
        typeExpandFl.setOnClickListener(this::onTypeExpandClick);
        screenWidth = ScreenUtil.getScreenWidth(this);
        // For example, on a 1080 px screen at density 3, 16dp is 48 px, so each cell is (1080 -
        // 48) / 4 = 258 px wide.
        itemWidth = (screenWidth - DensityUtils.dp(16f)) / SPAN_COUNT;
        itemHeight = DensityUtils.dp(43f);

        // The types start collapsed in one horizontal row; SmoothLayoutManager centres an item
        // when smoothScrollToPosition is called on it.
        typeRv.setLayoutManager(new SmoothLayoutManager(this, RecyclerView.HORIZONTAL, false));
        (typeAdapter = new BaseQuickAdapter<WeatherCompareType, BaseViewHolder>(R.layout.item_weather_compare_type) {

            @Override
            public void convert(@NonNull BaseViewHolder helper, WeatherCompareType item) {
                View container = helper.getView(R.id.fl_container);
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                // In the collapsed row only, the first cell is widened by 13dp of left padding and
                // the last by 33dp of right padding, so the content still spans itemWidth; e.g.
                // 258 px + 39 px gives a 297 px first cell. In the grid, every cell is exactly
                // itemWidth.
                if (!typeExpanded && (helper.getAdapterPosition() == 0 || helper.getAdapterPosition() ==
                        typeAdapter.getItemCount() - 1)) {
                    if (helper.getAdapterPosition() == 0) {
                        layoutParams.width = itemWidth + DensityUtils.dp(13f);
                        container.setPadding(DensityUtils.dp(13f), 0, 0, 0);
                    } else {
                        layoutParams.width = itemWidth + DensityUtils.dp(33f);
                        container.setPadding(0, 0, DensityUtils.dp(33f), 0);
                    }
                } else {
                    layoutParams.width = itemWidth;
                    container.setPadding(0, 0, 0, 0);
                }
                layoutParams.height = itemHeight;
                container.setLayoutParams(layoutParams);

                TextView typeTv = helper.getView(R.id.tv_type);
                typeTv.setText(item.getDesc());
                // Text size and weight are keyed on the adapter position, while colours are keyed
                // on the item itself.
                if (helper.getAdapterPosition() == selectedPosition) {
                    typeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    typeTv.setTypeface(null, Typeface.BOLD);
                } else {
                    typeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    typeTv.setTypeface(null, Typeface.NORMAL);
                }
                if (item == selectedType) {
                    typeTv.setTextColor(Color.WHITE);
                    typeTv.setBackgroundColor(ColorParser.parse("#52a9ff"));
                } else {
                    typeTv.setTextColor(ColorParser.parse("#666666"));
                    typeTv.setBackgroundColor(ColorParser.parse("#f8f8f8"));
                }
            }
        }).setOnItemClickListener((adapter, view, position) -> onTypeItemClick(adapter, view, position));
        // One cell per enum constant in declaration order, so an adapter position is also the
        // index of that type in values().
        typeAdapter.setNewData(Arrays.asList((WeatherCompareType[]) WeatherCompareType.values()));
        typeRv.setAdapter(typeAdapter);

        viewModel = WeatherCompareViewmodel.getInstance(this);
        // Observed with the activity as lifecycle owner; every emitted value, including null, goes
        // to renderWeather.
        viewModel.getCompareLiveData().observe(this, this::onWeatherResult);

        // Runs after the view binding, because it adds the picker to mClWeatherCompareRoot.
        initChangeAreaView();
    }

    @Override
    public void performDataRequest() {
        // If no current area exists, loadDefaultAreas finishes the activity, but the interceptor
        // is still set up afterwards.
        loadDefaultAreas();
        setupMemberFuncIntercept();
    }

    @OnClick({R.id.tv_request_again})
    public void onRequestAgain() {
        // Retrying is only possible once both areas are valid; otherwise the tap does nothing.
        if (DTOBaseModel.isValidate(firstArea) && DTOBaseModel.isValidate(secondArea)) {
            showState(STATE_LOADING);
            viewModel.requestCompare(firstArea, secondArea);
        }
    }

    /**
     * 配置用户权限拦截
     */
    private void setupMemberFuncIntercept() {
        memberFuncInterceptor = new MemberFuncInterceptor(this);
        memberFuncInterceptor.setMemberFuncFlag("weatherCompare");
        memberFuncInterceptor.manualIntercept();
    }

    /**
     * 加载默认城市
     */
    private void loadDefaultAreas() {
        DBMenuArea firstAreaObj = AreaModel.getInstance().getCurrentArea();
        // Without a current area there is nothing to compare, so the page closes.
        if (firstAreaObj == null) {
            finish();
            return;
        }

        // 如果当前定位为国际，直接选择国内的一个城市
        if (firstAreaObj.isInternational()) {
            // An international current area is replaced by the first non-null domestic area in the
            // saved list.
            DBMenuArea defaultArea = null;
            List<DBMenuArea> areaList = AreaModel.getInstance().getAreaList();
            for (DBMenuArea area : areaList) {
                if (area == null || area.isInternational()) {
                    continue;
                }
                defaultArea = area;
                break;
            }
            if (defaultArea != null) {
                firstAreaObj = defaultArea;
            } else {
                // With no domestic area saved, both slots get the same fixed fallback area; the
                // first call cannot request because secondArea is still null, and the second call
                // sends the request. Passing false keeps the success toast from showing.
                updateArea(true, new CompareWeatherArea("北京市", DBMenuArea.AREA_TYPE_COUNTY, 54511), false);
                updateArea(false, new CompareWeatherArea("北京市", DBMenuArea.AREA_TYPE_COUNTY, 54511), false);
                return;
            }
        }
        // Built from the display name, network area type and network area id, the same three
        // values the picker callback uses.
        CompareWeatherArea area = new CompareWeatherArea(firstAreaObj.getDisplayedFullAreaName(),
                firstAreaObj.getRealNetAreaType(), firstAreaObj.getRealNetAreaId());
        // On first load this cannot request yet, because secondArea is still null.
        updateArea(true, area, false);

        DBMenuArea secondAreaObj = null;
        List<DBMenuArea> areaList = AreaModel.getInstance().getAreaList();
        for (DBMenuArea area2 : areaList) {
            // The second default is the first saved domestic area that differs from the first one;
            // e.g. for a saved list [international X, B, C] with current area B, the slots get B
            // and C.
            if (area2 == null || area2.isInternational() || firstAreaObj.isEqualsArea(area2)) {
                continue;
            }
            secondAreaObj = area2;
            break;
        }
        if (secondAreaObj == null) {
            area = new CompareWeatherArea("北京市", DBMenuArea.AREA_TYPE_COUNTY, 54511);
        } else {
            area = new CompareWeatherArea(secondAreaObj.getDisplayedFullAreaName(),
                    secondAreaObj.getRealNetAreaType(), secondAreaObj.getRealNetAreaId());
        }
        updateArea(false, area, false);
    }

    private void onFirstAreaClick(View v) {
        toggleChangeAreaView(true);
    }

    private void onSecondAreaClick(View v) {
        toggleChangeAreaView(false);
    }

    private void onTypeShadowClick(View v) {
        // The shadow is visible only while the grid is expanded, so tapping it always collapses
        // the grid.
        typeExpanded = false;
        animateTypeExpand();
    }

    /**
     * 点击展开收起按钮
     *
     * @param v
     */
    private void onTypeExpandClick(View v) {
        // The flag is flipped first because animateTypeExpand reads its new value to choose the
        // direction.
        typeExpanded = !typeExpanded;
        animateTypeExpand();
    }

    /**
     * 观察者：天气结果
     *
     * @param compareWeather (天气结果回调)
     */
    private void onWeatherResult(DTOCompareWeather compareWeather) {
        renderWeather(compareWeather);
    }

    /**
     * 触发点击最上面的type进行选择
     *
     * @param adapter
     * @param view
     * @param position
     */
    private void onTypeItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!(adapter.getItem(position) instanceof WeatherCompareType)) {
            return;
        }
        WeatherCompareType type = (WeatherCompareType) adapter.getItem(position);
        reportTypeClick(type.getDesc());
        if (typeRv.getLayoutManager() instanceof SmoothLayoutManager) {
            // Only the collapsed row uses SmoothLayoutManager, so in grid mode this centring
            // scroll is skipped.
            typeRv.smoothScrollToPosition(position);
        }
        WeatherCompareType lastSelectedType = this.selectedType;
        // Tapping the already selected type still reports the click and scrolls, but triggers no
        // re-render.
        if (lastSelectedType == type) {
            return;
        }
        selectedType = type;
        selectedPosition = position;
        // A full rebind is needed because both the old and the new selected cells change style.
        typeAdapter.notifyDataSetChanged();
        CompareWeatherHelper.markUpdated();
        if (selectedType.hasTrendView()) {
            compareTrendView.setVisibility(View.VISIBLE);
            compareTrendView.setCompareType(selectedType);
        } else {
            compareTrendView.setVisibility(View.GONE);
        }
        compareListView.refreshCompareType(selectedType);
        // 若前后选项的趋势图显示状态不同，则将列表滚动到顶部
        if (lastSelectedType.hasTrendView() ^ selectedType.hasTrendView()) {
            nestedScrollView.smoothScrollTo(0, 0);
        }
        // Choosing a type from the grid collapses it, and the collapse animation then scrolls the
        // row so the new selection is centred.
        if (typeExpanded) {
            typeExpanded = false;
            animateTypeExpand();
        }
    }

    /**
     * Called on every frame of the height animator; the value is an Integer because the animator
     * was built with ofInt.
     */
    private void updateTypeRvHeight(ValueAnimator animation) {
        ViewGroup.LayoutParams params = typeRv.getLayoutParams();
        params.height = (int) animation.getAnimatedValue();
        typeRv.setLayoutParams(params);
    }

    /**
     * 呈现天气结果
     *
     * @param dtoCompareWeather (对比天气结果)
     */
    private void renderWeather(DTOCompareWeather dtoCompareWeather) {
        // A null result is treated as a failed request.
        if (dtoCompareWeather != null) {
            showState(STATE_SUCCESS);
            // The server time goes into the helper's static field before the data is handed to the
            // two views.
            CompareWeatherHelper.serverTime = dtoCompareWeather.getServerTime();
            compareTrendView.setCompareData(dtoCompareWeather, selectedType, firstArea, secondArea);
            // Visibility is worked out again from the current selectedType, because the type may
            // have changed while the request was running.
            compareTrendView.setVisibility(selectedType.hasTrendView() ? View.VISIBLE : View.GONE);
            if (dtoCompareWeather.getDailyWeatherList() != null) {
                compareListView.setVisibility(View.VISIBLE);
                compareListView.setData(dtoCompareWeather.getDailyWeatherList(), selectedType, firstArea, secondArea);
            } else {
                compareListView.setVisibility(View.GONE);
            }
        } else {
            showState(STATE_FAIL);
        }
        // Called after success and after failure alike.
        CompareWeatherHelper.markUpdated();
    }

    /**
     * 上报点击部分Item埋点
     *
     * @param event
     */
    private void reportTypeClick(String event) {
        AnalyticsTracker.track(new EventBuilder()
                .action("click")
                .element("weatherIndex")
                .page("compareCityPage").extra(event));
    }

    /**
     * 切换位置时候的Toast
     *
     * @param fromAreaSelect (是否是手动切换，手动切换下才会展示Toast){@link #updateArea(boolean, CompareWeatherArea, boolean)}
     */
    private void onAreaSwitched(boolean fromAreaSelect) {
        // Only changes made in the picker show the toast and report success; changes from loading
        // the defaults stay silent.
        if (fromAreaSelect) {
            ToastUtils2.show("切换成功");
            reportChangeCity("success");
        }
    }

    /**
     * 展示成功、加载、失败等状态
     *
     * @param state (页面状态){@link #STATE_LOADING} {@link #STATE_FAIL} {@link #STATE_SUCCESS}
     */
    private void showState(final int state) {
        layoutLoading.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        nestedScrollView.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        layoutFail.setVisibility(state == STATE_FAIL ? View.VISIBLE : View.GONE);
    }

    /**
     * Type切换动画
     */
    private void animateTypeExpand() {
        typeArrowIv.setImageResource(typeExpanded ? R.drawable.ic_up_arrow : R.drawable.ic_down_arrow);
        // When expanding, the shadow fades from 0 to 1; when collapsing, it fades from 1 to 0.
        float targetAlpha = typeExpanded ? 0 : 1;
        float fromAlpha = typeExpanded ? 1 : 0;
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(typeShadowView, "alpha", targetAlpha, fromAlpha);

        int dp10 = DensityUtils.dp(10f);
        // Collapsed height is one row plus 15dp and expanded height is four rows plus 20dp. At
        // density 3 (itemHeight 129 px, dp10 30 px), expanding animates from 129 + 45 = 174 px to
        // 516 + 60 = 576 px.
        int fromHeight = itemHeight * (typeExpanded ? 1 : SPAN_COUNT) + (typeExpanded ? (int) (dp10 * 1.5) :
                dp10 * 2);
        int toHeight = itemHeight * (typeExpanded ? SPAN_COUNT : 1) + (typeExpanded ? dp10 * 2 : (int) (dp10 *
                1.5));
        ValueAnimator heightAnim = ValueAnimator.ofInt(fromHeight, toHeight);
        heightAnim.addUpdateListener(this::updateTypeRvHeight);
        heightAnim.setDuration(250);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                lookMoreTv.setVisibility(typeExpanded ? View.VISIBLE : View.GONE);
                typeShadowView.setVisibility(typeExpanded ? View.VISIBLE : View.GONE);
                mTypeLeftShadowIv.setVisibility(typeExpanded ? View.GONE : View.VISIBLE);
                if (typeExpanded) {
                    // The grid uses a plain GridLayoutManager, so onTypeItemClick's instanceof
                    // check skips its centring scroll in this mode.
                    typeRv.setLayoutManager(new GridLayoutManager(WeatherCompareActivity.this, SPAN_COUNT));
                    typeAdapter.notifyDataSetChanged();
                } else {
                    typeRv.setLayoutManager(new SmoothLayoutManager(WeatherCompareActivity.this, RecyclerView.HORIZONTAL,
                            false));
                    // The rebind makes convert run again with the new typeExpanded, restoring the
                    // edge padding of the row. The offset places the start of the selected cell so
                    // its centre sits at the screen centre, e.g. 540 - 129 = 411 px.
                    typeAdapter.notifyDataSetChanged();
                    ((LinearLayoutManager) typeRv.getLayoutManager())
                            .scrollToPositionWithOffset(selectedPosition, screenWidth / 2 - itemWidth / 2);
                }
            }
        });
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(alphaAnim, heightAnim);
        set.start();
    }

    /**
     * 点击切换区域控件
     *
     * @param isFirstArea 是否点击了第一个区域
     */
    private void toggleChangeAreaView(boolean isFirstArea) {
        // Null only before initChangeAreaView has run in onViewInitialized.
        if (changeAreaView == null) {
            return;
        }
        // 点击了第一个按钮并且切换城市页面展示已经是第一个按钮展示时，或者
        // 点击了第二个按钮并且切换城市页面展示已经是第二个按钮展示时，直接消失
        if ((isFirstArea && changeAreaStatus == ChangeAreaStatus.SHOW_BY_FIRST)
                || (!isFirstArea && changeAreaStatus == ChangeAreaStatus.SHOW_BY_SECOND)) {
            changeAreaView.dismissView();
            return;
        }
        CompareWeatherArea weatherArea = isFirstArea ? firstArea : secondArea;
        // The picker is not opened for an area whose type is international.
        if (weatherArea.getAreaType() == DBMenuArea.AREA_TYPE_INTERNATIONAL) {
            return;
        }
        // The id of the area being replaced is passed to the picker as a string.
        String chosenAreaId = String.valueOf(weatherArea.getAreaId());
        changeAreaView.showView(chosenAreaId, new ChangeAreaView.AreaSelectListener() {
            @Override
            public void onAreaSelected(DBMenuArea menuArea) {
                CompareWeatherArea weatherArea = new CompareWeatherArea(
                        menuArea.getDisplayedFullAreaName(),
                        menuArea.getRealNetAreaType(),
                        menuArea.getRealNetAreaId());
                // isFirstArea is captured here, so the picked area replaces the slot whose button
                // opened the picker.
                updateArea(isFirstArea, weatherArea, true);
            }

            @Override
            public void onDismiss() {
                // Any dismissal resets both arrows and clears the status, whichever button opened
                // the picker.
                mIvArrowArea1.setImageResource(R.drawable.ic_down_arrow);
                mIvArrowArea2.setImageResource(R.drawable.ic_down_arrow);
                changeAreaStatus = ChangeAreaStatus.DISMISS;
            }

            @Override
            public void onShow() {
                if (isFirstArea) {
                    mIvArrowArea1.setImageResource(R.drawable.ic_up_arrow);
                    mIvArrowArea2.setImageResource(R.drawable.ic_down_arrow);
                    changeAreaStatus = ChangeAreaStatus.SHOW_BY_FIRST;
                } else {
                    mIvArrowArea1.setImageResource(R.drawable.ic_down_arrow);
                    mIvArrowArea2.setImageResource(R.drawable.ic_up_arrow);
                    changeAreaStatus = ChangeAreaStatus.SHOW_BY_SECOND;
                }
                // Reported on every show of the picker, including when it reopens for the other
                // slot.
                reportChangeCity("click");
            }
        });
    }

    /**
     * 更新区域
     *
     * @param firstArea                 是否是第一区域
     * @param compareWeatherArea        对应区域的业务bean(城市信息)
     * @param isSelectedByChangeAreaUI 是否由切换地点的弹窗选择器产生
     */
    private void updateArea(boolean firstArea, CompareWeatherArea compareWeatherArea, boolean isSelectedByChangeAreaUI) {
        // Invalid areas are ignored, leaving the slot and the displayed name unchanged.
        if (!DTOBaseModel.isValidate(compareWeatherArea)) {
            return;
        }
        boolean areaChanged = false;
        if (firstArea) {
            //areaChanged 是否有改变，原本为空时也视为改变
            areaChanged = !compareWeatherArea.equals(this.firstArea);
            if (areaChanged) {
                this.firstArea = compareWeatherArea;
                firstAreaTv.setText(compareWeatherArea.getAreaName());

                onAreaSwitched(isSelectedByChangeAreaUI);
            }
        } else {
            areaChanged = !compareWeatherArea.equals(this.secondArea);
            if (areaChanged) {
                this.secondArea = compareWeatherArea;
                secondAreaTv.setText(compareWeatherArea.getAreaName());

                onAreaSwitched(isSelectedByChangeAreaUI);
            }
        }

        // A request is sent only when both slots are valid and this call changed its slot, so
        // picking the same area again sends nothing.
        if (DTOBaseModel.isValidate(this.firstArea) && DTOBaseModel.isValidate(this.secondArea)) {
            // areaChanged 是否有改变 才会去请求
            if (areaChanged) {
                showState(STATE_LOADING);
                viewModel.requestCompare(this.firstArea, this.secondArea);
            }
        }
    }

    /**
     * 上报切换城市埋点
     */
    private void reportChangeCity(String action) {
        AnalyticsTracker.track(new EventBuilder()
                .action(action)
                .element("changeCity")
                .page("compareCityPage"));
    }

    /**
     * 上报对比城市页面展示埋点
     */
    private void reportChangeCityShow() {
        AnalyticsTracker.track(new EventBuilder()
                .action("show")
                .element("compareCity")
                .page("compareCityPage")
                .extra(invokeFrom));
    }

    /**
     * 平滑滚动时将目标项居中的LayoutManager
     */
    public class SmoothLayoutManager extends LinearLayoutManager {

        public SmoothLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * Makes RecyclerView.smoothScrollToPosition use the centring scroller instead of the
         * default edge-aligned one.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }

        public class CenterSmoothScroller extends LinearSmoothScroller {

            public CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the distance from the item's centre to the box's centre, whatever the
                // snap preference. With a box of 0..1080 (centre 540) and an item at 800..1058
                // (centre 929), it returns -389 px.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // A fixed one millisecond per pixel, whatever the screen density, so scroll time
                // grows in step with the distance.
                return 1;
            }
        }
    }

}
