/*
 * Opens the flower spot detail for spot 1000 with the mapSakura member flag against the local
 * server. It checks that each section shows the served place: name, address, current state and its
 * colour, the state list, weather rows, introduction, traffic and surroundings. The state section
 * keeps its member mask until a member logs in. The test then turns UcStandIn membership on, logs
 * in through the login activity and waits for the mask to go.
 */
package com.zalrevio.module.weather.flowers.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.user.manager.UserManager;

import com.galdetix.env.EnvSwitcher;
import com.usercenter2345.UcLoginActivity;
import com.usercenter2345.UcStandIn;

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
public class FlowersDetailActivityTest {

    /**
     * Polls at most 50 rounds of 100 ms looper time and 20 ms real sleep. It returns quietly on
     * timeout, so the assertions after it report the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theSakuraDetailShowsThePlaceAndLiftsTheStateMaskOnlyOnceTheUserIsAMember() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        UserManager users = UserManager.getInstance();
        users.registerLoginStateListener();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowersDetailActivity.class)
                .putExtra("param_id", "1000").putExtra("param_name", "玉渊潭").putExtra("param_member_func_flag", "mapSakura");
        FlowersDetailActivity activity = Robolectric.buildActivity(FlowersDetailActivity.class, intent).setup().get();
        // The data layout turns visible once the detail answer is shown. The section views are
        // read straight from the activity's fields.
        idleUntil(() -> activity.mHasDataLayout.getVisibility() == View.VISIBLE);

        assertEquals("玉渊潭公园", activity.mFlowersDetailHeaderView.mTvName.getText().toString());
        assertEquals("北京市海淀区", activity.mFlowersDetailHeaderView.mTvAddress.getText().toString());
        TextView state = activity.mFlowersDetailStateView.mTvCurrentState;
        assertEquals("樱花初绽放", state.getText().toString()); // state 2, in the sakura colour
        assertEquals(Color.parseColor("#E6359C"), state.getCurrentTextColor());
        // The counts come from the served detail: 4 states, 7 weather rows and, below, 2 traffic
        // entries.
        assertEquals(4, activity.mFlowersDetailStateView.mRcvStateList.getAdapter().getItemCount());
        assertEquals(7, activity.mFlowersDetailWeatherView.mRcvList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.mFlowersDetailIntroduceView.getVisibility());
        assertEquals(2, activity.mFlowersDetailTrafficView.mLlTrafficContainer.getChildCount());
        assertTrue(activity.mFlowersDetailSurroundingsView.mTvSurroundings.getText().toString().contains("停车场"));
        // nobody is a member yet: the state part stays under the member mask
        assertEquals(View.VISIBLE, activity.mFlowersDetailStateView.mLlVipMask.getVisibility());

        // Membership is switched on before logging in, so the user this login creates is a member
        // and isPayVip turns true.
        UcStandIn.setMembershipForTest(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        users.checkLoginWithActivity(host);
        // The login activity is built from the intent checkLoginWithActivity started. Form child 1
        // is the phone field and child 2 submits it.
        Activity login = Robolectric.buildActivity(UcLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("13812345678");
        form.getChildAt(2).performClick();
        // The mask hides only after the login result reaches the open page, so the test waits for
        // that instead of checking at once.
        idleUntil(() -> activity.mFlowersDetailStateView.mLlVipMask.getVisibility() == View.GONE);
        assertTrue(users.isPayVip());
        assertEquals(View.GONE, activity.mFlowersDetailStateView.mLlVipMask.getVisibility());
    }
}
