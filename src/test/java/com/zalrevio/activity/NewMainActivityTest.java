/*
 * Starts the app without stored consent and follows the launch chain. The launcher opens the cover
 * page, the cover page opens the privacy guide, and agreeing there records consent, closes the
 * guide and opens the main page. Each step is checked through the next activity intent the
 * application recorded.
 */
package com.zalrevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalrevio.R;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.privacy.TouristsGuideActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    @Test
    public void aColdStartWithoutConsentGoesThroughTheCoverToThePrivacyGuideAndAgreeingOpensTheMainPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The chain below depends on the process starting in the tourist state.
        assertTrue(PrivacyStateManager.isTourist());
        Robolectric.buildActivity(NewMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // launch. The cover intent is then reused to build that page.
        Intent cover = shadowOf(app).getNextStartedActivity();
        assertEquals(CoveryActivity.class.getName(), cover.getComponent().getClassName());
        Robolectric.buildActivity(CoveryActivity.class, cover).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(TouristsGuideActivity.class.getName(), guide.getComponent().getClassName());

        TouristsGuideActivity guidePage = Robolectric.buildActivity(TouristsGuideActivity.class, guide).setup().get();
        guidePage.findViewById(R.id.tv_policy_guide_agree_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(PrivacyStateManager.isAgreed());
        assertTrue(guidePage.isFinishing());
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
