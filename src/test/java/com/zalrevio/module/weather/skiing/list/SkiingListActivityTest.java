/*
 * Two cases of the skiing list page. With served answers and a Beijing location, it loads two
 * resorts, shows the member mask in place of the snow level on a row, and a row click starts
 * SkiingDetailActivity with the resort id. With no location set, it shows the network error layout
 * and hides the data layout. The wait loop ends once the RecyclerView has laid out any child.
 */
package com.zalrevio.module.weather.skiing.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.map.WeatherMapManager;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.R;
import com.zalrevio.module.weather.map.bean.DTOLocationInfo;
import com.zalrevio.module.weather.skiing.detail.SkiingDetailActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SkiingListActivityTest {

    @After
    public void tearDown() {
        // Runs after each test so the server address does not carry into the next one.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theSkiingListLoadsItsResortsBehindTheMaskAndARowOpensTheDetail() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        WeatherMapManager.getInstance().setLocationInfo(new DTOLocationInfo(39.9, 116.4, 54511, 2, "北京", 10f, true));
        SkiingListActivity activity = Robolectric.buildActivity(SkiingListActivity.class).setup().get();
        RecyclerView list = activity.mList;
        // A RecyclerView gets children only after its adapter has data and a layout pass has run,
        // so a child count of zero means still loading. The wait is at most 50 rounds.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("附近滑雪场", activity.mTitleView.getText().toString());
        assertEquals("200公里内", activity.mTvSearchTitle.getText().toString());
        // The count is taken from the adapter rather than from children, since laid-out children
        // can be fewer than items.
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 1 is the second row on screen, adapter position 1 while the list is at its top.
        View row = list.getChildAt(1);
        assertEquals("南山滑雪场", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // a non-member sees the member mask in place of the snow and ski levels
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_vip_mask).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_snow).getVisibility());

        row.findViewById(R.id.ll_root).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkiingDetailActivity.class.getName(), started.getComponent().getClassName());
        // The resort id travels as the String "1002" under param_id, the same key and type the
        // detail test passes in.
        assertEquals("1002", started.getStringExtra("param_id"));
    }

    @Test
    public void withoutACurrentLocationTheSkiingListShowsTheNetworkError() {
        // No server address is set in this test, so the page reaches its error state from the null
        // location alone.
        WeatherMapManager.getInstance().setLocationInfo(null);
        SkiingListActivity activity = Robolectric.buildActivity(SkiingListActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_network_error).getVisibility());
        assertEquals(View.GONE, activity.mHasDataLayout.getVisibility());
    }
}
