/*
 * Lets the user manage and pick cities: an added-city grid on top, a drill-down menu below, and a
 * search panel that replaces the menu while it is active. Menu levels load on the io scheduler and
 * are pushed onto a stack of titles and item lists, which the path label and back presses pop.
 * Search merges local, remote and, after privacy consent, map-tip results, and map points are
 * resolved to an area through the view model's LiveData. Every choice ends in addAndOpen, or in
 * search-only mode in an AreaSearchedEvent, and adding restarts the main screen before this page
 * finishes.
 */
package com.zalrevio.homepage.city;

import app.base.area.db.label.AreaIdLabelResolver;
import app.core.common.base.EventBus;
import app.core.common.utils.CollectionUtils;
import app.locate.result.EmptyLocationCallback;
import app.locate.result.LocationResult;
import app.locate.search.TipSearch;
import area.menu.AreaItem;
import area.menu.AreaMenuBuilder;
import area.menu.CityAreaItem;
import area.menu.LocateAreaItem;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.BaseSearchModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.melvinex.repository.db.model.DBSearchModel;
import com.talrelin.locate.manager.LocationManager;
import com.talrelin.locate.model.DTOAreaInfoByName;
import com.talrelin.locate.model.GaodeSearchModel;
import com.zalrevio.R;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.PageStateManager;
import com.zalrevio.homepage.city.search.adapter.SearchCityAdapter;
import com.zalrevio.homepage.city.select.SelectCityAdapter;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.privacy.PrivacyStateManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import weather.app.home.city.search.model.SearchCityModel;
import weather.app.home.city.statistics.SelectCityTracker;

/**
 * 添加城市：上面是“我的城市”（定位城市在最前，编辑状态下点城市即删除），下面按热门城市、省市区县、
 * 国际城市逐级选择，也可以搜索。选中的城市加入城市菜单后回到首页显示它。
 */
public class SelectCityActivity extends BaseActivity {

    /**
     * Read in onHandleArguments; when true and no location city exists yet, performDataRequest
     * starts locating straight away.
     */
    public static final String ARG_AUTO_LOCATION = "arg_auto_location";
    public static final String ARG_FROM_NEW_USER_GUIDE = "arg_from_new_user_guide";
    public static final String ARG_FROM = "from";
    /**
     * When true, performDataRequest focuses the search box, opens the search panel and shows the
     * keyboard.
     */
    public static final String ARG_AUTO_SHOW_SEARCH = "autoShowSearch";
    /**
     * 只搜索：选中的城市不加入城市菜单，只通过 AreaSearchedEvent 交给打开本页的页面
     */
    public static final String ARG_ONLY_SEARCH_AND_SYNC = "onlySearchAndSync";

    /**
     * navigateToMain starts the main screen by this class name through setClassName instead of a
     * class reference.
     */
    private static final String MAIN_ACTIVITY = "com.zalrevio.activity.NewMainActivity";
    /**
     * Column count for both grids; in the menu grid, header and footer rows take all four columns
     * and other items take one.
     */
    private static final int SPAN_COUNT = 4;
    /**
     * 高德提示搜索的最短搜索词
     */
    private static final int TIP_SEARCH_MIN_LENGTH = 2;

    private View menuContainer;
    private View searchContainer;
    private EditText searchEdit;
    private View searchClearView;
    private TextView searchCancelView;
    private RecyclerView searchResultView;
    private TextView searchEmptyView;
    private TextView editView;
    private TextView editHintView;
    private TextView pathView;
    private RecyclerView addedAreaView;
    private RecyclerView menuView;

    private SelectCityAdapter addedAreaAdapter;
    private SelectCityAdapter menuAdapter;
    private SearchCityAdapter searchAdapter;
    /**
     * Set up in onViewInitialized, where its area-name LiveData is observed and delivers map-point
     * resolutions to onAoiResolved.
     */
    private SelectCityViewModel viewModel;

