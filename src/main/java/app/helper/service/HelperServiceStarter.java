/*
 * Starts a service in a separate helper package and passes it this app's package name, but only
 * when that service is not already running and the helper package is installed. The checks and the
 * start run on a new background thread, so startHelperService returns at once and reports nothing.
 * A failed check counts as not running or not installed, and a failed start is ignored.
 */
package app.helper.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

/**
 * 类描述：helperservice 开启类
 */
public class HelperServiceStarter {
    private static final String helperPackageName = "com.service.usbhelper";
    /**
     * This field is private and only read here, so it names both the class checked for running and
     * the class started.
     */
    private static String serviceClassName = "com.service.usbhelper.service.HelperService";

    public static String getServiceClassName() {
        return serviceClassName;
    }

    public static boolean isServiceRunning(Context context, String className) {
        return checkServiceRunning(context, className);
    }

    public static boolean isHelperInstalled(Context context) {
        return checkPackageInstalled(context);
    }

    public static void startHelperService(final Context context) {
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isServiceRunning(context, getServiceClassName())) {
                    if (isHelperInstalled(context)) {
                        try {
                            Intent intent = new Intent();
                            // An explicit intent targets the helper package, and the "pkgName"
                            // extra tells the helper which app started it.
                            intent.setClassName(helperPackageName, serviceClassName);
                            intent.putExtra("pkgName", context.getPackageName());
                            context.startService(intent);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }).start();
    }

    private static boolean checkServiceRunning(Context context, String serviceClass) {
        if (context == null || TextUtils.isEmpty(serviceClass)) {
            return false;
        }
        try {
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for the full list; the match compares class names exactly and
            // ignores which package runs the service.
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private static boolean checkPackageInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // Every installed package is scanned rather than looking up one name, and the package
            // name match ignores case.
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            if (packageInfoList != null && packageInfoList.size() > 0) {
                for (int i = 0; i < packageInfoList.size(); i++) {
                    String packageName = packageInfoList.get(i).packageName;
                    if (packageName.equalsIgnoreCase(helperPackageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


}
