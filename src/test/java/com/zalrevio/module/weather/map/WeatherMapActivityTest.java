/*
 * Robolectric tests of WeatherMapActivity that use the WeatherMapPage helpers, which open the page
 * on Shanghai against a local copy of the server files. Because the page loads asynchronously,
 * every check first awaits its condition by running the looper. A weather layer is identified by
 * the colour of its frame image's first pixel, since each server frame has its own colour. The
 * tests cover the opening camera and bubble, each map type's layer and legend, the time bar and
 * its time areas, tapping a place, the POI types and their detail pages, and a red-leaf place
 * without a poi.
 */
package com.zalrevio.module.weather.map;

import static com.zalrevio.module.weather.map.WeatherMapPage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.weather.map.WeatherMapManager;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointItem;
import com.galdetix.env.EnvSwitcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrevio.module.weather.flowers.detail.FlowersDetailActivity;
import com.zalrevio.module.weather.map.bean.DTOLocationInfo;
import com.zalrevio.module.weather.map.bean.DTOOilseedFlowerNearbyPois;
import com.zalrevio.module.weather.map.bean.DTORedLeafNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSakuraNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSkiingNearbyPois;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;
import com.zalrevio.module.weather.map.view.adapter.NearbyPoisAdapter;
import com.zalrevio.module.weather.map.view.bubble.WeatherMapBubbleInfoView;
import com.zalrevio.module.weather.redleaf.detail.RedLeafDetailActivity;
import com.zalrevio.module.weather.skiing.detail.SkiingDetailActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherMapActivityTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theMapOpensOnTheCurrentCityWithItsWeatherBubble() throws Exception {
        WeatherMapActivity a = open();
        await(() -> bubbleShown(a));
        LatLng camera = map(a).getCameraPosition().target;
        // The camera opens on the coordinates of the area that open() registers, 121.47 and 31.23,
        // with latitude first in LatLng.
        assertEquals(new LatLng(31.23, 121.47), camera);
        assertEquals(camera, map(a).getMapScreenMarkers().get(0).getPosition());
        // The area name and summary are fixed texts from the server files, so they change when
        // those files change.
        assertEquals("北京市东城区", mapView(a).mInfoBubbleView.mTvAreaName.getText().toString());
        assertEquals("未来两小时有小雨，出门记得带伞", mapView(a).mInfoBubbleView.mTvSummary.getText().toString());
    }

    @Test
    public void eachMapTypeOfTheToolsLoadsItsLayerAndLegend() throws Exception {
        WeatherMapActivity a = open();
        // Rain is the default type, so the first layer shown is frame rain_0.
        await(() -> layer(a) == frame("rain_0"));
        WeatherMapTypeEnum[] types = {WeatherMapTypeEnum.Temperature, WeatherMapTypeEnum.Aqi, WeatherMapTypeEnum.Cloud,
                WeatherMapTypeEnum.Humidity, WeatherMapTypeEnum.Pressure, WeatherMapTypeEnum.Visibility, WeatherMapTypeEnum.Rain};
        for (int i = 0; i < types.length; i++) {
            // The type list order is Rain, Temperature, Aqi, Cloud, Humidity, Pressure,
            // Visibility. Loop i therefore taps position i + 1, and when i is 6, (6 + 1) % 7 = 0
            // taps Rain.
            chooseType(a, (i + 1) % types.length);
            // The frame file prefix is the type string with its first three characters dropped and
            // then lower-cased.
            String name = types[i].getType().substring(3).toLowerCase();
            // Any of frames 0 to 3 counts, because the layer may already have moved on while
            // playing.
            await(() -> showsFrameOf(a, name));
            assertEquals(View.VISIBLE, tools(a).mTypeLevelIv.getVisibility());
            // getCreatedFromResId compares the legend's drawable by the resource id it was loaded
            // from.
            assertEquals(types[i].getLevelIcon(), shadowOf(tools(a).mTypeLevelIv.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void theTimeBarStepsThroughTheFramesAndTheTimeAreas() throws Exception {
        WeatherMapActivity a = open();
        SeekBar bar = a.mWeatherMapSeekbar.mSbWeatherMapProgress;
        await(() -> bar.getProgress() > 0);
        // The two-hour area counts progress in minutes, as the bubble's 60分钟后 shows. Moving to 60
        // selects rain_2, and playing on reaches rain_3 at 90.
        assertEquals(120, bar.getMax());
        // Calling the listener directly with fromUser true acts as a user drag.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60, true);
        await(() -> layer(a) == frame("rain_2"));
        assertEquals("60分钟后 小雨", mapView(a).mInfoBubbleView.mTvPointContent.getText().toString());
        a.mIvWeatherMapPlayAction.performClick();
        await(() -> layer(a) == frame("rain_3"));
        assertTrue(bar.getProgress() >= 90);
        assertEquals("90分钟后 雨停", mapView(a).mInfoBubbleView.mTvPointContent.getText().toString());

        chooseTimeArea(a, 1);
        await(() -> bar.getMax() == 24);
        assertEquals("现在", ((TextView) a.mWeatherMapSeekbar.mLlSeekbarScaleContainer.getChildAt(0)).getText().toString());
        // After choosing time area 1, the scale runs from 现在 at label 0 to 24时 at label 8.
        assertEquals("24时", ((TextView) a.mWeatherMapSeekbar.mLlSeekbarScaleContainer.getChildAt(8)).getText().toString());
    }

    @Test
    public void tappingAPlaceShowsItsBubbleAndRainTrend() throws Exception {
        WeatherMapActivity a = open();
        await(() -> bubbleShown(a));
        WeatherMapBubbleInfoView bubble = mapView(a).mInfoBubbleView;
        // Closing the bubble first means that bubbleShown afterwards proves the tap reopened it.
        bubble.bubbleClose();
        Point at = new Point(200, 300);
        // The tapped point is converted before the tap, so the assertions expect the marker and
        // the camera to move to exactly that place.
        LatLng place = map(a).getProjection().fromScreenLocation(at);
        tap(mapView(a).mMapView, at);
        await(() -> bubbleShown(a));
        assertEquals(place, map(a).getMapScreenMarkers().get(0).getPosition());
        assertEquals(place, map(a).getCameraPosition().target);
        assertEquals("未来两小时有小雨，出门记得带伞", bubble.mTvSummary.getText().toString());
        assertEquals(View.VISIBLE, bubble.mWeatherMapTrendView.getVisibility());
    }

    @Test
    public void eachPoiTypePutsItsMarkersAndItsBubbleOpensThePlacePage() throws Exception {
        WeatherMapActivity a = open();
        await(() -> layer(a) != 0);
        // These two arrays are indexed by POI type. Sakura and oilseed flowers both open
        // FlowersDetailActivity.
        Class<?>[] pages = {RedLeafDetailActivity.class, SkiingDetailActivity.class, FlowersDetailActivity.class, FlowersDetailActivity.class};
        Class<?>[] nearby = {DTORedLeafNearbyPois.NearbyPois.class, DTOSkiingNearbyPois.SkiingInfo.class,
                DTOSakuraNearbyPois.SakuraInfo.class, DTOOilseedFlowerNearbyPois.OilseedFlowerInfo.class};
        NearbyPoisAdapter list = (NearbyPoisAdapter) a.mRvRadLeafNearbyPois.getAdapter();
        for (int i = 0; i < pages.length; i++) {
            int type = i;
            // The POI types sit at positions 7 to 10 of the type list, and each type's overlay
            // index equals its type number.
            chooseType(a, 7 + type);
            // The adapter can still hold the previous type's places, so the wait also checks the
            // class of the first item.
            await(() -> !list.getData().isEmpty() && nearby[type].isInstance(list.getData().get(0)));
            assertTrue(map(a).getMultiPointOverlays().get(type).isEnable());
            MultiPointItem point = map(a).getMultiPointOverlays().get(type).getItems().get(0);
            tap(mapView(a).mMapView, map(a).getProjection().toScreenLocation(point.getLatLng()));
            await(() -> bubbleShown(a) && mapView(a).mInfoBubbleView.mWeatherMapBubbleInfoContainer.isShown());
            mapView(a).mInfoBubbleView.mWeatherMapBubbleInfoContainer.performClick();
            // Robolectric records the started intent instead of opening the page. The extras must
            // carry the tapped point's customer id.
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
            assertTrue(page.getExtras().toString().contains(point.getCustomerId()));
        }
    }

    @Test
    public void tappingTheRedLeafBubbleWhenTheNearestPlaceHasNoPoiKeepsTheMapOnItsLocation() throws Exception {
        WeatherMapActivity a = open();
        String path = "tq-go/api/weatherMap/redLeaf/nearby.json";
        JsonObject nearby = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/test/resources/server", path)), StandardCharsets.UTF_8)).getAsJsonObject();
        // Drops the poi from the nearest place. This runs after open(), which copies the server
        // files and would otherwise overwrite the change that serve() writes.
        nearby.getAsJsonArray("list").get(0).getAsJsonObject().remove("poi");
        serve(path, nearby.toString());
        await(() -> layer(a) != 0);
        NearbyPoisAdapter list = (NearbyPoisAdapter) a.mRvRadLeafNearbyPois.getAdapter();
        chooseType(a, 7);
        await(() -> !list.getData().isEmpty() && list.getData().get(0) instanceof DTORedLeafNearbyPois.NearbyPois);
        DTOLocationInfo location = WeatherMapManager.getInstance().getCurrentLocation();
        a.mRedLeafBubbleView.performClick();
        // assertSame requires the very same location object, so the bubble click must not replace
        // the current location.
        assertSame(location, WeatherMapManager.getInstance().getCurrentLocation());
    }

    private static boolean showsFrameOf(WeatherMapActivity a, String layerName) {
        int shown = layer(a);
        // A layer's frames are numbered 0 to 3.
        for (int i = 0; i < 4; i++) if (shown == frame(layerName + "_" + i)) return true;
        return false;
    }
}
