/*
 * Creates API clients through ApiClient.create, and every client shares the single Config held in
 * requestParams. getCommonParams supplies OS, version, channel and package values, plus install,
 * activity, privacy and config state. getExtraParams adds the device uid, the default and located
 * city area ids, network type, brand and model, and the encrypted user ticket from
 * buildSignedTicketParams. Both maps are rebuilt on each call, so they reflect the state at the
 * time a request is built; toBytes hands string conversion to CryptoUtils.
 */
package app.request.api;

import app.core.base.http.ApiClient;
import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.core.base.utils.JsonUtils;
import app.base.common.utils.NetworkUtils;
import app.core.data.city.provider.DefaultCityProvider;
import app.main.crypto.CryptoUtils;
import app.user.manager.UserManager;
import app.routing.DeviceIdUtils;
import app.routing.UserActionUtils;
import ads.config.AppConfigManager;

import android.os.Build;

import com.zalrevio.data.remote.RequestApi;
import com.zalrevio.privacy.PrivacyStateManager;

import java.util.HashMap;
import java.util.Map;

public class RequestApiFactory {

    /**
     * Gives code outside this class the same encrypted passid and ticket value that getExtraParams
     * sends under the key ui.
     */
    public static String getSignedParams() {
        return buildSignedTicketParams();
    }

    public static RequestApi createRequestApi() {
        return createApi(RequestApi.class);
    }

    /**
     * Takes its context from AppContextHolder, while the parameter builders below read AppContext.
     */
    public static <T> T createApi(Class<? extends T> clazz) {
        return ApiClient.create(AppContextHolder.getContext(), requestParams, clazz);
    }

    /**
     * createApi reads this field on every call, so all clients built here share these parameter
     * builders.
     */
    public static ApiClient.Config requestParams =
            new ApiClient.Config() {
                @Override
                public Map<String, String> getExtraParams() {
                    Map<String, String> params = new HashMap<>();
                    // Passes null as the second argument when reading the device uid.
                    params.put("cid", DeviceIdUtils.getDeviceUid(AppContext.getContext(), null));
                    params.put("dc", DefaultCityProvider.getInstance().getDefaultNetAreaId());
                    params.put("dc_type", DefaultCityProvider.getInstance().getDefaultNetAreaType());
                    params.put("loc_id", DefaultCityProvider.getInstance().getLocationCityNetAreaId());
                    params.put("loc_type", DefaultCityProvider.getInstance().getLocationCityAreaType());
                    params.put("net", NetworkUtils.getNetworkType(AppContext.getContext()));
                    params.put("brand", Build.BRAND);
                    params.put("model", Build.MODEL);
                    // Each call reads the nickname and ticket again and encrypts them anew, so a
                    // change of user is picked up by the next request.
                    params.put("ui", getSignedParams());
                    return params;
                }

                @Override
                public Map<String, String> getCommonParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("os", "Android");
                    // String.valueOf turns a null RELEASE into the text "null" instead of a null
                    // map value.
                    params.put("osv", String.valueOf(Build.VERSION.RELEASE));

                    String appVersion = AppInfo.getAppVersion();
                    params.put("app_version", appVersion);
                    params.put("base_app_version", appVersion);

                    String userVersion = AppInfo.getUserVersion();
                    params.put("user_version", userVersion);
                    params.put("version", userVersion);
                    params.put("base_user_version", userVersion);

                    String channel = AppInfo.getChannel(AppContext.getContext());
                    params.put("cal_channel", channel);
                    params.put("channel", channel);

                    String packageName = AppInfo.getPackageName(AppContext.getContext());
                    params.put("pkgname", packageName);
                    params.put("packageName", packageName);

                    // Numeric and boolean values are converted to text because the map holds only
                    // strings.
                    params.put("firstOpenTime", String.valueOf(UserActionUtils.getFirstOpenTime()));
                    params.put("firstInstallVersion", UserActionUtils.getFirstInstallVersionName());
                    params.put("cumulativeActiveDays", String.valueOf(UserActionUtils.getCumulativeActiveDays()));
                    // name() sends the enum constant's declared name, such as the value checked by
                    // PrivacyStateManager.isOfficial.
                    params.put("privacyState", PrivacyStateManager.getState().name());
                    params.put("firstRequestWithEmptyUid", String.valueOf(UserActionUtils.isFirstRequestWithEmptyUid()));
                    params.put("publicThroughParams", AppConfigManager.getInstance().getAppConfig().getPublicThroughParams());
                    return params;
                }

                @Override
                public byte[] toBytes(String data) {
                    return CryptoUtils.toBytes(data);
                }
            };

    /**
     * 生成ui参数
     * 获取passport id,　用户ticket
     *
     * @return String 加密后
     */
    private static String buildSignedTicketParams() {
        Map<String, String> signedMap = new HashMap<>();
        // The passid key is filled with the user's nickname from UserManager.
        String kIdPassportNickname = "passid";
        String userNickname = UserManager.getInstance().getUserNickname();
        String kUiUserTicket = "ticket";
        signedMap.put(kIdPassportNickname, userNickname);
        signedMap.put(kUiUserTicket, UserManager.getInstance().getUserTicket());
        // The map is serialized to a JSON object with the keys passid and ticket, and that JSON
        // string is then encrypted.
        return CryptoUtils.encrypt(JsonUtils.toJson(signedMap));
    }
}
