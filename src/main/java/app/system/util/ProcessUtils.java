/*
 * Identifies the current process. Its name is read from /proc/<pid>/cmdline, with ActivityManager
 * as a fallback, and cached in a static field. That name is then compared with a package name to
 * decide whether this is the main process. The file also holds an unrelated byte-to-hex formatter.
 */
package app.system.util;

import app.storage.cache.IoUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class ProcessUtils {

    private static String cachedProcessName;

    //将前 length 个字节转为十六进制字符串，length 无效时返回空串
    public static String toHexString(int length, byte... data) {
        StringBuilder rs = new StringBuilder();
        // For example, length 2 over {0x0A, (byte) 0xFF} gives "0aff"; the mask maps negative
        // bytes to 0–255, and single digits get a leading zero.
        if (data != null && length > 0 && length <= data.length) {
            for (int ix = 0; ix < length; ++ix) {
                String hexString = Integer.toHexString(0xFF & data[ix]);
                if (hexString.length() < 2) {
                    rs.append(0);
                }
                rs.append(hexString);
            }
            return rs.toString();
        } else {
            return rs.toString();
        }

    }


    public static String getProcessName(Context context) {
        // Double-checked locking on the class lock means only one thread reads /proc; an empty
        // name does not count as cached, so later calls try again.
        if (TextUtils.isEmpty(cachedProcessName)) {
            synchronized (ProcessUtils.class) {
                if (TextUtils.isEmpty(cachedProcessName)) {
                    BufferedReader cmdlineReader = null;
                    try {
                        cmdlineReader = new BufferedReader(
                                new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")));
                        // trim strips NUL characters at the ends, since they fall below U+0020; a
                        // null line throws and falls through to the fallback.
                        cachedProcessName = cmdlineReader.readLine().trim();
                    }  catch (Throwable ex) {
                        // The fallback returns an empty string when no process matches or the
                        // context is null.
                        cachedProcessName = getProcessNameByPid(context, android.os.Process.myPid());
                    } finally {
                        IoUtils.close(cmdlineReader);
                    }
                }
            }
        }
        return cachedProcessName;
    }

    // 根据pid获取进程的名称
    private static String getProcessNameByPid(Context context, int pid) {
        try {
            List<ActivityManager.RunningAppProcessInfo> apps = getRunningAppProcesses(context);
            if (apps != null) {
                for (ActivityManager.RunningAppProcessInfo app : apps) {
                    if (app.pid == pid) {
                        return app.processName;
                    }
                }
            }
        } catch (Throwable ex) { }
        return "";
    }

    // 获取活动进程的列表
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        if (context == null) {
            return null;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }

        return am.getRunningAppProcesses();
    }

    // 是否主进程
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String appName = context.getPackageName(); 
        String name = getProcessName(context);
        return appName != null && appName.equals(name);
    }

    // 当前进程名与给定包名一致即为主进程
    public static boolean isMainProcess(String packageName) {
        // With a null context the fallback cannot run, so this works only once the name is cached
        // or /proc is readable; otherwise the name is empty and the result is false.
        String name = getProcessName(null);
        return packageName != null && packageName.equals(name);
    }
}
