/*
 * Checks that the float window settings page writes its switches into FloatWindowConfig. With
 * overlay permission granted, the master switch opens checked. Tapping its row turns off the float
 * window and both reminders and hides the reminder container. Turning the master back on and then
 * switching rain off leaves warnings and the float window on, and the master stays checked. The
 * click helper idles the main looper after each tap so the next tap registers.
 */
package com.zalrevio.module.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import app.core.config.util.AppContext;
import lib.app.service.floatwindow.config.FloatWindowConfig;

import com.zalrevio.R;
import com.zalrevio.view.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowSettingActivityTest {

    // ButterKnife takes the next click only after the main looper has run
    private static void click(FloatWindowSettingActivity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSettingsPageSavesItsSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowSettingActivity page = Robolectric.buildActivity(FloatWindowSettingActivity.class).setup().get();
        SwitchButton master = page.findViewById(R.id.sb_floatWindow);
        assertTrue(master.isChecked());

        // The row, not the switch itself, takes the tap; the switch state is read back from the
        // config.
        click(page, R.id.rl_floatWindow);
        assertFalse(FloatWindowConfig.isFloatWindowOn());
        assertFalse(FloatWindowConfig.isRainEnabled());
        assertFalse(FloatWindowConfig.isWarningEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.ll_float_window_container).getVisibility());

        // The master is turned on again first, so the rain tap after it changes only the rain
        // reminder.
        click(page, R.id.rl_floatWindow);
        click(page, R.id.rl_rain);
        // one reminder off leaves the float window on
        assertTrue(FloatWindowConfig.isFloatWindowOn());
        assertFalse(FloatWindowConfig.isRainEnabled());
        assertTrue(FloatWindowConfig.isWarningEnabled());
        assertTrue(master.isChecked());
    }
}
