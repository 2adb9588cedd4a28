/*
 * Records whether init succeeded and gates getClient on that; the client itself is looked up from
 * WlbStatistic by the fixed name on each call rather than stored.
 */
package push.statistic.report;

import android.content.Context;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

/**
 * 推送 SDK 自己的统计客户端（与 App 的统计客户端分开，带推送 SDK 的版本）
 */
public class WlbClientHelper {

    private static final String SDK_NAME = "push_sdk";

    /**
     * Volatile so getClient on another thread sees the flag once init sets it; it stays false when
     * getSdkClient returned null, so a failed init keeps getClient returning null.
     */
    private static volatile boolean initialized;

    public static void init(Context context, String versionName, int versionCode) {
        IWlbClient client = WlbStatistic.getSdkClient(context, SDK_NAME);
        if (client == null) {
            return;
        }
        client.setVersionName(versionName);
        client.setVersionCode(versionCode);
        initialized = true;
    }

    /**
     * init 之前为 null
     */
    public static IWlbClient getClient(Context context) {
        return initialized ? WlbStatistic.getSdkClient(context, SDK_NAME) : null;
    }
}