    /**
     * 逐级选择时每一级的标题和菜单，最后一个是当前显示的
     */
    private final List<String> menuTitles = new ArrayList<>();
    /**
     * Kept in step with menuTitles: showMenuLevel pushes to both and backToUpperLevel pops both,
     * so the same index in each describes the same level.
     */
    private final List<List<AreaItem>> menuLevels = new ArrayList<>();

    private boolean autoLocation;
    private boolean autoShowSearch;
    private boolean onlySearchAndSync;
    /**
     * While true, taps in the added-city grid delete instead of opening, and a back press leaves
     * edit mode before doing anything else.
     */
    private boolean editMode;
    /**
     * Replaced on every text change, so the previous search is disposed before a new one can
     * report results.
     */
    private Disposable searchDisposable;
    /**
     * Only the latest menu load is kept; a quick second tap disposes the first load before it can
     * push a level.
     */
    private Disposable menuDisposable;
    /**
     * Non-null only while a location request is running; cleared when the request completes or is
     * cancelled.
     */
    private LocationManager.LocationControl locationControl;

    /**
     * A null activity is ignored; the intent carries no extras, so every argument flag keeps its
     * default of false.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SelectCityActivity.class));
        }
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_select_city;
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        super.onHandleArguments(arguments);
        // Missing keys default to false, which gives the plain add-city page with no locating, no
        // search panel and no search-only mode.
        autoLocation = arguments.getBoolean(ARG_AUTO_LOCATION, false);
        autoShowSearch = arguments.getBoolean(ARG_AUTO_SHOW_SEARCH, false);
        onlySearchAndSync = arguments.getBoolean(ARG_ONLY_SEARCH_AND_SYNC, false);
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.select_city_status_bar));
        StatusBarUtil.setLightStatusBar(this, true);

        menuContainer = findViewById(R.id.ll_select_city_menu);
        searchContainer = findViewById(R.id.ll_select_city_search_result);
        searchEdit = findViewById(R.id.et_select_city_search);
        searchClearView = findViewById(R.id.iv_select_city_search_clear);
        searchCancelView = findViewById(R.id.tv_select_city_search_cancel);
        searchResultView = findViewById(R.id.rv_select_city_search);
        searchEmptyView = findViewById(R.id.tv_select_city_search_empty);
        editView = findViewById(R.id.tv_select_city_edit);
        editHintView = findViewById(R.id.tv_select_city_edit_hint);
        pathView = findViewById(R.id.tv_select_city_path);
        addedAreaView = findViewById(R.id.rv_select_city_added);
        menuView = findViewById(R.id.rv_select_city_menu);

        findViewById(R.id.iv_select_city_back).setOnClickListener(v -> onBackPressed());
        editView.setOnClickListener(v -> setEditMode(!editMode));
        pathView.setOnClickListener(v -> backToUpperLevel());
        searchClearView.setOnClickListener(v -> searchEdit.setText(""));
        searchCancelView.setOnClickListener(v -> exitSearch());
        // Gaining focus opens the search panel; losing focus does not close it, only cancel or
        // back does.
        searchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                enterSearch();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns search with the trimmed text, including clears from the clear
                // button or exitSearch, so whitespace-only input is treated as empty.
                search(s.toString().trim());
            }
        });

        addedAreaAdapter = new SelectCityAdapter(AreaItem.NO_TAB, false);
        addedAreaView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        addedAreaView.setAdapter(addedAreaAdapter);
        addedAreaAdapter.setOnItemClickListener((item, position) -> onAddedAreaClick(item));

        menuAdapter = new SelectCityAdapter(AreaItem.NO_TAB, true);
        GridLayoutManager menuLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        menuLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: a section of one header and ten cities lays out as a full-width header
                // row, then rows of 4, 4 and 2.
                AreaItem item = menuAdapter.getItem(position);
                return item.isHeader() || item.isFooter() ? SPAN_COUNT : 1;
            }
        });
        menuView.setLayoutManager(menuLayoutManager);
        menuView.setAdapter(menuAdapter);
        menuView.addItemDecoration(new SelectCitySpaceDecoration(SPAN_COUNT, 0, 0));
        menuAdapter.setOnItemClickListener((item, position) -> onMenuItemClick(item));

        searchAdapter = new SearchCityAdapter();
        searchResultView.setLayoutManager(new LinearLayoutManager(this));
        searchResultView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener((model, position) -> onSearchItemClick(model));

        viewModel = SelectCityViewModel.getInstance(this);
        viewModel.getAreaNameData().observe(this, this::onAoiResolved);
    }

    @Override
    public void performDataRequest() {
        loadAddedAreas();
        loadTopMenus();
        // Search-only mode also opens straight into the search panel with the keyboard shown.
        if (autoShowSearch || onlySearchAndSync) {
            searchEdit.requestFocus();
            enterSearch();
            showKeyboard();
        }
        // Auto-locate is skipped when a location city is already in the menu.
        if (autoLocation && !AreaModel.getInstance().hasLocationArea()) {
            startLocate();
        }
    }

    // ---------------- 我的城市 ----------------

    /**
     * 定位城市在最前；还没有定位城市时第一项为“定位”按钮
     */
    private void loadAddedAreas() {
        List<AreaItem> items = new ArrayList<>();
        List<DBMenuArea> areas = AreaModel.getInstance().getAreas();
        // Without a location city, a LocateAreaItem with no area comes first, and onAddedAreaClick
        // treats that empty item as the locate button.
        if (!AreaModel.getInstance().hasLocationArea()) {
            items.add(new LocateAreaItem());
        }
        if (areas != null) {
            for (DBMenuArea area : areas) {
                // A saved location city also uses LocateAreaItem, but with its area set, which
                // tells it apart from the placeholder.
                AreaItem item = area.isLocation() ? new LocateAreaItem() : new CityAreaItem();
                item.setArea(area);
                items.add(item);
            }
        }
        addedAreaAdapter.setData(items);
        // Edit is offered only with two or more cities, matching deleteArea's keep-one rule; for
        // example, dropping to one city hides the button and forces edit mode off.
        editView.setVisibility(areas != null && areas.size() > 1 ? View.VISIBLE : View.GONE);
        if (editMode && (areas == null || areas.size() <= 1)) {
            setEditMode(false);
        }
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        // Also toggles the hint line so the user knows that taps now delete.
        editView.setText(edit ? R.string.select_city_edit_done : R.string.select_city_edit);
        editHintView.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    private void onAddedAreaClick(AreaItem item) {
        if (item == null) {
            return;
        }
        // In edit mode taps never open a city; items that are not deletable are ignored.
        if (editMode) {
            if (item.isDeletable()) {
                deleteArea(item.getArea());
            }
            return;
        }
        if (item.isLocationItem() && item.getArea() == null) {
            startLocate();
            return;
        }
        DBMenuArea area = item.getArea();
        // Navigates only when AreaModel accepts the selection; otherwise the page stays as it is.
        if (area != null && AreaModel.getInstance().selectArea(this, area)) {
            navigateToMain(area);
        }
    }

    /**
     * 删除一个城市；至少保留一个
     */
    private void deleteArea(DBMenuArea area) {
        if (area == null) {
            return;
        }
        // Re-checks the count here as well, so a delete from a single-city list shows the keep-one
        // toast instead of removing.
        if (AreaModel.getInstance().getAreas().size() <= 1) {
            ToastUtils2.show(getString(R.string.select_city_keep_one));
            return;
        }
        if (AreaModel.getInstance().removeArea(area)) {
            // After a successful removal, the page-state cache drops the area, listeners are
            // notified, the grid is rebuilt and the menu redraws its current level.
            PageStateManager.getInstance().removeLoadedArea(area.getAreaFlag());
            // The first argument is true here on delete and false in addAndOpen on add; the second
            // tells listeners whether the location city changed.
            EventBus.getInstance().post(new EventHub.CityMenuChangeEvent(true, area.isLocation()));
            EventBus.getInstance().post(new EventHub.AreaEvent());
            loadAddedAreas();
            menuAdapter.notifyDataSetChanged();
        }
    }

    // ---------------- 逐级选择 ----------------

    private void loadTopMenus() {
        // Empties the level stack so the top menu is pushed as level one and the path stays
        // hidden.
        menuTitles.clear();
        menuLevels.clear();
        loadMenuLevel(getString(R.string.select_city_all), () -> AreaMenuBuilder.loadTopMenus());
    }

    /**
     * Runs on the io scheduler inside loadMenuLevel and expandOrAdd, so it may read the database
     * but must not touch views.
     */
    private interface MenuLoader {
        List<AreaItem> load();
    }

    private void loadMenuLevel(String title, MenuLoader loader) {
        if (menuDisposable != null && !menuDisposable.isDisposed()) {
            menuDisposable.dispose();
        }
        // A null result becomes an empty list, because RxJava 2 reports a null from fromCallable
        // as an error instead of emitting it.
        menuDisposable = Observable.fromCallable(() -> {
            List<AreaItem> items = loader.load();
            return items == null ? new ArrayList<AreaItem>() : items;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> showMenuLevel(title, items), Throwable::printStackTrace);
    }

    private void showMenuLevel(String title, List<AreaItem> items) {
        menuTitles.add(title);
        menuLevels.add(items);
        menuAdapter.setData(items);
        updatePath();
    }

    private void updatePath() {
        // The path shows only below the top level; for titles [All, A, B] the joined text "All > A
        // > B" is placed into the path string.
        if (menuTitles.size() <= 1) {
            pathView.setVisibility(View.GONE);
            return;
        }
        pathView.setVisibility(View.VISIBLE);
        pathView.setText(getString(R.string.select_city_path, TextUtils.join(" > ", menuTitles)));
    }

    /**
     * 回到上一级；已在最上一级时返回 false
     */
    private boolean backToUpperLevel() {
        // The top level is never popped, so a back press at that level falls through to the
        // activity.
        if (menuLevels.size() <= 1) {
            return false;
        }
        menuTitles.remove(menuTitles.size() - 1);
        menuLevels.remove(menuLevels.size() - 1);
        // Shows the level that is now last, reusing its stored list without reloading.
        menuAdapter.setData(menuLevels.get(menuLevels.size() - 1));
        updatePath();
        return true;
    }

    /**
     * 省、市、大洲、国家展开下一级；热门城市、区县、乡镇、国际城市直接添加
     */
    private void onMenuItemClick(AreaItem item) {
        // Header rows are section titles and do nothing when tapped.
        if (item == null || item.isHeader()) {
            return;
        }
        String name = item.getDisplayName();
        // Any CityAreaItem is added at once, whatever level it reports.
        if (item instanceof CityAreaItem) {
            addAndOpen(item.getArea());
            return;
        }
        DBMenuArea area = item.getArea();
        switch (item.getLevel()) {
            // Level 0 without an area loads countries by the item's label; with an area it expands
            // that area's cities or adds it if there are none.
            case 0:
                if (area == null) {
                    loadMenuLevel(name, () -> AreaMenuBuilder.loadCountriesInContinent(item.getLabel()));
                } else {
                    expandOrAdd(name, area, () -> AreaMenuBuilder.loadCitiesInProvince(area.getAreaId()));
                }
                break;
            // Level 1 without an area loads international cities by label; with an area it expands
            // districts or adds the area if there are none.
            case 1:
                if (area == null) {
                    loadMenuLevel(name, () -> AreaMenuBuilder.loadInternationalCityMenus(item.getLabel()));
                } else {
                    expandOrAdd(name, area, () -> AreaMenuBuilder.loadDistrictMenus(null, area.getAreaId(), false));
                }
                break;
            // Every deeper level is added directly.
            default:
                addAndOpen(area);
                break;
        }
    }

    /**
     * 有下一级时展开，没有下一级的（如直辖市下的区县已是最后一级）直接添加
     */
    private void expandOrAdd(String title, DBMenuArea area, MenuLoader loader) {
        if (menuDisposable != null && !menuDisposable.isDisposed()) {
            menuDisposable.dispose();
        }
        // Uses the same cancel-then-load flow as loadMenuLevel, but an empty next level marks the
        // area as a leaf, which is then added instead of shown.
        menuDisposable = Observable.fromCallable(() -> {
            List<AreaItem> items = loader.load();
            return items == null ? new ArrayList<AreaItem>() : items;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    if (items.isEmpty()) {
                        addAndOpen(area);
                    } else {
                        showMenuLevel(title, items);
                    }
                }, Throwable::printStackTrace);
    }

    // ---------------- 搜索 ----------------

    private void enterSearch() {
        // Hides the menu while searching; exitSearch restores it.
        menuContainer.setVisibility(View.GONE);
        searchContainer.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.VISIBLE);
        SelectCityTracker.trackSearchBarClick(null);
    }

    private void exitSearch() {
        // Clearing the text triggers search with an empty key, which disposes any running search
        // and hides both result views.
        searchEdit.setText("");
        searchEdit.clearFocus();
        hideKeyboard();
        // In search-only mode cancelling closes the page, because that mode never shows the menu.
        if (onlySearchAndSync) {
            finish();
            return;
        }
        searchContainer.setVisibility(View.GONE);
        searchCancelView.setVisibility(View.GONE);
        menuContainer.setVisibility(View.VISIBLE);
    }

    private void search(String key) {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        // The clear button is shown only while there is text to clear.
        searchClearView.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
        searchAdapter.clearData();
        if (TextUtils.isEmpty(key)) {
            searchResultView.setVisibility(View.GONE);
            searchEmptyView.setVisibility(View.GONE);
            return;
        }
        SelectCityTracker.trackSearchStart(null);
        List<Observable<List<BaseSearchModel>>> tasks = new ArrayList<>();
        tasks.add(AreaIdLabelResolver.getInstance().searchLocal(key));
        tasks.add(AreaIdLabelResolver.getInstance().searchRemote(key));
        // Map tips are only asked for after privacy consent, as they reach the map service.
        if (PrivacyStateManager.isPrivacyAgreed() && key.length() >= TIP_SEARCH_MIN_LENGTH) {
            // The constant "11" and 0L are passed to TipSearch unchanged.
            tasks.add(TipSearch.searchTips(key, "11", 0L));
        }
        // mergeDelayError lets each source deliver its batch even if another fails, and any error
        // arrives only after the other sources finish.
        Observable.mergeDelayError(tasks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BaseSearchModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored at subscribe time so that the next keystroke or onDestroy can
                        // cancel this search.
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(List<BaseSearchModel> results) {
                        List<SearchCityModel> models = new ArrayList<>();
                        for (BaseSearchModel result : results) {
                            SearchCityModel model = new SearchCityModel();
                            model.keyword = key;
                            model.displayText = result.getDisplayedResult();
                            model.searchModel = result;
                            models.add(model);
                        }
                        searchAdapter.setData(models);
                        updateSearchViews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors and completion both only refresh result and empty visibility from
                        // what the adapter already holds.
                        updateSearchViews();
                    }

                    @Override
                    public void onComplete() {
                        updateSearchViews();
                    }
                });
    }

