/*
 * Checks LocationMatcher, which turns reverse-geocoded names into an AreaInfo or an error message
 * in the pair's second field. It also checks that a matched county saved as the default city comes
 * back from DefaultCityProvider. The second test covers a match with no district, where the city
 * itself is returned.
 */
package app.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import app.core.config.util.AppContext;
import app.core.data.city.provider.DefaultCityProvider;
import app.core.data.model.area.AreaInfo;

import com.melvinex.repository.db.model.DBMenuArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AreaDatabaseTest {

    @Test
    public void aLocatedCountyIsMatchedByNameAndStoredAsTheDefaultCity() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The arguments are province, city, district, street, latitude, longitude, full address
        // and a boolean flag. A null second field means the match worked.
        Pair<AreaInfo, String> found = LocationMatcher.match("上海市", "上海市", "浦东新区", "世纪大道",
                31.23, 121.5, "上海市浦东新区世纪大道", false);
        assertNull(found.second);
        assertEquals("浦东新区", found.first.getCounty().getName());
        // With a null district and the flag set to true, matching stops with an error instead of
        // falling back to the city.
        assertEquals("districtName is empty",
                LocationMatcher.match("上海市", "上海市", null, null, 0, 0, null, true).second);
        // A province name that is not in the area data stops the match at the province step.
        assertEquals("matchProvince is null",
                LocationMatcher.match("火星", "某市", "某区", null, 0, 0, null, false).second);

        DBMenuArea area = new DBMenuArea(found.first);
        area.setDefault(true);
        DefaultCityProvider.getMenuAreaDao().insert(area);
        DBMenuArea stored = DefaultCityProvider.getInstance().getDefaultCity();
        assertEquals("浦东新区", stored.getAreaName());
        // The stored row reads as a location entry, although the test only sets it as default.
        assertTrue(stored.isLocation());
        assertEquals(121.5, stored.getLongitude(), 1e-9);
    }

    @Test
    public void aLooseMatchWhoseProvinceIsTheCityAndHasNoDistrictMatchesTheCity() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Same place as the first test, but with a null district and the flag false.
        Pair<AreaInfo, String> found = LocationMatcher.match("上海市", "上海市", null, "世纪大道",
                31.23, 121.5, "上海市世纪大道", false);
        assertNull(found.second);
        assertEquals("上海市", found.first.getCounty().getName());
        // The fallback gives the city row with area id 58362.
        assertEquals(58362, found.first.getCounty().getAreaId());
    }
}
