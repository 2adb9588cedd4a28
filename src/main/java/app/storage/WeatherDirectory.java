/*
 * Builds the path of the weather2345 folder under the app files directory as a string; nothing
 * here creates the folder.
 */
package app.storage;

import app.core.config.util.AppContext;
import core.config.utils.PathUtils;

import java.io.File;

/**
 * 天气数据存储目录
 */
public class WeatherDirectory {
    /**
     * 获取天气数据存储目录
     */
    public static String getWeatherDirectory() {
        return PathUtils.getAppFilesDir(AppContext.getContext()) + File.separator + "weather2345";
    }
}
