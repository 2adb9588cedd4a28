/*
 * A pop-up area picker with two ways to choose an area: three cascading lists (province, city,
 * district) filled off the main thread from AreaMenuBuilder, and a keyword box that combines local
 * area-database matches with tip-search results. showView clears the search text, stores the
 * listener and pre-selects the list rows that lead to the current area id. Picking a district, a
 * database search hit, or a tip hit that resolves through getAreaInfoByGeo reports a DBMenuArea to
 * the listener and then starts dismissView. Each background query keeps its Disposable in a field,
 * so a newer query of the same kind, or the end of the dismiss animation, cancels it. The show and
 * dismiss flags change only inside animation start and end callbacks.
 */
package com.zalrevio.view.changeArea;

import app.core.base.http.ApiSubscriber;
import app.core.common.utils.CollectionUtils;
import app.core.config.utils.ViewUtils;
import app.core.common.utils.StringUtils;
import app.core.config.util.AppContext;
import app.base.area.db.label.AreaIdLabelResolver;
import app.request.api.RequestApiFactory;
import area.menu.AreaItem;
import area.menu.AreaMenuBuilder;
import ads.config.AppConfigManager;
import weather.app.home.city.search.model.SearchCityModel;
import app.locate.search.TipSearch;
import app.locate.permission.LocationUtils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.repository.db.model.BaseSearchModel;
import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.DBMenuArea;
import com.melvinex.repository.db.model.DBSearchModel;
import com.zalrevio.R;
import com.zalrevio.homepage.city.search.adapter.SearchCityAdapter;
import com.zalrevio.module.member.fish.activity.FishingIndexActivity;
import com.zalrevio.module.member.starry.StarryActivity;
import com.zalrevio.data.remote.RequestApi;
import com.talrelin.locate.model.DTOAreaInfoByName;
import com.talrelin.locate.model.GaodeSearchModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on mContext being set in initAttrs, because onInitializeCompleted returns without
 * building any adapter when it is null.
 */
public class ChangeAreaView extends BaseFrameLayout {
    /**
     * Replaced on every showView call, so callbacks always go to the most recent caller.
     */
    private AreaSelectListener mChangeAreaListener;
    private Context mContext;
    private ChangeAreaAdapter provinceAdapter;
    private ChangeAreaAdapter cityAdapter;
    private ChangeAreaAdapter districtAdapter;
    /**
     * Set when the dismiss animation starts and cleared when it ends; dismissView returns at once
     * while it is true.
     */
    private boolean isDismissAnimalRunning = false;
    /**
     * Becomes true only when the show animation ends and false when the dismiss animation ends, so
     * it stays false while the show animation is running.
     */
    private boolean isShowing = false;
    @BindView(R.id.change_area_masker)
    public View maskerView;
    @BindView(R.id.change_area_pop_view)
    public View popView;
    @BindView(R.id.lv_change_area_province)
    public ListView mLvProvince;
    @BindView(R.id.lv_change_area_city)
    public ListView mLvCity;
    @BindView(R.id.lv_change_area_district)
    public ListView mLvDistrict;
    @BindView(R.id.change_area_edit_text)
    public EditText mEtChangeArea;
    @BindView(R.id.change_area_search_delete)
    public ImageView mIvChangeAreaDelete;
    @BindView(R.id.change_area_search_result)
    public RecyclerView mRvChangeAreaResult;
    /**
     * Stays empty until the province query started in onInitializeCompleted delivers its list;
     * until then dealSelectionOnShow selects nothing.
     */
    public List<AreaItem> allProvince = new ArrayList<>();
    /**
     * Holds the current keyword search so the next keystroke can cancel it.
     */
    private Disposable mSearchDisposable;
    private Disposable mProvinceDisposable;
    private Disposable mCityDisposable;
    private Disposable mDistrictDisposable;
    /**
     * Holds the lookup that pre-selects rows for the current area; each showView cancels the
     * previous one.
     */
    private Disposable mDbQueryDisposable;
    private SearchCityAdapter mSearchCityAdapter;
    /**
     * Passed to the city-scoped tip searches used on the fishing and starry pages; the
     * two-argument showView sets it to an empty string.
     */
    private String mCityName;
    @BindView(R.id.change_area_search_no_data)
    public LinearLayout mChangeAreaNoData;


