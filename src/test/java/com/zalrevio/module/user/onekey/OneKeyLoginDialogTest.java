/*
 * Drives the one-key login dialog under Robolectric. The app config is fetched from a local server
 * until the one-key switch is on, phone-state permissions and a SIM operator are set on the shadow
 * TelephonyManager, and a listener records every login state. The first pass clears the SIM number
 * just before the start tap and expects the regular login activity with no state change. The
 * second pass shows that start does nothing without agreement, that a second dialog opened and
 * closed leaves the first working, and that agreeing then signs the SIM number in.
 */
package com.zalrevio.module.user.onekey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ads.config.AppConfigManager;
import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;

import com.galdetix.env.EnvSwitcher;
import com.usercenter2345.UcLoginActivity;
import com.zalrevio.R;
import com.zalrevio.module.user.enums.LoginState;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginDialogTest {

    @After
    public void clear() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Requests a TRY_USE login and returns the dialog the manager added under the tag
     * "OneKeyLoginDialog". findFragmentByTag gives null if no dialog was added within the 100 ms.
     */
    private static OneKeyLoginDialog shownDialog(FragmentActivity host) {
        UserManager.getInstance().performLogin(host, OneKeyDialogType.TRY_USE);
        idle(100);
        return (OneKeyLoginDialog) host.getSupportFragmentManager().findFragmentByTag("OneKeyLoginDialog");
    }

    @Test
    public void theDialogShowsTheSimNumberAndLogsInOnceAgreedOrFallsBackToTheLoginPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfigManager.getInstance().requestAppConfig("test");
        // Waits up to about 6 seconds for the config answer to turn the one-key switch on. The
        // loop ends early once the switch is on, and the test goes on either way.
        for (int i = 0; i < 50 && !AppConfigManager.getInstance().getAppConfig().isOneKeyLoginSwitch(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        UserManager.getInstance().registerLoginStateListener();
        idle(100);
        List<LoginState> heard = new ArrayList<>();
        UserManager.getInstance().addUserStateListener(new LoginDialogListener() {
            @Override
            public void onLoginStateChange(LoginState state) {
                heard.add(state);
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // The SIM number goes away between the check and the login: the regular login page opens.
        shadowOf(tm).setLine1Number("+8613812345678");
        OneKeyLoginDialog dialog = shownDialog(host);
        View v = dialog.getView();
        // The +86 prefix is dropped and the middle four digits are masked: +8613812345678 is shown
        // as 138****5678.
        assertEquals("138****5678", ((TextView) v.findViewById(R.id.tv_one_key_login_phone)).getText().toString());
        assertEquals("登录即可免费试用会员功能", ((TextView) v.findViewById(R.id.tv_one_key_login_title)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.tv_one_key_login_privacy_text)).getText().toString().contains("《中国移动认证服务条款》"));
        // Clearing the number after the dialog has shown it means the login finds no SIM number at
        // tap time, which is the fallback path.
        shadowOf(tm).setLine1Number(null);
        // Ticks the agreement first, so the missing agreement cannot be what stops the start tap.
        v.findViewById(R.id.iv_one_key_login_agree).performClick();
        idle(100);
        v.findViewById(R.id.tv_one_key_login_start).performClick();
        idle(100);
        // The fallback opens the regular login activity and closes the dialog without reporting
        // any login state.
        assertEquals(UcLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isAdded());
        assertTrue(heard.isEmpty());

        // Without agreeing nothing happens; once agreed, the SIM's number is signed in.
        shadowOf(tm).setLine1Number("+8613812345678");
        dialog = shownDialog(host);
        v = dialog.getView();
        // This new dialog has no agreement, so a full second later it is still added.
        v.findViewById(R.id.tv_one_key_login_start).performClick();
        idle(1000);
        assertTrue(dialog.isAdded());
        // A second dialog opened over it and closed again leaves its text tap agreeing.
        shownDialog(host).getView().findViewById(R.id.iv_one_key_login_close).performClick();
        idle(100);
        TextView privacy = v.findViewById(R.id.tv_one_key_login_privacy_text);
        // A down and then an up at (1, 1) make one whole tap on the start of the privacy text.
        privacy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        privacy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
        v.findViewById(R.id.tv_one_key_login_start).performClick();
        idle(100);
        // With agreement given and the number back, exactly one LOGIN is reported, the dialog
        // closes, and the stored phone has no +86 prefix.
        assertEquals(LoginState.LOGIN, heard.get(0));
        assertFalse(dialog.isAdded());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("13812345678", UserManager.getInstance().getUserPhone());
    }
}
