/*
 * Keeps a once-a-minute widget refresh trigger registered only while the screen is on and a
 * compatible widget exists. Creating the singleton registers ScreenStateReceiver for screen on,
 * screen off and unlock on the application context. Screen off unregisters TimeTickReceiver, while
 * screen on or unlock registers it again if still eligible. Each tick received with the screen on
 * schedules a WidgetRefresher refresh after a random 0–15 s delay on a main-looper Handler.
 */
package com.zalrevio.widget.presenter;

import app.core.config.util.AppContext;
import app.widget.helper.WidgetStatusHelper;
import app.widget.refresh.WidgetRefresher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.melvinex.core.utils.Trace;

import java.security.SecureRandom;

public class WidgetBroadcastViewModel extends ViewModel {
    private static final String TAG = "WidgetBroadcastViewModel";
    private static WidgetBroadcastViewModel instance;
    /**
     * Fetched lazily by isPowerScreenOn and then reused.
     */
    private PowerManager powerManager;
    private ScreenStateReceiver screenReceiver;
    private TimeTickReceiver timeTickReceiver;
    /**
     * Created on the first tick and shared by every delayed refresh post.
     */
    private Handler handler;

    private WidgetBroadcastViewModel() {
        Trace.d(TAG, "init");
        registerScreenReceiver();
    }

    public static WidgetBroadcastViewModel getInstance() {
        if (instance == null) {
            instance = new WidgetBroadcastViewModel();
        }
        return instance;
    }

    // 当前的屏幕状态
    private boolean isPowerScreenOn() {
        // If the lookup fails the field stays null, and the screen is reported off, which blocks
        // tick registration.
        if (powerManager == null) {
            try {
                powerManager = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (powerManager == null) {
            return false;
        }
        return powerManager.isScreenOn();
    }

    private void registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        // 屏幕点亮
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // 屏幕熄灭
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // 解锁
        filter.addAction(Intent.ACTION_USER_PRESENT);
        try {
            // A failed registration is only printed; the tick receiver then registers only through
            // direct calls to registerTimeTickReceiver.
            AppContext.getContext().registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterTimeTickReceiver() {
        if (timeTickReceiver != null) {
            try {
                AppContext.getContext().unregisterReceiver(timeTickReceiver);
                // Cleared only after a successful unregister; if unregister throws, the field
                // stays set and registerTimeTickReceiver's null check blocks re-registration.
                timeTickReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isTickEligible() {
        if (!isPowerScreenOn()) {
            return false;
        }
        return WidgetStatusHelper.hasAnyCompatibleWidget();
    }

    /**
     * 注册时间变换广播
     */
    public void registerTimeTickReceiver() {
        // Eligibility is checked first, so a dark screen or no compatible widget registers
        // nothing.
        if (!isTickEligible()) {
            return;
        }
        // Prevents a second registration when both SCREEN_ON and USER_PRESENT arrive for one
        // wake-up.
        if (timeTickReceiver != null) {
            return;
        }
        timeTickReceiver = new TimeTickReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        try {
            AppContext.getContext().registerReceiver(timeTickReceiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public class ScreenStateReceiver extends BroadcastReceiver {
        private ScreenStateReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            Trace.d(TAG, "action：" + intent.getAction());
            // Any other action is ignored.
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    unregisterTimeTickReceiver();
                    break;
                case Intent.ACTION_SCREEN_ON:
                case Intent.ACTION_USER_PRESENT:
                    registerTimeTickReceiver();
                    break;
            }
        }
    }

    public class TimeTickReceiver extends BroadcastReceiver {
        private TimeTickReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // The screen is checked again because a tick can arrive while the receiver is still
            // registered around screen-off.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction()) && isPowerScreenOn()) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                // 随机延迟0-15秒后分发刷新
                long time = new SecureRandom().nextInt(15000);
                // nextInt(15000) gives 0–14999 ms, which spreads refreshes within each minute. For
                // example, 7342 fires the refresh 7.3 s after the tick, with the tick action
                // passed as its source.
                handler.postDelayed(() -> {
                    WidgetRefresher.getInstance().refresh(Intent.ACTION_TIME_TICK, null, false);
                }, time);
            }
        }
    }

}