    public ChangeAreaView(@NonNull Context context) {
        this(context, null);
    }

    public ChangeAreaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeAreaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The hint is applied only when it is non-empty and the edit text is already bound by the time
     * this(context) returns; otherwise the layout's own hint stays.
     */
    public ChangeAreaView(String hint, @NonNull Context context) {
        this(context);
        if (StringUtils.isNotEmpty(hint) && mEtChangeArea != null) {
            mEtChangeArea.setHint(hint);
        }
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.change_area_view_layout;
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Stored before the super call so it is set before any later initialisation step reads it.
        mContext = context;

        super.initAttrs(context, attrs, defStyleAttr);
    }


    @Override
    public void onInitializeCompleted(View root) {
        if (mContext == null) {
            return;
        }

        // The second argument gives each adapter its level (0, 1, 2); each level's click handler
        // drives the next list.
        provinceAdapter = new ChangeAreaAdapter(mContext, 0);
        provinceAdapter.setOnItemClickListener(this::onProvinceSelected);
        mLvProvince.setAdapter(provinceAdapter);

        cityAdapter = new ChangeAreaAdapter(mContext, 1);
        cityAdapter.setOnItemClickListener(this::onCitySelected);
        mLvCity.setAdapter(cityAdapter);

        districtAdapter = new ChangeAreaAdapter(mContext, 2);
        districtAdapter.setOnItemClickListener(this::onDistrictSelected);
        mLvDistrict.setAdapter(districtAdapter);

        initSearchCityAdapter();

        // Runs asynchronously, so allProvince and the province list fill in after this method
        // returns.
        loadAllProvince(menuItems -> {
            allProvince = menuItems;
            provinceAdapter.updateData(menuItems);
        });

        // Tapping the dimmed area outside the pop-up closes the view just as choosing an area
        // does.
        maskerView.setOnClickListener(view -> {
            dismissView();
        });
    }

