/*
 * Starts a StandInServer over src/test/resources/server and points the app at it through the
 * EnvSwitcher system property. It then opens the red-leaf detail page for id 1000 and checks that
 * each section is filled from the served answer. The wait loop advances the Robolectric main
 * looper in 100 ms steps and sleeps briefly so that work on other threads can finish. The scroll
 * view turning visible marks the end of loading. tearDown clears the property after every test.
 */
package com.zalrevio.module.weather.redleaf.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.R;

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
public class RedLeafDetailActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so a later test never starts with this test's server
        // address still set.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theDetailShowsTheLeafStateWeatherIntroductionTreesAndTraffic() throws Exception {
        // start returns the port the server listens on, which the next line writes into the
        // property as host:port.
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        // Set before the activity is built, so the page's first request already goes to this
        // server.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedLeafDetailActivity.class)
                .putExtra(RedLeafDetailActivity.EXTRA_ID, 1000).putExtra(RedLeafDetailActivity.EXTRA_POI_NAME, "香山");
        RedLeafDetailActivity activity = Robolectric.buildActivity(RedLeafDetailActivity.class, intent).setup().get();
        // Up to 50 rounds of 100 ms looper time plus 20 ms real sleep, about 5 s of simulated
        // time. The loop stops as soon as the scroll view is visible; if it never becomes visible,
        // the assertions below report what is missing.
        for (int i = 0; i < 50 && activity.mScrollView.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("香山公园", activity.mTitleView.getText().toString());
        assertEquals(View.VISIBLE, activity.mHeaderView.getVisibility());
        assertEquals("最佳观赏期：10月20日-11月5日", activity.mHeaderView.mTvTitle.getText().toString());
        // Each child of the container is one day's row, and the first holds the tv_whole_temp text
        // checked next.
        assertEquals(7, activity.mWeatherView.mLlWeatherContainer.getChildCount());
        TextView firstDay = activity.mWeatherView.mLlWeatherContainer.getChildAt(0).findViewById(R.id.tv_whole_temp);
        assertEquals("5~16°", firstDay.getText().toString());
        assertTrue(activity.mIntroduceView.mTvIntroduceDesc.getText().toString().startsWith("香山公园秋季红叶漫山"));
        assertEquals("黄栌、元宝枫", activity.mPlantView.mTvPlantTreeType.getText().toString());
        // Two traffic rows are built from the served answer.
        assertEquals(2, activity.mTrafficView.mLlTrafficContainer.getChildCount());
    }
}
