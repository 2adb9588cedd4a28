/*
 * Opens the sakura spot list with a Beijing location set on WeatherMapManager and checks the rows
 * the local server answers with. It then taps the first row and checks the detail intent that tap
 * starts. Nobody is logged in, so the first row shows its member mask and hides the next state.
 */
package com.zalrevio.module.weather.flowers.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.map.WeatherMapManager;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.R;
import com.zalrevio.module.weather.flowers.detail.FlowersDetailActivity;
import com.zalrevio.module.weather.map.bean.DTOLocationInfo;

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
public class FlowersListActivityTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theSakuraListLoadsItsPlacesAndARowOpensTheDetail() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        // The location is set before the activity is built. The 100公里内 title and the two rows
        // checked below are what the served answer gives for this setup.
        WeatherMapManager.getInstance().setLocationInfo(new DTOLocationInfo(39.9, 116.4, 54511, 2, "北京", 10f, false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowersListActivity.class)
                .putExtra(FlowersListActivity.EXTRA_FUNC_FLAG, "mapSakura");
        FlowersListActivity activity = Robolectric.buildActivity(FlowersListActivity.class, intent).setup().get();
        RecyclerView list = activity.mList;
        // Waits until the RecyclerView lays out a row, at most 50 rounds of 100 ms looper time
        // plus 20 ms sleep.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, activity.mHasDataLayout.getVisibility());
        assertEquals("100公里内", activity.mTvSearchTitle.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // The first laid-out child is adapter position 0, since the list has not been scrolled.
        View row = list.getChildAt(0);
        assertEquals("玉渊潭公园", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("初花", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // nobody is a member: the next state is hidden behind the member mask
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_vip_mask).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_next_status).getVisibility());

        // Clicking the row root opens the detail with the spot's id and the same member flag the
        // list was given.
        row.findViewById(R.id.ll_root).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlowersDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1000", started.getStringExtra("param_id"));
        assertTrue("mapSakura".equals(started.getStringExtra("param_member_func_flag")));
    }
}
