/*
 * Starts push messaging once per process, after the privacy policy is agreed. init creates
 * notification channels, grants the push SDK its collection authorization and installs a message
 * listener that forwards callbacks to the app's alias, custom-message, notification, registration
 * and tag handlers. It then starts the SDK and refreshes ad configuration and launch ads. The
 * static initialized flag is the only shared state and is read through isInitialized.
 */
package app.ads.settings;

import app.push.notification.AliasManager;
import app.push.notification.CustomMessageHandler;
import app.push.notification.NotificationChannelManager;
import app.push.notification.NotificationHandler;
import app.push.notification.RegistrationHandler;
import app.push.notification.TagOperatorHandler;
import app.resources.ad.config.AdConfigHelper;
import app.weather.remote.ad.launch.AdLaunchLoader;
import push.statistic.core.PushSdkManager;

import android.app.Application;
import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;

import com.melvinex.core.utils.Trace;
import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCmdMessage;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.zalrevio.privacy.PrivacyStateManager;

/**
 * 推送初始化帮助类
 */
public class PushHelper {
    private static final String TAG = "o000000";

    /**
     * Set before any setup step runs, so an error inside initPush still leaves it true and init
     * will not run again.
     */
    private static boolean initialized;

    private static void initPush(Application application) {
        try {
            // Wake-up is disabled before SDK init; an exception from any step here is logged and
            // swallowed, so init goes on to the ad refresh.
            JCoreInterface.setWakeEnable(application, false);

            //初始化推送sdk
            PushSdkManager.getInstance().init3(application);
            PushSdkManager.getInstance().setDebugMode(false);
            Trace.debug(TAG, "推送初始化成功");
        } catch (Exception e) {
            e.printStackTrace();
            Trace.error(TAG, "推送初始化错误，请注意:" + e.getMessage());
        }
    }

    /**
     * Runs first in init, so the channels exist and the default one is registered before the SDK
     * is started.
     */
    private static void initPushManagers() {
        // 创建默认渠道
        NotificationChannelManager.getInstance().createChannels();
        // 注册默认渠道
        NotificationChannelManager.getInstance().registerDefaultChannel();
    }

    public static void init(Application application) {
        // The early returns for a null application or missing privacy consent leave initialized
        // false, so a later call after consent can still initialize.
        if (initialized)
            return;

        if (application == null)
            return;

        if (!PrivacyStateManager.isPrivacyAgreed())
            return;

        // 标记是否初始化过，保证只初始化一次
        initialized = true;

        // 初始化通知渠道
        initPushManagers();

        // 推送合规
        setAuthorized(application, true);

        // 注册监听
        registerPushListener();

        // 初始化推送
        initPush(application);

        // The ad config refresh and launch-ad load run even when initPush logged an error; the
        // string passed names what triggered the load.
        AdConfigHelper.refreshAdConfig();

        AdLaunchLoader.getInstance().loadLaunchAds("push init");
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setAuthorized(Context context, boolean isAuthorized) {
        // Passes straight through to the push SDK's collection authorization; init always passes
        // true.
        JCollectionAuth.setAuth(context, isAuthorized);
    }

    private static void registerPushListener() {
        // Replaces the SDK's message listener; the tag-check, command, connection and feedback
        // callbacks are no-ops.
        PushSdkManager.getInstance().setMessageListener(new IPushMessageListener() {
            @Override
            public void onAliasOperatorResult(Context context, MPushMessage mPushMessage, PushClientType pushClientType) {
                AliasManager.getInstance().onAliasOperatorResult(context, mPushMessage, pushClientType);
            }

            @Override
            public void onCheckTagOperatorResult(Context context, MPushMessage mPushMessage, PushClientType pushClientType) {

            }

            @Override
            public void onCommandResult(Context context, MCmdMessage mCmdMessage, PushClientType pushClientType) {

            }

            @Override
            public void onConnected(Context context, boolean isConnected, PushClientType pushClientType) {

            }

            @Override
            public void onFeedbackOperatorResult(Context context, MPushMessage mPushMessage, PushClientType pushClientType) {

            }

            @Override
            public void onMessage(Context context, MCustomMessage mCustomMessage, PushClientType pushClientType) {
                CustomMessageHandler.getInstance().onMessage(context, mCustomMessage);
            }

            @Override
            public void onNotifyMessageArrived(Context context, MNotificationMessage mNotificationMessage, PushClientType pushClientType) {
                NotificationHandler.getInstance().onNotificationArrived(context, mNotificationMessage, pushClientType);
            }

            @Override
            public void onNotifyMessageDismiss(Context context, MNotificationMessage mNotificationMessage, PushClientType pushClientType) {
                // The dismiss handler receives only the message, not the context or client type.
                NotificationHandler.getInstance().onNotifyMessageDismiss(mNotificationMessage);
            }

            @Override
            public void onNotifyMessageOpened(Context context, MNotificationMessage mNotificationMessage, PushClientType pushClientType) {
                NotificationHandler.getInstance().onNotifyMessageOpened(context, mNotificationMessage);
            }

            @Override
            public void onRegister(Context context, String registrationId, PushClientType pushClientType) {
                // The registration id and client type go to the registration handler; the context
                // is not passed on.
                RegistrationHandler.getInstance().handleRegister(registrationId, pushClientType);
            }

            @Override
            public void onTagOperatorResult(Context context, MPushMessage mPushMessage, PushClientType pushClientType) {
                TagOperatorHandler.getInstance().handleTagResult(context, mPushMessage, pushClientType);
            }
        });
    }
}
