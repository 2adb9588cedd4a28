/*
 * Serves the shared resource answers through StandInServer and opens the skiing detail page with
 * param_id "1000" passed as a string extra. It waits up to 200 rounds of idle plus 25 ms until the
 * header name reads 万龙滑雪场. It then checks that the data layout is visible and that the today,
 * hourly and fifteen-day views each show their member mask, the non-member case the test name
 * describes.
 */
package com.zalrevio.module.weather.skiing.detail;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SkiingDetailActivityTest {

    @Test
    public void theDetailPageShowsThePlaceAndLocksTheMemberPartsForANonMember() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        // Both the id and the name go as String extras under plain keys, unlike the red-leaf
        // page's int EXTRA_ID.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkiingDetailActivity.class)
                .putExtra("param_id", "1000").putExtra("param_name", "万龙");
        SkiingDetailActivity activity = Robolectric.buildActivity(SkiingDetailActivity.class, intent).setup().get();
        TextView name = activity.mSkiingDetailHeaderView.findViewById(R.id.tv_name);
        // idle runs only tasks already due, unlike idleFor. contentEquals compares against the
        // CharSequence without a toString.
        for (int i = 0; i < 200 && !"万龙滑雪场".contentEquals(name.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("万龙滑雪场", name.getText().toString());
        assertEquals(View.VISIBLE, activity.mHasDataLayout.getVisibility());
        // isShown needs the view and every ancestor to be visible and attached, a stronger check
        // than getVisibility alone.
        assertTrue(activity.mSkiingDetailTodayView.mLlVipMask.isShown());
        assertTrue(activity.mSkiingDetailHourView.mLlVipMask.isShown());
        assertTrue(activity.mSkiingDetailFifteenView.mLlVipMask.isShown());
    }
}
