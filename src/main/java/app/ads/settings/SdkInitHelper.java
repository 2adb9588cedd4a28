/*
 * Sets up the analytics SDK and listens for its broadcasts. init registers a receiver for the
 * SDK's event and OAID actions, may preload the OAID below Android 10, initializes the SDK with
 * the current privacy consent and the set from buildBlackActivities, then flushes analytics after
 * 20 seconds. On the OAID action the receiver sends a launch event, may report device info, and
 * one second later flushes analytics and refreshes the user. An event broadcast with type 1
 * records a successful app launch.
 */
package app.ads.settings;

import analytics.wlb.WlbHelper;
import ads.config.AppConfigManager;
import app.request.api.DeviceInfoReporter;
import app.service.TttqServiceBridge;
import app.user.manager.UserManager;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvinex.core.platform.TQPlatform;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.statistic2345.WlbConfigure;
import com.statistic2345.util.WlbOAIDUtils;
import com.zalrevio.module.floatwindow.CommonFloatWindowDialogActivity;
import com.zalrevio.privacy.PrivacyStateManager;

import java.util.HashSet;
import java.util.Set;

public class SdkInitHelper {

    /**
     * Adds the named class only if it loads and is an Activity subclass; a missing or non-Activity
     * class throws, the trace is printed and the set stays unchanged.
     */
    private static void addActivityByName(Set<Class<? extends Activity>> set, String str) {
        try {
            set.add(Class.forName(str).asSubclass(Activity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the live SDK list (skipped when null or empty) with a part chosen by
     * TQPlatform.usesWlbActivityBlackList(), plus one activity loaded by name.
     */
    private static Set<Class<? extends Activity>> buildBlackActivities() {
        Set<Class<? extends Activity>> activityBlackList = new HashSet<>();
        Set<Class<? extends Activity>> liveBlackActivityList = CloudSdkManager.getLiveBlackActivityList();
        if (liveBlackActivityList != null && !liveBlackActivityList.isEmpty()) {
            activityBlackList.addAll(liveBlackActivityList);
        }
        // When the platform flag is false, only the float-window dialog activity is added from
        // this branch.
        if (TQPlatform.usesWlbActivityBlackList()) {
            Set<Class<? extends Activity>> wlbActivityBlackList = TttqServiceBridge.getWlbActivityBlackList();
            if (wlbActivityBlackList != null && !wlbActivityBlackList.isEmpty()) {
                activityBlackList.addAll(wlbActivityBlackList);
            }
        } else {
            activityBlackList.add(CommonFloatWindowDialogActivity.class);
        }
        // Loaded by name, so if the class is absent at run time only a stack trace is printed.
        addActivityByName(activityBlackList, "com.mob.id.MobIDSYActivity");
        return activityBlackList;
    }

    public static void init(Application application) {
        if (application == null) return;

        // 注册广播
        registerOaidReceiver(application);

        // API 29 is Android 10 (Q); below it the OAID is preloaded only when the app config asks
        // for it.
        if (android.os.Build.VERSION.SDK_INT < 29 && AppConfigManager.getInstance().getAppConfig().isActiveLoadOaidUnderQ()) {
            WlbOAIDUtils.tryLoad();
        }
        // The consent passed is the value at this moment; setAgreed submits later changes.
        WlbHelper.init(application, false, PrivacyStateManager.isPrivacyAgreed(), buildBlackActivities());
        // 20 * 1000 ms = 20 s after init, queued analytics events are flushed on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> AnalyticsTracker.flush(), 20 * 1000);
    }

    public static void setAgreed(boolean agreed) {
        WlbHelper.submitPolicy(agreed);
    }

    private static void registerOaidReceiver(Application application) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WlbConfigure.getEventNotifyAction(application));
        // The OAID action is added only on Q and above, so below Q only event broadcasts reach
        // this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intentFilter.addAction(WlbOAIDUtils.getOaidNotifyAction(application));
        }
        final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 获取OAID完毕
                if (TextUtils.equals(intent.getAction(), WlbOAIDUtils.getOaidNotifyAction(application))) {
                    ByteDanceConvertManager.sendLaunchEvent("getOaidSuccess");
                    // OAID加载成功
                    if (DeviceInfoReporter.shouldReportDeviceInfo()) {
                        DeviceInfoReporter.reportDeviceInfo2("oaid");
                    }
                    // The flush and user refresh wait 1000 ms after the OAID arrives.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        AnalyticsTracker.flush();
                        UserManager.getInstance().refreshOnResume();
                    }, 1000);
                } else if (TextUtils.equals(intent.getAction(), WlbConfigure.getEventNotifyAction(application))) {
                    // A missing extra reads as 0 and is ignored; only type 1 is tracked.
                    int event = intent.getIntExtra("extra_event_type", 0);
                    if (event == 1) {
                        AnalyticsTracker.track(new EventBuilder().result("success")
                                .action("launch").target("app"), true);
                    }
                }
            }
        };
        // Registered on the Application rather than on an activity.
        application.registerReceiver(broadcastReceiver, intentFilter);
    }
}
