/*
 * Checks LocationManager2 from permission check to county, and TipSearch's place search. The
 * ChinaGeocoder shadow replaces Geocoder with one that always exists and answers at once with a
 * fixed Shanghai address. The test first locates with no permission and expects failure code 3. It
 * then grants fine location, sets a last-known GPS fix and expects success through provider "GD"
 * at the Pudong county. Last, it runs two tip searches that differ only in their type filter. The
 * await helper pumps the main looper, because results arrive through posted callbacks.
 */
package app.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.core.config.util.AppContext;
import app.core.data.model.area.AreaInfo;
import app.locate.search.TipSearch;

import com.melvinex.repository.db.model.BaseSearchModel;
import com.talrelin.locate.LocationListener;
import com.talrelin.locate.model.GaodeSearchModel;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationManager2Test.ChinaGeocoder.class)
public class LocationManager2Test {

    /**
     * Robolectric uses this class in place of Geocoder for the whole test class, as set by the
     * Config annotation.
     */
    @Implements(Geocoder.class)
    public static class ChinaGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Returning true lets the code take the Geocoder path even without a real geocoding
            // service.
            return true;
        }

        @Implementation
        protected void getFromLocation(double lat, double lon, int max, Geocoder.GeocodeListener listener) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("上海市");
            a.setLocality("上海市");
            a.setSubLocality("浦东新区");
            a.setThoroughfare("世纪大道");
            a.setAddressLine(0, "上海市浦东新区世纪大道");
            a.setLatitude(lat);
            a.setLongitude(lon);
            listener.onGeocode(Collections.singletonList(a));
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            Address a = new Address(Locale.CHINA);
            a.setFeatureName(name);
            a.setLatitude(31.22);
            a.setLongitude(121.54);
            listener.onGeocode(Collections.singletonList(a));
        }
    }

    /**
     * Keeps the last success or failure. done() is true once either callback has fired.
     */
    static class Recorder implements LocationListener {
        AreaInfo area;
        String provider;
        Integer failed;

        @Override
        public void onLocationSuccess(AreaInfo area, String providerName) {
            this.area = area;
            this.provider = providerName;
        }

        @Override
        public void onLocationFailed(int errorCode) {
            failed = errorCode;
        }

        boolean done() {
            return area != null || failed != null;
        }
    }

    /**
     * Sleeps 10 ms and then idles the main looper, for up to 200 rounds. On timeout it returns
     * quietly and leaves the failure to the next assertion.
     */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPositionIsLocatedToItsCountyOnlyWithPermissionAndATipSearchFindsPlaces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LocationManager2 manager = LocationManager2.getInstance(0, 10000);

        Recorder denied = new Recorder();
        // No location permission has been granted yet, so this call must fail with code 3.
        manager.executeLocationWithTimeout(denied, 10000);
        await(denied::done);
        assertEquals(Integer.valueOf(3), denied.failed);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.22);
        fix.setLongitude(121.54);
        fix.setAccuracy(20f);
        fix.setTime(System.currentTimeMillis());
        // The fix is a last-known GPS location with a current timestamp and 20 m accuracy, so the
        // manager can use it without waiting for an update.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Recorder ok = new Recorder();
        manager.executeLocationWithTimeout(ok, 10000);
        await(ok::done);
        assertNull(ok.failed);
        assertEquals("GD", ok.provider);
        assertEquals("浦东新区", ok.area.getCounty().getName());

        // The type filter lists the codes 01 to 20 except 11. The search must find exactly one
        // place with AOI name 浦东新区.
        TestObserver<List<BaseSearchModel>> tips = TipSearch.searchTips("浦东", "01|02|03|04|05|06|07|08|09|10|12|13|14|15|16|17|18|19|20", 0).test();
        await(() -> tips.valueCount() > 0);
        tips.assertComplete();
        List<BaseSearchModel> found = tips.values().get(0);
        assertEquals(1, found.size());
        GaodeSearchModel m = (GaodeSearchModel) found.get(0);
        assertEquals("浦东新区", m.getAoiName());

        // With only code 11 as the filter, the same query returns an empty list, not an error.
        TestObserver<List<BaseSearchModel>> scenic = TipSearch.searchTips("浦东", "11", 0).test();
        await(() -> scenic.valueCount() > 0);
        assertTrue(scenic.values().get(0).isEmpty());
    }
}
