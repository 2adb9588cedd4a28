/*
 * Starts the app's first run against a local server and checks that the statistics client, which
 * exists only after that start, records a page show and a click on the bottom tab 工具 (tools).
 * Events are read from the client as strings and matched by their custom prefix and JSON fields.
 */
package lib.core.base.stat;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;

import app.start.LaunchRun;

import com.galdetix.env.EnvSwitcher;
import com.statistic2345.WlbStatistic;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {

    @Test
    public void afterConsentAPageShowAndATabTapReachTheStatisticsClientWithTheirFields() throws Exception {
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
        Application app = RuntimeEnvironment.getApplication();
        assertNull(WlbStatistic.getAppClient(app)); // a start without consent sets up no statistics client
        NewMainActivity home = (NewMainActivity) LaunchRun.firstRun().get();
        View window = home.getWindow().getDecorView();
        // Read only after the launch, since before it the app has no client, as asserted above.
        WlbStatistic.AppClient client = (WlbStatistic.AppClient) WlbStatistic.getAppClient(app);
        // Waits until the tab layout holds a tab with that text before tapping it.
        NewMainActivityColdStartTest.waitFor(window, () -> NewMainActivityColdStartTest.find(home.mMainTabLayout, "工具") != null);
        NewMainActivityColdStartTest.tap(window, NewMainActivityColdStartTest.find(home.mMainTabLayout, "工具"));

        List<String> events = client.getEvents();
        // The event list is the failure message, so a failed match prints every recorded event.
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("custom ")
                && e.contains("\"action\":\"click\"") && e.contains("\"page\":\"tab\"") && e.contains("\"name\":\"工具\"")));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("custom ") && e.contains("\"action\":\"show\"")));
    }
}
