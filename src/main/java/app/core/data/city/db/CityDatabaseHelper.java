/*
 * Keeps the latest city-database config as JSON under one PreferenceStore key: each config that
 * passes DTOBaseModel.isValidate overwrites it, and any other value, null included, deletes it.
 */
package app.core.data.city.db;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.base.utils.JsonUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.midware.config.DTOCityDatabaseConfig;

/**
 * 城市库的云控版本信息，存在本地供城市库更新时读取
 */
public class CityDatabaseHelper {

    private static final String KEY_CONFIG = "city_database_config";

    /**
     * 没有下发时清掉本地的版本信息
     */
    public static void updateConfig(DTOCityDatabaseConfig config) {
        if (DTOBaseModel.isValidate(config)) {
            PreferenceStore.getInstance().saveString(KEY_CONFIG, JsonUtils.toJson(config));
        } else {
            PreferenceStore.getInstance().remove(KEY_CONFIG);
        }
    }
}
