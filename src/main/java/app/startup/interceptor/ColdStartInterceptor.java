/*
 * Startup interceptor that initialises ad settings on the calling thread and then hands the
 * cold-start work to TaskRunner. That work is the area-cache clear, launch-ad request and config
 * request in MainPresenter.coldStart, a weather cache clear, and an expired disaster-key cleanup
 * when the platform supports it.
 */
package app.startup.interceptor;

import app.core.config.util.AppContext;
import app.core.base.utils.TaskRunner;
import app.urls.DisasterKeyCache;
import app.weather.data.repository.WeatherInfoRepository;
import app.startup.MainPresenter;
import app.weather.service.AdsSettings;

import android.app.Activity;

import com.melvinex.core.platform.TQPlatform;
import com.zalrevio.module.flow.BaseInterceptor;

/**
 * 冷启动拦截器：异步执行冷启动初始化任务
 */
public class ColdStartInterceptor extends BaseInterceptor {

    public ColdStartInterceptor(Activity context, BaseInterceptor.ProceedListener listener) {
        super(context, listener);
    }

    @Override
    public void start() {
        prepare();
        AdsSettings.init(AppContext.getContext());
        TaskRunner.execute(this::runStartupTasks);
    }

    private void runStartupTasks() {
        initStartupCore();
    }

    private static void initStartupCore() {
        // One try block covers all three steps, so an exception in one skips the steps after it
        // and is only printed.
        try {
            // 1.冷启动流程
            MainPresenter.coldStart();
            // 2.清空缓存
            WeatherInfoRepository.getInstance().clearCache();
            // 3.平台支持时清理过期缓存
            if (TQPlatform.isSupported()) {
                DisasterKeyCache.clearExpired();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
