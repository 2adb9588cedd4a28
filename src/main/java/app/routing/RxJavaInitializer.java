/*
 * Sets RxJava's global plugin hooks and is meant to be called once at startup. Outside debug and
 * test modes, errors that reach RxJava's global handler are traced, logged with their stack trace
 * and reported, instead of following RxJava's default of passing them to the thread's
 * uncaught-exception handler. The computation scheduler is then replaced by a new-thread
 * scheduler.
 */
package app.routing;

import app.analytics.LogUtils;
import analytics.wlb.WlbHelper;
import app.core.config.util.AppContext;
import app.core.config.context.AppContextHolder;

import com.melvinex.core.utils.Trace;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;

/**
 * 初始化配置
 */
public class RxJavaInitializer {

    /**
     * 初始化RxJava的配置
     */
    public static void initRxJava() {
        if (!AppContextHolder.getInstance().isDebugMode() && !AppContextHolder.getInstance().isTestMode()) {
            RxJavaPlugins.setErrorHandler(throwable -> {
                Trace.e("RxJava", "errorHandler:", throwable);

                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                LogUtils.printLog("rxJava_exception", sw.toString());
                WlbHelper.reportThrowable(AppContext.getContext(), throwable);
            });
        }

        // RxJava calls this handler when Schedulers first initializes, so it takes effect only if
        // initRxJava runs before Schedulers.computation() is first touched; work on the
        // computation scheduler then runs on new threads.
        RxJavaPlugins.setInitComputationSchedulerHandler(new Function<Callable<Scheduler>, Scheduler>() {
            @Override
            public Scheduler apply(Callable<Scheduler> schedulerCallable) {
                return new NewThreadScheduler();
            }
        });
    }
}
