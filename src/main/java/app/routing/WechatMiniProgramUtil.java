/*
 * Launches a WeChat mini program through the open SDK. The request is dropped with a warning log
 * when the context is invalid, the mini program id is empty, or no WeChat app id is configured.
 * The SDK API is created with the configured app id, and the request gets the id, an optional path
 * and a normalized program type before being sent.
 */
package app.routing;

import app.core.config.util.AppContext;
import app.config.sdk.SdkConfigHolder;

import android.content.Context;
import android.text.TextUtils;

import com.melvinex.core.utils.Trace;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.List;

public class WechatMiniProgramUtil {

    private static final String TAG = "WechatUtil";

    public static void launchMiniProgram(Context context, String miniProgramId) {
        // Passes a null path, so the request path stays unset, and type 0.
        launchMiniProgramWithPath(context, miniProgramId, null, 0);
    }

    public static void launchMiniProgramWithPath(Context context, String miniProgramId, String miniProgramPath, int miniProgramType) {
        if (!AppContext.isContextValid(context)) {
            Trace.w(TAG, "startMiniProgram suspend，context invalid");
            return;
        }
        if (TextUtils.isEmpty(miniProgramId)) {
            Trace.w(TAG, "startMiniProgram suspend，miniProgramId is empty");
            return;
        }
        String appId = SdkConfigHolder.getInstance().getWechatAppId();
        if (TextUtils.isEmpty(appId)) {
            Trace.w(TAG, "startMiniProgram suspend，appId is empty");
            return;
        }

        Trace.i(TAG, "startMiniProgram，appId：" + appId +
                "，miniProgramId:" + miniProgramId + "，miniProgramPath:" + miniProgramPath + "，miniProgramType：" + miniProgramType);
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = miniProgramId;
        // An empty or null path leaves the request's default path unchanged.
        if (!TextUtils.isEmpty(miniProgramPath)) {
            launchMiniProgramReq.path = miniProgramPath;
        }

        // 仅接受已知的小程序类型，其余按 0 处理
        Integer[] intArray = new Integer[]{0, 1, 2};
        List<Integer> intList = Arrays.asList(intArray);
        // The int is autoboxed so that List.contains can match it; any value outside 0 to 2
        // becomes 0, for example 5 is sent as 0.
        if (!intList.contains(miniProgramType)) {
            miniProgramType = 0;
        }
        launchMiniProgramReq.miniprogramType = miniProgramType;
        // The return value of sendReq is ignored, so the caller gets no feedback on whether the
        // launch succeeded.
        mWxApi.sendReq(launchMiniProgramReq);
    }
}
