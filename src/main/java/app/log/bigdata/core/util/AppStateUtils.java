/*
 * Reports whether the current process is in the foreground by finding its own pid among
 * ActivityManager's running processes and checking that entry's importance.
 */
package app.log.bigdata.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 应用前后台状态
 */
public class AppStateUtils {

    /**
     * 本进程的重要程度为前台时返回 true
     */
    public static boolean isForeground(Context context) {
        // Each lookup that can come back empty (context, system service, process list) ends in
        // false rather than throwing.
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // If the own pid is not in the list, the process counts as not foreground.
        return false;
    }
}
