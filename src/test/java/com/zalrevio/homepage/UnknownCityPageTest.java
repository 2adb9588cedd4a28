/*
 * Checks that the home tab ends in its network-failure state when the weather server has no data
 * for the only stored city. StandInServer is started over the test resources directory, and the
 * port it returns is written into EnvSwitcher's local-server property. AreaModel is then reloaded
 * and given one city. A MainFrag is hosted in a bare FragmentActivity, and the main looper is
 * polled until the page state becomes STATE_FAIL_NET. Finally, both the header text and the city
 * page's own message are checked.
 */
package com.zalrevio.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
public class UnknownCityPageTest {

    @After
    public void tearDown() {
        // The property is JVM-wide, so it is cleared after each test to keep this server address
        // out of tests that run later.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void aCityTheServerDoesNotKnowShowsTheFailedState() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // AreaModel is a singleton that all tests share, so reload runs before addArea and the
        // city is added to a freshly loaded list.
        AreaModel.getInstance().reload();
        // The server has no weather for Wuhan: it answers 404.
        AreaModel.getInstance().addArea(app, new DBMenuArea(57494, DBMenuArea.AREA_TYPE_COUNTY, "武汉", "武汉市", null, null, 114.3, 30.6));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFrag mainFrag = new MainFrag();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mainFrag).commitNow();
        mainFrag.initFrom("init");
        // At most 100 rounds, each advancing the paused main looper by 100 ms and sleeping 50 ms
        // of real time for background work. That is 10 s of looper time and about 5 s of sleep
        // before the assertions below decide.
        for (int i = 0; i < 100 && mainFrag.getPageState() != PageStateManager.STATE_FAIL_NET; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        assertEquals(PageStateManager.STATE_FAIL_NET, mainFrag.getPageState());
        assertEquals("网络错误，更新失败", ((TextView) mainFrag.getView().findViewById(R.id.tv_main_frag_page_state)).getText().toString());
        // The first child fragment is taken as the city's page, since only one city was added.
        Fragment page = mainFrag.getChildFragmentManager().getFragments().get(0);
        assertEquals("天气数据加载失败，请稍后重试",
                ((TextView) page.getView().findViewById(R.id.have_no_net_msg)).getText().toString());
    }
}
