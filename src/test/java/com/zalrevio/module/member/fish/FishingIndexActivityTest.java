/*
 * Opens the fishing index page with no user signed in and checks that the member guide dialog
 * appears. After one second of looper time, the dialog is looked for among the activity's
 * fragments, and its dialog must be showing with a guide view.
 */
package com.zalrevio.module.member.fish;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalrevio.module.member.fish.activity.FishingIndexActivity;
import com.zalrevio.module.user.member.view.MemberFuncGuideDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FishingIndexActivityTest {

    @Test
    public void aNonMemberOpeningFishingIndexSeesTheMemberGuideDialog() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        FishingIndexActivity activity = Robolectric.buildActivity(FishingIndexActivity.class).setup().get();
        // One second of looper time lets delayed posts run, including the one that shows the
        // guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MemberFuncGuideDialog dialog = null;
        // If several guide fragments were present, the last one found is the one checked.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MemberFuncGuideDialog) dialog = (MemberFuncGuideDialog) f;
        }
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertNotNull(dialog.getGuideView());
    }
}
