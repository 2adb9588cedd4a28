/*
 * Sends device identifiers to the server once per process, and only early in an install's life.
 * reportDeviceInfo2 first calls shouldReportDeviceInfo, which allows a report only when
 * getActiveDays is at most 3 and the privacy state is official. It then collects OAID (Android 10
 * and above only), Android ID, IMEI and MAC, and stores in a static flag whether
 * StringUtils.checkDeviceInfo accepts them. Finally it posts the values through
 * RequestApiFactory's RequestApi on an IO thread and logs the result on the main thread.
 */
package app.request.api;

import app.core.base.http.ApiSubscriber;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.core.common.utils.DateUtils2;
import app.core.common.utils.StringUtils;
import app.routing.DeviceIdUtils;
import app.routing.UserActionUtils;

import android.os.Build;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.util.WlbOAIDUtils;
import com.zalrevio.privacy.PrivacyStateManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DeviceInfoReporter {

    private static final String TAG = "RequestHelper";

    /**
     * Set from the identifier check just before the request is sent, not from the server response;
     * once it is true, later calls in this process return early.
     */
    private static boolean reportCompleted = false;

    /**
     * Returns 1 when no open time is stored (the stored value is 0). Otherwise it returns the
     * cumulative active days, plus one when the stored time is not today; for example, 2 stored
     * days with the last open yesterday gives 3.
     */
    private static int getActiveDays() {
        long firstActiveOpenTime = PreferenceStore.getDefault().getLong("last_active_open_time");
        int activeDays = 1;
        if (firstActiveOpenTime == 0) {
            activeDays = 1;
        } else {
            activeDays = UserActionUtils.getCumulativeActiveDays();
            boolean openAt = DateUtils2.isSameDay(firstActiveOpenTime, System.currentTimeMillis());
            if (!openAt) {
                activeDays += 1;
            }
        }
        return activeDays;
    }

    public static boolean shouldReportDeviceInfo() {
        int activeDays = getActiveDays();
        // A count above 3, such as 4, skips the report; counts 1 to 3 pass on to the privacy
        // check.
        if (activeDays > 3) {
            Trace.info(TAG, "isn't need report device info，init active days is " + activeDays);
            return false;
        }
        if (!PrivacyStateManager.isOfficial()) {
            Trace.info(TAG, "isn't need report device info，isn't official");
            return false;
        }
        return true;
    }

    public static void reportDeviceInfo2(String from) {
        if (!shouldReportDeviceInfo()) {
            return;
        }
        if (reportCompleted) {
            Trace.info(TAG, "isn't need report device info，reportDeviceInfo has completed");
            return;
        }
        String oaid = "";
        // OAID is fetched only on Android 10 (Q) and above; on older versions it stays empty in
        // the check, the log and the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            oaid = WlbOAIDUtils.getOaid();
        }
        String androidId = WlbInfoUtils.getAndroidID(AppContext.getContext(), "");
        String imei = WlbInfoUtils.getIMEI(AppContext.getContext(), "");
        String mac = DeviceIdUtils.getSystemMac(AppContext.getContext(), "");
        // On Q and above the check also includes OAID, so the flag reflects all four values sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            reportCompleted = StringUtils.checkDeviceInfo(oaid, androidId, imei, mac);
        } else {
            reportCompleted = StringUtils.checkDeviceInfo(androidId, imei, mac);
        }
        // getActiveDays is evaluated again here only for the log line.
        Trace.info(TAG, "reportDeviceInfo start，from：" + from + "，activeDays：" + getActiveDays()
                + "，androidId:" + androidId
                + "，imei：" + imei
                + "，mac：" + mac
                + "，oaid:" + oaid);
        // The request runs on the IO scheduler and its callbacks run on the main thread; a failure
        // is only logged and leaves reportCompleted unchanged.
        RequestApiFactory.createRequestApi().reportDeviceInfo(oaid, androidId, imei, mac).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOBaseModel>() {
                    @Override
                    public void onError(long code, String message) {
                        Trace.error(TAG, "reportDeviceInfo onError，code：" + code + "，message：" + message);
                    }

                    @Override
                    public void onNext(DTOBaseModel dtoBaseModel) {
                        Trace.info(TAG, "reportDeviceInfo onSuccess");
                    }
                });
    }
}
