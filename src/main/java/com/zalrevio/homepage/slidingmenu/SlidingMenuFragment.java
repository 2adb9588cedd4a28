/*
 * Shows the side menu's city list and acts as the view for SlidingMenuPresenter: a header row and
 * an adapter-backed list share one child-click listener, and taps, long presses, deletes,
 * set-default and drag-drop moves go to the presenter by position. The presenter sends city lists
 * back through notifyDataSetChanged, which checks location permission on an IO thread and then
 * updates the UI on the main thread. On that update a leading location entry is taken out of the
 * list and shown in the header instead. Edit mode is held by the adapter, and applyEditMode copies
 * it to the header, the mode button and list dragging. Presenter calls are guarded by
 * hasPresenter, and the presenter is detached before the view is destroyed.
 */
package com.zalrevio.homepage.slidingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvinex.core.framework.BaseMVPFragment;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.dependencies.dragsortlistview.DragSortListView;
import com.zalrevio.dependencies.listview.VerticalInsetListView;
import com.zalrevio.dependencies.swipemenu.SwipeMenuLayout;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.city.SelectCityActivity;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.sdkmanager.permission.PermissionManager;
import com.zalrevio.utils.LocationPreConditionHelper;

import app.core.common.base.EventBus;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.ToastUtils2;
import app.weather.homepage.slidingmenu.SlidingCityAdapter;
import app.weather.homepage.slidingmenu.SlidingMenuPresenter;
import app.user.manager.UserManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuFragment extends BaseMVPFragment<SlidingMenuPresenter> implements
        SlidingMenuMvpView, AdapterView.OnItemClickListener {

    /**
     * Bound from fragment_sliding_menu by ButterKnife; applyEditMode null-checks the list and
     * button before use.
     */
    @BindView(R.id.mCityListView)
    public VerticalInsetListView mCityListView;
    @BindView(R.id.cl_compare_weather)
    public View mCompareWeatherCl;
    @BindView(R.id.mChangeModeBtn)
    public TextView mChangeModeBtn;
    @BindView(R.id.sliding_background)
    public View mSlidingBgView;

    private LeftCityHeader cityHeader;
    private SlidingCityAdapter cityAdapter;
    /**
     * Public and static, so one value is shared by all instances; it is rewritten on an IO thread
     * each time a city list is delivered.
     */
    public static boolean locationGranted = false;

    /**
     * Reports a click event with fixed page and position codes; it runs before city selection is
     * opened from the add-city button.
     */
    public static void reportClickEvent() {
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.setEventType("click").setPageName("cbl").setPosition("tjcsy");
        AnalyticsTracker.report(eventBuilder);
    }

    @OnClick(R.id.ivAddCity)
    public void onAddNewCityClicked() {
        reportClickEvent();
        launchScreen(SelectCityActivity.class, Bundle.EMPTY);
    }

    /**
     * Used by both the header and the adapter, so either can trigger these actions. Positions are
     * passed to the presenter unchanged, and a long press enters edit mode without involving the
     * presenter.
     */
    private OnChildItemClickListener childItemClickListener = new OnChildItemClickListener() {
        private void startLocation() {
            if (hasPresenter()) {
                mPresenter.startLocation(getActivity());
            }
        }

        @Override
        public void onContentClicked(int position) {
            if (hasPresenter()) {
                mPresenter.openCity(position);
            }
        }

        @Override
        public void onContentLongClicked(int position) {
            applyEditMode(true);
        }

        @Override
        public void onDeleteClicked(int position) {
            if (hasPresenter()) {
                mPresenter.deleteCity(position);
            }
        }

        @Override
        public void onSetDefaultClicked(int position) {
            if (hasPresenter()) {
                mPresenter.setDefaultCity(position);
            }
        }

        @Override
        public void onStartLocation() {
            // The presenter's startLocation is reached only through the helper's callback, so
            // location starts only if the helper invokes it.
            LocationPreConditionHelper.checkLocationPrecondition(getActivity(), () -> startLocation());
        }

    };

    /**
     * DragSortListView reports the drag's start and end positions, and the presenter reorders the
     * stored cities to match.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (hasPresenter()) {
                mPresenter.moveCity(from, to);
            }
        }
    };

    public static SlidingMenuFragment newInstance() {
        SlidingMenuFragment fragment = new SlidingMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit state lives in the adapter, so this reports false until onInitializeView has created
     * it.
     */
    private boolean isInEditMode() {
        return cityAdapter != null && cityAdapter.isEditMode();
    }

    /**
     * Every target is null-checked, so this can run before the views exist. For example, true
     * enables dragging, sets the button to the done text and redraws the rows in edit form.
     */
    private void applyEditMode(boolean inEditCityMode) {
        if (mCityListView != null) {
            mCityListView.setDragEnabled(inEditCityMode);
        }
        if (mChangeModeBtn != null) {
            mChangeModeBtn.setText(getString(inEditCityMode ?
                    R.string.sliding_btn_done :
                    R.string.sliding_btn_edit));
        }

        if (cityHeader != null) {
            cityHeader.setEditMode(inEditCityMode);
        }

        if (cityAdapter != null) {
            cityAdapter.setEditMode(inEditCityMode);
            cityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int provideContentView() {
        return R.layout.fragment_sliding_menu;
    }

    @NonNull
    @Override
    public SlidingMenuPresenter createPresenter() {
        return new SlidingMenuPresenter();
    }

    /**
     * The header is added before setAdapter, the order older ListView versions require. The
     * compare-weather entry is shown only when privacy is agreed and the user center is available.
     */
    @Override
    public void onInitializeView(View rootView) {
        super.onInitializeView(rootView);
        initDefaults();

        cityHeader = new LeftCityHeader(getContext());
        cityHeader.setOnChildItemClickListener(childItemClickListener);
        mCityListView.addHeaderView(cityHeader);
        mCityListView.setDropListener(dropListener);
        cityAdapter = new SlidingCityAdapter(getContext());
        cityAdapter.setOnChildItemClickListener(childItemClickListener);
        mCityListView.setAdapter(cityAdapter);
        mCityListView.setOnItemClickListener(this);

        if (hasPresenter()) {
            mPresenter.loadCities();
        }
        if (PrivacyStateManager.isPrivacyAgreed() && UserManager.getInstance().isUserCenterAvailable()) {
            mCompareWeatherCl.setVisibility(View.VISIBLE);
        } else {
            mCompareWeatherCl.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the presenter before the base teardown runs.
     */
    @Override
    public void onDestroyView() {
        if (hasPresenter()) {
            mPresenter.onDetach();
        }
        super.onDestroyView();
    }

    private void initDefaults() {
    }

    /**
     * Flips whatever mode the adapter currently holds; does nothing before the adapter exists.
     */
    @OnClick(R.id.mChangeModeBtn)
    public void onEditOrFinishModeClicked() {
        if (cityAdapter != null) {
            applyEditMode(!cityAdapter.isEditMode());
        }
    }

    @Override
    public boolean isLocationBtnVisible() {
        return cityHeader != null && cityHeader.isLocationBtnVisible();
    }

    /**
     * Tapping the dimmed background posts a SlidingMenuEvent with false on the app event bus.
     */
    @OnClick(R.id.sliding_background)
    public void onSlidingBackClicked(){
        EventBus.getInstance().post(new EventHub.SlidingMenuEvent(false));
    }

    @Override
    public void showToast(String message) {
        ToastUtils2.show(message);
    }

    /**
     * The permission result is stored in locationGranted before the list is applied. The adapter
     * refresh and the header's edit-mode sync then run on the main thread, after the IO work.
     */
    @Override
    public void notifyDataSetChanged(final List<DBMenuArea> areas) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                locationGranted = PermissionManager.hasLocationPermission();
                emitter.onNext(locationGranted);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        if (cityAdapter != null) {
                            cityAdapter.setData(filterAreas(areas));
                            cityAdapter.notifyDataSetChanged();
                        }
                        if (cityHeader != null) {
                            cityHeader.setEditMode(isInEditMode());
                        }
                    }
                });

    }

    /**
     * Redraws the current rows and re-syncs the header's edit mode without loading new data.
     */
    @Override
    public void checkAndUpdateSlidingBg() {
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }

        if (cityHeader != null) {
            cityHeader.setEditMode(isInEditMode());
        }
    }

    /**
     * Copies the list so the caller's list is not changed. Given [Loc, A, B] where Loc is a
     * location entry, the header shows Loc and the adapter gets [A, B]. Given [A, B], the header
     * is cleared and the adapter gets [A, B]. A null or empty list returns an empty list and
     * leaves the header as it was. This relies on cityHeader having been created in
     * onInitializeView.
     */
    private List<DBMenuArea> filterAreas(List<DBMenuArea> areas) {
        List<DBMenuArea> filteredAreas = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(areas)) {
            filteredAreas.addAll(areas);
            DBMenuArea locationArea = filteredAreas.get(0);
            if (locationArea != null && locationArea.isLocation()) {
                filteredAreas.remove(locationArea);
                cityHeader.setLocationArea(locationArea).setEditMode(isInEditMode());
            } else {
                cityHeader.setLocationArea(null).setEditMode(isInEditMode());
            }
        }

        return filteredAreas;
    }

    /**
     * Leaves edit mode only if it is active, which avoids a redundant redraw.
     */
    @Override
    public void restoreEditState() {
        if (cityAdapter != null && cityAdapter.isEditMode()) {
            applyEditMode(false);
        }
    }

    @Override
    public void restoreSwipeMenuState() {
        SwipeMenuLayout.resetOpenedMenu();
    }

    /**
     * Opens city selection and then finishes the host activity; this expects the fragment to still
     * be attached.
     */
    @Override
    public void switchToChooseCity() {
        launchScreen(SelectCityActivity.class, Bundle.EMPTY);
        getActivity().finish();
    }

    /**
     * Hands the intent to NewMainActivity.dealIntent only when that activity is the host; under
     * any other host the intent is ignored.
     */
    @Override
    public void openSpecificCityForMainActivity(Intent intent) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof NewMainActivity) {
            ((NewMainActivity) activity).dealIntent(intent);
        }
    }

    @OnClick(R.id.cl_compare_weather)
    public void onCompareWeather() {
        // AR 对比天气入口点击事件处理
        ARouter.getInstance().build("/ar/activity/weatherCompare")
                .withString("invokeFrom", "天气首页侧边栏")
                .navigation();
    }

    /**
     * ListView positions count the header view, so position 0 is the header row; the position is
     * passed on unadjusted.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (hasPresenter()) {
            getPresenter().openCity(position);
        }
    }
}
