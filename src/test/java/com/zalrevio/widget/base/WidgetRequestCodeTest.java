/*
 * Checks that WeatherWidget and WeatherWidget2 build PendingIntents with distinct request codes,
 * since Android reuses a PendingIntent whose intent and request code match an existing one.
 * Refresh codes are the widget position plus 22, with the position saved as an extra. Detail codes
 * fall in a 100-wide band starting at a per-part base plus position × 3 plus the area's real net
 * id. They also carry the statistics_position and redirect_city_id extras.
 */
package com.zalrevio.widget.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.core.config.util.AppContext;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.WeatherWidget;
import com.zalrevio.widget.WeatherWidget2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class WidgetRequestCodeTest {

    @Test
    public void eachWidgetAndEachClickedPartKeepsItsOwnPendingIntent() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // refresh: widget position + 22, so the 4x1 (1) and 4x2 clock (2) refresh buttons do not share one
        ShadowPendingIntent refresh1 = shadowOf(WeatherWidget.getInstance().createRefreshPendingIntent());
        ShadowPendingIntent refresh2 = shadowOf(WeatherWidget2.getInstance().createRefreshPendingIntent());
        // 1 + 22 = 23 for the 4x1 widget, and 2 + 22 = 24 for the clock widget.
        assertEquals(23, refresh1.getRequestCode());
        assertEquals(24, refresh2.getRequestCode());
        // Both widgets' refresh intents share this action, so only the request code and the
        // position extra tell them apart.
        assertEquals("com.zalrevio.widget.refresh", refresh1.getSavedIntent().getAction());
        assertEquals(1, refresh1.getSavedIntent().getIntExtra("widget_refresh_click_position", 0));
        assertEquals(2, refresh2.getSavedIntent().getIntExtra("widget_refresh_click_position", 0));

        // detail clicks: a base per clicked part (realtime 512, hourly 1024) + position * 3 + the city, + 0..99
        DBMenuArea area = new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9);
        ShadowPendingIntent now = shadowOf(WeatherWidget.getInstance().createDetailPendingIntent(area, "realTimeWeather"));
        ShadowPendingIntent hour = shadowOf(WeatherWidget.getInstance().createDetailPendingIntent(area, "hourWeather"));
        // For example, if getRealNetAreaId returned 100, the realtime code would have to lie in
        // 615..714, and the hourly code in 1127..1226.
        assertInBand(512 + 3 + area.getRealNetAreaId(), now.getRequestCode());
        assertInBand(1024 + 3 + area.getRealNetAreaId(), hour.getRequestCode());
        assertEquals("realTimeWeather", now.getSavedIntent().getStringExtra("statistics_position"));
        assertEquals("hourWeather", hour.getSavedIntent().getStringExtra("statistics_position"));
        // The city id is carried as a String, not an int.
        assertEquals("54511", now.getSavedIntent().getStringExtra("redirect_city_id"));
    }

    /**
     * Accepts base through base + 99; base + 100 is excluded.
     */
    private static void assertInBand(int base, int requestCode) {
        assertTrue(requestCode + " not in " + base + "..+99", requestCode >= base && requestCode < base + 100);
    }
}
