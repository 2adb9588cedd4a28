/*
 * Checks that MainFrag, attached alone to a plain FragmentActivity with Beijing as the only stored
 * city, shows the served temperature and condition in its header after loading. A local server is
 * started for the test, and its address is cleared afterwards.
 */
package com.zalrevio.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.config.util.AppContext;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theHomeTabShowsTodaysWeatherOfTheCurrentCity() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Context ctx = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        // reload() first, so the model starts from storage before Beijing is added.
        AreaModel.getInstance().reload();
        AreaModel.getInstance().addArea(ctx,
                new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFrag mainFrag = new MainFrag();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mainFrag).commitNow();
        // initFrom starts the load, and the loop below waits for its result.
        mainFrag.initFrom("init");

        TextView temp = null;
        TextView condition = null;
        // Up to 50 rounds of 100 ms looper time and 20 ms sleep. The header views are looked up
        // again each round because they belong to a child page inside MainFrag's view tree, which
        // may not exist yet.
        for (int i = 0; i < 50 && (temp == null || !"3°".contentEquals(temp.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            temp = mainFrag.getView().findViewById(R.id.tv_header_temp);
            condition = mainFrag.getView().findViewById(R.id.tv_header_condition);
        }
        // If 3° never appears, the loop ends after 50 rounds and these assertions report the last
        // text read.
        assertEquals("3°", temp.getText().toString());
        assertEquals("晴", condition.getText().toString());
    }
}
