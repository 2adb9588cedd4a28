/*
 * Checks AreaModel's city list order and persistence. A located city is listed first even when it
 * is added last, and the first ordinary city added is the default. A removal must also survive a
 * reload from storage.
 */
package com.zalrevio.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.core.config.util.AppContext;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.homepage.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AreaModelTest {

    @Test
    public void addedCitiesAreListedWithTheLocatedCityFirstAndOneCanBeRemoved() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        AreaModel model = AreaModel.getInstance();
        // reload() makes the model reflect storage before the three additions.
        model.reload();
        DBMenuArea beijing = new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9);
        DBMenuArea shanghai = new DBMenuArea(58367, DBMenuArea.AREA_TYPE_COUNTY, "徐家汇", "上海市徐家汇", null, null, 121.4, 31.2);
        DBMenuArea located = new DBMenuArea(58362, DBMenuArea.AREA_TYPE_COUNTY, "浦东新区", "上海市浦东新区", null, null, 121.5, 31.2);
        // Marking this city as located is what puts it ahead of the two cities added before it.
        located.setLocation(true);

        assertTrue(model.addArea(ctx, beijing));
        assertTrue(model.addArea(ctx, shanghai));
        assertTrue(model.addArea(ctx, located));
        assertEquals(List.of("浦东新区", "北京", "徐家汇"), names(model.getAreas()));
        assertEquals("浦东新区", model.getCurrentArea().getAreaName());
        // Beijing, the first ordinary city added, is the default, while the located city is
        // current.
        assertEquals("北京", model.getDefaultArea().getAreaName());

        assertTrue(model.removeArea(beijing));
        assertEquals(List.of("浦东新区", "徐家汇"), names(model.getAreas()));
        // Reloading rebuilds the list from storage, which shows the removal and the order were
        // saved and not only kept in memory.
        model.reload();
        assertEquals(List.of("浦东新区", "徐家汇"), names(model.getAreas()));
        // With Beijing gone, whichever area is now the default must carry the default flag.
        assertTrue(model.getDefaultArea().isDefault());
    }

    /**
     * Area names in list order, so whole lists can be compared.
     */
    private static List<String> names(List<DBMenuArea> areas) {
        List<String> names = new ArrayList<>();
        for (DBMenuArea area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }
}
