/*
 * Sends named user-permission and privacy-dialog actions to a server event-report endpoint. The
 * constants are the action strings that callers pass to reportAction. When statistics are enabled,
 * reportAction issues an asynchronous request and only logs the outcome.
 */
package app.tracking.home;

import app.core.base.http.ApiSubscriber;
import app.core.common.utils.DateUtils2;
import app.request.api.NonUserRequestFactory;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.zalrevio.data.remote.model.DTOEmptyData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PermissionStatHelper {
    private static final String TAG = "UserPermissionStatisticHelper";
    //用户权限统计事件参数
    public static final String SHOW_PRIVACY_WINDOW = "show#privacyWindow##newUserGuide###doov#";
    public static final String CLICK_PRIVACY_WINDOW = "click#privacyWindow##newUserGuide###doov#";
    public static final String CLOSE_PRIVACY_WINDOW = "close#privacyWindow##newUserGuide###doov#";
    //保留隐私弹窗相关埋点
    public static final String CLICK_KEEP_PRIVACY_WINDOW = "click#keepPrivacyWindow##newUserGuide###doov#";
    public static final String SHOW_KEEP_PRIVACY_WINDOW = "show#keepPrivacyWindow##newUserGuide###doov#";
    public static final String CLOSE_KEEP_PRIVACY_WINDOW = "close#keepPrivacyWindow##newUserGuide###doov#";
    //游客登录弹窗埋点
    public static final String CLICK_KEEP_GUEST = "click#keepGuest##newUserGuide###doov#";

    /**
     * 权限统计上报
     */
    public static void reportAction(String action) {
        // Returns without making any request when the platform reports that statistics are
        // disabled.
        if (!TQPlatform.isStatisticsEnabled()) return;
        // The request runs on the io scheduler and its result is delivered on the Android main
        // thread. The current time from DateUtils2 is sent along with the action.
        NonUserRequestFactory.createNonUserApi()
                .eventReport(action, DateUtils2.getCurrentTime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOEmptyData>() {
                    @Override
                    public void onNext(DTOEmptyData dtoEmptyData) {
                        // On success the method only logs; the empty response body is not used.
                        Trace.d(TAG, "report action " + action + " onSuccess");
                    }

                    @Override
                    public void onError(long code, String message) {
                        // A failure is logged with its code and message, but it is not retried or
                        // passed back to the caller.
                        Trace.e(TAG, "report action " + action  + " onError，code：" + code + "，message：" + message);
                    }
                });
    }
}
