/*
 * Checks SelectRecommendCityActivity once the locate-guide flag is stored. Its entry must fill in
 * with the city from the IP locate and carry the precise-recommendation label. Clicking the entry
 * must store area 58362, make it AreaModel's current area, and start NewMainActivity with that
 * area id. The entry text is polled on the main looper because the locate result arrives later.
 */
package com.zalrevio.homepage.city.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.core.data.city.provider.DefaultCityProvider;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.homepage.model.AreaModel;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SelectRecommendCityActivityTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theCityRecommendedByIpIsAddedAndOpenedOnTheHomePage() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AreaModel.getInstance().reload();
        // The locate guide has been seen (the tourists' guide saves this), so the page asks the IP locate.
        PreferenceStore.getInstance().saveBoolean("add_city_new_user_locate_guide", true);

        SelectRecommendCityActivity page = Robolectric.buildActivity(SelectRecommendCityActivity.class).setup().get();
        TextView entry = page.findViewById(R.id.tv_click_to_add_text);
        // Polls until the entry text begins with its entry prefix, expected once a city has been
        // filled in. After 100 rounds, the exact assertion below reports whatever text was left.
        for (int i = 0; i < 100 && !entry.getText().toString().startsWith("点击进入"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("点击进入：上海市", entry.getText().toString());
        assertEquals("精准推荐", ((TextView) page.findViewById(R.id.tv_select_city_label)).getText().toString());

        // This one click must persist 58362, switch the current area and start the home page, and
        // all three effects are checked.
        page.findViewById(R.id.ll_click_to_add_container).performClick();
        assertNotNull(DefaultCityProvider.getMenuAreaDao().getMenuCityByAreaId("58362", null));
        assertEquals("上海市", AreaModel.getInstance().getCurrentArea().getAreaName());
        // Reads the intent recorded by the page's startActivity call.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("58362", main.getStringExtra("areaid"));
    }
}
