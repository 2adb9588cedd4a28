/*
 * Exercises UserManager against the user-centre login page. Before each test a StandInServer is
 * started and the manager's login-state listener is registered. openLoginPage asks UserManager to
 * check login from a bare host activity and builds the UcLoginActivity it started. One test types
 * a phone number and clicks the first button, expecting a LOGIN event and a masked phone, then a
 * SIGNOUT event after logout. The other follows the page's seventh child button to AuthActivity,
 * hands its result back to the login page, and expects a logged-in user whose id matches
 * UcStandIn's current user.
 */
package app.user.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;

import app.weather.user.manager.listener.LoginDialogListener;

import com.galdetix.env.EnvSwitcher;
import com.tencent.tauth.AuthActivity;
import com.usercenter2345.UcLoginActivity;
import com.usercenter2345.UcStandIn;
import com.zalrevio.module.user.enums.LoginState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private static <T extends View> T find(View v, Class<T> type) {
        // Returns the first view of the given type in depth-first order, the root included, so
        // "the first EditText" and "the first Button" depend on layout order.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Before
    public void userCentre() throws Exception {
        // A new server on a new port starts before each test, and the property always points at
        // the latest one.
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        UserManager.getInstance().registerLoginStateListener();
        // Idles after registering so anything registration posted has run before the test body
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user centre's login page, as the app's login entry opens it. */
    private static Activity openLoginPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.getInstance().checkLoginWithActivity(host);
        // Reads the start from the host's own shadow, so only what this host launched counts.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UcLoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UcLoginActivity.class, started).setup().get();
    }

    @Test
    public void loggingInOnTheUserCentrePageIsAnnouncedAndLoggingOutClearsIt() throws Exception {
        UserManager manager = UserManager.getInstance();
        List<LoginState> heard = new ArrayList<>();
        manager.addUserStateListener(new LoginDialogListener() {
            @Override
            public void onLoginStateChange(LoginState state) {
                heard.add(state);
            }
        });
        assertFalse(manager.isLoggedIn());

        Activity login = openLoginPage();
        View root = login.getWindow().getDecorView();
        // Only the first EditText gets text, and only the first Button is clicked.
        find(root, EditText.class).setText("13812345678");
        find(root, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the last event is checked, so earlier events the listener heard do not affect the
        // result.
        assertEquals(LoginState.LOGIN, heard.get(heard.size() - 1));
        assertTrue(manager.isLoggedIn());
        // For 13812345678 the masked form keeps the first three and last four digits: 138****5678.
        assertEquals("138****5678", manager.getMaskedPhone());
        assertFalse(manager.isVip());

        // Logout needs the looper to idle before the SIGNOUT event is seen.
        manager.handleLogout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginState.SIGNOUT, heard.get(heard.size() - 1));
        assertFalse(manager.isLoggedIn());
    }

    @Test
    public void qqOnTheLoginPageLogsInWithTheTokenQqHandsBack() throws Exception {
        UserManager manager = UserManager.getInstance();
        Activity login = openLoginPage();
        ViewGroup root = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // Takes the content frame's first child as the page root and its child at index 6; the
        // text assertion fails if another view sits at that index.
        Button qq = (Button) root.getChildAt(6);
        assertEquals("QQ", qq.getText().toString());
        qq.performClick();

        // The click starts AuthActivity from the login page, and its intent is read from that
        // page's shadow.
        Intent toQq = shadowOf(login).getNextStartedActivity();
        Activity auth = Robolectric.buildActivity(AuthActivity.class, toQq).setup().get();
        find(auth.getWindow().getDecorView(), EditText.class).setText("10001");
        find(auth.getWindow().getDecorView(), Button.class).performClick();
        // Delivers the auth page's result code and data to the login page by hand, as the system
        // would for an activity started for a result.
        shadowOf(login).receiveResult(toQq, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.isLoggedIn());
        // The manager's user id is the decimal string of the current user's passid.
        assertEquals(String.valueOf(UcStandIn.current().getUser().getPassid()), manager.getUserId());
        // The login page finishes itself once login completes.
        assertTrue(login.isFinishing());
    }
}
