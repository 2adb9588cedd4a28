/*
 * Checks that PiggOutfit.createByLevelType maps a level name to an outfit class, or to null for
 * unknown or empty names. It also checks that every layer the outfit gives is a drawable the app
 * can load.
 */
package app.pelnetro.outfit;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PiggOutfitTest {

    @Test
    public void levelTypePicksAnOutfitWhoseLayersAreAppDrawables() {
        Context context = RuntimeEnvironment.getApplication();
        PiggOutfit outfit = PiggOutfit.createByLevelType("veryHot");
        assertTrue(outfit instanceof PiggOutfitOne);
        // Each id is resolved with getDrawable, which throws for an id that is not a drawable
        // resource.
        for (int id : new int[]{outfit.getAvatar(), outfit.getCoat(), outfit.getLeg(), outfit.getPants(),
                outfit.getNeck(), outfit.getFootwear(true), outfit.getHandOrUmbrella(true)}) {
            assertNotNull(context.getDrawable(id));
        }
        // The flag passed to getHandOrUmbrella must select a different drawable.
        assertNotEquals(outfit.getHandOrUmbrella(true), outfit.getHandOrUmbrella(false));
        assertTrue(PiggOutfit.createByLevelType("superCold") instanceof PiggOutfitFour);
        // Both an unknown name and an empty string give null, not a default outfit.
        assertNull(PiggOutfit.createByLevelType("unknown"));
        assertNull(PiggOutfit.createByLevelType(""));
    }
}
