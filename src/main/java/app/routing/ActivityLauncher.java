/*
 * Builder for starting an activity from the application context. Target, flags and extras are
 * collected over chained calls and turned into one Intent only in start; without a target, start
 * does nothing.
 */
package app.routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.core.config.util.AppContext;

/**
 * 链式启动页面：目标页面、附加参数和启动标记，从应用 Context 启动
 */
public class ActivityLauncher {

    private Class<? extends Activity> target;
    private int flags;
    private final Bundle extras = new Bundle();

    public static ActivityLauncher create() {
        return new ActivityLauncher();
    }

    public ActivityLauncher target(Class<? extends Activity> target) {
        this.target = target;
        return this;
    }

    public ActivityLauncher addFlags(int flags) {
        // Flags are OR-ed together, so repeated calls add up instead of replacing each other.
        this.flags |= flags;
        return this;
    }

    public ActivityLauncher putExtras(Extras extras) {
        if (extras != null) {
            // putAll copies the mappings, so a key from a later Extras overwrites an earlier one
            // with the same name.
            this.extras.putAll(extras.bundle);
        }
        return this;
    }

    // 应用 Context 只能在新任务栈中启动页面；启动失败只打印异常
    public void start() {
        Context context = AppContext.getContext();
        if (context == null || target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extras are attached only when at least one has been added.
        if (!extras.isEmpty()) {
            intent.putExtras(extras);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 某个页面固定带上的参数
     */
    public static class Extras {
        private final Bundle bundle;

        public Extras(Bundle bundle) {
            // A null bundle becomes an empty one, so putExtras can call putAll without a null
            // check.
            this.bundle = bundle == null ? new Bundle() : bundle;
        }
    }
}
