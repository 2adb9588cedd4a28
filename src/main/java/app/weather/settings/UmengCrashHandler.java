/*
 * Builds the extra text attached to a crash report from the thread, process, version, channel and
 * current page, each step tolerating a missing context.
 */
package app.weather.settings;

import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.system.util.ProcessUtils;

import android.content.Context;

/**
 * 友盟崩溃回调：返回随崩溃日志一起上报的附加信息
 */
public class UmengCrashHandler {

    public static String onCrash() {
        Context context = AppContext.getContext();
        StringBuilder builder = new StringBuilder();
        builder.append("thread:").append(Thread.currentThread().getName());
        if (context != null) {
            builder.append(";process:").append(ProcessUtils.getProcessName(context))
                    .append(";version:").append(AppInfo.getVersionName(context))
                    .append(";channel:").append(AppInfo.getChannel(context));
        }
        Context current = AppContext.getCurrentContext();
        // Added only when a current context exists and differs from the application one; with no
        // application context the text can be just thread:main;page:MainActivity.
        if (current != null && current != context) {
            builder.append(";page:").append(current.getClass().getSimpleName());
        }
        return builder.toString();
    }
}
