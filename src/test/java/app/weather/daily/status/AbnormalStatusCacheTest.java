/*
 * Checks how AbnormalStatusCache combines status flags, and that a city's status survives
 * saveCache and is read back by city code.
 */
package app.weather.daily.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.config.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbnormalStatusCacheTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void todaysStatusIsKeptPerCity() {
        // Starting from 0, adding "wind" and then "humidity" yields 5, so each name contributes
        // its own part of the value.
        int status = AbnormalStatusCache.addStatus(AbnormalStatusCache.addStatus(0, "wind"), "humidity");
        assertEquals(5, status);
        assertTrue(AbnormalStatusCache.hasStatus(status, "humidity"));
        assertFalse(AbnormalStatusCache.hasStatus(status, "pressure"));
        // A status built from "sandstorm" alone is expected to report "fog" as well.
        assertTrue(AbnormalStatusCache.hasStatus(AbnormalStatusCache.addStatus(0, "sandstorm"), "fog"));

        AbnormalStatusCache.putCacheStatus("101010100", status);
        AbnormalStatusCache.saveCache();
        assertEquals(5, AbnormalStatusCache.getCacheStatus("101010100"));
        // A city code that was never put reads back as 0, the same value as having no status.
        assertEquals(0, AbnormalStatusCache.getCacheStatus("101020100"));
    }
}
