/*
 * Stores and shares per-area home background data and derives the weather type that decides
 * sharing. saveBg writes the background and a save time under keys built from the area id, and
 * loadBg returns it only if it was saved on the current calendar day. shareBgToSimilarAreas copies
 * the trigger area's current background to every other listed area whose cached weather type
 * matches. getWeatherType prefers the real-time type and falls back to today's day or night image.
 * The class also picks a header height per platform and stores the icon type for each area.
 */
package app.home.weather;

import app.storage.cache.KeyValueCache;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.utils.DateUtils2;
import common.core.base.utils.DensityUtils;
import app.core.common.utils.StringUtils;
import app.weather.data.repository.WeatherInfoRepository;

import android.text.TextUtils;
import android.util.Pair;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.bganim.home.DTOHomeBg;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.data.remote.model.weather.compat.OneDayWeather;
import com.zalrevio.data.remote.model.weather.compat.RealTimeWeather;
import com.zalrevio.data.remote.model.weather.compat.SkWeather;
import com.zalrevio.homepage.model.AreaModel;

import java.util.List;

public class WeatherBgHelper {

    public WeatherBgHelper() {
    }

    /**
     * 存储bg
     *
     * @param homeBgResources 背景数据
     * @param areaId          地区id
     */
    public static void saveBg(DTOHomeBg homeBgResources, String areaId) {
        // An empty area id would share keys with other empty ids, so nothing is saved.
        if (TextUtils.isEmpty(areaId)) {
            return;
        }
        // Object and timestamp go to two stores under matching suffixes; loadBg needs both, and
        // the fresh timestamp makes the entry valid only for today.
        KeyValueCache.putObject("weather_type_bg_key" + areaId, homeBgResources);
        PreferenceStore.getInstance().saveLong("weather_type_bg_cache_timestamp_" + areaId, System.currentTimeMillis());
    }

    /**
     * 取与该地区天气类型一致的其他地区，同步更新背景
     */
    public static void shareBgToSimilarAreas(DBMenuArea triggerArea, AreaWeatherInfo areaWeatherInfo) {
        if (triggerArea == null) {
            return;
        }

        String triggerAreaId = triggerArea.getAreaId();
        // Loaded once before the loop; this is null if the trigger area has nothing cached for
        // today, and then nothing is shared.
        DTOHomeBg theme = loadBg(triggerAreaId);
        // Each pair holds an area id and an aoi id, matching how findArea looks areas up.
        List<Pair<String, String>> allArea = AreaModel.getInstance().getAreaKeys();
        if (theme == null || allArea == null) {
            return;
        }

        // With no weather type for the trigger area, no other area can match, so the loop is
        // skipped.
        String type = getWeatherType(areaWeatherInfo);
        if (!StringUtils.isNotEmpty(type)) {
            return;
        }

        for (int i = 0; i < allArea.size(); i++) {
            Pair<String, String> pair = allArea.get(i);
            if (pair == null) {
                continue;
            }
            // 排除当前地区
            if (pair.equals(new Pair<>(triggerAreaId, triggerArea.getAoiId()))) {
                continue;
            }
            DBMenuArea tmpArea = AreaModel.getInstance().findArea(pair.first, pair.second);
            if (tmpArea == null) {
                continue;
            }
            // 读取该地区的缓存天气
            AreaWeatherInfo cache = WeatherInfoRepository.getInstance().getCachedWeather(tmpArea);
            if (cache == null) {
                continue;
            }
            String cacheType = getWeatherType(cache);
            //1.判空 2.比较weatherType是否相同
            if (!StringUtils.isNotEmpty(cacheType) || !TextUtils.equals(type, cacheType)) {
                continue;
            }
            // 同步更新背景
            saveBg(theme, pair.first);
        }

    }

    public static DTOHomeBg loadBg(String areaId) {
        if (TextUtils.isEmpty(areaId)) {
            return null;
        }
        long cacheTimestamp = PreferenceStore.getInstance().getLong("weather_type_bg_cache_timestamp_" + areaId);
        // A background saved yesterday at 23:50 and read today at 00:10 returns null, because the
        // day check fails.
        return DateUtils2.isSameDay(System.currentTimeMillis(), cacheTimestamp) ? KeyValueCache.getObject("weather_type_bg_key" + areaId, DTOHomeBg.class) : null;
    }

    /**
     * Platform checks run in order and the first match wins; heights are given in dp and converted
     * to pixels, with 400dp for platforms no check matches.
     */
    public static int getHeaderHeight() {
        if (TQPlatform.isTallHeaderPlatform()) {
            return DensityUtils.dp2px(443.0F);
        } else {
            if (TQPlatform.isShortHeaderPlatform()) {
                return DensityUtils.dp2px(260.0F);
            } else {
                if (TQPlatform.isCompactHeaderPlatform() || TQPlatform.isOtherCompactHeaderPlatform()) {
                    return DensityUtils.dp2px(250.0F);
                } else {
                    if (TQPlatform.isMediumHeaderPlatform() || TQPlatform.isOtherMediumHeaderPlatform() || TQPlatform.isThirdMediumHeaderPlatform()) {
                        return DensityUtils.dp2px(306.0F);
                    } else {
                        return DensityUtils.dp2px(400.0F);
                    }
                }
            }
        }
    }

    public static void saveIconType(DTOWeather weather, String areaId) {
        if (weather == null || weather.getSkWeather() == null || !StringUtils.isNotEmpty(weather.getSkWeather().getType())) {
            // A missing weather, real-time part or type stores an empty string, overwriting any
            // earlier type for that area.
            PreferenceStore.getInstance().saveString("weather_icon_type_key" + areaId, "");
        } else {
            PreferenceStore.getInstance().saveString("weather_icon_type_key" + areaId, weather.getSkWeather().getType());
        }
    }

    public static String getWeatherType(AreaWeatherInfo areaWeatherInfo) {
        if (areaWeatherInfo == null) {
            return "";
        }
        RealTimeWeather realTimeWeather = areaWeatherInfo.getSk();
        SkWeather skWeather = areaWeatherInfo.getSk_weather();
        OneDayWeather oneDayWeather = areaWeatherInfo.getToday();
        // The real-time type is used only when both the real-time and sk_weather parts exist and
        // the type is non-empty.
        if (skWeather != null && realTimeWeather != null && StringUtils.isNotEmpty(skWeather.getType())) {
            return skWeather.getType();
        } else if (oneDayWeather != null) {
            // Without that, today's forecast image is chosen by time of day, e.g. the night image
            // after dark; if there is no forecast either the result is an empty string.
            if (DateUtils2.isDaytime()) {
                return oneDayWeather.getDayImg();
            } else {
                return oneDayWeather.getNightImg();
            }
        }
        return "";
    }

}
