/*
 * Checks the home tab with no active network. MainFrag must report the no-network page state and
 * show the no-network text in its own state label and in its first city page.
 */
package com.zalrevio.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.config.util.AppContext;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkPageTest {

    @Test
    public void withoutANetworkTheHomeTabShowsTheNoNetworkState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network info makes Robolectric report no connection. It is set before
        // AppContext and the fragment are created, so they see it from the start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppContext.init(app);
        AreaModel.getInstance().reload();
        AreaModel.getInstance().addArea(app, new DBMenuArea(54511, DBMenuArea.AREA_TYPE_COUNTY, "北京", "北京市", null, null, 116.4, 39.9));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFrag mainFrag = new MainFrag();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mainFrag).commitNow();
        mainFrag.initFrom("init");
        // One second of looper time lets initFrom's start-up settle before the page state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(PageStateManager.STATE_NO_NET, mainFrag.getPageState());
        assertEquals("网络未连接", ((TextView) mainFrag.getView().findViewById(R.id.tv_main_frag_page_state)).getText().toString());
        // The first child fragment is the page of Beijing, the only city added.
        Fragment page = mainFrag.getChildFragmentManager().getFragments().get(0);
        assertEquals("网络未连接，请检查网络设置后重试",
                ((TextView) page.getView().findViewById(R.id.have_no_net_msg)).getText().toString());
    }
}