    /**
     * Database hits can be converted straight into a DBMenuArea, but tip hits only carry
     * coordinates and AOI data, so they need a network lookup before anything is reported.
     */
    private void initSearchCityAdapter() {
        mSearchCityAdapter = new SearchCityAdapter();
        mRvChangeAreaResult.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvChangeAreaResult.setAdapter(mSearchCityAdapter);
        mSearchCityAdapter.setOnItemClickListener((searchResultItem, i) -> {
            if (searchResultItem == null) {
                return;
            }
            BaseSearchModel baseSearchModel = searchResultItem.searchModel;
            if (baseSearchModel == null) {
                return;
            }
            // A null conversion returns early, leaving the view open with nothing reported.
            if (baseSearchModel instanceof DBSearchModel) {
                DBMenuArea menuItem = ((DBSearchModel) baseSearchModel).convertToMenuItem();
                if (menuItem == null) {
                    return;
                }
                if (mChangeAreaListener != null) {
                    mChangeAreaListener.onAreaSelected(menuItem);
                }
                dismissView();
            } else if (baseSearchModel instanceof GaodeSearchModel) {
                GaodeSearchModel poiItemSearchModel = (GaodeSearchModel) baseSearchModel;
                getAreaInfoByGeo(poiItemSearchModel.getLongitude(), poiItemSearchModel.getLatitude(),
                        poiItemSearchModel.getAoiId(), poiItemSearchModel.getAoiName());
            }
        });

        // Any change in scroll state, including the start of a drag, hides the soft keyboard so it
        // does not cover the results.
        mRvChangeAreaResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ViewUtils.hideSoftInput(ChangeAreaView.this);
            }
        });
    }

    /**
     * A null list from AreaMenuBuilder emits only completion, so the listener is not called and
     * the list keeps its old data.
     */
    private void loadAllProvince(LoadAreaDataListener listener) {
        mProvinceDisposable = Observable.<List<AreaItem>>create(emitter -> {
            List<AreaItem> list = AreaMenuBuilder.loadProvinceMenus();
            if (list != null) {
                emitter.onNext(list);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(menuItems -> {
                    if (listener != null) {
                        listener.onLoadAreaSuccess(menuItems);
                    }
                });
    }


    /**
     * Disposing the earlier city query first stops a slow, older result from overwriting the
     * cities of a newer province choice.
     */
    private void loadAllCityWithProvinceId(String provinceId, LoadAreaDataListener listener) {
        doDisposeOnDismiss(mCityDisposable);
        mCityDisposable = Observable.<List<AreaItem>>create(emitter -> {
            List<AreaItem> list = AreaMenuBuilder.loadCitiesInProvince(provinceId);
            if (list != null) {
                emitter.onNext(list);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(menuItems -> {
                    if (listener != null) {
                        listener.onLoadAreaSuccess(menuItems);
                    }
                });
    }

    /**
     * Cancels any earlier district query for the same reason the city loader does; the list
     * reaches the listener on the main thread.
     */
    private void loadAllDistrictWithCityId(String cityId, LoadAreaDataListener listener) {
        doDisposeOnDismiss(mDistrictDisposable);
        mDistrictDisposable = Observable.<List<AreaItem>>create(emitter -> {
            List<AreaItem> list = AreaMenuBuilder.loadDistrictMenus("", cityId, false);
            if (list != null) {
                emitter.onNext(list);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(menuItems -> {
                    if (listener != null) {
                        listener.onLoadAreaSuccess(menuItems);
                    }
                });
    }

    /**
     * The city list is refilled asynchronously, but the district list is cleared at once and its
     * pending load is cancelled, so districts from the old city cannot show up under the new
     * province.
     */
    private void onProvinceSelected(int position, AreaItem model) {
        if (model == null) {
            return;
        }
        loadAllCityWithProvinceId(model.getAreaId(), menuItems -> {
            cityAdapter.updateData(menuItems);
        });
        doDisposeOnDismiss(mDistrictDisposable);
        districtAdapter.updateData(null);
        // Index -1 clears the highlighted row in both lower lists.
        cityAdapter.updateSelectIndex(-1);
        districtAdapter.updateSelectIndex(-1);
    }

    /**
     * Only the district list is reset here; the province and city highlights stay as they are.
     */
    private void onCitySelected(int position, AreaItem model) {
        if (model == null) {
            return;
        }
        loadAllDistrictWithCityId(model.getAreaId(), menuItems -> {
            districtAdapter.updateData(menuItems);
        });
        districtAdapter.updateSelectIndex(-1);
    }

    /**
     * Picking a district is the final step of the list path: the row is converted with toMenuArea,
     * reported, and the view closes.
     */
    private void onDistrictSelected(int position, AreaItem model) {
        if (mChangeAreaListener != null) {
            mChangeAreaListener.onAreaSelected(model.toMenuArea());
        }
        dismissView();
    }


    public boolean isChangeAreaShowing() {
        return isShowing;
    }

    /**
     * Same as the three-argument form with an empty city name.
     */
    public void showView(String currentAreaId, AreaSelectListener listener) {
        showView("", currentAreaId, listener);
    }

    public void showView(String cityName, String currentAreaId, AreaSelectListener listener) {
        // Clearing the text fires onTextChange, which cancels any running search and hides the
        // result and no-data views.
        mEtChangeArea.setText("");
        mChangeAreaListener = listener;
        // Starts an asynchronous lookup; rows are highlighted later on the main thread, after this
        // method has returned.
        dealSelectionOnShow(currentAreaId);
        mCityName = cityName;
        if (!isShowing) {
            // Visibility is switched on when the animation starts, so the pop-up is visible while
            // it animates in.
            ChangeAreaAnimUtil.createAnimation(true, popView, maskerView, new ChangeAreaAnimUtil.ChangeAreaAnimInterface() {
                @Override
                public void animStar() {
                    setVisibility(View.VISIBLE);
                    if (mChangeAreaListener != null) {
                        mChangeAreaListener.onShow();
                    }
                }

                @Override
                public void animEnd() {
                    isShowing = true;
                }

            });
        } else {
            // When the view is already up, no animation runs, but the listener still gets onShow
            // for this call.
            if (mChangeAreaListener != null) {
                mChangeAreaListener.onShow();
            }
        }
    }

    /**
     * On completion the view is hidden, the province, city, district and pre-selection queries are
     * cancelled, and only then does the listener get onDismiss.
     */
    public void dismissView() {
        if (isDismissAnimalRunning) {
            return;
        }
        ChangeAreaAnimUtil.createAnimation(false, popView, maskerView, new ChangeAreaAnimUtil.ChangeAreaAnimInterface() {
            @Override
            public void animStar() {
                isDismissAnimalRunning = true;
                // Hides the keyboard as the pop-up starts to slide away, so it does not stay over
                // the page.
                ViewUtils.hideSoftInput(popView);
            }

            @Override
            public void animEnd() {
                isDismissAnimalRunning = false;
                isShowing = false;
                setVisibility(GONE);
                doDisposeOnDismiss(mProvinceDisposable);
                doDisposeOnDismiss(mCityDisposable);
                doDisposeOnDismiss(mDistrictDisposable);
                doDisposeOnDismiss(mDbQueryDisposable);
                if (mChangeAreaListener != null) {
                    mChangeAreaListener.onDismiss();
                }
            }
        });
    }

    /**
     * Safe to call with null or already-disposed handles, which is why every query path calls it
     * without checks.
     */
    private void doDisposeOnDismiss(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Resolves the area id to a county record, highlights its province in allProvince, then loads
     * the cities of that province and the districts of its city at the same time, highlighting the
     * matching row in each. If no county is found, nothing is emitted and no row changes.
     */
    private void dealSelectionOnShow(String areaId) {
        doDisposeOnDismiss(mDbQueryDisposable);
        mDbQueryDisposable = Observable.create(new ObservableOnSubscribe<DBChinaCounty>() {
            @Override
            public void subscribe(ObservableEmitter<DBChinaCounty> emitter) throws Exception {
                DBChinaCounty county = AreaIdLabelResolver.getInstance().getCountyByAreaId(areaId);
                if (county != null) {
                    emitter.onNext(county);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<DBChinaCounty>() {
                    @Override
                    public void accept(DBChinaCounty model) throws Exception {
                        // If provinces are still loading, this returns, and the city and district
                        // lists are not filled either.
                        if (model == null || allProvince == null || allProvince.isEmpty()) {
                            return;
                        }
                        // The numeric ids are turned into strings so they can be compared with
                        // getAreaId on the list items.
                        String province_id = String.valueOf(model.getProvinceId());
                        String city_id = String.valueOf(model.getCityId());
                        String area_id = String.valueOf(model.getAreaId());
                        String county_id = String.valueOf(model.getCountyId());
                        int level = model.getLevel();

                        // The loop does not stop at the first match, so if several rows match, the
                        // last one ends up highlighted.
                        for (int i = 0; i < allProvince.size(); i++) {
                            AreaItem provinceModel = allProvince.get(i);
                            if (provinceModel == null) continue;
                            if (provinceModel.getAreaId().equals(province_id)) {
                                provinceAdapter.updateSelectIndex(i);
                                mLvProvince.setSelection(i);
                            }
                        }

                        // These loads reuse the same cancellable fields as user clicks, so tapping
                        // a province before they finish replaces them.
                        loadAllCityWithProvinceId(province_id, menuItems -> {
                            cityAdapter.updateData(menuItems);
                            if (menuItems == null || menuItems.isEmpty()) {
                                return;
                            }
                            for (int i = 0; i < menuItems.size(); i++) {
                                if (menuItems.get(i) == null) {
                                    continue;
                                }
                                if (menuItems.get(i).getAreaId().equals(city_id)) {
                                    cityAdapter.updateSelectIndex(i);
                                    mLvCity.setSelection(i);
                                }
                            }
                        });
                        // Districts are loaded from city_id directly rather than waiting for the
                        // city list, so both lists fill in at the same time.
                        loadAllDistrictWithCityId(city_id, menuItems -> {
                            districtAdapter.updateData(menuItems);
                            if (menuItems == null || menuItems.isEmpty()) {
                                return;
                            }
                            // For a county with a level other than 1, 2 or 3, the districts are
                            // shown but no row is highlighted.
                            for (int i = 0; i < menuItems.size(); i++) {
                                if (menuItems.get(i) == null) {
                                    continue;
                                }
                                // levels 1 and 2 match on the area id, level 3 on the county id
                                if (((level == 1 || level == 2) && menuItems.get(i).getAreaId().equals(area_id))
                                        || (level == 3 && menuItems.get(i).getAreaId().equals(county_id))) {
                                    districtAdapter.updateSelectIndex(i);
                                    mLvDistrict.setSelection(i);
                                }
                            }
                        });
                    }
                });
    }


    /**
     * onShow fires on every showView call, onAreaSelected fires before the dismiss starts, and
     * onDismiss fires after the dismiss animation ends.
     */
    public interface AreaSelectListener {
        void onShow();

        void onDismiss();

        void onAreaSelected(DBMenuArea areaItem);
    }

    /**
     * Called only when a loader emits a non-null list.
     */
    public interface LoadAreaDataListener {
        void onLoadAreaSuccess(List<AreaItem> areaList);
    }

    /**
     * Every edit cancels the previous search before deciding what to run, so results from an older
     * query never reach the list once a new one has subscribed.
     */
    @OnTextChanged(value = R.id.change_area_edit_text, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChange(Editable editText) {
        String inputText = mEtChangeArea.getText().toString();
        if (!(mSearchDisposable == null || mSearchDisposable.isDisposed())) {
            mSearchDisposable.dispose();
        }
        mIvChangeAreaDelete.setVisibility(StringUtils.isNotEmpty(inputText) ? VISIBLE : GONE);
        // An empty box hides both the result list and the no-data message and starts no query.
        if (!StringUtils.isNotEmpty(inputText)) {
            mRvChangeAreaResult.setVisibility(GONE);
            mChangeAreaNoData.setVisibility(GONE);
            return;
        }

        List<Observable<List<BaseSearchModel>>> observables = new ArrayList<>();
        // Text shorter than the configured trigger length searches only the local database. For
        // example, with a trigger length of 2, typing one character queries the database, and the
        // second character adds the tip searches.
        if (inputText.length() >= AppConfigManager.getInstance().getLocateTriggerInputHintLength()) {
            // The sources and type filters depend on which activity hosts the view; the order they
            // are added matters only for the concat path below.
            if (getContext() instanceof FishingIndexActivity) {
                observables.add(TipSearch.searchTipsInCity(inputText, "080502", 0, mCityName));
                observables.add(TipSearch.searchTipsInCity(inputText, "190204|190205", 0, mCityName));
                observables.add(AreaIdLabelResolver.getInstance().searchAreaByKeyword(inputText));
                observables.add(TipSearch.searchTipsInCity(inputText, "01|02|03|04|05|06|07|08|09|10|11|12|13|14|15|16|17|18|19|20", 0, mCityName));
            } else if (getContext() instanceof StarryActivity) {
                observables.add(TipSearch.searchTipsInCity(inputText, "080109|080400|080401|080504|110000|110100|110101|110103|110106|110200|110202|110203|110208|110209|190203|190205|190206|190207", 0, mCityName));
                observables.add(AreaIdLabelResolver.getInstance().searchAreaByKeyword(inputText));
                observables.add(TipSearch.searchTipsInCity(inputText, "01|02|03|04|05|06|07|08|09|10|11|12|13|14|15|16|17|18|19|20", 0, mCityName));
            } else {
                observables.add(AreaIdLabelResolver.getInstance().searchAreaByKeyword(inputText));
                observables.add(TipSearch.searchTips(inputText, "11", 0));
                observables.add(TipSearch.searchTips(inputText, "01|02|03|04|05|06|07|08|09|10|12|13|14|15|16|17|18|19|20", 500));
            }
        } else {
            observables.add(AreaIdLabelResolver.getInstance().searchAreaByKeyword(inputText));
        }

        // The same observer is used whichever operator combines the sources; it keeps the
        // subscription so the next keystroke can cancel it.
        Observer<List<BaseSearchModel>> observer = new Observer<List<BaseSearchModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                LocationUtils.updatePrivacyConsent(AppContext.getAppContext());
                mSearchDisposable = d;
                // The old results are cleared as soon as the new search subscribes, before any
                // source answers.
                mSearchCityAdapter.clearData();
            }

            @Override
            public void onNext(List<BaseSearchModel> searchCityModels) {
                // Each item keeps the text this search was started with, not whatever is in the
                // box when the batch arrives.
                List<SearchCityModel> list = new ArrayList<>();
                for (BaseSearchModel model : searchCityModels) {
                    SearchCityModel item = new SearchCityModel();
                    item.keyword = inputText;
                    item.displayText = model.getDisplayedResult();
                    item.searchModel = model;
                    list.add(item);
                }
                // An empty batch leaves whatever the adapter already shows; each non-empty batch
                // is passed to setData and makes the list visible.
                if (CollectionUtils.isNotEmpty(list)) {
                    mSearchCityAdapter.setData(list);
                    mRvChangeAreaResult.setVisibility(VISIBLE);
                    mChangeAreaNoData.setVisibility(GONE);
                }
            }

            // With concat or merge, an error from any one source ends the whole search, so the
            // list and no-data views are settled from whatever has arrived so far.
            @Override
            public void onError(Throwable e) {
                checkSearchResultList(inputText, mSearchCityAdapter.getData());
            }

            @Override
            public void onComplete() {
                checkSearchResultList(inputText, mSearchCityAdapter.getData());
            }
        };

        // the fishing and starry pages keep the sources in order; elsewhere results arrive as they come
        if (getContext() instanceof FishingIndexActivity || getContext() instanceof StarryActivity) {
            // concat subscribes to each source only after the one before it completes, while merge
            // subscribes to all of them at once.
            Observable.concat(observables)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            Observable.merge(observables)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    /**
     * Chooses one of three states: empty text hides both views; no results shows only the no-data
     * message; otherwise only the list is shown.
     */
    private void checkSearchResultList(String inputText, List<SearchCityModel> list) {
        if (TextUtils.isEmpty(inputText)) {
            mRvChangeAreaResult.setVisibility(GONE);
            mChangeAreaNoData.setVisibility(GONE);
        } else {
            if (!CollectionUtils.isNotEmpty(list)) {
                mRvChangeAreaResult.setVisibility(GONE);
                mChangeAreaNoData.setVisibility(VISIBLE);
            } else {
                mRvChangeAreaResult.setVisibility(VISIBLE);
                mChangeAreaNoData.setVisibility(GONE);
            }
        }
    }

    /**
     * Clearing the text goes through onTextChange, which cancels the search and hides the results.
     */
    @OnClick(R.id.change_area_search_delete)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.change_area_search_delete) {
            mEtChangeArea.setText("");
        }
    }

    /**
     * Looks up the area that contains the tapped tip result. The tip's AOI id, AOI name and
     * coordinates are copied onto the response, and the full name falls back to the area name when
     * it is empty. The result is then built into a DBMenuArea, reported, and the view is
     * dismissed. On an error nothing is reported and the view stays open.
     */
    public void getAreaInfoByGeo(double longitude, double latitude, String aoiId, String aoiName) {
        RequestApiFactory.createApi(RequestApi.class)
                .getAreaInfoByGeo(longitude, latitude, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOAreaInfoByName>() {
                    @Override
                    public void onNext(DTOAreaInfoByName locationModel) {
                        locationModel.setAoiId(aoiId);
                        locationModel.setAoiName(aoiName);
                        locationModel.setLongitude(longitude);
                        locationModel.setLatitude(latitude);
                        if (TextUtils.isEmpty(locationModel.getFullName())) {
                            locationModel.setFullName(locationModel.getAreaName());
                        }
                        DBMenuArea areaInfo = new DBMenuArea(locationModel.getAreaId(), locationModel.getAreaType(),
                                locationModel.getAreaName(), locationModel.getFullName(),
                                locationModel.getAoiId(), locationModel.getAoiName(),
                                locationModel.getLongitude(), locationModel.getLatitude());
                        if (mChangeAreaListener != null) {
                            mChangeAreaListener.onAreaSelected(areaInfo);
                        }
                        dismissView();
                    }

                    @Override
                    public void onError(long code, String msg) {

                    }
                });

    }

}
