/*
 * Keeps the resident weather notification up to date for the default city. refresh() checks
 * privacy consent and whether a default city exists. Without a city it posts the no-location
 * placeholder. With one it attaches a permanent observer to NotifyBarViewModel's data and then
 * asks it to load. Each emitted value is rendered by WeatherNotification and posted. start()
 * separately sets up a randomized repeating refresh and a broadcast receiver, both of which go
 * through NotificationSupport.
 */
package app.notifybar;

import app.core.config.util.AppContext;
import base.core.common.utils.ScreenUtil;
import app.core.data.city.provider.DefaultCityProvider;
import app.module.notification.NotificationSupport;
import app.module.notification.NotificationUtils;
import app.notification.NoLocationNotificationCreator;
import app.module.common.ReceiverUtils;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.notification.bean.DTONotifyData;
import com.zalrevio.notification.notifybar.NotifyBarViewModel;
import com.zalrevio.privacy.PrivacyStateManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

public class NotifyBarManager {

    public static final String TAG = "NotifyBarManager";

    /**
     * These flags make setup run once on the singleton. observing guards the LiveData observer,
     * and started guards the timer and the receiver.
     */
    private boolean observing;
    private boolean started;

    private WeatherNotification notifier;
    private static NotifyBarManager instance;

    public static NotifyBarManager getInstance() {
        if (null == instance) {
            instance = new NotifyBarManager();
        }
        return instance;
    }

    /**
     * 请求默认城市的通知栏数据，refresh 表示是否强制从网络获取
     */
    private void refreshNotifyData(boolean refresh) {
        // No load is requested without a default city or a view model. refresh() has already shown
        // the placeholder in the no-city case.
        DBMenuArea defaultCity = DefaultCityProvider.getInstance().getDefaultCity();
        if (null == defaultCity) {
            return;
        }
        if (NotifyBarViewModel.getInstance() == null) {
            return;
        }
        NotifyBarViewModel.getInstance().loadData(refresh,
                defaultCity.getRealNetAreaId(),
                defaultCity.getRealNetAreaType());
    }

    private void showNotifyData(DTONotifyData notifyData) {
        Trace.d(TAG, "通知栏接口返回数据：notifyData 是否有效 --> " + DTOBaseModel.isValidate(notifyData));
        if (notifier == null) {
            notifier = new WeatherNotification();
        }
        // The same id, 100000, goes to the notifier and to showNotification, and showPlaceholder
        // uses it too, so all three paths post under one id.
        notifier.updateNotification(notifyData, 100000,
                (notification) -> {
                    // A failed build is only logged, and whatever was shown before stays in place.
                    if (null == notification) {
                        Trace.d("NotifyBarManager", "notification create failed!!!");
                        return;
                    }
                    NotificationUtils.showNotification(notification, 100000);
                });
    }

    private void observeNotifyData() {
        if (!NotificationSupport.isSupported() || NotifyBarViewModel.getInstance() == null) {
            return;
        }
        if (observing) {
            return;
        }

        // observing is set even when getNotifyData() returned null, so later calls will not try to
        // attach again.
        if (NotifyBarViewModel.getInstance().getNotifyData() != null) {
            // observeForever has no lifecycle owner, so the observer stays registered. Nothing
            // here removes it, and every value emitted reaches showNotifyData.
            NotifyBarViewModel.getInstance().getNotifyData().observeForever(this::showNotifyData);
        }
        observing = true;
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("default_city");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("action_resident_notification_refresh_local");
        filter.addAction("com.zalrevio.widget.onUpdate");
        // The priority matters only for ordered broadcasts. Each listed action, whether from the
        // system or the app, leads to the same showResidentNotification call.
        filter.setPriority(1000);
        ReceiverUtils.registerReceiver(AppContext.getApplicationContext()
                , new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Trace.d(TAG, "onReceive：" + intent.getAction()
                                + "，show residentNotification");
                        NotificationSupport.showResidentNotification();
                    }
                }, filter);
    }

    public void start() {
        if (started || !NotificationSupport.isSupported()) {
            return;
        }
        // started is set first, so a repeated start() never creates a second timer or a second
        // receiver.
        started = true;
        scheduleRandomRefresh();
        registerScreenReceiver();
    }

    /**
     * 随机每隔30-40分钟刷新一次
     */
    private void scheduleRandomRefresh() {
        // The period is drawn once: nextInt(600) gives 0 to 599 seconds, which is added to 1800.
        // For example, 120 gives 1920 s, or 32 minutes, and that value is both the first delay and
        // every later interval. Ticks are delivered on the main thread.
        Observable.interval(new SecureRandom().nextInt(600) + 30 * 60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .doOnNext(aLong -> {
                    // A tick while the screen is off is dropped, not queued. In that case the
                    // ACTION_SCREEN_ON receiver triggers the next update instead.
                    if (ScreenUtil.isScreenOn()) {
                        Trace.d(TAG, "interval show residentNotification");
                        NotificationSupport.refreshResident(true);
                    }
                }).subscribe();
    }

    private void showPlaceholder() {
        NoLocationNotificationCreator creator = new NoLocationNotificationCreator();
        Notification notification = creator.createNotification(null, 100000);
        NotificationUtils.showNotification(notification, 100000);
    }

    public Notification getNotification() {
        if (null == notifier) {
            notifier = new WeatherNotification();
        }
        return notifier.getNotification();
    }

    public void refresh(boolean isUserClick) {
        // Until privacy is agreed, nothing is requested and no notification is posted, not even
        // the placeholder.
        if (!PrivacyStateManager.isPrivacyAgreed()) {
            return;
        }
        if (null == DefaultCityProvider.getInstance().getDefaultCity()) {
            showPlaceholder();
            return;
        }
        // The observer is attached before loadData, so the result of this request reaches
        // showNotifyData. A user click forces a fresh load.
        observeNotifyData();
        refreshNotifyData(isUserClick);
    }
}
