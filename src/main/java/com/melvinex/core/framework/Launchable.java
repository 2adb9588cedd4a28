/*
 * Declares three ways to open another screen: plainly, for a result under a request code, or in a
 * new task. Each takes its extras as config providers or as bundles.
 */
package com.melvinex.core.framework;

import android.app.Activity;
import android.os.Bundle;

import app.base.common.bundle.ConfigProvider;

/**
 * 打开其他页面：参数来自 ConfigProvider 或 Bundle，可带请求码或在新任务栈中打开
 */
public interface Launchable {

    /**
     * A call that gives only the target matches both varargs overloads and does not compile,
     * because the call is ambiguous.
     */
    void launchScreen(Class<? extends Activity> target, ConfigProvider... executors);

    void launchScreen(Class<? extends Activity> target, Bundle... addBundle);

    void launchScreenForResult(Class<? extends Activity> target, int requestCode, ConfigProvider... executors);

    void launchScreenForResult(Class<? extends Activity> target, int requestCode, Bundle... addBundle);

    void launchScreenInNewTask(Class<? extends Activity> target, ConfigProvider... executors);

    void launchScreenInNewTask(Class<? extends Activity> target, Bundle... addBundle);
}
