/*
 * Picks a drawable resource for the forty-day page background from an area's weather type. The
 * public entry point reads the type from the weather info, then hands it to one of two parallel
 * switch tables chosen by the platform variant check. Both tables map types to scenes the same way
 * and differ only in the _a or _b resource set. Several scenes swap to a night drawable when the
 * daytime check reports that it is not daytime.
 */
package app.weather.forty.background;

import app.core.common.utils.DateUtils2;
import app.share.WeatherShareResources;

import com.melvinex.core.platform.TQPlatform;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;

/**
 * Resolves the forty-day weather page background resource based on weather type.
 */
public class FortyBackgroundResolver {

    /**
     * Returns -1 when info is null, so callers must treat a negative id as no background.
     * justUseDay is always passed as false here, so night drawables are chosen whenever it is not
     * daytime.
     */
    public static int getBgResId(AreaWeatherInfo info) {
        int bgId = -1;
        if (info != null) {
            int weatherType = WeatherShareResources.getAreaWeatherType(info);
            // Variant B gets the _b resource set, and every other platform gets the _a set.
            if (TQPlatform.isVariantB()) {
                bgId = getBgResIdB(weatherType, false);
            } else {
                bgId = getBgResIdA(weatherType, false);
            }
        }
        return bgId;
    }

    /**
     * A-type backgrounds; night variants are used unless justUseDay is set.
     */
    private static int getBgResIdA(int animType, boolean justUseDay) {
        int bgId;
        // Types 1, 2, 3, 5 and 8 have a night drawable, while 4, 6, 7, 9 and 10 use one drawable
        // at any time. Any other value, including 0 or a negative, falls to the default. Example:
        // type 3 at night with justUseDay false gives bg_forty_rain_night_a, and the same type
        // with justUseDay true gives bg_forty_rain_a.
        switch (animType) {
            case 1:
                bgId = !DateUtils2.isDaytime() && !justUseDay ? R.drawable.bg_forty_sunny_night_a : R.drawable.bg_forty_sunny_a;
                break;

            case 2:
            // Types 2 and 3 share the rain drawables.
            case 3:
                bgId = !DateUtils2.isDaytime() && !justUseDay ? R.drawable.bg_forty_rain_night_a : R.drawable.bg_forty_rain_a;
                break;

            case 4:
                // same resource by day and night
                DateUtils2.isDaytime();
                bgId = R.drawable.bg_forty_heavy_rain_a;
                break;

            case 5:
                bgId = !DateUtils2.isDaytime() && !justUseDay ? R.drawable.bg_forty_cloudy_night_a : R.drawable.bg_forty_cloudy_a;
                break;

            case 6:
                bgId = R.drawable.bg_forty_overcast_a;
                break;

            case 7:
                bgId = R.drawable.bg_forty_fog_a;
                break;

            case 8:
                bgId = !DateUtils2.isDaytime() && !justUseDay ? R.drawable.bg_forty_snow_night_a : R.drawable.bg_forty_snow_a;
                break;

            case 9:
                // same resource by day and night
                DateUtils2.isDaytime();
                bgId = R.drawable.bg_forty_thunder_rain_a;
                break;

            case 10:
                bgId = R.drawable.bg_forty_haze_a;
                break;

            // Reached for every type outside 1 to 10, so an unrecognised type still yields a valid
            // drawable rather than -1.
            default:
                bgId = R.drawable.bg_forty_default_a;
                break;
        }
        return bgId;
    }

    /**
     * B-type backgrounds; night variants are used unless justUseDay is set.
     */
    private static int getBgResIdB(int animType, boolean justUseDay) {
        int bgId;
        // Mirrors getBgResIdA case for case, so a new weather type has to be added to both
        // switches for the two variants to stay consistent.
        switch (animType) {
            case 1:
                bgId = !DateUtils2.isDaytime() && !justUseDay ? R.drawable.bg_forty_sunny_night_b : R.drawable.bg_forty_sunny_b;
                break;

            case 2:
            case 3:
                bgId = !DateUtils2.isDaytime() && !justUseDay ? R.drawable.bg_forty_rain_night_b : R.drawable.bg_forty_rain_b;
                break;

            case 4:
                // same resource by day and night
                DateUtils2.isDaytime();
                bgId = R.drawable.bg_forty_heavy_rain_b;
                break;

            case 5:
                bgId = !DateUtils2.isDaytime() && !justUseDay ? R.drawable.bg_forty_cloudy_night_b : R.drawable.bg_forty_cloudy_b;
                break;

            case 6:
                bgId = R.drawable.bg_forty_overcast_b;
                break;

            case 7:
                bgId = R.drawable.bg_forty_fog_b;
                break;

            case 8:
                bgId = !DateUtils2.isDaytime() && !justUseDay ? R.drawable.bg_forty_snow_night_b : R.drawable.bg_forty_snow_b;
                break;

            case 9:
                // same resource by day and night
                DateUtils2.isDaytime();
                bgId = R.drawable.bg_forty_thunder_rain_b;
                break;

            case 10:
                bgId = R.drawable.bg_forty_haze_b;
                break;

            default:
                bgId = R.drawable.bg_forty_default_b;
                break;
        }
        return bgId;
    }
}
