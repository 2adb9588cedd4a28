/*
 * Presenter for the main screen: it listens on the event bus for area events and, while a view is
 * attached, reloads area data and refreshes the view's city list. It forwards drawer open and
 * close requests to the view and posts drawer events. Its static helpers run the cold-start
 * sequence, decide whether the user still has to set up an area, and pick which city-selection
 * page to open from privacy consent and stored preference flags.
 */
package app.startup;

import app.core.config.context.AppContextHolder;
import app.core.base.framework.BasePresenter;
import app.core.common.base.EventBus;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.data.city.provider.DefaultCityProvider;
import app.weather.home.area.AreaCache;
import ads.config.AppConfigManager;
import ad.launch.cloud.CloudAdManager2;
import app.routing.PageRouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.city.SelectCityActivity;
import com.zalrevio.homepage.city.recommend.SelectRecommendCityActivity;
import com.zalrevio.homepage.locateGuide.OppoNewUserLocateManager;
import com.zalrevio.homepage.main.MainMvpView;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.privacy.TouristsLocateGuideActivity;

/**
 * 主页 Presenter
 */
public class MainPresenter extends BasePresenter<MainMvpView> {

    /**
     * 注册地区事件监听
     */
    public void registerAreaListener() {
        // Registers this presenter for AreaEvent. onDetach undoes this, so events stop reaching
        // the presenter once its view is gone.
        EventBus.getInstance().register(this, EventHub.AreaEvent.class,
                this::onAreaEvent);
    }
    
    /**
     * 注销地区事件监听
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters this presenter from the bus so that onAreaEvent is no longer called after
        // detach.
        EventBus.unregister(this);
    }

    /**
     * 地区事件处理：重新加载地区数据并刷新主界面城市
     */
    private void onAreaEvent(EventHub.AreaEvent areaEvent) throws Exception {
        // Events that arrive with no view attached are dropped. The area data is re-initialised
        // before updateAreaCities so the view reads the reloaded data. Any exception is thrown
        // back to whoever delivered the event.
        if (isViewAttached()) {
            // 地区事件处理：更新城市数据
            AreaModel.getInstance().init(AppContextHolder.getContext());
            // 刷新主界面城市
            getView().updateAreaCities();
        }
    }

    /**
     * 冷启动流程：清除缓存 → 请求启动广告 → 请求应用配置
     */
    public static void coldStart(){
        // 清除城市区域缓存
        AreaCache.clear();
        
        // 请求启动广告
        CloudAdManager2.getInstance().requestLaunchAds();
        
        // 请求应用配置
        AppConfigManager.getInstance().requestAppConfig("cold start");
    }

    /**
     * 发送抽屉事件(false)
     */
    public void disableAreaEvents() {
        // Both area-event methods only post a DrawerEvent with the given flag. The presenter keeps
        // no state of its own for it.
        EventBus.getInstance().post(new EventHub.DrawerEvent(false));
    }

    /**
     * 发送抽屉事件(true)
     */
    public void enableAreaEvents() {
        EventBus.getInstance().post(new EventHub.DrawerEvent(true));
    }

    /**
     * 打开抽屉菜单
     */
    public void openDrawer2() {
        // 打开侧滑抽屉
        if (getView() != null) {
            // The null check turns open and close requests into no-ops when no view is attached.
            getView().openDrawer();
        }
    }

    /**
     * 关闭抽屉菜单
     */
    public void closeDrawer2(boolean closeImmediately) {
        // 关闭侧滑抽屉
        if (getView() != null) {
            getView().closeDrawer(closeImmediately);
        }
    }

    /**
     * 检查用户是否需要选择地区
     * 
     * @param context 上下文
     * @return true 需要选择地区
     */
    public static boolean needsAreaSetup(Context context) {
        // 初始化并检查是否已有地区
        AreaModel.getInstance().init(context);
        // init runs before hasArea so the check sees freshly loaded data. The result is true when
        // the default city id is null or empty, or when no area exists; for example, a present id
        // with no area gives true.
        boolean hasArea = AreaModel.getInstance().hasArea();

        // 检查是否存在默认城市ID
        String defaultCityId = DefaultCityProvider.getInstance().getDefaultCityId();

        // 默认城市ID为空 或 无地区
        return TextUtils.isEmpty(defaultCityId) || !hasArea;
    }
    
    /**
     * 检查是否需要设置地区（不带Context参数、不重新初始化地区数据的版本）
     * 
     * @return true 需要设置地区
     */
    public static boolean needsAreaSetupNoContext() {
        // Same test as needsAreaSetup but without re-initialising AreaModel, so it reflects
        // whatever area data is currently loaded.
        boolean hasArea = AreaModel.getInstance().hasArea();
        String defaultCityId = DefaultCityProvider.getInstance().getDefaultCityId();
        return TextUtils.isEmpty(defaultCityId) || !hasArea;
    }

    public static void openCityPageDefault(Activity fragment) {
        openCityPage(fragment, false);
    }

    public static void openCityPage(Activity fragment, boolean fromUserGuide) {
        Intent intent;
        // There are three outcomes. With privacy accepted, the locate guide opens until its flag
        // is set, and after that the city picker opens with auto-location off. Without acceptance,
        // the city picker opens with auto-location on if an area was inserted, and otherwise the
        // recommended-city page opens. fromUserGuide is passed on only in the inserted-area
        // branch.
        if (PrivacyStateManager.isPrivacyAccepted()) {
            if (!PreferenceStore.getInstance().getBoolean("tourists_locate_guide")) {
                intent = new Intent(fragment, TouristsLocateGuideActivity.class);
            } else {
                intent = new Intent(fragment, SelectCityActivity.class);
                intent.putExtra("arg_auto_location", false);
                intent.putExtra("arg_from_new_user_guide", false);
            }
        } else {
            if (PreferenceStore.getInstance().getBoolean("has_inserted_area", false)) {
                intent = new Intent(fragment, SelectCityActivity.class);
                intent.putExtra("arg_auto_location", true);
                intent.putExtra("arg_from_new_user_guide", fromUserGuide);
            } else {
                if (OppoNewUserLocateManager.isLocateSupported()) {
                    // The config request is sent before the recommended-city page opens, and only
                    // when the locate manager reports support.
                    AppConfigManager.getInstance().requestAppConfig("special locate flow");
                }
                intent = new Intent(fragment, SelectRecommendCityActivity.class);
            }
        }
        PageRouter.startServiceSafely(fragment, intent);
    }

}
