/*
 * Renders a weather page's life-index card from the module data, the index items, the first day's
 * weather and a daily calendar, on either the home page or the daily-detail page. Callers enter
 * through setHomeData or setDailyData, which set isHomePage (and on the daily page the date and
 * theme) before updateData runs. updateData filters the items, picks the layout style from
 * AppConfigManager, and places one reused calendar view in the top, bottom or center slot. It then
 * binds the title and ad, the separate clothing-index row, and the grid or slide list, and reports
 * exposure. Every binder reads the fields that updateData stores, so updateData must set them
 * first.
 */
package com.zalrevio.module.weather.lifeindex;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.base.common.utils.ActivityUtils;
import app.core.common.utils.CollectionUtils;
import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;
import core.config.util.ResourceColors;
import app.core.common.utils.StringUtils;
import bigdata.log.core.internal.util.TimeUtils;
import app.core.config.utils.ViewUtils;
import ads.config.AppConfigManager;
import app.ad.express.controller.ExpressAdController;
import common.weather.ad.express.loader.scene.DailyAdScene;
import common.weather.ad.express.loader.scene.HomeAdScene;
import app.ad.express.style.TextualAdStyle;
import app.feature.click.OfficialClickListener;
import app.weather.lifeindex.util.LifeIndexHelper;
import app.tracking.home.HomeTracker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.statistics.filter.StatisticsOnceFilter;
import com.lihang.ShadowLayout;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.DTOLifeIndexModule;
import com.zalrevio.data.remote.model.weather.compat.OneDayWeather;
import com.zalrevio.midware.ad.express.view.BaseExpressAdContainerView;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyCalendar;
import com.zalrevio.module.weather.lifeindex.dto.DTOLifeIndexItem;
import com.zalrevio.view.GridLineView;
import com.zalrevio.view.SafeShadowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class LifeIndexView extends FrameLayout {
    
    private View titleLayout;
    /**
     * Starts true, so the first updateTheme call only changes the styling when the platform check
     * yields false; later calls restyle only when that result flips.
     */
    private boolean lightTheme = true;
    private TextView titleView;
    private BaseExpressAdContainerView adContainer;
    
    private SafeShadowLayout singleTopCalendar;
    private FrameLayout singleTopCalendarContainer;
    private SafeShadowLayout singleBottomCalendar;
    private FrameLayout singleBottomCalendarContainer;
    private FrameLayout centerCalendarContainer;
    private LifeIndexCalendarView calendarView;
    
    private View clothIndexLayout;
    private ImageView clothIndexIcon;
    private TextView clothIndexText;
    private TextView clothIndexDetail;
    private TextView clothIndexSuggest;
    
    private GridLineView gridLineView;
    private LifeIndexSlideView slideView;
    private SafeShadowLayout lifeIndexLayout;
    
    /**
     * lifeIndexModule, lifeIndexInfo, firstDayWeather, dailyCalendar, areaName and lastUpdateTime
     * hold the inputs of the last full update; updateData compares against them to skip repeated
     * identical updates.
     */
    private DTOLifeIndexModule lifeIndexModule;
    private List<DTOLifeIndexItem> lifeIndexInfo;
    private OneDayWeather firstDayWeather;
    private DTODailyCalendar dailyCalendar;
    private String areaName;
    private long lastUpdateTime;
    /**
     * Style code from AppConfigManager at the last full update; it selects the grid or slide
     * layout, the calendar slot and whether the clothing index is shown separately.
     */
    private String pageType;
    /**
     * True only when displayItems is non-null and non-empty; it guards showGridLayout,
     * showSlideLayout and reportExposure, which iterate displayItems without a null check.
     */
    private boolean hasItems;
    /**
     * True only when a clothing-index item was picked and its isValidate() returned true.
     */
    private boolean clothIndexValid;
    private DTOLifeIndexItem clothIndexItem;
    /**
     * Items from lifeIndexInfo that are non-null and allowed by MemberFuncManager; null when
     * lifeIndexInfo is empty.
     */
    private List<DTOLifeIndexItem> displayItems;
    /**
     * Created on the first bindTitleAndAd that finds an ad container, then reused, so the ad scene
     * and areaName passed at creation stay fixed for this view.
     */
    private ExpressAdController adLoader;
    private boolean isHomePage;
    /**
     * Only set by setDailyData; the home path keeps whatever value was there before.
     */
    private String date;
    private boolean calendarEnabled;
    
    public LifeIndexView(@NonNull Context context) {
        this(context, null);
    }
    
    public LifeIndexView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public LifeIndexView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }
    
    /**
     * Inflates the layout into this FrameLayout and caches every child view; it runs in the
     * constructor, so all the cached references exist before any data call.
     */
    private void inflateViews() {
        FrameLayout.inflate(getContext(), R.layout.view_life_index, this);
        titleLayout = findViewById(R.id.rl_title);
        titleView = findViewById(R.id.tv_title);
        adContainer = findViewById(R.id.cv_express_ad);
        
        singleTopCalendar = findViewById(R.id.fl_single_top_calendar);
        singleTopCalendarContainer = findViewById(R.id.fl_single_top_calendar_container);
        lifeIndexLayout = findViewById(R.id.fl_life_index);
        singleBottomCalendar = findViewById(R.id.fl_single_bottom_calendar);
        singleBottomCalendarContainer = findViewById(R.id.fl_single_bottom_calendar_container);
        centerCalendarContainer = findViewById(R.id.fl_center_calendar_container);
        
        clothIndexLayout = findViewById(R.id.ll_cloth_index);
        clothIndexIcon = findViewById(R.id.iv_cloth_index);
        clothIndexText = findViewById(R.id.tv_cloth_index);
        clothIndexDetail = findViewById(R.id.tv_cloth_index_detail);
        clothIndexSuggest = findViewById(R.id.tv_cloth_index_suggest);
        
        gridLineView = findViewById(R.id.grid_line_view);
        slideView = findViewById(R.id.cv_life_index_slide);
    }
    
    /**
     * The two slide style codes use the horizontal slide list and every other code uses the paged
     * grid; with no items both are hidden.
     */
    private void updateContentView() {
        if (hasItems) {
            if (Arrays.asList("slideGroupLifeIndex", "slideGroupLifeIndex2").contains(pageType)) {
                showSlideLayout();
            } else {
                showGridLayout();
            }
        } else {
            gridLineView.setVisibility(GONE);
            slideView.setVisibility(GONE);
        }
    }
    
    /**
     * The row fills its suggestion text from the item text, falling back to the level and then to
     * an empty string. The temperature tip line is shown only when its text is non-empty.
     */
    private void bindClothIndex() {
        if (!clothIndexValid) {
            clothIndexLayout.setVisibility(GONE);
        } else {
            clothIndexLayout.setVisibility(VISIBLE);
            String lifeLevelTxt = clothIndexItem.getLevel();
            clothIndexIcon.setImageDrawable(LifeIndexHelper.getLevelIcon(clothIndexItem));
            clothIndexText.setText(lifeLevelTxt);
            if (TextUtils.isEmpty(clothIndexItem.getText())) {
                if (TextUtils.isEmpty(clothIndexItem.getLevel())) {
                    clothIndexSuggest.setText("");
                } else {
                    clothIndexSuggest.setText(clothIndexItem.getLevel());
                }
            } else {
                clothIndexSuggest.setText(clothIndexItem.getText());
            }
            
            String clothIndexTempTip = clothIndexItem.getClothIndexTempTip();
            if (!TextUtils.isEmpty(clothIndexTempTip)) {
                clothIndexDetail.setVisibility(View.VISIBLE);
                clothIndexDetail.setText(clothIndexTempTip);
            } else {
                clothIndexDetail.setVisibility(View.GONE);
            }
            // The listener reads the clothIndexItem field when clicked, so it opens whatever item
            // the latest update stored, along with the current isHomePage and date.
            clothIndexLayout.setOnClickListener(new OfficialClickListener(clothIndexLayout.getContext(), isHomePage ? "首页生活指数" : "每日详情页生活指数") {
                @Override
                public void onOfficialClick(View v) {
                    LifeIndexHelper.openIndexDetail(ActivityUtils.getTopActivity(), clothIndexItem,
                            isHomePage, date);
                }
            });
        }
    }
    
    /**
     * Hides the title bar when there is neither a valid clothing index nor any item. Otherwise the
     * module title replaces the text only when it is non-empty, so an empty title keeps the
     * previous text. The ad is shown again on every call, including the skipped-update path in
     * updateData.
     */
    private void bindTitleAndAd() {
        if (!clothIndexValid && !hasItems) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            if(lifeIndexModule != null && StringUtils.isNotEmpty(lifeIndexModule.getTitle())){
                titleView.setText(lifeIndexModule.getTitle());
            }
            if (adContainer != null) {
                if (adLoader == null) {
                    adLoader = ExpressAdController.getInstance(
                            new TextualAdStyle(),
                            isHomePage ? new HomeAdScene() : new DailyAdScene(),
                            areaName);
                }
                adLoader.show(adContainer, adContainer.getContext());
            }
        }
    }
    
    /**
     * The theme is light unless the platform is lite, pure or elder. The light branch applies the
     * home item margins, corner radius and shadow limit to the three shadow layouts. The other
     * branch uses a grey background, zero margins and radius, hides the left, right and top
     * shadows, and sets a 10dp limit.
     */
    private void updateTheme() {
        boolean isNewThreme = !TQPlatform.isPlatformLite() && !TQPlatform.isPlatformPure() && !TQPlatform.isPlatformElder();
        if (lightTheme == isNewThreme) {
            return;
        }
        lightTheme = isNewThreme;
        if (lightTheme) {
            setBackgroundColor(Color.TRANSPARENT);
            List<SafeShadowLayout> layouts = Arrays.asList(singleTopCalendar, lifeIndexLayout, singleBottomCalendar);
            for (ShadowLayout layout : layouts) {
                // Margins are only adjusted when the parent is a LinearLayout; the corner and
                // shadow settings apply either way.
                if (layout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    layoutParams.leftMargin = ResourceColors.getDimensionPixelSize(R.dimen.home_item_margin_left);
                    layoutParams.rightMargin = ResourceColors.getDimensionPixelSize(R.dimen.home_item_margin_right);
                    layout.setLayoutParams(layoutParams);
                }
                layout.setCornerRadius(ResourceColors.getDimensionPixelSize(R.dimen.home_item_radius));
                layout.setShadowHidden(false);
                layout.setShadowLimit(ResourceColors.getDimensionPixelSize(R.dimen.home_item_shadow_limit));
            }
        } else {
            setBackgroundColor(ColorParser.parseColor("#f2f3f5"));
            List<SafeShadowLayout> layouts = Arrays.asList(singleTopCalendar, lifeIndexLayout, singleBottomCalendar);
            for (ShadowLayout layout : layouts) {
                if (layout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    layout.setLayoutParams(layoutParams);
                }
                layout.setCornerRadius(0);
                layout.setShadowHiddenLeft(true);
                layout.setShadowHiddenRight(true);
                layout.setShadowHiddenTop(true);
                layout.setShadowLimit(DensityUtils.dpToPx(10f));
            }
        }
    }
    
    /**
     * Splits displayItems into pages of four and hands each page, with its index, to the grid
     * view. For example, 10 items give ceil(10/4) = 3 pages, covering items 0–3, 4–7 and 8–9,
     * because the last end index is clamped to the list size. It is only called when hasItems is
     * true, so there is at least one page.
     */
    private void showGridLayout() {
        gridLineView.setVisibility(VISIBLE);
        slideView.setVisibility(GONE);
        // The extra margins are only applied for this one style code, and only when the grid's
        // layout params support margins.
        if (TextUtils.equals(pageType, "groupWithLifeIndex2") &&
                gridLineView.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) gridLineView.getLayoutParams();
            marginLayoutParams.topMargin = DensityUtils.dpToPx(10f);
            marginLayoutParams.bottomMargin = DensityUtils.dpToPx(24f);
        }
        final int SIZE_PER_GROUP = 4;
        int totalSize = displayItems.size();
        int pageCount = (int) Math.ceil((totalSize * 1F) / SIZE_PER_GROUP);
        for (int i = 0; i < pageCount; i++) {
            int sublistStart = i * SIZE_PER_GROUP;
            int sublistEnd = sublistStart + SIZE_PER_GROUP;
            if (sublistEnd > totalSize) {
                sublistEnd = totalSize;
            }
            
            List<DTOLifeIndexItem> pageList = displayItems.subList(sublistStart, sublistEnd);
            if (CollectionUtils.isNotEmpty(pageList)) {
                gridLineView.setData(i, pageList, isHomePage, date, pageType);
            }
        }
    }
    
    /**
     * Reads the style code and calendar switch first, because both take part in the skip check and
     * can change without any change to the passed data.
     */
    private void updateData(String areaName,
            DTOLifeIndexModule lifeIndexModule,
            List<DTOLifeIndexItem> lifeIndexInfo,
            OneDayWeather firstDayWeather,
            DTODailyCalendar dailyCalendar) {
        String entryType = AppConfigManager.getInstance().getLifeIndexStyleCode(isHomePage);
        // The calendar needs the sdkCalendar module enabled and is never shown for the
        // slideGroupLifeIndex style.
        boolean calendarEnabled = AppConfigManager.getInstance().isModuleEnabled(
                "sdkCalendar")
                && !TextUtils.equals("slideGroupLifeIndex", entryType);
        // 更新太过频繁，进行数据与时间验证，如果一样则不做更新
        if (Objects.equals(this.lifeIndexModule, lifeIndexModule) &&
                Objects.equals(this.lifeIndexInfo, lifeIndexInfo) &&
                Objects.equals(this.firstDayWeather, firstDayWeather) &&
                Objects.equals(this.dailyCalendar, dailyCalendar) &&
                TextUtils.equals(this.areaName, areaName) &&
                this.calendarEnabled == calendarEnabled &&
                TimeUtils.isWithinRefreshInterval(lastUpdateTime, System.currentTimeMillis()) &&
                TextUtils.equals(entryType, pageType)) {
            // When nothing changed and the refresh interval has not passed, only the title and ad
            // are rebound; the items, calendar, clothing row and exposure report are skipped.
            bindTitleAndAd();
            return;
        }
        
        // Caches the new inputs and the time before binding, so the next call within the interval
        // with equal inputs takes the skip path above.
        lastUpdateTime = System.currentTimeMillis();
        this.areaName = areaName;
        this.lifeIndexModule = lifeIndexModule;
        this.lifeIndexInfo = lifeIndexInfo;
        this.firstDayWeather = firstDayWeather;
        this.dailyCalendar = dailyCalendar;
        this.calendarEnabled = calendarEnabled;
        
        pageType = entryType;
        // 过滤掉不应该显示的生活指数
        if (CollectionUtils.isNotEmpty(lifeIndexInfo)) {
            displayItems = new ArrayList<>();
            for (DTOLifeIndexItem item : lifeIndexInfo) {
                if (item != null && MemberFuncManager.getInstance().isMemberFuncAllowed(item.getName())) {
                    displayItems.add(item);
                }
            }
            // 这些布局下单独展示穿衣指数
            List<String> saveData = Arrays.asList("groupWithLifeIndex", "single");
            // Reset first so that a style without a separate clothing index leaves no item from an
            // earlier update.
            clothIndexItem = null;
            if (saveData.contains(pageType)) {
                // Only the groupWithLifeIndex and single styles show the clothing index in its own
                // row, looked up by name in the filtered list.
                clothIndexItem = LifeIndexHelper.takeIndexByName(displayItems, "穿衣指数");
            }
        } else {
            displayItems = null;
            clothIndexItem = null;
        }
        // Computed after the clothing item is picked; bindTitleAndAd, bindClothIndex and
        // updateContentView below all read these two flags.
        hasItems = displayItems != null && !displayItems.isEmpty();
        clothIndexValid = clothIndexItem != null && clothIndexItem.isValidate();
        
        // Runs before the calendar and content binding, so the title and ad reflect the new flags
        // even if a later step fails.
        bindTitleAndAd();
        
        if (calendarEnabled) {
            // One calendar view is created once and reused across updates and slots.
            if (calendarView == null) {
                calendarView = new LifeIndexCalendarView(getContext());
            }
            // 首先把控件从原来的父布局移除
            ViewUtils.removeFromParent(calendarView);
            
            // single puts the calendar above the index card. singleBottom and slideGroupLifeIndex2
            // put it below, and any other style uses the center container, keeping exactly one
            // slot visible.
            if (TextUtils.equals("single", entryType)) {
                singleTopCalendar.setVisibility(View.VISIBLE);
                singleBottomCalendar.setVisibility(View.GONE);
                centerCalendarContainer.setVisibility(View.GONE);
                singleTopCalendarContainer.addView(calendarView);
            } else if (Arrays.asList("singleBottom", "slideGroupLifeIndex2")
                    .contains(entryType)) {
                singleBottomCalendar.setVisibility(View.VISIBLE);
                singleTopCalendar.setVisibility(View.GONE);
                centerCalendarContainer.setVisibility(View.GONE);
                singleBottomCalendarContainer.addView(calendarView);
                // For slideGroupLifeIndex2 the bottom container also loses its side margins and
                // background.
                if (TextUtils.equals(entryType, "slideGroupLifeIndex2")) {
                    if (singleBottomCalendarContainer.getLayoutParams()
                            instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams layoutParams
                                = (LinearLayout.LayoutParams) singleBottomCalendarContainer.getLayoutParams();
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;
                        singleBottomCalendarContainer.setLayoutParams(layoutParams);
                    }
                    singleBottomCalendarContainer.setBackground(null);
                }
            } else {
                singleTopCalendar.setVisibility(View.GONE);
                singleBottomCalendar.setVisibility(View.GONE);
                centerCalendarContainer.setVisibility(View.VISIBLE);
                centerCalendarContainer.addView(calendarView);
            }
            // The fourth argument is false only for groupWithLifeIndex, and the date is passed
            // only on the daily page.
            calendarView.setData(firstDayWeather, dailyCalendar, isHomePage,
                    !TextUtils.equals("groupWithLifeIndex", entryType), isHomePage ? null : date);
        } else {
            singleTopCalendar.setVisibility(View.GONE);
            singleBottomCalendar.setVisibility(View.GONE);
            centerCalendarContainer.setVisibility(View.GONE);
        }
        // Both run after the flags and displayItems are final; reportExposure must run last
        // because it iterates displayItems.
        bindClothIndex();
        updateContentView();
        
        reportExposure();
    }
    
    /**
     * Reporting is gated by StatisticsOnceFilter, keyed on this view's toString() and a fixed
     * event name, and stops when the filter returns false or there are no items.
     */
    private void reportExposure() {
        if (!StatisticsOnceFilter
                .getInstance()
                .filter(this.toString(), "showLifeIndex")) {
            return;
        }
        if (!hasItems) {
            return;
        }
        
        boolean hasShzsShow = false;
        // Items of type "1" share a single page-level show event, sent at most once per call
        // through HomeTracker on the home page or AnalyticsTracker on the daily page. Every other
        // item is tagged with its source page and reports its own exposure.
        for (DTOLifeIndexItem item : displayItems) {
            if (TextUtils.equals("1", item.getType())) {
                if (!hasShzsShow) {
                    hasShzsShow = true;
                    if (isHomePage) {
                        HomeTracker.trackShzsShow();
                    } else {
                        AnalyticsTracker.onEvent(
                                new EventBuilder()
                                        .setEvent("show")
                                        .setModule("shzs")
                                        .setPage("dailyweatherpage")
                                        .setScope("all")
                        );
                    }
                }
            } else {
                item.setFromType(isHomePage ? "type_home"
                        : "type_daily");
                item.onExposure();
            }
        }
    }
    
    /**
     * Passes the whole filtered list to the slide view, with no paging.
     */
    private void showSlideLayout() {
        slideView.setVisibility(VISIBLE);
        gridLineView.setVisibility(GONE);
        slideView.setData(displayItems, isHomePage, date);
    }
    
    /**
     * Sets isHomePage and date before updateData because the skip check's bindTitleAndAd, the
     * click handlers and the calendar all read them. The daily page has no first-day weather, so
     * null is passed.
     */
    public void setDailyData(String areaName,
            DTOLifeIndexModule lifeIndexModule,
            List<DTOLifeIndexItem> lifeIndexInfo,
            DTODailyCalendar dailyCalendar,
            String date) {
        isHomePage = false;
        this.date = date;
        updateTheme();
        updateData(areaName, lifeIndexModule, lifeIndexInfo, null, dailyCalendar);
    }
    
    /**
     * The home path never calls updateTheme, so the theme stays as it was left by a daily call or
     * by the initial value. It passes no daily calendar and leaves date unchanged.
     */
    public void setHomeData(String areaName,
            DTOLifeIndexModule lifeIndexModule,
            List<DTOLifeIndexItem> lifeIndexInfo,
            OneDayWeather firstDayWeather) {
        isHomePage = true;
        updateData(areaName, lifeIndexModule, lifeIndexInfo, firstDayWeather, null);
    }
    
}
