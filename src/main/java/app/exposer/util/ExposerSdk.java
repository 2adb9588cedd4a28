package app.exposer.util;

import android.content.Context;

import ads.callback.mainthread.MainThreadCallbackDispatcher;
import admonitor.core.report.task.commit.AdMonitorCommitter;

import com.tanx.exposer.achieve.AdMonitorCommitResult;
import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

import java.util.List;

/**
 * 曝光监测入口：宿主先 init 传入配置（网络请求、埋点）和监测回调，之后把广告的曝光、点击监测地址交给 commit 上报。
 * 监测回调在宿主回调给出的 looper 上收到每条地址的上报成功或失败。
 */
public class ExposerSdk {

    public static class Holder {
        public static final ExposerSdk instance = new ExposerSdk();
    }

    private volatile Context context;

    private volatile ExposerConfig config;

    private final MainThreadCallbackDispatcher monitorCallback = new MainThreadCallbackDispatcher();

    public void init(Context context, ExposerConfig config, tanxc_do callback) {
        this.context = context == null ? null : context.getApplicationContext();
        this.config = config;
        monitorCallback.delegate = callback;
    }

    public Context getContext() {
        return context;
    }

    public ExposerConfig getConfig() {
        return config;
    }

    public MainThreadCallbackDispatcher getMonitorCallback() {
        return monitorCallback;
    }

    /**
     * 上报一组监测地址，每条地址单独请求；未 init 时不上报，返回 null
     */
    public AdMonitorCommitResult commit(AdMonitorType type, List<String> urls, TrackArgs args) {
        if (config == null || urls == null) {
            ExposerLogger.debug("ExposerSdk", "commit ignored, config:" + config + " urls:" + urls);
            return null;
        }
        return new AdMonitorCommitter(type, urls, args).commit();
    }
}
