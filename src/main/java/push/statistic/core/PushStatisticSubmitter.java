/*
 * Reports this device's push registration IDs to a statistics endpoint, at most once per day and
 * with a small number of retries. submit calls buildSubmitBody, which calls buildRequestData to
 * gather one regId per push client plus an optional stored platform token into a JSON channel
 * list. That JSON is then encoded with DataEncoder and wrapped as a "data" field. The params map
 * filled during the build is shared with the HTTP callbacks, which save it through
 * PushStatisticState together with the success or failure state. Retries on error happen only
 * while the first-install flag in PushSpStore is still true.
 */
package push.statistic.core;

import push.sdk.statistic.core.http.ReportCallback;
import push.sdk.statistic.core.http.ReportHttpClient;
import push.sdk.statistic.core.event.ReportRegistrar;
import push.sdk.statistic.core.util.DataEncoder;
import push.statistic.util.PushLogger;
import push.statistic.util.PushSpStore;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MStatisticResult;
import com.galdetix.push.common.interfaces.IPushApi;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.util.WlbProjectInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送服务注册信息提交发送类
 */
public class PushStatisticSubmitter {

    private static final String TAG = "PushStatisticSubmit_";
    /**
     * 上报url
     */
    private final static String REPORT_URL = "https://report.example/spider-bind/middleplatform/sdk/report";
    /**
     * 失败重试最大次数
     */
    private final int MAX_REPEAT_COUNT = 2;
    /**
     * 失败重试的次数
     */
    private int mRepeatCount = 0;

    /**
     * Keyed by the push_sdk_sp_key_* names and filled by buildRequestData; both callbacks pass it
     * to saveSubmitterState, and since each build clears it first, it holds only the most recent
     * build's values.
     */
    private HashMap<String, String> params = null;

    /**
     * 极光的registrationID，在构建请求数据时记录，供提交成功回调使用
     */
    private String jpushRegistrationId;
    /**
     * 个推的clientID，在构建请求数据时记录，供提交成功回调使用
     */
    private String getuiClientId;

    private String umengToken = null;

    private PushStatisticSubmitter() {
        params = new HashMap<>();
    }

    /**
     * Each instance has its own retry counter, params map and captured IDs; none of these are
     * shared between instances.
     */
    public static PushStatisticSubmitter newInstance() {
        return new PushStatisticSubmitter();
    }

    /**
     * 提交
     */
    public void submit(final boolean ignorePermissionCheck) {
        // The guard stops any further sends after a successful submission today, or once
        // mRepeatCount exceeds MAX_REPEAT_COUNT (2), so sends are allowed only while the count is
        // 0, 1 or 2.
        if (PushStatisticState.isSubmittedToday() || mRepeatCount > MAX_REPEAT_COUNT) {
            PushLogger.log(TAG + "PushStatisticSubmit isAlreadySubmit or repeatCount > 2 " + PushStatisticState.isSubmittedToday());
            return;
        }
        String body = buildSubmitBody();
        // An empty body means there was no application or no channel entry, so nothing is posted
        // and the retry count stays as it was.
        if (TextUtils.isEmpty(body)) {
            return;
        }

        PushLogger.log(TAG + "PushStatisticSubmit submit");

        ReportHttpClient.post(REPORT_URL, body, new ReportCallback() {

            // Records success with the params from the last build, then sends a registration event
            // for each vendor that is still enabled and whose ID was captured during that build.
            @Override
            public void onSuccess(MStatisticResult result) {
                /**
                 * submit state
                 */
                PushStatisticState.saveSubmitterState(true, params);

                /**
                 * jiguang pro event
                 */
                if (PushSdkManager.getInstance().isJpushEnabled() && !TextUtils.isEmpty(jpushRegistrationId)) {
                    PushLogger.log(TAG + "StatisticUtils_onNewProEvent jiguang regid");
                    Map<String, String> map = new HashMap<>();
                    map.put("regid", jpushRegistrationId);
                    ReportRegistrar.onNewProEvent(
                            PushSdkManager.getInstance().getApplication(),
                            "report_regid",
                            "",
                            "",
                            "open",
                            map);
                }

                /**
                 * getui pro event
                 */
                if (PushSdkManager.getInstance().isGetuiEnabled() && !TextUtils.isEmpty(getuiClientId)) {
                    PushLogger.log(TAG + "StatisticUtils_onNewProEvent getui cid");
                    Map<String, String> map = new HashMap<>();
                    map.put("cid", getuiClientId);
                    ReportRegistrar.onNewProEvent(
                            PushSdkManager.getInstance().getApplication(),
                            "report_cid",
                            "",
                            "",
                            "open",
                            map);
                }

                // Clearing the first-install flag means later errors on this device no longer
                // trigger automatic retries.
                PushSpStore.putBoolean("push_sdk_sp_key_first_install", false);
                PushLogger.log(TAG + "PushStatisticSubmit submit onBaseSuccess");
            }

            @Override
            public void onError(int code, String meg) {

                PushLogger.log(TAG + "PushStatisticSubmit submit onError code:" + code + "  meg: " + meg);
                PushStatisticState.saveSubmitterState(false, params);
                mRepeatCount++;
                PushLogger.log(TAG + "PushStatisticSubmit submit onError repeatCount:" + mRepeatCount);
                // Retry trace: the first error raises the count from 0 to 1 and resubmits; a
                // second error raises it to 2, resubmits, and once that call returns clears the
                // flag; a third error raises it to 3 and does not retry, since the flag is now
                // false.
                boolean isFirstInstall = PushSpStore.getBoolean("push_sdk_sp_key_first_install", true);
                if (isFirstInstall) {
                    PushLogger.log(TAG + "PushStatisticSubmit submit onError is first install, retry");
                    submit(true);
                    if (mRepeatCount == MAX_REPEAT_COUNT) {
                        PushSpStore.putBoolean("push_sdk_sp_key_first_install", false);
                    }
                }
            }
        });

    }

