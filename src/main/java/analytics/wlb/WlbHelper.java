/*
 * Configures the Wlb statistics SDK and relays data to its client. init submits the consent result
 * and sets the channel, debug logging and collection switches before WlbStatistic.init. After that
 * it sets the version fields and notifies AnalyticsTracker. The other methods fetch the client
 * again on every call through WlbStatistic.getAppClient with the global context, and act only when
 * it is non-null. Error reports go out only when the app's channel equals REPORT_CHANNEL, compared
 * ignoring case.
 */
package analytics.wlb;

import app.core.common.statistics.AnalyticsTracker;
import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.core.common.utils.CollectionUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbStatistic;

import java.util.Set;

import org.json.JSONObject;

/**
 * 统计组件：Wlb 统计SDK
 */
public class WlbHelper {

    // 只有该渠道才上报错误
    private static final String REPORT_CHANNEL = "sc-zblxiaomi_cpd_xlc";

    /**
     * 提交用户的同意结果
     * @param isAgree true-同意
     */
    public static void submitPolicy(boolean isAgree) {
        // init also calls this with its consent argument, and it can be called on its own later
        // when the user's choice changes.
        WlbConfigure.submitPolicyGrantResult(isAgree);
    }

    /**
     * 设置用户 passId
     */
    public static void setPassId(String passId) {
        // isClientReady fetches the client once and the setter fetches it again. setLocation and
        // setPhone follow the same pattern.
        if (isClientReady()) {
            getAppClient().setPassId(passId);
        }
    }

    /**
     * 获取统计客户端
     */
    public static IWlbClient getAppClient() {
        return WlbStatistic.getAppClient(AppContext.getContext());
    }

    /**
     * Falls back to an empty JSONObject. A null client makes the getHeaderInfo call throw, and
     * that exception is caught, so the caller still gets the empty object.
     */
    public static JSONObject getHeaderInfo() {
        JSONObject headerInfo = new JSONObject();
        try {
            headerInfo = WlbStatistic.getAppClient(AppContext.getContext()).getHeaderInfo();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return headerInfo;
    }

    /**
     * 初始化
     */
    public static void init(Application application, boolean isDebug, boolean isAgreeProtocol, Set<Class<? extends Activity>> pageReportDenySet) {
        if (application == null) {
            return;
        }
        // 提交政策结果
        submitPolicy(isAgreeProtocol);
        // 设置渠道
        WlbConfigure.setMainChannel(AppInfo.getChannel(application));
        // 设置日志开关
        WlbConfigure.setDebugEnable(isDebug);
        // 设置启动日志埋点
        WlbConfigure.setAppActiveEnable(true);
        // 设置页面过滤
        if (CollectionUtils.isNotEmpty(pageReportDenySet)) {
            // The blacklist is set only when the deny set has entries; otherwise the SDK's setting
            // is left untouched.
            WlbConfigure.setActivityBlackList(pageReportDenySet);
        }
        // 关闭装机列表
        WlbConfigure.setCheatInstallApkDataEnable(false);
        // 关闭第三方流量数据采集
        WlbConfigure.setThirdAppsTrafficDataEnable(false);
        // 关闭虚拟应用检测
        WlbConfigure.setCheckVirtualApkEnable(false);
        // 开启进程监控
        WlbConfigure.setProcessMonitorEnable(true);
        // 初始化统计
        WlbStatistic.init(application);
        // 设置版本号
        getAppClient().setVersionCode(AppInfo.getVersionCode());
        // The version code and name are set on the client only after WlbStatistic.init has run.
        getAppClient().setVersionName(AppInfo.getVersionName());

        // AnalyticsTracker is notified last, after all configuration and the version fields are in
        // place.
        AnalyticsTracker.onWlbInit();
    }

    /**
     * Readiness is not cached; each call asks the SDK for the client again.
     */
    public static boolean isClientReady() {
        return getAppClient() != null;
    }

    /**
     * The title is the exception's simple class name and the content its message. For example, new
     * IllegalStateException("bad state") is reported as "IllegalStateException" / "bad state", and
     * a throwable without a message sends null content. The context is only null-checked, while
     * the channel is read through AppContext.
     */
    public static void reportThrowable(Context context, Throwable throwable) {
        // 上报错误统计数据
        if (context != null && throwable != null && WlbHelper.REPORT_CHANNEL.equalsIgnoreCase(AppInfo.getChannel(AppContext.getContext()))) {
            if (WlbStatistic.getAppClient(AppContext.getContext()) != null) {
                WlbStatistic.getAppClient(AppContext.getContext()).reportError(throwable.getClass().getSimpleName(), throwable.getMessage());
            }
        }
    }

    public static void reportError(Context context, String errorTitle, String errorContent) {
        // 上报错误统计数据
        if (context != null && WlbHelper.REPORT_CHANNEL.equalsIgnoreCase(AppInfo.getChannel(AppContext.getContext()))) {
            if (WlbStatistic.getAppClient(AppContext.getContext()) != null) {
                WlbStatistic.getAppClient(AppContext.getContext()).reportError(errorTitle, errorContent);
            }
        }
    }

    /**
     * Same channel and client checks as reportError, but without the context null check.
     */
    public static void reportErrorMessage(String errorTitle, String errorMessage) {
        if (WlbHelper.REPORT_CHANNEL.equalsIgnoreCase(AppInfo.getChannel(AppContext.getContext())) && WlbStatistic.getAppClient(AppContext.getContext()) != null) {
            WlbStatistic.getAppClient(AppContext.getContext()).reportError(errorTitle, errorMessage);
        }
    }

    /**
     * 上传地理位置
     * @param latitude 纬度信息
     * @param longitude 经度信息
     */
    public static void setLocation(double latitude, double longitude) {
        // The coordinates are passed to the client unchanged, with no range check here.
        if (isClientReady()) {
            getAppClient().setLocation(latitude, longitude);
        }
    }

    /**
     * 上传手机号
     * @param phone 手机号
     */
    public static void setPhone(String phone) {
        if (isClientReady()) {
            getAppClient().setPhone(phone);
        }
    }

}
