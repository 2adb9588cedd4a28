/*
 * Plays the 听天气 voice report from the home page of a full NewMainActivity start under
 * IntentDispatcherTest.OneCityApp, using the waitFor, find and tap helpers of
 * NewMainActivityColdStartTest. The server is started once for the class and its address is set
 * before any test runs. The test registers the report file with ShadowMediaPlayer, waits for
 * CloudAdManager to report init success, skips the splash, and waits for the home weather. It then
 * taps the header audio button and follows SmartVoiceView through 正在播报 to 播报结束. Finally it shows
 * the view for area 58362 and waits for VoiceFileDialog to show 语音加载失败 and then close.
 */
package com.zalrevio.smartvoice;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdetix.env.EnvSwitcher;
import com.talrelin.ads.CloudAdManager;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.activity.NewMainActivityColdStartTest;
import com.zalrevio.homepage.splash.IntentDispatcherTest;
import com.zalrevio.midware.voiceplay.voicereportload.ui.VoiceFileDialog;
import com.zalrevio.module.downloadvoice.VoiceFile;
import com.zalrevio.smartvoice.view.SmartVoiceView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StandInServer;

/** 听天气 on the home tab of an agreed user with Beijing (IntentDispatcherTest's app). */
@RunWith(RobolectricTestRunner.class)
@Config(application = IntentDispatcherTest.OneCityApp.class)
public class SmartVoicePlayFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The port returned by start goes straight into the property, so every request made in
        // this class reaches this server.
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + StandInServer.start(0, new File("src/test/resources/server")));
    }

    @Test
    public void theVoiceButtonDownloadsAndPlaysTheCitysReportAndAMissingReportEndsInTheErrorDialog() throws Exception {
        // the served report's file, as the device's player would find it (20 seconds long)
        VoiceFile report = new VoiceFile("/voice/54511.mp3", "50bb184c3a8bb6d869f4940734332c30", true);
        // ShadowMediaPlayer fails to prepare a data source with no registered media info.
        // MediaInfo(20000, 0) gives a 20000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(report.getFilePath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // A null view is passed because there is no window yet; only the condition is polled.
        NewMainActivityColdStartTest.waitFor(null, CloudAdManager::isInitSuccess);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        View window = main.getWindow().getDecorView();
        // The splash's 跳过 control must be on screen before it can be tapped.
        NewMainActivityColdStartTest.waitFor(window, () -> NewMainActivityColdStartTest.find(window, "跳过") != null);
        NewMainActivityColdStartTest.tap(window, NewMainActivityColdStartTest.find(window, "跳过"));
        // 晴 appearing means the home page has rendered the served weather.
        NewMainActivityColdStartTest.waitFor(window, () -> NewMainActivityColdStartTest.find(window, "晴") != null);

        NewMainActivityColdStartTest.tap(window, main.findViewById(R.id.iv_header_audio));
        // The view shows as soon as the button is tapped, before any download finishes.
        assertTrue(SmartVoiceView.isShowing(main));
        NewMainActivityColdStartTest.waitFor(window, () -> NewMainActivityColdStartTest.find(window, "正在播报") != null);
        // Playback has started, so the report file must already be on disk.
        assertTrue(report.isExists());
        // A good download leaves no VoiceFileDialog attached.
        assertNull(dialog(main));
        NewMainActivityColdStartTest.waitFor(window, () -> NewMainActivityColdStartTest.find(window, "播报结束") != null);

        // a city with no report (the server answers 404): the error dialog, which closes itself
        SmartVoiceView.dismissIfShowing(main);
        Bundle pudong = new Bundle();
        pudong.putString("areaId", "58362");
        SmartVoiceView.show(main, pudong, null);
        // Both conditions are re-read on each poll, since the dialog can appear before its text
        // changes to the failure message.
        NewMainActivityColdStartTest.waitFor(window, () -> dialog(main) != null
                && "语音加载失败".contentEquals(((TextView) dialog(main).getView().findViewById(R.id.tv_downloading_desc)).getText()));
        // The dialog closes by itself; dialog returns null once it is no longer added.
        NewMainActivityColdStartTest.waitFor(window, () -> dialog(main) == null);
    }

    /**
     * Returns the first added VoiceFileDialog, or null. isAdded skips one that is being removed
     * but is still listed.
     */
    private static VoiceFileDialog dialog(NewMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VoiceFileDialog && f.isAdded()) return (VoiceFileDialog) f;
        }
        return null;
    }
}
