/*
 * Tests the personal, account-security and permission settings pages one by one. A local server is
 * started before each test and its address is cleared after. When a test needs an account, logIn
 * signs a user in through the user centre's login page, and idle runs the main looper's pending
 * work after each click. Results are read back from PreferenceStore, the EventBus, UserManager,
 * UcStandIn, toasts, and the intents the pages start.
 */
package com.zalrevio.module.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.ads.settings.NewsHelper;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.base.EventBus;
import app.user.manager.UserManager;

import com.galdetix.env.EnvSwitcher;
import com.usercenter2345.UcLoginActivity;
import com.usercenter2345.UcStandIn;
import com.zalrevio.R;
import com.zalrevio.event.EventHub;
import com.zalrevio.view.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsPagesTest {

    @Before
    public void server() throws Exception {
        // A new server is started for each test, and its port is set in the shared property before
        // any page is built.
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
    }

    @After
    public void clear() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    /**
     * Runs only tasks already due on the main looper; it does not advance the clock, so delayed
     * work stays queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the user centre's login page, as the app's login entry opens it. */
    private static void logIn(String phone) {
        UserManager.getInstance().registerLoginStateListener();
        // Lets the registration's queued work run before the login page is started.
        idle();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.getInstance().checkLoginWithActivity(host);
        // checkLoginWithActivity only records its intent under Robolectric, so the login page is
        // built from that intent.
        Activity login = Robolectric.buildActivity(UcLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // In the form, child 1 takes the phone number and child 2 submits it.
        ViewGroup root = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText(phone);
        root.getChildAt(2).performClick();
        idle();
    }

    @Test
    public void personalSettingsShowTheSavedChoiceAndSaveAChange() {
        // The choice is saved as false first, so the switch is known to start unchecked whatever
        // earlier runs stored.
        PreferenceStore.getInstance().saveBoolean("program_entrance_notification", false);
        List<Object> events = new ArrayList<>();
        // Every EntranceChangedEvent posted is appended to events, so the count after the click
        // shows how many events the change posted; exactly one is expected.
        EventBus.getInstance().subscribe(this, EventHub.EntranceChangedEvent.class, events::add);
        Activity page = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        SwitchButton individuation = page.findViewById(R.id.individuation_switch);
        assertFalse(individuation.isChecked());

        // One click flips the switch from false to true, and that change is what the stored value,
        // NewsHelper's state and the event count are checked against.
        individuation.performClick();
        idle();
        assertTrue(PreferenceStore.getInstance().getBoolean("program_entrance_notification", false));
        assertEquals(0, NewsHelper.entranceNotificationState);
        assertEquals(1, events.size());
    }

    @Test
    public void accountSecurityShowsTheBoundPhoneAndSigningOutClearsTheAccount() {
        logIn("13812345678");
        assertTrue(UserManager.getInstance().isLoggedIn());
        Activity page = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // The bound phone is shown masked: the first three and last four digits stay and the
        // middle four become stars. So 13812345678 from logIn shows as 138****5678.
        assertEquals("138****5678", ((TextView) page.findViewById(R.id.tv_user_phone)).getText().toString());
        // The nickname is taken from UserManager rather than fixed. It must be non-empty so the
        // equality check cannot pass on two empty strings.
        String name = UserManager.getInstance().getUserNickname();
        assertFalse(name.isEmpty());
        assertEquals(name, ((TextView) page.findViewById(R.id.tv_user_account)).getText().toString()); // the account's name

        // Signing out is checked in five places: the toast, the page finishing, UserManager's
        // login state, the cleared phone, and UcStandIn no longer holding a current user.
        page.findViewById(R.id.rl_sign_out).performClick();
        idle();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("", UserManager.getInstance().getUserPhone());
        assertNull(UcStandIn.current());
    }

    @Test
    public void loggingOffCancelsTheAccountAndClosesThePage() {
        // Uses a different phone number; logging off is expected to end the session like signing
        // out, with its own toast text.
        logIn("13900001111");
        Activity page = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        page.findViewById(R.id.rl_login_off).performClick();
        idle();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void permissionSettingsShowAndroidsGrantsAndOpenTheSystemPage() {
        // Only location is granted at first, so the storage and overlay switches are expected to
        // be off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SystemPermissionSettingActivity> c = Robolectric.buildActivity(SystemPermissionSettingActivity.class).setup();
        idle();
        SystemPermissionSettingActivity page = c.get();
        assertTrue(((SwitchButton) page.findViewById(R.id.sb_locate)).isChecked());
        assertFalse(((SwitchButton) page.findViewById(R.id.sb_storage)).isChecked());
        assertFalse(((SwitchButton) page.findViewById(R.id.sb_float_window)).isChecked());

        // Tapping the overlay row starts the system overlay-permission screen for this package,
        // with data "package:" followed by the package name.
        page.findViewById(R.id.rl_float_window).performClick();
        Intent system = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, system.getAction());
        assertEquals("package:" + page.getPackageName(), system.getData().toString());

        // Back from the system page, the switches follow what Android now says.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pause then resume on the same controller keeps the same activity, so page still refers
        // to it. The storage switch turning on after resume shows that the grants are read again
        // there.
        c.pause().resume();
        idle();
        assertTrue(((SwitchButton) page.findViewById(R.id.sb_storage)).isChecked());
    }
}
