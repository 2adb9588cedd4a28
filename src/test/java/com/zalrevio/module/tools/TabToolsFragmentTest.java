/*
 * Puts the tools tab fragment into a bare activity and checks every row of its common-function and
 * life-service lists, then the settings and survey entries and the feedback flow. After each
 * click, opened names the page that was started: either the fragment class a container intent
 * carries, plus its URL, or the activity class. For feedback, the server address is switched to a
 * MockWebServer just before submitting, so the request the submit sends can be taken from it and
 * its body read.
 */
package com.zalrevio.module.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.config.util.AppContext;

import com.feedback2345.FeedbackActivity;
import com.galdetix.env.EnvSwitcher;
import com.zalrevio.R;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TabToolsFragmentTest {

    @After
    public void tearDown() {
        // Clears the server address, including the MockWebServer address set during the test.
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theToolsTabShowsItsEntriesAndOpensEach() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabToolsFragment tools = TabToolsFragment.newInstance();
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tools).commitNow();
        RecyclerView common = tools.getView().findViewById(R.id.rvp_common_func);
        RecyclerView life = tools.getView().findViewById(R.id.rvp_life_service);
        // The life-service rows appear after the view does. Up to 100 rounds of 100 ms looper time
        // plus a 50 ms sleep wait until that list has at least two children.
        for (int i = 0; i < 100 && life.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        List<String> opened = new ArrayList<>();
        // Rows are clicked common list first, then life list, each in child order, and each
        // records "title=page". The expected list below therefore fixes both order and count: four
        // common rows, then two life rows.
        for (RecyclerView list : new RecyclerView[] {common, life}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                row.performClick();
                // opened is called right after each click, so each row's intent is taken before
                // the next row is clicked.
                opened.add(((TextView) row.findViewById(R.id.tv_func_title)).getText() + "=" + opened(app));
            }
        }
        assertEquals(List.of("空气质量=AQIFragment", "实况天气=LiveWeatherFragment", "15日天气=TabFifteenDaysFragment",
                "桌面插件=WidgetStyleActivity", "降水地图=WebViewFragment https://h5.weather.example/weatherMap/rain",
                "黄历=WebViewFragment https://h5.weather.example/almanac"), opened);

        tools.getView().findViewById(R.id.rl_setting).performClick();
        assertEquals("SettingFragment", opened(app));
        tools.getView().findViewById(R.id.rl_service_research).performClick();
        assertEquals("WebViewFragment https://www.wenjuan.com/s/example/#", opened(app));

        // 意见反馈: the feedback page sends the text and the contact to the feedback server
        tools.getView().findViewById(R.id.rl_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("希望增加穿衣指数");
        ((EditText) form.getChildAt(1)).setText("13812345678");
        // try-with-resources shuts the MockWebServer down when the block ends, even when an
        // assertion fails.
        try (MockWebServer feedbackServer = new MockWebServer()) {
            // One enqueued response answers the single submit request with code 200.
            feedbackServer.enqueue(new MockResponse().setBody("{\"code\":200}"));
            System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + feedbackServer.getPort());
            form.getChildAt(2).performClick();
            // takeRequest waits up to 5 s and returns null on timeout, which makes this line
            // throw. The content travels URL-encoded as UTF-8, so the check compares it against
            // URLEncoder.encode of the same text; the contact digits need no encoding.
            String sent = feedbackServer.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
            assertTrue(sent, sent.contains("content=" + URLEncoder.encode("希望增加穿衣指数", "UTF-8")) && sent.contains("contact=13812345678"));
            // After the reply the page is expected to finish; up to 50 rounds of looper time let
            // the response arrive and be handled.
            for (int i = 0; i < 50 && !page.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        assertTrue(page.isFinishing());
    }

    /** The page the last click started: the fragment a container activity shows (with its URL), or the activity. */
    private static String opened(Application app) {
        // Idles first, so the click's queued work has started its activity before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An intent without extras gets an empty Bundle, so the lookups below return null instead
        // of failing.
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        Object fragment = extras.get("param_fragment_class");
        Bundle fragmentExtras = extras.getBundle("param_fragment_extras");
        // For a container intent, the fragment class's simple name is used, e.g. WebViewFragment.
        // Otherwise the greedy ".*\\." removes everything up to the last dot, so
        // com.zalrevio.widget.activity.WidgetStyleActivity becomes WidgetStyleActivity. " URL" is
        // appended only when fragment extras exist.
        return (fragment instanceof Class ? ((Class<?>) fragment).getSimpleName()
                : intent.getComponent().getClassName().replaceAll(".*\\.", ""))
                + (fragmentExtras == null ? "" : " " + fragmentExtras.getString("URL"));
    }
}
