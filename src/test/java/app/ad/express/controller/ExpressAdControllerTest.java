/*
 * Renders the home title bar's express ad (ad sense 10002) through ExpressAdController in every
 * container style, against the local server. The test first waits for the ad SDK init and for the
 * launch-ads request to give newTitleBarTemplateAd a sense id. For each style, show() builds a
 * fresh container, attaches a listener that records callbacks in events, and waits for show or
 * error. The last AdRecorder entry for 10002 tells which sdk id and price won. The networks'
 * setFailNextLoad hooks then force a fallback, and finally a failure of all of them.
 */
package app.ad.express.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import ad.launch.cloud.CloudAdManager2;
import app.ad.express.style.*;
import app.ad.sdk.express.controller.config.TitleBarAdConfig;
import app.ads.settings.CloudAdInitializer;

import com.galdetix.env.EnvSwitcher;
import com.hihonor.adsdk.base.HnAds;
import com.noah.api.NoahSdk;
import com.octopus.ad.Octopus;
import com.talrelin.ads.CloudAdManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudNative;
import com.zalbevan.shell.sdk.AdRecorder;
import com.zalrevio.midware.ad.express.ExpressAdListener;
import com.zalrevio.midware.ad.express.view.BaseExpressAdContainerView;
import com.zalrevio.midware.ad.express.view.IAdViewConfig;
import com.zalrevio.privacy.PrivacyStateManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressAdControllerTest {

    /**
     * Callback names in the order they arrive; show() clears the list, so each call's list stands
     * on its own.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The last error given to the listener. show() does not reset it, so read it only after an
     * error event.
     */
    private CloudError error;

    /**
     * Polls up to 50 times, each time moving the main looper on by 100 ms and sleeping 20 ms, then
     * asserts the condition.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The home title bar's express ad (ad sense 10002) shown in a new container in the given style. */
    private BaseExpressAdContainerView show(Activity activity, IAdViewConfig style) throws Exception {
        events.clear();
        BaseExpressAdContainerView container = new BaseExpressAdContainerView(activity);
        // Setting the container as content attaches it to the activity's window before the
        // controller fills it.
        activity.setContentView(container);
        ExpressAdController controller = new ExpressAdController(style, new TitleBarAdConfig());
        controller.setListener(new ExpressAdListener() {
            public void onCheck(boolean isPass, String message) { events.add("check " + isPass); }
            public void onClose() { events.add("close"); }
            public void onError(CloudError e) { error = e; events.add("error"); }
            public void onLoaded(CloudNative ad) { events.add("loaded"); }
            public void onLoaded(View ad) { events.add("view"); }
            public void onShow() { events.add("show"); }
            public void onClick(boolean isDownload) { events.add("click"); }
        });
        controller.show(container, activity);
        // Waits for either outcome, so a failed load shows up in the asserted event list rather
        // than as a timeout.
        waitFor(() -> events.contains("show") || events.contains("error"));
        return container;
    }

    /**
     * Newest recorder entry for 10002; throws IndexOutOfBoundsException if nothing was recorded.
     */
    private static String lastRecord() {
        List<String> records = AdRecorder.getRecords("10002");
        return records.get(records.size() - 1);
    }

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theExpressAdRendersInEachStyleAndFallsBackOrFailsWithTheNetworks() throws Exception {
        int port = server.StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        PrivacyStateManager.setState(PrivacyStateManager.PrivacyState.OFFICIAL);
        CloudAdInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        CloudAdManager2.getInstance().requestLaunchAds();
        // Both must hold: the SDK must be ready, and the served config must have mapped the title
        // bar ad to a sense id.
        waitFor(() -> CloudAdManager.isInitSuccess() && CloudAdManager2.getInstance().getAdSenseId("newTitleBarTemplateAd") != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        for (IAdViewConfig style : new IAdViewConfig[]{new DefaultAdStyle(), new CardStyle(true), new CardStyle(false),
                new HomeItemStyle(), new PlainPaddedStyle(), new PlatformPaddedStyle(), new RoundedShadowStyle(),
                new TextualAdStyle(), new WideAdStyle()}) {
            BaseExpressAdContainerView container = show(activity, style);
            String name = style.getClass().getSimpleName();
            // For a good load the check passes, the ad loads, show fires and then the view
            // arrives, in that order.
            assertEquals(name, "[check true, loaded, show, view]", events.toString());
            assertTrue(name, container.isAddAdView() && container.getVisibility() == View.VISIBLE);
            // The style's margins end up as the container's padding.
            assertEquals(name, style.getMarginLeft(), container.getPaddingLeft());
            assertEquals(name, style.getMarginBottom(), container.getPaddingBottom());
            // Honor's waterfall slot (250) outbids Octopus's bidding slot (180)
            assertTrue(name, lastRecord().endsWith(" show sdk:10057 price:250"));
        }

        // Honor fails: the next waterfall slot, Huichuan (150), loses to Octopus's bid
        HnAds.setFailNextLoad("40001", "honor no fill");
        show(activity, new DefaultAdStyle());
        assertTrue(lastRecord(), lastRecord().endsWith(" show sdk:10059 price:180"));

        // every network fails: the caller hears it and the container is hidden
        HnAds.setFailNextLoad("40001", "honor no fill");
        Octopus.setFailNextLoad(40002);
        NoahSdk.setFailNextLoad(40003, "huichuan no fill");
        BaseExpressAdContainerView container = show(activity, new DefaultAdStyle());
        // When every network fails, only the check and the error arrive.
        assertEquals("[check true, error]", events.toString());
        // The message carries the origin code and text of the last network set to fail, 40003 from
        // NoahSdk.
        assertTrue(error.getMessage(), error.getMessage().contains("广告位10002无广告填充，thirdOriginCode:40003, huichuan no fill"));
        assertEquals(View.GONE, container.getVisibility());
    }
}
