/*
 * Runs the switch-state reporting for notifications, push and channels on a background executor at
 * app start, at most once per day. The last report time kept in PushSpStore gates the work. It is
 * updated only after the three reports return, so if one of them throws, the time is not stored
 * and the next start tries again.
 */
package push.statistic.core;

import app.log.bigdata.core.runtime.TaskExecutor;
import push.statistic.util.PushLogger;
import push.statistic.util.PushSpStore;
import push.sdk.statistic.core.event.ReportRegistrar;

import android.app.Application;
import android.text.format.DateUtils;

/**
 * @describe 应用启动时的异步初始化处理
 */
public class AsyncInitializer {

    private static final String LOG_TAG = "AsyncInit";

    public static void start(final Application application) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                Thread.currentThread().setName("async-init");
                long switchStatusRecordTime = PushSpStore.getLong("switch_status_report_time", 0L);
                long currentTime = System.currentTimeMillis();
                PushLogger.debug(LOG_TAG + "async onStatusReport lastTime:" + switchStatusRecordTime + " curTime:" + currentTime);
                // Reports only when the stored time is not today and lies in the past. The default
                // 0 passes both tests, so a first run reports. A stored time later than now, as
                // after the clock is set back, skips the report.
                if (!DateUtils.isToday(switchStatusRecordTime) && currentTime > switchStatusRecordTime) {
                    //开关上报
                    ReportRegistrar.reportNotificationSwitch(application);
                    ReportRegistrar.reportPushSwitch(application);
                    ReportRegistrar.reportChannelSwitch(application);
                    PushSpStore.putLong("switch_status_report_time", currentTime);
                }
                PushLogger.info(LOG_TAG + "app-async-launcher take:" + (System.currentTimeMillis() - startTime));
            }
        });
    }
}
