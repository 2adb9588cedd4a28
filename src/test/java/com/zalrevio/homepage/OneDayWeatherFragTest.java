/*
 * Checks that a pull-down gesture on a city's page fetches the weather again. The Beijing weather
 * file is copied into a temporary folder served by a local server, so the test can rewrite it
 * without touching the shared resources. After the first load shows 3°, the file's temperature is
 * changed to 5. A drag past the header and a release must then bring 5° into the header.
 */
package com.zalrevio.homepage;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.core.config.util.AppContext;

import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OneDayWeatherFragTest {

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void pullingThePageDownFetchesTheWeatherAgain() throws Exception {
        File folder = Files.createTempDirectory("server").toFile();
        // The path mirrors the shared resource folder's layout; 54511 is the id of the Beijing
        // area added below.
        File index = new File(folder, "tq-go/api/weather/index/54511.json");
        index.getParentFile().mkdirs();
        String json = new String(Files.readAllBytes(
                new File("src/test/resources/server/tq-go/api/weather/index/54511.json").toPath()), StandardCharsets.UTF_8);
        Files.write(index.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // This server serves only the temporary folder, so the Beijing weather file is the only
        // file it has.
        int port = StandInServer.start(0, folder);
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        AppContext.init(RuntimeEnvironment.getApplication());
        AreaModel.getInstance().reload();
        AreaModel.getInstance().addArea(RuntimeEnvironment.getApplication(),
                new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFrag mainFrag = new MainFrag();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mainFrag).commitNow();
        mainFrag.initFrom("init");
        assertEquals("3°", MainFragCitiesTest.waitForTemp(mainFrag, "北京", "3°"));

        // The server now has newer weather; a pull down past the header height and a release fetch it.
        Files.write(index.toPath(), json.replace("\"sk_temp\": \"3\"", "\"sk_temp\": \"5\"").getBytes(StandardCharsets.UTF_8));
        // The rewrite above changes the file only if it holds the exact text "sk_temp": "3";
        // otherwise 3° stays and the wait for 5° fails. The gesture goes to the pull-to-refresh
        // view itself.
        View ptr = mainFrag.getView().findViewById(R.id.ptr_one_day);
        long t = SystemClock.uptimeMillis();
        // Every event carries the same time t. The down at y 300 is followed by moves from 320 to
        // 1100 in 20-pixel steps, which is 40 moves and 800 pixels of drag in all.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        for (int y = 320; y <= 1100; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        // The release at the lowest point is what starts the refresh.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 1100, 0));
        // waitForTemp returns as soon as the header reads 5°.
        assertEquals("5°", MainFragCitiesTest.waitForTemp(mainFrag, "北京", "5°"));
    }
}
