/*
 * Builds a WeatherMapManager from one time area of ten hourly images, with the server time set 3 h
 * 10 min after START. It checks how frames map onto images, and where playback starts for a
 * "todayDay" area compared with a "tomorrowDay" one.
 */
package app.weather.map;

import static org.junit.Assert.assertEquals;

import com.zalrevio.module.weather.map.bean.DTOWeatherMapMaterials;
import com.zalrevio.module.weather.map.bean.DTOWeatherMapMaterials.DTOMapImage;
import com.zalrevio.module.weather.map.bean.DTOWeatherMapMaterials.DTOMapTimeAreaList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherMapManagerTest {

    /**
     * Seconds since the Unix epoch; the offsets below add whole hours as multiples of 3600.
     */
    private static final long START = 1718496000L;

    /** Ten hours of hourly images; the server's time is 3 h 10 min into them. */
    private static WeatherMapManager managerWith(String timeAreaCode) {
        List<DTOMapImage> images = new ArrayList<>();
        for (int hour = 0; hour < 10; hour++) {
            images.add(new DTOMapImage(START + hour * 3600L, "frame" + hour + ".png",
                    new DTOWeatherMapMaterials.DTOMapLatLng(3.86, 73.66), new DTOWeatherMapMaterials.DTOMapLatLng(53.55, 135.05)));
        }
        DTOMapTimeAreaList area = new DTOMapTimeAreaList(START, START + 10 * 3600L, timeAreaCode, "今天",
                Collections.singletonList("现在"), true, images);
        WeatherMapManager manager = new WeatherMapManager();
        manager.updateMaterials(new DTOWeatherMapMaterials(START + 3 * 3600L + 600, null, Collections.singletonList(area)));
        return manager;
    }

    @Test
    public void aShortAreaHasTwelveFramesAnHourAndTodayStartsAtTheServersHour() {
        WeatherMapManager today = managerWith("todayDay");
        // Ten hourly images at twelve frames an hour give 10 × 12 = 120 frames.
        assertEquals(120, today.getFrameCount());
        // The server time falls inside hour 3, so today starts at frame 3 × 12 = 36, and the extra
        // 10 minutes are dropped.
        assertEquals(36, today.getCurrentFrameOffset());
        // Frame 47 is the last frame of hour 3 (frames 36 to 47) and frame 48 is the first frame
        // of hour 4, so the image changes between them.
        assertEquals(START + 3 * 3600L, today.getMapImage(47).getTimestamp());
        assertEquals(START + 4 * 3600L, today.getMapImage(48).getTimestamp());

        // A "tomorrowDay" area starts at frame 0 even though the server time is the same.
        assertEquals(0, managerWith("tomorrowDay").getCurrentFrameOffset());
    }
}
