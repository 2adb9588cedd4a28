/*
 * Sends a one-time activation conversion by initializing the ByteDance convert SDK with automatic
 * launch-event sending. The call is skipped and logged with the given scene in several cases. It
 * is skipped on platforms other than standard and pro, and after a successful send in this
 * process. It is also skipped for channels whose name lacks "jrtt", and on Android 10 and above
 * while the OAID is empty.
 */
package app.ads.settings;

import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;

import android.os.Build;
import android.text.TextUtils;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.util.WlbOAIDUtils;

public class ByteDanceConvertManager {
    private static final String TAG = "ByteDanceAppConvertManager";
    /**
     * Set only after init runs. A call skipped for the channel or an empty OAID leaves it false,
     * so a later call with another scene can still send.
     */
    private static boolean launchEventSent;

    public static void sendLaunchEvent(String scene) {
        if (!TQPlatform.isStandardPlatform() && !TQPlatform.isProPlatform()) {
            Trace.w(TAG, "send launch event suspend, not support platform");
            return;
        }

        if (launchEventSent) {
            Trace.w(TAG, "launch event has sent，scene：" + scene);
            return;
        }

        String channel = AppInfo.getChannel(AppContext.getApplication());
        if (!TextUtils.isEmpty(channel) && channel.contains("jrtt")) {
            // Android 10及以上，oaid为空时不上报数据
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && TextUtils.isEmpty(WlbOAIDUtils.getOaid())) {
                Trace.w(TAG, "send launch event suspend, oaid is empty，scene：" + scene);
                return;
            }
            BDConvertConfig config = new BDConvertConfig();
            // 开启自动发送激活事件
            config.setAutoSendLaunchEvent(true);
            // 调试环境开启sdk日志
            config.setEnableLog(AppContextHolder.getInstance().isDebug());
            config.setPlaySessionEnable(true);
            config.setEnableOAID(true);
            // 自定义oaid获取
            config.setCustomOaidCallback(() -> {
                String oaid = WlbOAIDUtils.getOaid();
                Trace.d(TAG, "getOaid:" + oaid + "，scene：" + scene);
                return oaid;
            });
            // 自定义androidID
            config.setCustomAndroidIDCallback(() -> {
                String androidID = WlbInfoUtils.getAndroidID(AppContext.getApplication(), "");
                Trace.d(TAG, "getAndroidID:" + androidID + "，scene：" + scene);
                return androidID;
            });
            // 初始化转化上报sdk
            BDConvert.INSTANCE.init(AppContext.getApplication(), config);
            launchEventSent = true;
            Trace.d(TAG, "send launch event，scene：" + scene);
        } else Trace.w(TAG, "send launch event suspend, isn't jrtt channel，scene：" + scene);
    }
}
