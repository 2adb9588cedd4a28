/*
 * Checks the my-cities list of SelectCityActivity. Three cities are stored through AreaModel, and
 * the one marked as located is added last. The list must still show it first, followed by the
 * others in the order they were added. Clicking the edit control and then the Beijing row must
 * remove that city from the list and from the menu-area DAO. Rows are awaited with
 * SelectCityActivityTest.waitForText.
 */
package com.zalrevio.homepage.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.config.util.AppContext;
import app.core.data.city.provider.DefaultCityProvider;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCitiesTest {

    @Test
    public void myCitiesListTheLocatedCityFirstAndEditingRemovesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AreaModel.getInstance().reload();
        AreaModel.getInstance().addArea(app, new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
        AreaModel.getInstance().addArea(app, new DBMenuArea(59287, DBMenuArea.AREA_TYPE_COUNTY, "广州", "广州市", null, null, 113.3, 23.1));
        DBMenuArea located = new DBMenuArea(58370, DBMenuArea.AREA_TYPE_COUNTY, "浦东新区", "上海市浦东新区", null, null, 121.5, 31.2);
        // The located city is added last, so the expected order shows the list moves it to the
        // front rather than keeping insertion order.
        located.setLocation(true);
        AreaModel.getInstance().addArea(app, located);

        SelectCityActivity page = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        RecyclerView myCities = page.findViewById(R.id.rv_select_city_added);
        // The last expected name is awaited before names reads the rows, so the RecyclerView has
        // bound at least up to that row.
        SelectCityActivityTest.waitForText(myCities, "广州");
        assertEquals(List.of("浦东新区", "北京", "广州"), names(myCities));

        page.findViewById(R.id.tv_select_city_edit).performClick();
        // In edit mode, clicking the Beijing row removes it. Area id 54511 is then queried and
        // must be gone from storage.
        SelectCityActivityTest.waitForText(myCities, "北京").performClick();
        SelectCityActivityTest.waitForText(myCities, "广州");
        assertEquals(List.of("浦东新区", "广州"), names(myCities));
        assertNull(DefaultCityProvider.getMenuAreaDao().getMenuCityByAreaId("54511", null));
    }

    /**
     * Reads the name view of each currently attached child, in on-screen order, so only rows the
     * RecyclerView has laid out are seen.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_select_city_name)).getText().toString());
        }
        return names;
    }
}
