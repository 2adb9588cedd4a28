/*
 * Checks that a saved daily detail for an area counts as current only for the date it was saved
 * under, and only until newer weather for that area reaches WeatherDataHolder. The test registers
 * Beijing (54511) with AreaModel and parses a recorded JSON response into DTODailyDetail with
 * Gson. It saves that detail, then pushes a DTOWeather with a later data version to make the cache
 * stale.
 */
package app.weather.daily.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.config.util.AppContext;
import app.weather.data.holder.WeatherDataHolder;

import com.google.gson.Gson;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyWeatherCacheTest {

    @Test
    public void aSavedDailyDetailIsCurrentUntilTheCitysWeatherIsRefreshed() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        DBMenuArea beijing = new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9);
        AreaModel.getInstance().addArea(RuntimeEnvironment.getApplication(), beijing);
        DTODailyDetail detail = new Gson().fromJson(new String(Files.readAllBytes(
                new File("src/test/resources/server/tq-go/api/weather/dailyDetail/54511.json").toPath()),
                StandardCharsets.UTF_8), DTODailyDetail.class);

        // Nothing has been saved for 54511 yet, so the area starts out outdated.
        assertTrue(DailyWeatherCache.isAreaOutdated(54511));
        DailyWeatherCache.saveDetail(detail, 54511, "20250115", true);
        assertFalse(DailyWeatherCache.isAreaOutdated(54511));
        assertFalse(DailyWeatherCache.isOutdated(54511, "20250115"));
        // The saved date is part of the check: the same area asked about with the next day's date
        // is still outdated.
        assertTrue(DailyWeatherCache.isOutdated(54511, "20250116"));

        // The home page fetches the city's weather again after the daily detail was saved.
        Thread.sleep(5);
        DTOWeather newer = new DTOWeather();
        // The sleep above makes currentTimeMillis later than the moment the detail was saved, so
        // this data version is strictly newer than the saved one.
        newer.setDataVersion(System.currentTimeMillis());
        // getCurrentArea is expected to return the Beijing area added above, so this update lands
        // on 54511.
        WeatherDataHolder.getInstance().update(AreaModel.getInstance().getCurrentArea(), newer);
        assertTrue(DailyWeatherCache.isAreaOutdated(54511));
        assertTrue(DailyWeatherCache.isOutdated(54511, "20250115"));
    }
}
