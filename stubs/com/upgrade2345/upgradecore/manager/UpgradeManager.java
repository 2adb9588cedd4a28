// Stand-in for the maker's upgrade SDK com.upgrade2345 (not served): asks the upgrade server (GET /upgrade/check on the host of the system property env.server, else upgrade.weather.example) whether a newer version exists; a silent check answers the callback, a normal one shows the dialog on the current page (manual checks also say when there is none).
package com.upgrade2345.upgradecore.manager;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.upgrade2345.commonlib.bean.UpgradeResponse;
import com.upgrade2345.commonlib.interfacz.ICheckUpdateCallback;
import com.upgrade2345.upgradecore.config.UpgradeConfig;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpgradeManager {

    public static final int CODE_NEED_UPDATE = 200;
    public static final int CODE_NO_UPDATE = 201;
    public static final int CODE_FAILED = -1;

    private static final String HOST = "https://upgrade.weather.example";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static UpgradeConfig config;
    private static long lastAutoCheckTime;
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private interface Answer {
        void onAnswer(UpgradeResponse response, String error);
    }

    public static void init(Application application, boolean debug, UpgradeConfig upgradeConfig) {
        config = upgradeConfig;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void onlyCheckUpdate(Application application, final ICheckUpdateCallback callback) {
        request(application, (response, error) -> {
            if (response == null) {
                callback.onError(CODE_FAILED, error);
                return;
            }
            callback.onResponse(response);
            if (response.isNeedUpdate()) {
                callback.onSuccess(CODE_NEED_UPDATE);
            } else {
                callback.onError(CODE_NO_UPDATE, "已是最新版本");
            }
        });
    }

    public static void checkUpdate(final Application application, final boolean isManual) {
        if (!isManual && config != null && System.currentTimeMillis() - lastAutoCheckTime < config.intervalRequestTime) {
            return;
        }
        if (!isManual) {
            lastAutoCheckTime = System.currentTimeMillis();
        }
        request(application, (response, error) -> {
            Activity activity = resumedActivity.get();
            if (response != null && response.isNeedUpdate() && activity != null && !activity.isFinishing() && config != null) {
                config.dialogMaker.show(activity, response);
            } else if (isManual) {
                Toast.makeText(application, response == null ? "检查更新失败，请稍后重试" : "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void request(final Application application, final Answer answer) {
        if (config == null || application == null) {
            mainHandler.post(() -> answer.onAnswer(null, "not initialized"));
            return;
        }
        executor.execute(() -> {
            UpgradeResponse response = null;
            String error = null;
            try {
                String server = System.getProperty("env.server");
                HttpUrl url = HttpUrl.get(TextUtils.isEmpty(server) ? HOST : "http://" + server).newBuilder()
                        .addPathSegments("upgrade/check")
                        .addQueryParameter("appkey", config.appkey == null ? "" : config.appkey)
                        .addQueryParameter("channel", config.channel == null ? "" : config.channel)
                        .addQueryParameter("versionCode", String.valueOf(versionCode(application)))
                        .build();
                try (Response http = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!http.isSuccessful() || http.body() == null) {
                        throw new IllegalStateException("http " + http.code());
                    }
                    response = new UpgradeResponse(new JSONObject(http.body().string()));
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final UpgradeResponse result = response;
            final String message = error;
            mainHandler.post(() -> answer.onAnswer(result, message));
        });
    }

    private static long versionCode(Application application) {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
