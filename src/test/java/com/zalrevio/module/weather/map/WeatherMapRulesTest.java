/*
 * Robolectric tests of the weather map's rules that use WeatherMapPage. open() can delete server
 * files so that a request finds no answer. The tests cover the member lock on the time areas,
 * places that appear only at a closer zoom, a page without map materials, and a bubble whose place
 * weather fails.
 */
package com.zalrevio.module.weather.map;

import static com.zalrevio.module.weather.map.WeatherMapPage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MultiPointItem;
import com.galdetix.env.EnvSwitcher;
import com.zalrevio.module.weather.map.view.bubble.WeatherMapBubbleInfoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherMapRulesTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aNonMemberHasTheTwoHourRainFreeAndTheOtherTimeAreasLocked() throws Exception {
        WeatherMapActivity a = open();
        await(() -> layer(a) != 0);
        // On the free two-hour area the block view is hidden. Choosing area 1 shows it together
        // with the member guide, and going back to area 0 hides it again.
        assertEquals(View.GONE, a.mBlockBottomActionView.getVisibility());
        chooseTimeArea(a, 1);
        await(() -> a.mBlockBottomActionView.getVisibility() == View.VISIBLE);
        assertTrue(a.memberFuncGuidePopView.isShown());
        chooseTimeArea(a, 0);
        await(() -> a.mBlockBottomActionView.getVisibility() == View.GONE);
    }

    @Test
    public void placesOfALowerLevelShowOnlyOnceTheMapIsZoomedIn() throws Exception {
        WeatherMapActivity a = open();
        await(() -> layer(a) != 0);
        // Position 7 is the red-leaf type, whose places use overlay 0.
        chooseType(a, 7);
        await(() -> map(a).getMultiPointOverlays().get(0).isEnable() && !map(a).getMultiPointOverlays().get(0).getItems().isEmpty());
        assertEquals("[香山公园, 栖霞山]", titles(a));
        // Keeps the camera's target and sets the zoom to 10. The list is read at once, so the
        // overlay's items must already update within moveCamera.
        map(a).moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(map(a).getCameraPosition().target, 10, 0, 0)));
        assertEquals("[香山公园, 八达岭国家森林公园, 栖霞山, 岳麓山, 米亚罗]", titles(a));
    }

    @Test
    public void withoutMapMaterialsTheTimeBarIsHiddenButTheCityWeatherStillShows() throws Exception {
        // Without mapRain.json the actions container and the time areas are empty, yet the bubble
        // still loads its summary.
        WeatherMapActivity a = open("tq-go/api/weatherMap/v2/mapRain.json");
        await(() -> bubbleShown(a));
        assertEquals(View.GONE, a.mWeatherMapActionsContainer.getVisibility());
        assertEquals(0, a.mWeatherMapTypeTabLayout.mRvWeatherTimeAreaTab.getAdapter().getItemCount());
        assertEquals("未来两小时有小雨，出门记得带伞", mapView(a).mInfoBubbleView.mTvSummary.getText().toString());
    }

    @Test
    public void whenThePlaceWeatherFailsTheBubbleSaysSo() throws Exception {
        // Without data.json the bubble shows its error view in place of the info container.
        WeatherMapActivity a = open("tq-go/api/weatherMap/v2/data.json");
        await(() -> bubbleShown(a));
        WeatherMapBubbleInfoView bubble = mapView(a).mInfoBubbleView;
        assertEquals(View.VISIBLE, bubble.mWeatherMapBubbleError.getVisibility());
        assertEquals(View.GONE, bubble.mWeatherMapBubbleInfoContainer.getVisibility());
        assertEquals("暂时无法获取该处气象数据", bubble.mTvBubbleErrorTitle.getText().toString());
    }

    /**
     * Returns the items in overlay order as List.toString text, such as "[a, b]".
     */
    private static String titles(WeatherMapActivity a) {
        List<String> titles = new ArrayList<>();
        for (MultiPointItem item : map(a).getMultiPointOverlays().get(0).getItems()) titles.add(item.getTitle());
        return titles.toString();
    }
}
