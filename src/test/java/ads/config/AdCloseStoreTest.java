/*
 * Robolectric test of AdCloseStore. AppContext is pointed at the test application before each
 * test. The test then checks that recording a close for one key marks only that key, and that an
 * empty key is never reported as closed.
 */
package ads.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.config.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCloseStoreTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aClosedAdStaysClosedForTheRestOfTheDay() {
        assertFalse(AdCloseStore.isWithinCloseInterval("home_banner"));
        AdCloseStore.recordAdClose("home_banner");
        assertTrue(AdCloseStore.isWithinCloseInterval("home_banner"));
        assertFalse(AdCloseStore.isWithinCloseInterval("splash"));
        // Even after it is recorded, the empty key stays outside the close interval.
        AdCloseStore.recordAdClose("");
        assertFalse(AdCloseStore.isWithinCloseInterval(""));
    }
}
