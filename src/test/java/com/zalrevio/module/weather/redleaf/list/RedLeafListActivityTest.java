/*
 * Tests the red-leaf list page against a StandInServer whose nearby.json answer each test writes
 * into a class-wide temporary folder. open writes the answer, starts the server on first use and
 * reuses its port, sets the server property and a Beijing location in WeatherMapManager, then
 * builds the activity. It steps the looper until the daily loading view is no longer visible. The
 * first test serves the shared resource file and checks names, leaf-state labels and the intent a
 * row starts. The second serves an empty list and expects the retry page.
 */
package com.zalrevio.module.weather.redleaf.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.weather.map.WeatherMapManager;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.R;
import com.zalrevio.module.weather.map.bean.DTOLocationInfo;
import com.zalrevio.module.weather.redleaf.detail.RedLeafDetailActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RedLeafListActivityTest {

    /**
     * A ClassRule keeps one folder root for the whole class, which matters because the server is
     * started with the first root and is never restarted.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Static so the port survives across the per-test instances JUnit creates; 0 means no server
     * has been started yet.
     */
    private static int port;

    /** The app keeps its first server address, so one server serves both tests; each sets the answer. */
    private RedLeafListActivity open(byte[] answer) throws Exception {
        // Written before the server is started or reused, so the page's first request already
        // reads this test's answer.
        File file = new File(folder.getRoot(), "tq-go/api/weatherMap/redLeaf/nearby.json");
        // mkdirs creates the nested directories; its result is not checked because they already
        // exist when the second test runs.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), answer);
        if (port == 0) port = StandInServer.start(0, folder.getRoot());
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        // Set before the activity is built, so the page's first load has a location (39.9, 116.4)
        // to search around.
        WeatherMapManager.getInstance().setLocationInfo(new DTOLocationInfo(39.9, 116.4, 54511, 2, "北京", 10f, false));
        RedLeafListActivity activity = Robolectric.buildActivity(RedLeafListActivity.class).setup().get();
        // Up to 50 rounds of 100 ms looper time plus 20 ms real sleep. The loop ends early once
        // the loading view stops being visible.
        for (int i = 0; i < 50 && activity.mDailyLoadingView.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // One more step after loading hides, so work posted in the same pass runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theListShowsEachPlaceWithItsLeafStateAndARowOpensTheDetail() throws Exception {
        RedLeafListActivity activity = open(Files.readAllBytes(
                new File("src/test/resources/server/tq-go/api/weatherMap/redLeaf/nearby.json").toPath()));
        assertEquals("50公里内", activity.mTvSearchTitle.getText().toString());
        // Children 0 and 1 are the first two laid-out rows, which match answer items 0 and 1 while
        // the list is at its top.
        View first = activity.mList.getChildAt(0);
        View second = activity.mList.getChildAt(1);
        assertEquals("香山公园", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // leaf states 3 and 2 of the answer, as RedLeafState names them
        assertEquals("落叶期", ((TextView) first.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("最佳观赏", ((TextView) second.findViewById(R.id.tv_state)).getText().toString());

        // The click goes to the row's ll_root. The started intent is read from the activity's
        // shadow.
        second.findViewById(R.id.ll_root).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RedLeafDetailActivity.class.getName(), started.getComponent().getClassName());
        // Expects 1001 for the second place; the default of 0 makes a missing extra fail instead
        // of passing.
        assertEquals(1001, started.getIntExtra(RedLeafDetailActivity.EXTRA_ID, 0));
        assertEquals("八达岭国家森林公园", started.getStringExtra(RedLeafDetailActivity.EXTRA_POI_NAME));
    }

    @Test
    public void anEmptyListShowsTheRetryPageInsteadOfAnEmptyList() throws Exception {
        // Same search title, but an empty list, so the page must pick its error state rather than
        // show an empty list.
        RedLeafListActivity activity = open("{\"searchRadiusTitle\":\"50公里内\",\"list\":[]}".getBytes("UTF-8"));
        // The data layout is hidden and both the error layout and its retry button are visible.
        assertEquals(View.GONE, activity.mHasDataLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_network_error).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_network_error_btn).getVisibility());
    }
}
