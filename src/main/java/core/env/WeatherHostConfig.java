/*
 * Chooses the API, wap and h5 hosts and base URLs for the weather services. Outside debug and test
 * builds, every method keeps the production hosts and does nothing else. In those builds, init
 * registers the three production hosts with EnvSwitcher, and resolveEnv later asks EnvSwitcher
 * which environment each host is set to. The per-host methods turn that environment into a
 * concrete host, which the base-URL builders and replaceHosts then use.
 */
package core.env;

import app.core.config.context.AppContextHolder;
import app.core.common.utils.StringUtils;

import android.app.Application;

import com.melvinex.core.utils.Trace;
import com.galdetix.env.EnvSwitcher;

import java.util.Arrays;
import java.util.List;

public class WeatherHostConfig {

    private static final String TAG = "OooO00o";

    private static final String HTTPS_PREFIX = "https://";

    public static final String ENV_ONLINE = "online";

    private static final String ENV_ST1 = "st1";

    private static final String ENV_ST2 = "st2";

    private static final String ENV_ST3 = "st3";

    private static final String ENV_PRE = "pre";

    /**
     * A debug build or a test build counts as a test environment. This one check gates every
     * environment-dependent branch below.
     */
    public static boolean isTestEnv() {
        return AppContextHolder.getInstance().isDebugBuild() ||
                AppContextHolder.getInstance().isTestBuild();
    }

    public static String getApiHost() {
        String host = "api.weather.example";
        // Resolves against the production host string, which is the key init registers. Any value
        // other than st1, st2, st3 or pre falls to default and keeps the production host.
        String apiEnv = resolveEnv(host);
        switch (apiEnv) {
            case ENV_ST1:
                host = "api-st1.weather.example";
                break;
            case ENV_ST2:
                host = "api-st2.weather.example";
                break;
            case ENV_ST3:
                host = "api-st3.weather.example";
                break;
            case ENV_PRE:
                host = "pre-api.weather.example";
                break;
            default:
                break;
        }
        // Logs the environment and host it ended up with.
        Trace.d(TAG, "api env：" + apiEnv + "，host：" + host);
        return host;
    }

    private static String getH5Host() {
        String host = "h5.weather.example";
        String h5Env = resolveEnv(host);
        switch (h5Env) {
            case ENV_ST1:
                host = "h5-st1.weather.example";
                break;
            case ENV_ST2:
                host = "h5-st2.weather.example";
                break;
            case ENV_ST3:
                host = "h5-st3.weather.example";
                break;
            case ENV_PRE:
                host = "pre-h5.weather.example";
                break;
            default:
                break;
        }
        Trace.d(TAG, "h5 env：" + h5Env + "，host：" + host);
        return host;
    }

    public static String getApiBaseUrl() {
        String host = "api.weather.example";
        if (isTestEnv()) {
            host = getApiHost();
        }
        return EnvSwitcher.serverUrl(HTTPS_PREFIX + host);
    }


    //测试环境下替换 webView 地址中的三个host
    public static String replaceHosts(String url) {
        if (isTestEnv()) {
            try {
                if (StringUtils.isNotEmpty(url)) {
                    url = url.replace("api.weather.example", getApiHost());
                    url = url.replace("wap.weather.example", getWapHost());
                    url = url.replace("h5.weather.example", getH5Host());
                }
            } catch (Exception e) {
                // If something throws, the URL keeps any replacements already made and is
                // returned.
                e.printStackTrace();
            }
        }
        return url;
    }

    public static String getH5BaseUrl() {
        String host = "h5.weather.example";
        if (isTestEnv()) {
            host = getH5Host();
        }
        return EnvSwitcher.serverUrl(HTTPS_PREFIX + host);
    }

    /**
     * Starts at online, so non-test builds never reach EnvSwitcher. In a test build, the per-host
     * choice from EnvSwitcher wins. The app-wide env from AppContextHolder is used only when the
     * per-host value is not one of st1, st2, st3 or pre, and the app-wide env is. Otherwise the
     * per-host value is returned as it is.
     */
    private static String resolveEnv(String host) {
        String env = ENV_ONLINE;
        if (isTestEnv()) {
            env = EnvSwitcher.getProjectEnv(host);
            List<String> envList = Arrays.asList(ENV_ST1, ENV_ST2, ENV_ST3, ENV_PRE);
            if (!envList.contains(env) && envList.contains(AppContextHolder.getInstance().getEnv())) {
                env = AppContextHolder.getInstance().getEnv();
            }
        }
        return env;
    }

    public static String getWapBaseUrl() {
        String host = "wap.weather.example";
        if (isTestEnv()) {
            host = getWapHost();
        }
        return EnvSwitcher.serverUrl(HTTPS_PREFIX + host);
    }

    private static String getWapHost() {
        String host = "wap.weather.example";
        String wapEnv = resolveEnv(host);
        // This switch has no pre case, so pre keeps wap.weather.example.
        switch (wapEnv) {
            case ENV_ST1:
                host = "wap-st1.weather.example";
                break;
            case ENV_ST2:
                host = "wap-st2.weather.example";
                break;
            case ENV_ST3:
                host = "wap-st3.weather.example";
                break;
            default:
                break;
        }
        Trace.d(TAG, "wap env：" + wapEnv + "，host：" + host);
        return host;
    }


    /**
     * 测试环境下注册可切换环境的域名
     */
    public static void init(Application application) {
        if (isTestEnv()) {
            EnvSwitcher.init(application);
            // The names and hosts are paired by index, so both arrays must keep the same length
            // and order. The hosts match the strings resolveEnv passes to getProjectEnv.
            String[] domainType = {"天气王api", "天气王wap", "天气王h5"};
            String[] domainDesc = {"api.weather.example", "wap.weather.example", "h5.weather.example"};

            for (int index = 0; index < domainType.length; index++) {
                EnvSwitcher.register(domainType[index], domainDesc[index]);
            }
        }
    }

    public static void openEnvSettings() {
        if (isTestEnv()) {
            EnvSwitcher.openEnvSettings();
        }
    }
}
