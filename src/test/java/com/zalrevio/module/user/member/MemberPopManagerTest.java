/*
 * Checks that the member pop fetch calls back with a failure when the local server has no answer,
 * and that the pop type and show limits of a getPop.json answer reach onSuccess. The server serves
 * the JUnit temporary folder, so writing the file there between the two fetches changes what the
 * second fetch sees. The server address goes through a system property that tearDown clears, so
 * later tests do not inherit it.
 */
package com.zalrevio.module.user.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.module.user.bean.DTOActivityPop;
import com.zalrevio.module.user.bean.DTOMemberPop;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MemberPopManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    /**
     * Collects whatever the listener reports into one list: the DTO on success, or the marker
     * string "fail" on failure.
     */
    private List<Object> fetch() throws InterruptedException {
        List<Object> heard = new ArrayList<>();
        MemberPopManager.getInstance().fetchMemberPop(new MemberPopManager.MemberPopListener() {
            @Override
            public void onSuccess(DTOMemberPop memberPop) {
                heard.add(memberPop);
            }

            @Override
            public void onFail() {
                heard.add("fail");
            }
        });
        // Polls up to 50 rounds. Each round advances the main looper by 100 ms and sleeps 20 ms so
        // the network thread can answer. It stops at the first callback, and returns an empty list
        // if nothing arrives within about 6 seconds.
        for (int i = 0; i < 50 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return heard;
    }

    @Test
    public void thePopAndItsShowLimitsComeFromTheUserServerAndNoAnswerStillCallsBack() throws Exception {
        // The folder is still empty at this point, so the first fetch finds no answer file.
        int port = StandInServer.start(0, folder.getRoot());
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        assertEquals("[fail]", fetch().toString()); // the splash chain goes on without a pop

        // Written under the request path, so the server answers the second fetch with this JSON:
        // one vipExpired pop shown 2 times a day, with 3 days' gap after closing.
        File answer = new File(folder.getRoot(), "tq-go/api/user/getPop.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"activityPopList\":[{\"popType\":\"vipExpired\",\"showTimesPerDay\":2,"
                + "\"intervalDaysAfterClose\":3,\"supportColdStart\":true}]}").getBytes("UTF-8"));
        List<Object> heard = fetch();
        DTOActivityPop pop = ((DTOMemberPop) heard.get(0)).getActivityPopList().get(0);
        assertEquals("vipExpired", pop.getPopType());
        assertEquals(2, pop.getShowTimesPerDay());
        assertEquals(3, pop.getIntervalDaysAfterClose());
    }
}
