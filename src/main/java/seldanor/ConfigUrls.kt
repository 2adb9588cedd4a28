package seldanor

import android.app.Application

import com.galdetix.env.EnvSwitcher

/**
 * Chooses the config server address from the environment that EnvSwitcher reports under the
 * "ConfigureSDK" key.
 */
internal object ConfigUrls {

    fun getEnv(): String? {
        return EnvSwitcher.getProjectEnv("ConfigureSDK")
    }

    fun buildBaseUrl(https:Boolean = true): String {
        // The online host is used when EnvSwitcher says the environment is online. Otherwise the
        // test host is used.
        val host = if (EnvSwitcher.isOnline(getEnv())) "config-online.example" else "config-test.example"
        // The scheme defaults to https, and the URL is then passed through EnvSwitcher.serverUrl.
        return EnvSwitcher.serverUrl((if (https) "https://" else "http://") + host)
    }

    /**
     * Errors from init or register are printed and ignored.
     */
    fun initEnv(application: Application) {
        try {
            EnvSwitcher.init(application)
            EnvSwitcher.register("配置中心SDK", "ConfigureSDK")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
