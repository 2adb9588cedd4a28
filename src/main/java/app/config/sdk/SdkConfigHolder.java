/*
 * Keeps one lazily created ISdkConfig in a static field. It is chosen from the running package
 * name on the first getInstance call, and that same object is returned on every later call.
 * SeldaNorManager.init reads its four config values through this holder.
 */
package app.config.sdk;

import app.core.config.context.AppContextHolder;

import com.zalrevio.sdkmanager.config.ISdkConfig;

public class SdkConfigHolder {
    /**
     * Null until the first getInstance call and never reset, so the config chosen then stays for
     * the rest of the process.
     */
    private static ISdkConfig config;

    // Chooses the configuration by the running app's package name.
    private static ISdkConfig createConfig(){
        // Any package name not listed here falls through to MainAppSdkConfig, the same as
        // com.zalrevio.
        switch (AppContextHolder.getContext().getPackageName()){
            case "com.tianqiyubao2345":
                return new FifteenDaysSdkConfig();
            case "com.weatherfz2345":
                return new KaixinSdkConfig();
            case "com.weathercyhl":
                return new ZsbSdkConfig();
            case "com.jiritqwhite":
                return new QxbSdkConfig();
            case "com.weatherday":
                return new DaySdkConfig();
            case "com.weatherforecastnet":
                return new TqybwSdkConfig();
            case "com.weatherbigword":
                return new BigWordSdkConfig();
            case "com.guangdongweather":
                return new GuangdongSdkConfig();
            // com.weatherforecastnetba maps to TqybSdkConfig while com.weatherforecastnet maps to
            // TqybwSdkConfig. The switch compares whole strings, so the shared prefix does not mix
            // them up.
            case "com.weatherforecastnetba":
                return new TqybSdkConfig();
            case "com.zalrevio":
            default:
                return new MainAppSdkConfig();
        }
    }
    /**
     * synchronized makes the null check and the creation one step, so concurrent first calls
     * create a single config. createConfig calls getPackageName on AppContextHolder's context, so
     * that context must be set before the first call.
     */
    public synchronized static ISdkConfig getInstance() {
        if(config == null){
            config = createConfig();
        }
        return config;
    }
}
