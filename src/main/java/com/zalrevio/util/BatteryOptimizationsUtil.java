/*
 * Reports whether PowerManager lists this app's package as exempt from battery optimisation.
 */
package com.zalrevio.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * 电池优化白名单
 */
public class BatteryOptimizationsUtil {

    /**
     * 应用是否已不受电池优化限制；6.0 以下没有电池优化，视为是
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // A null context or a missing PowerManager service both give false instead of an
        // exception.
        if (context == null) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
