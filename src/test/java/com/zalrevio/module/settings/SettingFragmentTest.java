/*
 * Opens the settings fragment in its container activity and checks its title, that the personal
 * entry is shown and that the account-security row is GONE. It then clicks nine entries in turn
 * and checks which activity each one starts. The entries and pages arrays are read in step, so
 * index i of pages names the activity expected for index i of entries. Adding an entry means
 * adding its page at the same index.
 */
package com.zalrevio.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.core.framework.FragmentContainerActivity;
import com.zalrevio.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.feedback2345.FeedbackActivity;
import com.light2345.appinfo.AppInfoActivity;
import com.zalrevio.module.browser.WebViewActivity;
import com.zalrevio.widget.activity.WidgetStyleActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void theSettingsPageShowsItsEntriesAndOpensEachPage() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on host. The settings activity is then built from that
        // intent, after checking that the intent targets FragmentContainerActivity.
        FragmentContainerActivity.start(host, SettingFragment.class, null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), page.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class, page).setup().get();
        // The idle lets the fragment's queued work finish before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = settings.findViewById(R.id.setting_detail_title);
        assertEquals("设置", title.getText().toString());
        View personal = settings.findViewById(R.id.personal_setting_entrance);
        assertTrue(personal.isShown());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_account_security_layout).getVisibility());

        // Each entry opens its page (ButterKnife takes one click per main-looper pass).
        int[] entries = {R.id.personal_setting_entrance, R.id.rl_widget, R.id.rl_permission_setting,
                R.id.program_security_entrance, R.id.rl_app_collect_info, R.id.rl_sdk_collect_info,
                R.id.rl_privacy_summary, R.id.product_about_layout, R.id.product_callback_layout};
        String[] pages = {PersonalSettingActivity.class.getName(), WidgetStyleActivity.class.getName(),
                SystemPermissionSettingActivity.class.getName(), WebViewActivity.class.getName(),
                WebViewActivity.class.getName(), WebViewActivity.class.getName(), WebViewActivity.class.getName(),
                AppInfoActivity.class.getName(), FeedbackActivity.class.getName()};
        // The four entries from program_security_entrance to rl_privacy_summary all expect
        // WebViewActivity, so only the class is checked, not which page it loads.
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // An entry may start its page from the activity or from the application context, so
            // the activity's record is read first and the application's is used when the
            // activity's is empty. getNextStartedActivity removes what it returns, so each pass
            // sees only its own click.
            Intent opened = shadowOf(settings).getNextStartedActivity();
            if (opened == null) opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(pages[i], opened.getComponent().getClassName());
        }
    }
}