    /**
     * 构建data参数
     */
    private String buildRequestData() {
        // Returns null when there is no application and "" when no channel entry was built or a
        // JSON error occurred; in both cases buildSubmitBody returns null.
        Application application = PushSdkManager.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        // Clearing first stops IDs left over from an earlier build from being saved with this
        // submission's state.
        params.clear();

        JSONObject data = new JSONObject();
        JSONArray dataArray = null;
        try {
            dataArray = new JSONArray();
            List<IPushApi> iPushApiList = PushSdkManager.getInstance().getClientProxy().getPushApiList();
            if (iPushApiList != null && iPushApiList.size() > 0) {
                String wlbUid = WlbInfoUtils.getWlbUid(application, "");
                params.put("push_sdk_sp_key_wlb_uid", wlbUid);
                for (IPushApi iPushApi : iPushApiList) {
                    if (iPushApi != null) {
                        String regId = iPushApi.getRegistrationID(application);
                        // Clients without a registration ID are skipped, so they add neither a
                        // channel entry nor a params key.
                        if (TextUtils.isEmpty(regId)) {
                            continue;
                        }
                        if (iPushApi.getPushClientType() == PushClientType.JPUSH) {
                            params.put("push_sdk_sp_key_jpush_register_id", regId);
                            jpushRegistrationId = regId;
                            PushLogger.log(TAG + "buildRequestData iPushApi jiguang getRegistrationID " + regId);
                        } else if (iPushApi.getPushClientType() == PushClientType.GETUI) {
                            params.put("push_sdk_sp_key_getui_register_id", regId);
                            getuiClientId = regId;
                            PushLogger.log(TAG + "buildRequestData iPushApi getui   getRegistrationID " + regId);
                        }
                        // Every client that has a regId adds a channel entry, including types
                        // other than JPush and Getui; those types just get no params key and no
                        // captured ID.
                        JSONObject channel = new JSONObject();
                        channel.put("regId", regId);
                        channel.put("pushPlatform", iPushApi.getPushClientType().getValue());
                        dataArray.put(channel);
                    }
                }
                // The stored platform token is added as one more channel, but only when the client
                // list is non-empty and both a type and a non-empty token are stored.
                PushClientType pushClientType = PushStatisticState.getPushClientType();
                String platformToken = PushStatisticState.getPlatformToken();
                if (pushClientType != null && !TextUtils.isEmpty(platformToken)) {
                    params.put("push_sdk_sp_key_platform_token", platformToken);
                    JSONObject channel = new JSONObject();
                    channel.put("regId", platformToken);
                    channel.put("pushPlatform", pushClientType.getValue());
                    dataArray.put(channel);
                }

            }
            // For example, two clients with no IDs and no stored token leave the array empty, so
            // "" is returned and nothing is sent.
            if (dataArray.length() == 0) {
                return "";
            }
            data.put("channelInfo", dataArray);
            data.put("productCode", WlbProjectInfoUtils.getProjectName(application, ""));
            data.put("packageName", PushSdkManager.getInstance().getApplication().getPackageName());
            data.put("passId", PushSdkManager.getInstance().getAppKey());
            data.put("uid", WlbInfoUtils.getWlbUid(application, ""));
            data.put("platform", 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        PushLogger.log(TAG + data.toString());
        return data.toString();
    }

    /**
     * 构建提交前参数
     */
    private String buildSubmitBody() {
        if (PushSdkManager.getInstance().getApplication() == null) {
            return null;
        }
        String data = buildRequestData();
        if (!TextUtils.isEmpty(data)) {
            // This local JSON object shadows the params field, so the shared map is left untouched
            // here.
            JSONObject params = new JSONObject();
            String encodeData = DataEncoder.encode(data);
            // If encoding yields an empty string, the "data" key is left out and the body becomes
            // "{}". That body is still non-empty, so submit posts it.
            if (!TextUtils.isEmpty(encodeData)) {
                try {
                    params.put("data", encodeData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            PushLogger.log(TAG + params.toString());
            return params.toString();
        }
        return null;
    }


}
