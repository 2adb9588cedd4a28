/*
 * Builds NonUserPermissionRequestApi clients through ApiClient.create with one shared provider.
 * The provider's getCommonParams rebuilds a map of app version, OS, package, channel and config
 * values on each call, getExtraParams supplies nothing, and toBytes hands string conversion to
 * CryptoUtils. Unlike RequestApiFactory, it sends no device, location or user-ticket values.
 */
package app.request.api;

import app.core.base.http.ApiClient;
import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.main.crypto.CryptoUtils;
import app.routing.UserActionUtils;
import ads.config.AppConfigManager;

import android.os.Build;

import androidx.annotation.Nullable;

import com.zalrevio.data.remote.NonUserPermissionRequestApi;

import java.util.HashMap;
import java.util.Map;

public class NonUserRequestFactory {

    /**
     * commonParams is set during class initialization, which finishes before any static method
     * runs, so it is ready here even though it is declared below.
     */
    public static NonUserPermissionRequestApi createNonUserApi() {
        return ApiClient.create(AppContext.getContext(), commonParams, NonUserPermissionRequestApi.class);
    }

    /**
     * Both maps are rebuilt on every call, so the values reflect the app config and install state
     * at the moment each request is built.
     */
    private static ApiClient.ParamsProvider commonParams = new ApiClient.ParamsProvider() {
        @Nullable
        @Override
        public Map<String, String> getCommonParams() {
            Map<String, String> params = new HashMap<>();
            params.put("app_version", AppInfo.getAppVersion());
            params.put("user_version", AppInfo.getUserVersion());
            // Several keys are sent twice under different names with the same value: version and
            // user_version, base_app_version and app_version, packageName and pkgname, channel and
            // cal_channel.
            params.put("version", AppInfo.getUserVersion());

            params.put("base_app_version", AppInfo.getAppVersion());
            params.put("base_user_version", AppInfo.getUserVersion());

            params.put("osv", Build.VERSION.RELEASE + "");
            params.put("os", "Android");
            params.put("pkgname", AppInfo.getPackageName(AppContext.getContext()));
            params.put("packageName", AppInfo.getPackageName(AppContext.getContext()));
            params.put("cal_channel", AppInfo.getChannel(AppContext.getContext()));
            params.put("channel", AppInfo.getChannel(AppContext.getContext()));
            params.put("publicThroughParams", AppConfigManager.getInstance().getAppConfig().getPublicThroughParams());
            params.put("firstInstallVersion", UserActionUtils.getFirstInstallVersionName());

            return params;
        }

        @Nullable
        @Override
        public Map<String, String> getExtraParams() {
            // Returns null rather than an empty map, so this client adds no extra parameters of
            // its own.
            return null;
        }

        @Override
        public byte[] toBytes(String data) {
            return CryptoUtils.toBytes(data);
        }
    };

}
