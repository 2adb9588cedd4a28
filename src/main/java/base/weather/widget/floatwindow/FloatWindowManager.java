/*
 * Manages a desktop overlay icon pinned to the right edge of the screen. startUpdate attaches one
 * data observer and a timer that requests float-window data at once and then every 15 minutes.
 * Each available model is stored, refreshes the icon unless icon updates are paused, and posts a
 * notification the first time its cache key changes. Tapping the icon or the notification opens
 * the dialog screen with the stored model, and a tap before any model has arrived only triggers a
 * request.
 */
package base.weather.widget.floatwindow;

import app.core.config.util.AppContext;
import common.core.base.utils.DensityUtils;
import lib.app.service.floatwindow.config.FloatWindowConfig;
import lib.core.base.utils.WindowTypeUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.utils.Trace;
import com.zalrevio.R;
import com.zalrevio.module.floatwindow.bean.DTOFloatWindowModel;
import com.zalrevio.module.floatwindow.data.FloatWindowViewModel;
import com.zalrevio.notification.constant.CustomNotificationChannel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 桌面悬浮窗：贴在屏幕右侧的天气图标，点击打开悬浮窗弹窗。定时拉取悬浮窗数据，
 * 有新的提醒时更新图标并在通知栏提示
 */
public class FloatWindowManager {

    private static final String TAG = "FloatWindowManager";

    /**
     * 悬浮窗提醒通知的 id
     */
    public static final int NOTIFICATION_ID = 100001;
    /**
     * 悬浮窗数据刷新间隔，15分钟
     */
    public static final long UPDATE_INTERVAL_MINUTES = 15;

    /**
     * 弹窗页及其数据参数（CommonFloatWindowDialogActivity.LAUNCH_DIALOG_DATA_KEY），按类名打开
     */
    private static final String DIALOG_ACTIVITY = "com.zalrevio.module.floatwindow.CommonFloatWindowDialogActivity";
    private static final String DIALOG_DATA_KEY = "launch_float_dialog_extra_data_key";

    private static FloatWindowManager instance;

    /**
     * Non-null only while the icon is attached to the window manager. show and hide rely on it to
     * avoid adding the icon twice or removing it twice.
     */
    private ImageView floatView;
    private boolean iconUpdateEnabled = true;
    /**
     * Ensures observeForever runs only once, even across stopUpdate and startUpdate cycles.
     */
    private boolean observing;
    private Disposable updateDisposable;
    private DTOFloatWindowModel floatWindowModel;
    /**
     * The cache key of the last model notified. It starts null, so a model whose key is null never
     * posts a notification.
     */
    private String notifiedCacheKey;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * 在屏幕右侧加上悬浮图标；已显示时不重复添加
     */
    public void show(Context context) {
        if (floatView != null || context == null) {
            return;
        }
        // The view and its click handler use the application context.
        Context appContext = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        int size = DensityUtils.dp2px(appContext, 48);
        // The square icon is 48dp on a side. NOT_FOCUSABLE leaves key input with the window
        // behind, and LAYOUT_NO_LIMITS lets the window extend past the screen bounds.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowTypeUtils.getOverlayWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ImageView view = new ImageView(appContext);
        view.setImageResource(R.drawable.float_window_icon_default);
        view.setOnClickListener(v -> openDialog(appContext));
        try {
            windowManager.addView(view, params);
            // Assigned only after addView succeeds, so a failed add leaves show able to try again.
            // The icon is refreshed at once from any model already stored.
            floatView = view;
            updateIcon();
        } catch (Exception e) {
            Trace.e(TAG, "add float window failed: " + e.getMessage());
        }
    }

    public void hide() {
        if (floatView == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) floatView.getContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            if (windowManager != null) {
                windowManager.removeView(floatView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when removeView throws, so a later show adds a fresh view.
        floatView = null;
    }

    /**
     * 立即请求一次悬浮窗数据，之后每15分钟一次
     */
    public void startUpdate() {
        if (!observing) {
            observing = true;
            FloatWindowViewModel.getInstance().getFloatWindowLiveData().observeForever(this::onFloatWindowData);
        }
        // A running timer is kept, so repeated starts do not stack timers.
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            return;
        }
        // An initial delay of 0 makes the first request immediate. Ticks are delivered on the main
        // thread.
        updateDisposable = Observable.interval(0, UPDATE_INTERVAL_MINUTES, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> FloatWindowViewModel.getInstance().requestFloatWindowData(), Throwable::printStackTrace);
    }

    public void stopUpdate() {
        // Stops only the timer. The LiveData observer stays attached, so data from other requests
        // still updates the icon.
        if (updateDisposable != null) {
            updateDisposable.dispose();
            updateDisposable = null;
        }
    }

    /**
     * 关闭时图标保持不变（如弹窗打开期间）；重新打开时换成最新数据的图标
     */
    public void setIconUpdateEnabled(boolean enabled) {
        iconUpdateEnabled = enabled;
        if (enabled) {
            updateIcon();
        }
    }

    public void clearNotification() {
        NotificationManagerCompat.from(AppContext.getContext()).cancel(NOTIFICATION_ID);
    }

    /**
     * 用户在弹窗里开启了“使用情况访问”权限：悬浮窗改为只在桌面显示
     */
    public void onUsagePermissionGranted() {
        FloatWindowConfig.saveHomeShowEnabled(true);
    }

    private void onFloatWindowData(DTOFloatWindowModel model) {
        // Null or unavailable models are ignored, so the last good model stays in use.
        if (model == null || !model.isAvailable()) {
            return;
        }
        floatWindowModel = model;
        updateIcon();
        // 同一条提醒只提示一次
        if (!TextUtils.equals(notifiedCacheKey, model.getCacheKey())) {
            notifiedCacheKey = model.getCacheKey();
            showNotification(model);
        }
    }

    private void updateIcon() {
        // Needs icon updates enabled, an attached view, a stored model and a non-empty icon URL.
        // If any is missing, the current image stays.
        if (!iconUpdateEnabled || floatView == null || floatWindowModel == null
                || TextUtils.isEmpty(floatWindowModel.getIconUrl())) {
            return;
        }
        ImageService.loadUrl(floatView, floatWindowModel.getIconUrl());
    }

    private Intent buildDialogIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, DIALOG_ACTIVITY);
        // NEW_TASK is required to start an activity from an application context or a notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Carries the model stored at build time, so a notification opens the model that was
        // current when it was posted.
        intent.putExtra(DIALOG_DATA_KEY, floatWindowModel);
        return intent;
    }

    /**
     * 还没有数据时先去请求，不打开弹窗
     */
    private void openDialog(Context context) {
        if (floatWindowModel == null) {
            // The response arrives through onFloatWindowData. The user has to tap again to open
            // the dialog.
            FloatWindowViewModel.getInstance().requestFloatWindowData();
            return;
        }
        try {
            context.startActivity(buildDialogIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(DTOFloatWindowModel model) {
        Context context = AppContext.getContext();
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
        // alone. With the same request code each time, the pending intent's extras are replaced by
        // the latest model.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, buildDialogIntent(context), flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CustomNotificationChannel.WEATHER_INFORMATION.getId())
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setContentTitle(model.getTitle())
                .setContentText(model.getSubtitle())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        try {
            // Posting under the fixed NOTIFICATION_ID replaces any earlier float-window
            // notification. clearNotification cancels that same id, and auto-cancel removes it
            // when tapped.
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            Trace.e(TAG, "show float window notification failed: " + e.getMessage());
        }
    }
}
