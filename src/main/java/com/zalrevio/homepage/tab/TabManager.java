/*
 * Builds and drives the home screen's bottom tab bar. At construction it resolves a tab list from
 * a cached server config or from built-in layouts, hands it to the HomeTabLayout, sizes the icons,
 * attaches a TabDecorator on some platforms and reports an analytics show event. The resolved list
 * in tabEntities is shared state: every lookup by tag, type or name, every icon refresh and every
 * selection indexes into it, so it must match the order shown in the bar. Selection goes through
 * selectTabByTag, which records currentTabTag and reloads icons. Taps on the CommonTabLayout reach
 * the OnTabListener set by setTabListener, and refreshTabs repeats the resolution later.
 */
package com.zalrevio.homepage.tab;

import app.core.config.context.AppContextHolder;
import app.storage.cache.KeyValueCache;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.CollectionUtils;
import app.core.config.util.AppContext;
import base.core.common.utils.ScreenUtil;
import base.weather.home.tab.TabDecorator;
import app.main.home.tab.TabEntity;
import app.urls.UrlConfig;
import app.user.manager.UserManager;
import app.tracking.home.HomeTracker;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.platform.TQPlatform;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabLottieView;
import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalrevio.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabManager {

    /**
     * Cache key for the server-provided tab list; loadTabsFromConfig reads a list of DTOTab from
     * it.
     */
    public static final String BOTTOM_TAB_CONFIG_KEY = "bottom_tab_config_key";

    private Activity activity;
    /**
     * Public flag read by callers. selectTabByTag sets it to true only when the selected tag
     * equals the unique tag for type 8. initTabLayout resets it to false, and nothing else in this
     * class clears it.
     */
    public boolean selectedSpecialTab = false;
    /**
     * Tag of the tab last selected through selectTabByTag, null until then. It decides which tab
     * loads its selected icon and whether a repeated tap counts as a real reselect.
     */
    private String currentTabTag;
    private HomeTabLayout homeTabLayout;
    private FrameLayout tabContainer;
    private CommonTabLayout commonTabLayout;
    /**
     * Tab list in display order, replaced as a whole by resolveTabEntities in initTabLayout and
     * refreshTabs. Entries are cast to TabEntity throughout this class.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private OnTabListener tabListener;
    private TabDecorator tabDecorator;

    public static boolean isTabOrderSwapped() {
        return TQPlatform.isTabOrderSwapped();
    }

    public static boolean isLegacyTabLayout() {
        return TQPlatform.isLegacyTabLayout();
    }

    public static boolean isVoiceTabEnabled() {
        return false;
    }

    /**
     * Because isVoiceTabEnabled returns false, custom mode here depends only on the two platform
     * flags.
     */
    public static boolean isCustomTabMode() {
        return isVoiceTabEnabled() || isTabOrderSwapped() || isLegacyTabLayout();
    }

    /**
     * Outside the standard platform the bottom tab bar is shown only in a custom tab mode.
     */
    public static boolean isTabBarShown() {
        return isCustomTabMode();
    }

    /**
     * A cached list is accepted only when it is non-empty, every item passes
     * DTOBaseModel.isValidate and it holds 3 to 5 tabs. For example, six valid tabs are rejected
     * and the caller falls back to the built-in tabs.
     */
    private boolean isValidTabList(List<DTOTab> list) {
        if (!CollectionUtils.isNotEmpty(list)) {
            return false;
        }
        for (DTOTab tab : list) {
            if (!DTOBaseModel.isValidate(tab)) {
                return false;
            }
        }
        return list.size() >= 3 && list.size() <= 5;
    }

    /**
     * Five-tab layout used when only the legacy flag is set: main, calendar, voice play, h5,
     * tools. Voice play keeps its default entity's icons, and the others get v2 drawables. Tools
     * switches to the non-v2 drawables when the user center is available.
     */
    private ArrayList<CustomTabEntity> createDefaultTabs() {
        ArrayList<CustomTabEntity> defaultTabs = new ArrayList<>();
        TabEntity mainTab = DTOTab.SupportType.main.getDefaultTabEntity();
        mainTab.setSelectedIconRes(R.drawable.tabbar_ic_weather_selected_v2);
        mainTab.setUnselectedIconRes(R.drawable.tabbar_ic_weather_normal_v2);
        defaultTabs.add(mainTab);
        TabEntity calendarTab = DTOTab.SupportType.calendar.getDefaultTabEntity();
        calendarTab.setSelectedIconRes(R.drawable.tabbar_ic_calendar_selected_v2);
        calendarTab.setUnselectedIconRes(R.drawable.tabbar_ic_calendar_normal_v2);
        defaultTabs.add(calendarTab);
        defaultTabs.add(DTOTab.SupportType.weatherVoicePlay.getDefaultTabEntity());
        TabEntity h5Tab = DTOTab.SupportType.h5.getDefaultTabEntity();
        h5Tab.setSelectedIconRes(R.drawable.tabbar_ic_qixiang_selected_v2);
        h5Tab.setUnselectedIconRes(R.drawable.tabbar_ic_qixiang_normal_v2);
        // The h5 tab opens the scene map URL with cityid and citytype query parameters appended as
        // fixed tokens.
        h5Tab.setUrl(UrlConfig.H5Urls.sceneMapUrlType1()
                + "&cityid=TQW_CITYID&citytype=TQW_CITYTYPE");
        defaultTabs.add(h5Tab);
        TabEntity toolsTab = DTOTab.SupportType.tools.getDefaultTabEntity();
        if (UserManager.getInstance().isUserCenterAvailable()) {
            toolsTab.setSelectedIconRes(R.drawable.tabbar_ic_tool_selected);
            toolsTab.setUnselectedIconRes(R.drawable.tabbar_ic_tool_normal);
        } else {
            toolsTab.setSelectedIconRes(R.drawable.tabbar_ic_tool_selected_v2);
            toolsTab.setUnselectedIconRes(R.drawable.tabbar_ic_tool_normal_v2);
        }
        defaultTabs.add(toolsTab);
        return defaultTabs;
    }

    /**
     * Three-tab list used when the cached config is missing or invalid. The entities carry only
     * their type defaults, with no icon overrides.
     */
    private ArrayList<CustomTabEntity> createFallbackTabs() {
        ArrayList<CustomTabEntity> fallbackTabs = new ArrayList<>();
        fallbackTabs.add(DTOTab.SupportType.main.getDefaultTabEntity());
        fallbackTabs.add(DTOTab.SupportType.calendar.getDefaultTabEntity());
        fallbackTabs.add(DTOTab.SupportType.tools.getDefaultTabEntity());
        return fallbackTabs;
    }

    /**
     * Five-tab layout used when the swap flag or the voice flag is set. Main is always first and
     * tools always last. With the swap flag the middle reads voice, h5, calendar; otherwise it
     * reads calendar, voice, h5.
     */
    private ArrayList<CustomTabEntity> createReorderedTabs() {
        ArrayList<CustomTabEntity> reorderedTabs = new ArrayList<>();
        TabEntity mainTab = DTOTab.SupportType.main.getDefaultTabEntity();
        mainTab.setSelectedIconRes(R.drawable.tabbar_ic_weather_selected_v2);
        mainTab.setUnselectedIconRes(R.drawable.tabbar_ic_weather_normal_v2);
        TabEntity voiceTab = DTOTab.SupportType.weatherVoicePlay.getDefaultTabEntity();
        voiceTab.setSelectedIconRes(R.drawable.tabbar_ic_voiceplay_selected_v2);
        voiceTab.setUnselectedIconRes(R.drawable.tabbar_ic_voiceplay_normal_v2);
        TabEntity h5Tab = DTOTab.SupportType.h5.getDefaultTabEntity();
        h5Tab.setSelectedIconRes(R.drawable.tabbar_ic_qixiang_selected_v2);
        h5Tab.setUnselectedIconRes(R.drawable.tabbar_ic_qixiang_normal_v2);
        h5Tab.setUrl(UrlConfig.H5Urls.sceneMapUrlType1()
                + "&cityid=TQW_CITYID&citytype=TQW_CITYTYPE");
        TabEntity calendarTab = DTOTab.SupportType.calendar.getDefaultTabEntity();
        calendarTab.setSelectedIconRes(R.drawable.tabbar_ic_calendar_selected_v2);
        calendarTab.setUnselectedIconRes(R.drawable.tabbar_ic_calendar_normal_v2);
        TabEntity toolsTab = DTOTab.SupportType.tools.getDefaultTabEntity();
        if (UserManager.getInstance().isUserCenterAvailable()) {
            toolsTab.setSelectedIconRes(R.drawable.tabbar_ic_tool_selected);
            toolsTab.setUnselectedIconRes(R.drawable.tabbar_ic_tool_normal);
        } else {
            toolsTab.setSelectedIconRes(R.drawable.tabbar_ic_tool_selected_v2);
            toolsTab.setUnselectedIconRes(R.drawable.tabbar_ic_tool_normal_v2);
        }
        reorderedTabs.add(mainTab);
        if (isTabOrderSwapped()) {
            reorderedTabs.add(voiceTab);
            reorderedTabs.add(h5Tab);
            reorderedTabs.add(calendarTab);
        } else {
            reorderedTabs.add(calendarTab);
            reorderedTabs.add(voiceTab);
            reorderedTabs.add(h5Tab);
        }
        reorderedTabs.add(toolsTab);
        return reorderedTabs;
    }

    /**
     * Precedence: the cached config, or else the three fallback tabs. Then any custom mode
     * discards both and uses a built-in five-tab layout: reordered when the swap or voice flag is
     * set, default when only the legacy flag is set. In custom mode the server config therefore
     * never reaches the bar, and the result here is never null or empty.
     */
    private ArrayList<CustomTabEntity> resolveTabEntities() {
        ArrayList<CustomTabEntity> result = loadTabsFromConfig();
        if (!CollectionUtils.isNotEmpty(result)) {
            result = createFallbackTabs();
        }
        if (isCustomTabMode()) {
            if (isVoiceTabEnabled() || isTabOrderSwapped()) {
                result = createReorderedTabs();
            } else if (isLegacyTabLayout()) {
                result = createDefaultTabs();
            }
        }
        return result;
    }

    /**
     * Returns null rather than an empty list when the cached entry is invalid, and the caller
     * treats both cases alike through isNotEmpty. Each DTOTab is converted in order, so the config
     * order becomes the bar order.
     */
    private ArrayList<CustomTabEntity> loadTabsFromConfig() {
        ArrayList<CustomTabEntity> tabTitles = new ArrayList<>();
        List<DTOTab> list = KeyValueCache.getList(BOTTOM_TAB_CONFIG_KEY, DTOTab.class);
        if (!isValidTabList(list)) {
            return null;
        }
        for (DTOTab dtoTab : list) {
            tabTitles.add(dtoTab.convertToTabEntity());
        }
        return tabTitles;
    }

    /**
     * Returns the index of the first TabEntity with type 8, or -1 when there is none.
     * getSelectedTabView passes this value straight to getChildAt.
     */
    private int findSpecialTabIndex() {
        if (CollectionUtils.isNotEmpty(tabEntities)) {
            for (int index = 0, size = tabEntities.size(); index < size; index++) {
                CustomTabEntity customTabEntity = tabEntities.get(index);
                if (customTabEntity instanceof TabEntity
                        && ((TabEntity) customTabEntity).getType() == 8) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Counts TabEntity items of the given type. findTabByTypeAndName uses a count of exactly 1 to
     * decide that names can be ignored.
     */
    private int countTabsOfType(int type) {
        int count = 0;
        if (CollectionUtils.isNotEmpty(tabEntities)) {
            int size = tabEntities.size();
            if (0 < size) {
                int index = 0;
                do {
                    if (tabEntities.get(index) instanceof TabEntity
                            && ((TabEntity) tabEntities.get(index)).getType() == type) {
                        count++;
                    }
                    index++;
                } while (index < size);
            }
        }
        return count;
    }

    /**
     * Falls back to index 0 when the tag is absent or the list is empty, so selecting an unknown
     * tag selects the first tab. Check with hasTab first when that difference matters.
     */
    private int indexOfTag(String tabTag) {
        if (CollectionUtils.isNotEmpty(tabEntities)) {
            for (CustomTabEntity entity : tabEntities) {
                TabEntity tabEntity = (TabEntity) entity;
                if (tabEntity != null && TextUtils.equals(tabTag, tabEntity.getUniqueTag())) {
                    return tabEntities.indexOf(entity);
                }
            }
        }
        return 0;
    }

    /**
     * All setup runs here. With a null activity or layout the manager is left without views, and
     * later calls that check commonTabLayout do nothing.
     */
    public TabManager(Activity activity, HomeTabLayout homeTabLayout) {
        this.activity = activity;
        this.homeTabLayout = homeTabLayout;
        initTabLayout();
    }

    /**
     * The order matters. The tab data must be set on the layout before applyTabIconSizes looks up
     * icon views by index in the filled bar. initIndicator must run before it, so that
     * applyTabIconSizes can bind the decorator.
     */
    private void initTabLayout() {
        if (activity == null || homeTabLayout == null) {
            return;
        }
        this.commonTabLayout = homeTabLayout.getCommonTabLayout();
        this.tabContainer = this.homeTabLayout.getTabContainer();
        tabEntities = resolveTabEntities();
        this.homeTabLayout.setTabData(tabEntities);
        initIndicator();
        reportTabsShown();
        applyTabIconSizes();
        // The bar reports positions, and both callbacks map them back through tabEntities, so the
        // list must stay in step with the data given to setTabData.
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                if (i >= 0 && i <= tabEntities.size()) {
                    TabEntity tabEntity = (TabEntity) tabEntities.get(i);
                    if (tabEntity != null) {
                        onTabSelectedHook(tabEntity);
                        if (tabListener != null) {
                            tabListener.onTabSelect(tabEntity);
                        }
                    }
                }
            }

            @Override
            public void onTabReselect(int i) {
                if (i >= 0 && i <= tabEntities.size()) {
                    TabEntity tabEntity = (TabEntity) tabEntities.get(i);
                    if (tabEntity != null && tabListener != null) {
                        if (TextUtils.equals(tabEntity.getUniqueTag(), currentTabTag)) {
                            tabListener.onTabReselect(tabEntity);
                        } else {
                            tabListener.onTabSelect(tabEntity);
                        }
                    }
                }
            }
        });
        this.selectedSpecialTab = false;
    }

    /**
     * Empty hook that runs before the listener on every selection.
     */
    private void onTabSelectedHook(TabEntity tabEntity) {
    }

    /**
     * Linear search by unique tag; each entry is cast to TabEntity.
     */
    private boolean containsTag(ArrayList<CustomTabEntity> entities, String tabTag) {
        if (CollectionUtils.isNotEmpty(entities)) {
            for (CustomTabEntity entity : entities) {
                if (TextUtils.equals(tabTag, ((TabEntity) entity).getUniqueTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The decorator is created only on platforms that report hasTabDecorator. Elsewhere
     * tabDecorator stays null and getTabIndicator returns null.
     */
    private void initIndicator() {
        if (!TQPlatform.hasTabDecorator()) {
            return;
        }
        tabDecorator = new TabDecorator(activity, tabContainer);
    }

    /**
     * Walks every tab. Lottie icon views get the tab's selected animation. Plain icons get the
     * main_tab_icon_height dimension with bounds-keeping FIT_CENTER scaling. After the last tab,
     * on decorator platforms the bar's right padding becomes screen width / (tab count + 1); for
     * example, 1080 px and 5 tabs give 180 px. The decorator is then bound to the list.
     */
    private void applyTabIconSizes() {
        Iterator<CustomTabEntity> iterator = tabEntities.iterator();
        while (true) {
            CustomTabEntity customTabEntity;
            TabEntity tabEntity;
            ImageView tabIconView;
            if (iterator.hasNext()) {
                customTabEntity = iterator.next();
                tabEntity = (TabEntity) customTabEntity;
            } else {
                if (TQPlatform.hasTabDecorator()) {
                    // On a decorator platform without a decorator instance, it returns before
                    // touching the padding.
                    if (tabDecorator == null) {
                        return;
                    }
                    if (commonTabLayout != null) {
                        commonTabLayout.setPadding(commonTabLayout.getPaddingLeft(),
                                commonTabLayout.getPaddingTop(),
                                ScreenUtil.getScreenWidth(AppContext.getContext()) / (tabEntities.size() + 1),
                                commonTabLayout.getPaddingBottom());
                    }
                    tabDecorator.bindTabs(tabEntities);
                }
                return;
            }
            if (tabEntity != null
                    && ((tabIconView = getTabIconView(tabEntity.getUniqueTag())) != null)) {
                if (tabIconView instanceof LottieAnimationView) {
                    ((TabLottieView) tabIconView).OooO00o(customTabEntity.getTabSelectedLottie(), null);
                } else {
                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams) tabIconView.getLayoutParams();
                    // Only the height is forced; the width keeps its existing layout value, and
                    // adjustViewBounds preserves the image's aspect ratio.
                    layoutParams.height = AppContextHolder.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.main_tab_icon_height);
                    tabIconView.setAdjustViewBounds(true);
                    tabIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    tabIconView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Static tracking for a tab tap. The voice play tab also fires the HomeTracker event when the
     * legacy or voice flag is on. Every non-null tab sends a click event named after the tab.
     */
    public static void onTabClicked(TabEntity tabEntity) {
        if (tabEntity != null) {
            if ((isLegacyTabLayout() || isVoiceTabEnabled())
                    && TextUtils.equals(tabEntity.getTypeName(),
                    DTOTab.SupportType.weatherVoicePlay.name())) {
                HomeTracker.onVoicePlayTabClick();
            }
            EventBuilder eventBuilder = new EventBuilder();
            eventBuilder.setAction("click").setPage("tab").setName(tabEntity.getName());
            AnalyticsTracker.track(eventBuilder);
        }
    }

    /**
     * Sends one show event per resolution, not one per tab. It is skipped when the list is empty.
     */
    private void reportTabsShown() {
        if (CollectionUtils.isNotEmpty(tabEntities)) {
            EventBuilder eventBuilder = new EventBuilder();
            eventBuilder.setAction("show").setPage("tab");
            AnalyticsTracker.track(eventBuilder);
        }
    }

    /**
     * The tab matching the tag loads its selected icon URL; every other tab loads its unselected
     * URL, each with the local icon as placeholder. When the relevant URL is empty the view is
     * left as it is.
     */
    private void loadTabIcon(String tabTag, TabEntity tabEntity, ImageView imageView) {
        if (imageView != null) {
            if (TextUtils.equals(tabTag, tabEntity.getUniqueTag())) {
                String selectedUrl = tabEntity.getSelectedIconUrl();
                if (!TextUtils.isEmpty(selectedUrl)) {
                    ImageService.loadUrlWithPlaceholder(imageView, selectedUrl, tabEntity.getTabSelectedIcon());
                    return;
                }
                return;
            }
            String unselectedUrl = tabEntity.getUnselectedIconUrl();
            if (!TextUtils.isEmpty(unselectedUrl)) {
                ImageService.loadUrlWithPlaceholder(imageView, unselectedUrl, tabEntity.getTabUnselectedIcon());
            }
        }
    }

    /**
     * Applies icon state to every tab against the given tag. An empty tag skips the whole refresh.
     */
    private void updateTabIcons(String tabTag) {
        if (TextUtils.isEmpty(tabTag)) {
            return;
        }
        Iterator<CustomTabEntity> iterator = tabEntities.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return;
            }
            CustomTabEntity customTabEntity = iterator.next();
            TabEntity tabEntity = (TabEntity) customTabEntity;
            if (tabEntity != null) {
                ImageView tabIconView = getTabIconView(tabEntity.getUniqueTag());
                if (tabIconView instanceof LottieAnimationView) {
                    ((TabLottieView) tabIconView).OooO00o(customTabEntity.getTabSelectedLottie(), null);
                } else {
                    loadTabIcon(tabTag, tabEntity, tabIconView);
                }
            }
        }
    }

    /**
     * Maps a tag to the bar's icon view through its index. Returns null when the tag is not in the
     * list or no layout exists.
     */
    public ImageView getTabIconView(String tabTag) {
        if (hasTab(tabTag) && commonTabLayout != null) {
            return commonTabLayout.getIconView(indexOfTag(tabTag));
        }
        return null;
    }

    public String getSelectedTag() {
        return currentTabTag;
    }

    public TabDecorator getTabIndicator() {
        return tabDecorator;
    }

    /**
     * Returns a pair of the matched type and tab. A type of -1 takes the first tab and reports
     * that tab's type. Otherwise type and name must both match, but the name is ignored when
     * exactly one tab has that type. Without a match it returns type 0 with the first type-0 tab
     * seen before the loop ended, which may be null. Example: types [0,3], request 3 with any name
     * → (3, second tab); request 5 → (0, first tab).
     */
    public Pair<Integer, TabEntity> findTabByTypeAndName(int type, String name) {
        boolean hasTabs = CollectionUtils.isNotEmpty(tabEntities);
        TabEntity matchedTab = null;
        TabEntity typeOnlyFallback = null;
        if (hasTabs) {
            // a single tab of the requested type matches regardless of its name
            boolean useTypeOnly = countTabsOfType(type) == 1;
            int size = tabEntities.size();
            for (int index = 0; index < size; index++) {
                if (tabEntities.get(index) instanceof TabEntity) {
                    TabEntity current = (TabEntity) tabEntities.get(index);
                    if (type == -1 && index == 0) {
                        // no type requested: take the first tab and its type
                        type = current.getType();
                    } else {
                        if (typeOnlyFallback == null && current.getType() == 0) {
                            typeOnlyFallback = current;
                        }
                        if (current.getType() != type
                                || !useTypeOnly && !TextUtils.equals(name, current.getName())) {
                            continue;
                        }
                    }
                    matchedTab = current;
                    break;
                }
            }
        }
        if (matchedTab == null) {
            return new Pair<>(0, typeOnlyFallback);
        }
        return new Pair<>(type, matchedTab);
    }

    public View getTabLayoutView() {
        return commonTabLayout != null ? commonTabLayout : null;
    }

    public boolean hasTab(String tabTag) {
        return TextUtils.isEmpty(tabTag) ? false : containsTag(tabEntities, tabTag);
    }

    /**
     * Returns the child at the type-8 tab's index inside the bar's first child group. When there
     * is no such tab the index is -1, for which ViewGroup.getChildAt returns null.
     */
    public View getSelectedTabView() {
        if (commonTabLayout == null || commonTabLayout.getChildCount() <= 0) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) commonTabLayout.getChildAt(0);
        if (viewGroup != null) {
            return viewGroup.getChildAt(findSpecialTabIndex());
        }
        return null;
    }

    /**
     * Returns the name of the first tab of that type, not its unique tag, or null when no tab has
     * that type.
     */
    public String getTagForType(int type) {
        if (CollectionUtils.isNotEmpty(tabEntities)) {
            for (CustomTabEntity customTabEntity : tabEntities) {
                TabEntity tabEntity = (TabEntity) customTabEntity;
                if (tabEntity != null && tabEntity.getType() == type) {
                    return tabEntity.getName();
                }
            }
        }
        return null;
    }

    /**
     * Uses the entity's own tag when an entity is given; only without one is a tag derived from
     * the type alone.
     */
    public String resolveTag(int type, TabEntity tabEntity) {
        return tabEntity == null ? TabEntity.uniqueTagForType(type) : tabEntity.getUniqueTag();
    }

    /**
     * Resolves the tag the same way as resolveTag, then checks whether the current list contains
     * it.
     */
    public boolean isTabPresentFor(int type, TabEntity tabEntity) {
        String tabTag;
        if (tabEntity == null) {
            tabTag = TabEntity.uniqueTagForType(type);
        } else {
            tabTag = tabEntity.getUniqueTag();
        }
        return containsTag(tabEntities, tabTag);
    }

    /**
     * Rebuilds the list and the bar. If the previously selected tag still exists, its icons are
     * refreshed; otherwise the callback receives -1 so the caller can pick a new tab. The existing
     * decorator is reused and rebound by applyTabIconSizes, not recreated.
     */
    public void refreshTabs(UpdateSelectedTabCallBack callBack) {
        if (homeTabLayout == null) {
            return;
        }
        tabEntities = resolveTabEntities();
        homeTabLayout.setTabData(tabEntities);
        reportTabsShown();
        applyTabIconSizes();
        if (hasTab(currentTabTag)) {
            updateTabIcons(currentTabTag);
        } else if (callBack != null) {
            callBack.updateSelectedTab(-1);
        }
    }

    /**
     * When the two-argument isNotEmpty check fails, it reports a change without comparing.
     * Otherwise it compares the current entities with a fresh conversion of the DTOs. In custom
     * mode the current list comes from the built-in layouts, so it can differ from any config.
     */
    public boolean isTabDataChanged(List<DTOTab> list) {
        if (!CollectionUtils.isNotEmpty(list, tabEntities)) {
            return true;
        }
        return !CollectionUtils.isEqual(tabEntities, DTOTab.convertToTabEntityList(list));
    }

    public void setNewTabStyle(boolean newTabStyle) {
        if (homeTabLayout != null) {
            homeTabLayout.setNewTabStyle(newTabStyle);
        }
    }

    public void selectTab(int type, TabEntity tabEntity) {
        selectTabByTag(resolveTag(type, tabEntity));
    }

    /**
     * Moves the bar to the tag's index, which is 0 for an unknown tag, stores the tag and
     * refreshes the icons. Without a layout nothing changes, not even currentTabTag. An exception
     * from the bar is printed and swallowed.
     */
    public void selectTabByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        try {
            if (commonTabLayout != null) {
                commonTabLayout.setCurrentTab(indexOfTag(tag));
                currentTabTag = tag;
                updateTabIcons(currentTabTag);
                // Selecting the type-8 tag sets selectedSpecialTab. Selecting any other tab leaves
                // the flag as it was.
                if (TextUtils.equals(TabEntity.uniqueTagForType(8), tag)) {
                    selectedSpecialTab = true;
                    return;
                }
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setTabListener(OnTabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Unlike setNewTabStyle, this calls homeTabLayout directly, so the manager must have been
     * built with a non-null layout.
     */
    public void setDarkMode(boolean darkMode) {
        homeTabLayout.setDarkMode(darkMode);
    }

    /**
     * onTabSelect receives new selections and taps whose tag differs from currentTabTag.
     * onTabReselect receives only taps on the tab whose tag equals currentTabTag.
     */
    public interface OnTabListener {
        void onTabReselect(TabEntity tabEntity);

        void onTabSelect(TabEntity tabEntity);
    }

    /**
     * refreshTabs calls this with -1 when the previously selected tag no longer exists in the
     * rebuilt list.
     */
    public interface UpdateSelectedTabCallBack {
        void updateSelectedTab(int i);
    }

}
