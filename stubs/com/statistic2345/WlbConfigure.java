// Stand-in for the maker's statistics SDK com.statistic2345 (not served): the SDK's settings (privacy consent, channel, switches of its collectors); the stand-in keeps them, and has none of the collectors they switch.
package com.statistic2345;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WlbConfigure {

    private static final String ACTION_EVENT_NOTIFY = ".wlb.ACTION_EVENT_NOTIFY";

    private static volatile boolean policyGranted;
    private static volatile String mainChannel;
    private static volatile boolean debugEnable;
    private static volatile boolean appActiveEnable;
    private static volatile boolean cheatInstallApkDataEnable;
    private static volatile boolean thirdAppsTrafficDataEnable;
    private static volatile boolean checkVirtualApkEnable;
    private static volatile boolean processMonitorEnable;
    private static final Set<Class<? extends Activity>> activityBlackList =
            Collections.synchronizedSet(new HashSet<Class<? extends Activity>>());

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void setMainChannel(String channel) {
        mainChannel = channel;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAppActiveEnable(boolean enable) {
        appActiveEnable = enable;
    }

    /**
     * Pages left out of the automatic page statistics.
     */
    public static void setActivityBlackList(Set<Class<? extends Activity>> blackList) {
        activityBlackList.clear();
        if (blackList != null) {
            activityBlackList.addAll(blackList);
        }
    }

    public static void setCheatInstallApkDataEnable(boolean enable) {
        cheatInstallApkDataEnable = enable;
    }

    public static void setThirdAppsTrafficDataEnable(boolean enable) {
        thirdAppsTrafficDataEnable = enable;
    }

    public static void setCheckVirtualApkEnable(boolean enable) {
        checkVirtualApkEnable = enable;
    }

    public static void setProcessMonitorEnable(boolean enable) {
        processMonitorEnable = enable;
    }

    /**
     * The broadcast action the SDK sends its event notices with, scoped to the app's package.
     */
    public static String getEventNotifyAction(Context context) {
        return (context == null ? "com.statistic2345" : context.getPackageName()) + ACTION_EVENT_NOTIFY;
    }
}
