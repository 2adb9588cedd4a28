/*
 * Reads and writes single values in private SharedPreferences files, chosen by name and opened
 * through the application context on each call. getString also returns the default when the stored
 * value comes back null. Puts use apply(), so the disk write finishes in the background.
 */
package util

import android.content.Context
import android.content.SharedPreferences
import app.core.config.util.AppContext

/**
 * 按文件名读写 SharedPreferences
 */
object SpUtil {

    private fun sp(name: String): SharedPreferences =
        AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(name: String, key: String, def: String): String = sp(name).getString(key, def) ?: def

    fun putString(name: String, key: String, value: String) = sp(name).edit().putString(key, value).apply()

    fun getLong(name: String, key: String, def: Long): Long = sp(name).getLong(key, def)

    fun putLong(name: String, key: String, value: Long) = sp(name).edit().putLong(key, value).apply()
}
