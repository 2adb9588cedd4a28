/*
 * Launches the app through LaunchRun.firstRun against StandInServer, waits until the main tab
 * layout shows "40日", and checks the other tab titles. Tapping that tab must show
 * TabFortyDaysFragment with the trend text from Beijing's forty-day JSON. Switching back to "今日天气"
 * must take it off screen. PageRouter.openPage with key "forty" must then show the same fragment
 * instance again.
 */
package com.zalrevio.homepage.tab;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.routing.PageRouter;
import app.start.LaunchRun;

import com.galdetix.env.EnvSwitcher;
import com.google.gson.JsonParser;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;
import com.zalrevio.module.weather.fortydays.ui.TabFortyDaysFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TabManagerTest {

    @Test
    public void theServedTabsShowAndTheFortyDayTabOpensTheCitysCalendarByTapAndByPageKey() throws Exception {
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
        // The cast throws if the landing activity is anything other than NewMainActivity.
        Activity landing = LaunchRun.firstRun().get();
        NewMainActivity main = (NewMainActivity) landing;
        View window = main.getWindow().getDecorView();
        NewMainActivityColdStartTest.waitFor(window, () -> NewMainActivityColdStartTest.find(main.mMainTabLayout, "40日") != null);
        for (String tab : new String[] {"今日天气", "15日", "万年历", "工具"}) {
            assertNotNull(tab, NewMainActivityColdStartTest.find(main.mMainTabLayout, tab));
        }

        NewMainActivityColdStartTest.tap(window, NewMainActivityColdStartTest.find(main.mMainTabLayout, "40日"));
        Fragment forty = shown(main);
        assertTrue(forty instanceof TabFortyDaysFragment);
        // The expected text is read from the server directory's file for area 54511 rather than
        // copied into the test.
        String trend = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/test/resources/server/tq-go/api/weather/forty/54511.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().get("tempTrendDesc").getAsString();
        // contentEquals compares the String with the CharSequence from getText without converting
        // it first.
        NewMainActivityColdStartTest.waitFor(window, () -> trend.contentEquals(((TextView) forty.getView().findViewById(R.id.tv_forty_trend_desc)).getText()));

        NewMainActivityColdStartTest.tap(window, NewMainActivityColdStartTest.find(main.mMainTabLayout, "今日天气"));
        assertFalse(shown(main) instanceof TabFortyDaysFragment);
        assertTrue(PageRouter.openPage(main, "forty"));
        // Compares by identity, so the router must show the existing fragment again rather than
        // create a new one.
        NewMainActivityColdStartTest.waitFor(window, () -> shown(main) == forty);
    }

    private static Fragment shown(NewMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) return f;
        }
        return null;
    }
}
