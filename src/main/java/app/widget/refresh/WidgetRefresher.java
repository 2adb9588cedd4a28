/*
 * Keeps the home-screen widgets in step with their data. The fetch methods only start requests on
 * shared view models, and redrawing happens in the LiveData observers that the private constructor
 * registers once, when getInstance first builds the single instance. Weather and alpha changes
 * redraw all widgets. Advice and assistant results update only their own widget, and only if it is
 * placed. The assistant result is also cached against the widget's bound area. refresh sends the
 * request as a broadcast to a receiver, and the announce status both writes a preference and
 * redraws.
 */
package app.widget.refresh;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.widget.helper.WidgetDataHelper;
import app.widget.helper.WidgetStatusHelper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.WeatherWidget4x2Advice;
import com.zalrevio.widget.WeatherWidget4x2Assistant;
import com.zalrevio.widget.bean.DTOWidgetWeatherAssistant;
import com.zalrevio.widget.presenter.WidgetAssistantViewModel;
import com.zalrevio.widget.presenter.WidgetDataViewModel;
import com.zalrevio.widget.receiver.WidgetProcessReceiver;

/**
 * 挂件数据刷新的入口：在挂件进程里发起各类挂件的数据请求，数据回来后刷新桌面上的挂件；
 * 其他进程通过 refresh 以广播交给挂件进程
 */
public class WidgetRefresher {

    private static final String TAG = "WidgetRefresher";

    /**
     * Created lazily by getInstance, which is synchronized, so concurrent first calls still build
     * only one instance and register the observers once.
     */
    private static WidgetRefresher instance;

    /**
     * 首次创建时挂上数据观察者，之后的数据、透明度和公告状态都会刷到挂件上
     */
    public static synchronized WidgetRefresher getInstance() {
        if (instance == null) {
            instance = new WidgetRefresher();
        }
        return instance;
    }

    /**
     * observeForever must run on the main thread. When getInstance is first called from another
     * thread, registration is posted, so the observers attach a little after getInstance returns.
     */
    private WidgetRefresher() {
        // LiveData 只能在主线程添加观察者
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observeData();
        } else {
            new Handler(Looper.getMainLooper()).post(this::observeData);
        }
    }

    /**
     * None of these observers is removed here, so they stay attached for as long as the singleton
     * lives.
     */
    private void observeData() {
        WidgetDataViewModel dataViewModel = WidgetDataViewModel.getInstance();
        // Null weather values are skipped. Any non-null value redraws every widget, not only the
        // common weather ones.
        dataViewModel.getWeatherLiveData().observeForever(model -> {
            if (model != null) {
                WidgetStatusHelper.updateAllWidgets();
            }
        });
        dataViewModel.getAdviceLiveData().observeForever(advice -> {
            // A non-null advice value updates the advice widget only while one is placed on the
            // home screen.
            if (advice != null && WidgetStatusHelper.isWidgetPlaced("Widget4x2Advice")) {
                WeatherWidget4x2Advice.getInstance().update();
            }
        });
        // The emitted widget type is ignored, and every widget is redrawn whatever its type.
        dataViewModel.getAlphaStatus().observeForever(widgetType -> WidgetStatusHelper.updateAllWidgets());
        // A null status is treated as false, so it records a close time exactly like an explicit
        // false.
        dataViewModel.getAnnounceStatus().observeForever(show -> setAnnounceShow(show != null && show));
        WidgetAssistantViewModel.getInstance().getWeatherLiveData().observeForever(this::onAssistantLoaded);
    }

    /**
     * Unavailable data is dropped. The cache is keyed by the real network area id of the area
     * bound to the assistant widget, so with no bound area nothing is saved or redrawn.
     */
    private void onAssistantLoaded(DTOWidgetWeatherAssistant assistant) {
        if (assistant == null || !assistant.isAvailable()) {
            return;
        }
        DBMenuArea area = WidgetDataHelper.getWidgetArea("Widget4x2Assistant");
        if (area == null) {
            return;
        }
        // The receive time is stamped before saving, so the cached copy carries the time it
        // arrived in this process.
        assistant.setTimeStamp(System.currentTimeMillis());
        WidgetDataHelper.saveAssistantCache(area.getRealNetAreaId(), assistant);
        // The cache is written even when no assistant widget is placed, so a widget added later
        // can read it.
        if (WidgetStatusHelper.isWidgetPlaced("Widget4x2Assistant")) {
            WeatherWidget4x2Assistant.getInstance().update();
        }
    }

    /**
     * 公共天气挂件
     */
    public void refreshCommonWidgets(String from, boolean isNeedRefreshNow, boolean isUserOperate) {
        // Only starts the request; the weather observer redraws the widgets when the data arrives.
        WidgetDataViewModel.getInstance().fetchWidgetWeather(from, isNeedRefreshNow, isUserOperate);
    }

    public void refreshAssistantWidget(String from, boolean isNeedRefreshNow, boolean isUserOperate) {
        try {
            // Exceptions from the assistant fetch are logged and swallowed, while the other two
            // fetch methods let them propagate.
            WidgetAssistantViewModel.getInstance().fetchWidgetAssistant(from, isNeedRefreshNow, isUserOperate);
        } catch (Exception e) {
            Trace.e(TAG, "refresh assistant widget failed: " + e.getMessage());
        }
    }

    public void refreshAdviceWidget(String from, boolean isNeedRefreshNow, boolean isUserOperate) {
        WidgetDataViewModel.getInstance().fetchTravelAdvice(from, isNeedRefreshNow, isUserOperate);
    }

    /**
     * 关闭公告时记下关闭时间（当天不再展示），重新打开时清除；随后刷新桌面上的挂件
     */
    public void setAnnounceShow(boolean show) {
        // Showing removes the stored close time, and hiding stores the current time in
        // milliseconds. All widgets are then redrawn so they read the new state.
        if (show) {
            PreferenceStore.getInstance().remove("widget_announce_close_time");
        } else {
            PreferenceStore.getInstance().saveLong("widget_announce_close_time", System.currentTimeMillis());
        }
        WidgetStatusHelper.updateAllWidgets();
    }

    /**
     * 从任意进程请求刷新挂件数据，交给挂件进程的 WidgetProcessReceiver 处理
     *
     * @param from             来源，如 HomeRefresh
     * @param widgetStyle      只刷新这一种挂件，null 表示全部
     * @param isNeedRefreshNow 忽略刷新间隔立即请求
     */
    public void refresh(String from, String widgetStyle, boolean isNeedRefreshNow) {
        // The intent is explicit, naming the receiver class. widgetStyle may be null, which means
        // all widgets, and isUserOperate is always sent as false from this path.
        Intent intent = new Intent(AppContext.getContext(), WidgetProcessReceiver.class);
        intent.setAction("com.zalrevio.widget.managerWidgetData");
        intent.putExtra("from", from);
        intent.putExtra("WIDGET_STYLE", widgetStyle);
        intent.putExtra("isNeedRefreshNow", isNeedRefreshNow);
        intent.putExtra("isUserOperate", false);
        AppContext.getContext().sendBroadcast(intent);
    }
}