    private void updateSearchViews() {
        // Empty means that no source has delivered any rows yet; then the empty text replaces the
        // list.
        boolean empty = !CollectionUtils.isNotEmpty(searchAdapter.getData());
        searchResultView.setVisibility(empty ? View.GONE : View.VISIBLE);
        searchEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * 本地库的结果直接选中；高德兴趣点先经接口解析出所在区域
     */
    private void onSearchItemClick(SearchCityModel model) {
        if (model == null || model.searchModel == null) {
            return;
        }
        SelectCityTracker.trackSearchSelect(null);
        // Local rows convert directly to a menu area, while map rows go through the view model and
        // their answer returns in onAoiResolved; any other result type is ignored after tracking.
        if (model.searchModel instanceof DBSearchModel) {
            SelectCityTracker.trackSearchSource("local");
            onAreaChosen(((DBSearchModel) model.searchModel).convertToMenuItem());
        } else if (model.searchModel instanceof GaodeSearchModel) {
            GaodeSearchModel gaodeModel = (GaodeSearchModel) model.searchModel;
            viewModel.resolveGaodeAoi(gaodeModel.getLongitude(), gaodeModel.getLatitude(),
                    gaodeModel.getAoiId(), gaodeModel.getAoiName());
        }
    }

    private void onAoiResolved(DTOAreaInfoByName areaInfo) {
        // An invalid or missing resolution shows a retry toast and adds nothing.
        if (!DTOBaseModel.isValidate(areaInfo)) {
            ToastUtils2.show(getString(R.string.request_error_retry));
            return;
        }
        SelectCityTracker.trackSearchSource("server");
        // Builds the area from the resolved id, type, names, AOI and coordinates so the main
        // screen can open that exact point.
        onAreaChosen(new DBMenuArea(areaInfo.getAreaId(), areaInfo.getAreaType(), areaInfo.getAreaName(),
                areaInfo.getFullName(), areaInfo.getAoiId(), areaInfo.getAoiName(),
                areaInfo.getLongitude(), areaInfo.getLatitude()));
    }

    private void onAreaChosen(DBMenuArea area) {
        if (area == null) {
            return;
        }
        // Search-only mode hands the area back through the event and leaves the city menu
        // untouched.
        if (onlySearchAndSync) {
            EventBus.getInstance().post(new EventHub.AreaSearchedEvent(area));
            hideKeyboard();
            finish();
            return;
        }
        addAndOpen(area);
    }

    // ---------------- 定位 ----------------

    private void startLocate() {
        // A running request is cancelled before a new one starts, so only one callback can add a
        // city.
        if (locationControl != null) {
            locationControl.cancelLocationRequest();
        }
        locationControl = LocationManager.startLocation(this, LocationManager.buildPermissionRequest(),
                new EmptyLocationCallback() {
                    @Override
                    public void onLocationRequestComplete(LocationResult result) {
                        // Cleared first, so onDestroy does not cancel a request that has already
                        // finished.
                        locationControl = null;
                        if (result != null && result.isSuccess() && result.getArea() != null) {
                            // Marks that locating just finished before the new location city is
                            // added and opened.
                            PageStateManager.getInstance().setJustLocationDone(true);
                            addAndOpen(new DBMenuArea(result.getArea()));
                        } else {
                            ToastUtils2.show(getString(R.string.select_city_locate_failed));
                        }
                    }
                });
    }

    // ---------------- 添加并回到首页 ----------------

    private void addAndOpen(DBMenuArea area) {
        if (area == null) {
            return;
        }
        // If the add fails, a toast is shown and the page stays open.
        if (!AreaModel.getInstance().addArea(this, area)) {
            ToastUtils2.show(getString(R.string.select_city_add_failed));
            return;
        }
        // Listeners hear about the add before the main screen is started.
        EventBus.getInstance().post(new EventHub.CityMenuChangeEvent(false, area.isLocation()));
        navigateToMain(area);
    }

    private void navigateToMain(DBMenuArea area) {
        hideKeyboard();
        Intent intent = new Intent();
        intent.setClassName(this, MAIN_ACTIVITY);
        intent.setAction("action_alarm_city_menu");
        // CLEAR_TOP brings an existing main screen to the front by clearing what is above it, and
        // the extras carry the chosen area id and AOI id.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flag_from_choose", true);
        intent.putExtra("areaid", area.getAreaId());
        intent.putExtra("redirect_city_aoi_id", area.getAoiId());
        startActivity(intent);
        // This page finishes after the start, so back from the main screen does not return here.
        finish();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && searchEdit != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back unwinds in order: search panel (except in search-only mode), then edit mode, then
        // one menu level, and only then the activity.
        if (searchContainer != null && searchContainer.getVisibility() == View.VISIBLE && !onlySearchAndSync) {
            exitSearch();
            return;
        }
        if (editMode) {
            setEditMode(false);
            return;
        }
        if (backToUpperLevel()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes both subscriptions and cancels any pending location request, so no callback
        // updates views after destruction.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (menuDisposable != null) {
            menuDisposable.dispose();
        }
        if (locationControl != null) {
            locationControl.cancelLocationRequest();
            locationControl = null;
        }
    }
}
