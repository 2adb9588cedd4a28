/*
 * Checks the order of the cold-start steps for a consenting user. The class setup copies the
 * server data into a temporary directory, adds a member-pop response and points the app at it. The
 * test builds NewMainActivity and idles in short passes until a FullMemberDialog fragment appears,
 * asserting on each pass that no MemberShipExpiredDialog is present. It then requires that pop to
 * be the only dialog shown so far. After the pop's close view is clicked, the newest dialog must
 * be a different, showing dialog containing a given text, so the ad step comes only after the pop.
 */
package app.splash.intercept;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;
import com.zalrevio.module.user.member.MemberPopManager;
import com.zalrevio.view.member.FullMemberDialog;
import com.zalrevio.view.member.MemberShipExpiredDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** A consented cold start (NewMainActivityColdStartTest's app) runs the cold-start chain of NewMainActivity.init. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewMainActivityColdStartTest.AgreedUserApp.class)
public class InterceptorChainTest {

    /** The member-pop server answers an expired-membership pop, then a full-screen promotion for cold starts. */
    private static final String POPS = "{\"activityPopList\":["
            + "{\"popType\":\"vipExpired\",\"title\":\"会员已过期\",\"content\":\"续费继续享受会员功能\",\"showTimesPerDay\":1},"
            + "{\"popType\":\"vipPromo\",\"title\":\"开通会员\",\"img\":\"https://cdn.weather-app.example/pop/vip.png\","
            + "\"fullScreen\":true,\"supportColdStart\":true,\"showTimesPerDay\":1}]}";

    @BeforeClass
    public static void startServer() throws Exception {
        // Copying into a fresh temporary directory lets this class add getPop.json without
        // changing the shared data. Files.walk yields each directory before its contents, so every
        // directory is created before the files inside it are copied.
        Path from = Paths.get("src/test/resources/server"), root = Files.createTempDirectory("server");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) Files.copy(p, root.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        // Creates the user directory in case the copied data lacks it; the call does nothing if
        // the directory already exists.
        Files.createDirectories(root.resolve("tq-go/api/user"));
        Files.write(root.resolve("tq-go/api/user/getPop.json"), POPS.getBytes(StandardCharsets.UTF_8));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, root.toFile()));
    }

    @AfterClass
    public static void stopUsingServer() {
        // Clearing the property stops later test classes in the same JVM from reaching this
        // class's server unless they set their own.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theColdStartChainShowsTheMemberPopItsChecksLetThroughAndOnlyThenTheAd() throws Exception {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        FullMemberDialog pop = null;
        // Allows up to 300 passes of about 100 ms of looper time each, and stops at the first
        // FullMemberDialog found.
        for (int i = 0; i < 300 && pop == null; i++) {
            idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                assertFalse("the expired-membership pop waits for a signed-in user", f instanceof MemberShipExpiredDialog);
                if (f instanceof FullMemberDialog) pop = (FullMemberDialog) f;
            }
        }
        assertNotNull(pop);
        assertTrue(pop.getDialog().isShowing());
        assertTrue(MemberPopManager.getInstance().isPopShown());
        // Exactly one dialog has been shown, the pop itself, so the next step has not yet begun.
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the chain waits on the pop: no ad yet

        // Clicking the pop's close view is what lets the chain move on.
        pop.getDialog().findViewById(R.id.iv_full_member_pop_close).performClick();
        // Twenty more passes give about 2 s of looper time for the next step to show.
        for (int i = 0; i < 20; i++) idle();
        Dialog ad = ShadowDialog.getLatestDialog(); // the chain's last step, the cached (interstitial) ad
        assertNotSame(pop.getDialog(), ad);
        assertTrue(ad.isShowing());
        assertTrue(hasText(ad.getWindow().getDecorView(), "广告"));
    }

    /**
     * Advances the main looper 100 ms, then sleeps 20 ms of real time so work on other threads can
     * post back before the next pass.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /**
     * A depth-first search for a TextView whose text matches exactly. The loop condition doubles
     * as the ViewGroup check, so a leaf view ends after its own test.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
