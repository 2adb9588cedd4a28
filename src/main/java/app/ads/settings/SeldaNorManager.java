/*
 * Configures and starts ConfigureSDK only when the SDK config supplies a non-empty app code, sign
 * key, secret key and secret IV. init reads these four values in that order from SdkConfigHolder's
 * single config. It returns at the first empty one with a debug log, so nothing is registered with
 * the SDK. Otherwise it sets a callback, turns SDK debug off, builds options that add the app
 * channel, and calls sdk.init with the application. The callback passes later SDK updates on to
 * AliLogManager: token changes update its access key, and config changes set the log user fields
 * and call its init with the endpoint, project and store.
 */
package app.ads.settings;

import app.analytics.AliLogManager;
import app.core.config.context.AppContextHolder;
import app.core.config.utils.AppInfo;
import app.user.manager.UserManager;
import app.core.config.util.AppContext;
import app.config.sdk.SdkConfigHolder;

import android.text.TextUtils;

import com.melvinex.core.log.LogMessageBuilder;
import com.melvinex.core.utils.Trace;
import com.galdetix.confsdk.ConfigureCallback;
import com.galdetix.confsdk.ConfigureOptions;
import com.galdetix.confsdk.ConfigureSDK;
import com.galdetix.confsdk.providers.AliTokenConfigureProvider;
import com.galdetix.confsdk.providers.ApolloConfigureProvider;

public class SeldaNorManager {
    private static final String TAG = "SeldaNorManager";

    public static void init() {
        String appCode = SdkConfigHolder.getInstance().get2345ConfigAppCode();
        // TextUtils.isEmpty treats null and "" alike, so a null or empty value from any of the
        // four getters ends init. With DefaultSdkConfig's empty app code, init stops at this first
        // check.
        if(TextUtils.isEmpty(appCode)) {
            Trace.d(TAG, "init suspend，appCode invalid");
            return;
        }
        String signKey = SdkConfigHolder.getInstance().get2345ConfigSignKey();
        if(TextUtils.isEmpty(signKey)) {
            Trace.d(TAG, "init suspend，signKey invalid");
            return;
        }
        String secretKey = SdkConfigHolder.getInstance().get2345ConfigSecretKey();
        if(TextUtils.isEmpty(secretKey)) {
            Trace.d(TAG, "init suspend，secretKey invalid");
            return;
        }
        String secretIv = SdkConfigHolder.getInstance().get2345ConfigSecretIv();
        if(TextUtils.isEmpty(secretIv)) {
            Trace.d(TAG, "init suspend，secretIv invalid");
            return;
        }

        ConfigureSDK sdk = ConfigureSDK.INSTANCE;
        // The callback is set before sdk.init, so it is already registered when the SDK starts.
        sdk.setCallback(new ConfigureCallback() {
            @Override
            public void onAliTokenChanged() {
                Trace.i(TAG, "onAliTokenChanged");
                // The key id, key secret and token are read fresh from AliTokenConfigureProvider
                // on each change and passed in that order.
                AliLogManager.getInstance().updateAccessKey(
                        AliTokenConfigureProvider.INSTANCE.optAccessKeyId(),
                        AliTokenConfigureProvider.INSTANCE.optAccessKeySecret(),
                        AliTokenConfigureProvider.INSTANCE.optToken());
            }

            @Override
            public void onConfigChanged() {
                Trace.i(TAG, "onConfigChanged");
                // A new CallBack is installed on each config change. Its getters query UserManager
                // each time they are called, so the user id and member flags are read when a log
                // message asks for them, not when the config changes.
                LogMessageBuilder.setCallBack(new LogMessageBuilder.CallBack() {
                    @Override
                    public String getPaasId() {
                        return UserManager.getInstance().getUserId();
                    }

                    @Override
                    public String getVipStatus() {
                        return UserManager.getInstance().getMemberFlagsString();
                    }
                });
                // The endpoint, project and store are read from ApolloConfigureProvider on each
                // config change and passed in that order.
                AliLogManager.getInstance().init(
                        ApolloConfigureProvider.INSTANCE.optAliLogEndpoint(),
                        ApolloConfigureProvider.INSTANCE.optAliLogProject(),
                        ApolloConfigureProvider.INSTANCE.optAliLogstore());
            }
        });
        sdk.setDebug(false);

        // The four values are the ones checked above; only the channel is read here, from the app
        // context.
        ConfigureOptions options = new ConfigureOptions.Builder()
                .appCode(appCode)
                .appChannel(AppInfo.getChannel(AppContextHolder.getContext()))
                .signKey(signKey)
                .secretKey(secretKey)
                .secretIv(secretIv)
                .build();

        sdk.init(AppContext.getApplication(), options);
        Trace.i(TAG, "init success");
    }
}
