package com.galdetix.env;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 测试包的环境切换：每个项目（域名或 SDK）各自选一个环境（online、st1、st2、st3、pre），选择保存在本地，默认 online
 */
public class EnvSwitcher {

    private static final String PREFS_NAME = "env_switcher";

    private static final String ENV_ONLINE = "online";

    /**
     * System property naming a local stand-in server as host:port, e.g. 127.0.0.1:8080.
     */
    public static final String LOCAL_SERVER_PROPERTY = "env.server";

    private static final String[] ENVS = {ENV_ONLINE, "st1", "st2", "st3", "pre"};

    // project -> display name, in registration order
    private static final Map<String, String> projects = new LinkedHashMap<>();

    // project -> env chosen in this process
    private static final Map<String, String> envs = new HashMap<>();

    private static Application application;

    private static WeakReference<Activity> resumedActivity;

    /**
     * Only the first call counts; it starts tracking the resumed activity for openEnvSettings.
     */
    public static synchronized void init(Application app) {
        if (app == null || application != null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized void register(String name, String project) {
        if (!TextUtils.isEmpty(project)) {
            projects.put(project, name);
        }
    }

    /**
     * The env set for the project, else the one saved by an earlier run, else online.
     */
    public static synchronized String getProjectEnv(String project) {
        String env = envs.get(project);
        if (env == null && application != null && project != null) {
            env = prefs().getString(project, null);
        }
        return TextUtils.isEmpty(env) ? ENV_ONLINE : env;
    }

    /**
     * Points the project at an env (online, st1, st2, st3, pre); saved once init has run. Urls already
     * built keep the old host until the app restarts.
     */
    public static synchronized void setProjectEnv(String project, String env) {
        if (TextUtils.isEmpty(project)) {
            return;
        }
        envs.put(project, env);
        if (application != null) {
            prefs().edit().putString(project, env).apply();
        }
    }

    public static boolean isOnline(String env) {
        return TextUtils.isEmpty(env) || ENV_ONLINE.equals(env);
    }

    /**
     * Lists the registered projects with their env over the resumed activity; picking one offers the envs.
     */
    public static void openEnvSettings() {
        final Activity activity = resumedActivity != null ? resumedActivity.get() : null;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<String> keys;
        final List<String> names;
        synchronized (EnvSwitcher.class) {
            keys = new ArrayList<>(projects.keySet());
            names = new ArrayList<>(projects.values());
        }
        String[] items = new String[keys.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = names.get(i) + "：" + getProjectEnv(keys.get(i));
        }
        new AlertDialog.Builder(activity)
                .setTitle("切换环境")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chooseEnv(activity, keys.get(which), names.get(which));
                    }
                })
                .show();
    }

    private static void chooseEnv(final Activity activity, final String project, String name) {
        int checked = Arrays.asList(ENVS).indexOf(getProjectEnv(project));
        new AlertDialog.Builder(activity)
                .setTitle(name)
                .setSingleChoiceItems(ENVS, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setProjectEnv(project, ENVS[which]);
                        dialog.dismiss();
                        Toast.makeText(activity, "重启应用后生效", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    /**
     * A base url, or http://host:port of a local server when the system property env.server
     * (host:port) is set; it then wins over every env and host.
     */
    public static String serverUrl(String baseUrl) {
        String server = System.getProperty(LOCAL_SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? baseUrl : "http://" + server;
    }

    private static SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
