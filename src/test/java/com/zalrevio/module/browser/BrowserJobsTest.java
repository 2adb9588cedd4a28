/*
 * Tests pages and jobs around the in-app browser, the voice report and sharing, all under
 * Robolectric with its main looper driven by hand. WebViewActivityV2 must load a URL and take its
 * title from the page or from a given title. WebViewActivity must colour its status bar through
 * the JavaScript bridge. VoiceFileManager must start nothing without a network, and must download
 * and verify a file from MockWebServer while VoiceReportDialogs shows progress.
 * WeatherVoicePlayPresenter must play that file with scenes. ShareLongActivity and the share
 * helpers must build send intents for the chosen app.
 */
package com.zalrevio.module.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.base.common.bundle.ConfigProvider;
import app.base.common.utils.Md5Utils;
import app.core.config.util.AppContext;
import app.download.core.DownloadTaskManager;
import app.routing.PageRouter;
import app.voice.download.VoiceFileManager;
import app.share.ShareActions;
import app.voice.report.VoiceReportDialogs;
import app.weather.voice.presenter.WeatherVoicePlayPresenter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.midware.share.ShareLongActivity;
import com.zalrevio.midware.share.ShareWechatMiniProgramParams;
import com.zalrevio.midware.share.view.DayWeatherShareView;
import com.zalrevio.midware.voiceplay.WeatherVoicePlayListener;
import com.zalrevio.midware.voiceplay.bean.DTOBaseVoicePlayEntity;
import com.zalrevio.module.browser.WebViewActivity;
import com.zalrevio.module.browser.WebViewActivityV2;
import com.zalrevio.module.browser.javascriptinterface.jsbridge.JsBridgeJsCallJava;
import com.zalrevio.module.browser.WebViewFragment;
import com.zalrevio.module.downloadvoice.VoiceFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    /**
     * Copies the stream in 1 KB chunks, stops when a read returns no bytes, and decodes the result
     * as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * Idles the main looper and sleeps 20 ms until the condition holds or 10 s of wall-clock time
     * pass. It then asserts the condition once more, so a timeout fails instead of hanging.
     */
    private static void waitFor(java.util.function.BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void aWebPageOpensTheIntentsUrlWithTheGivenOrThePagesTitle() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        String url = "https://m.example.com/page.html";
        // The URL travels in a nested bundle. The outer extras name WebViewFragment as
        // param_fragment_class and carry this bundle as param_fragment_extras.
        Bundle extras = ConfigProvider.create().putString("URL", url).build();
        Intent intent = new Intent(app, WebViewActivityV2.class);
        intent.putExtras(ConfigProvider.create().putClass("param_fragment_class", WebViewFragment.class)
                .putBundle("param_fragment_extras", extras).build());
        ActivityController<WebViewActivityV2> c = Robolectric.buildActivity(WebViewActivityV2.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView wv = c.get().findViewById(R.id.web_view);
        assertNotNull(wv);
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        // Simulates the page reporting its title through the WebChromeClient installed on the
        // view. With no Title extra, that title is shown.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "天气页");
        assertEquals("天气页", ((TextView) c.get().findViewById(R.id.web_view_title)).getText().toString());
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());

        Bundle extras2 = ConfigProvider.create().putString("URL", url).putString("Title", "给定标题").build();
        Intent intent2 = new Intent(app, WebViewActivityV2.class);
        intent2.putExtras(ConfigProvider.create().putClass("param_fragment_class", WebViewFragment.class)
                .putBundle("param_fragment_extras", extras2).build());
        ActivityController<WebViewActivityV2> c2 = Robolectric.buildActivity(WebViewActivityV2.class, intent2).setup();
        WebView wv2 = c2.get().findViewById(R.id.web_view);
        // The page's title arrives after setup, yet the given Title extra must still be the one
        // shown.
        shadowOf(wv2).getWebChromeClient().onReceivedTitle(wv2, "页面标题");
        assertEquals("给定标题", ((TextView) c2.get().findViewById(R.id.web_view_title)).getText().toString());
        c2.destroy();
    }

    @Test
    public void aWebPageSetsItsStatusBarThroughTheBridge() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // openWebPage only records a start intent here, and that intent then builds the
        // WebViewActivity below.
        PageRouter.openWebPage(Robolectric.buildActivity(Activity.class).setup().get(), "https://m.example.com/page.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        JsBridgeJsCallJava bridge = (JsBridgeJsCallJava) shadowOf((WebView) page.findViewById(R.id.web_view))
                .getJavascriptInterface(JsBridgeJsCallJava.NAME);
        // Calls the registered interface object directly, and the idle after it lets any UI work
        // it posts run.
        bridge.setStatusBar(false, "#FF3366"); // as the page's script calls it
        shadowOf(Looper.getMainLooper()).idle();
        // "#FF3366" has no alpha, so it parses as opaque: alpha FF is prefixed to red FF, green 33
        // and blue 66, giving 0xFFFF3366.
        assertEquals(0xFFFF3366, ((ColorDrawable) page.mStatusBarView.getBackground()).getColor());
    }

    @Test
    public void withoutNetworkNoVoiceDownloadStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network is the no-network case.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<VoiceFile> done = new ArrayList<>();
        VoiceFileManager manager = new VoiceFileManager();
        manager.setListener(done::add);
        VoiceFile f = new VoiceFile("http://127.0.0.1:1/voice/x.mp3", "0123456789abcdef0123456789abcdef", true);
        manager.downloadVoiceFile(f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.isEmpty());
        // Besides the listener staying silent, DownloaderUtil must hold no task for the URL, so
        // nothing was queued.
        assertFalse(com.zalrevio.component.okserver.download.DownloaderUtil.hasTask(f.getFileUrl()));
    }

    @Test
    public void theVoiceReportDownloadsWithItsDialogAndPlaysAndAFailedDownloadIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        byte[] body = new byte[20000];
        // Each byte is i*7 truncated to 8 bits; for example, i=37 gives 259, stored as 3. The MD5
        // of this body is the checksum the VoiceFile must match.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        MockWebServer server = new MockWebServer();
        // MockWebServer answers in queue order: the first request gets the body and the second
        // gets a 500, matching the good download and then the bad one.
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        String md5 = md5(body);
        VoiceFile voiceFile = new VoiceFile(server.url("/voice/today.mp3").toString(), md5, true);
        VoiceFileManager manager = new VoiceFileManager();
        List<VoiceFile> done = new ArrayList<>();
        manager.setListener(done::add);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VoiceReportDialogs.showLoading(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // 42.9 is expected to show as "42%", so the dialog truncates rather than rounds.
        VoiceReportDialogs.updateProgress(42.9f);
        TextView progress = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_downloading_progress);
        assertEquals("42%", progress.getText().toString());

        manager.downloadVoiceFile(voiceFile);
        // Waits up to 10 s for the listener's first call, after which the file must exist at the
        // VoiceFile's path.
        waitFor(() -> !done.isEmpty());
        assertTrue(new File(voiceFile.getFilePath()).isFile());
        VoiceReportDialogs.dismiss();

        VoiceFile bad = new VoiceFile(server.url("/voice/none.mp3").toString(), "0123456789abcdef0123456789abcdef", true);
        manager.downloadVoiceFile(bad);
        // The failing download gets half a second of real time. After that, the listener count
        // must still be one and the file must not be marked as existing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.size());
        assertFalse(bad.isExists());
        VoiceReportDialogs.showError(activity, "fail");
        shadowOf(Looper.getMainLooper()).idle();
        server.shutdown();

        // Registers the downloaded path with ShadowMediaPlayer as a 3000 ms clip with no
        // preparation delay, so playback can run in looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceFile.getFilePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<String> events = new ArrayList<>();
        WeatherVoicePlayPresenter<DTOBaseVoicePlayEntity> presenter = new WeatherVoicePlayPresenter<>();
        presenter.setVoiceFilePath(voiceFile.getFilePath());
        presenter.setNeedSceneSwitch(true);
        LinkedList<DTOBaseVoicePlayEntity> scenes = new LinkedList<>();
        scenes.add(new Gson().fromJson("{\"startTime\":0,\"scenesType\":\"sunny\"}", DTOBaseVoicePlayEntity.class));
        // Both scene start times, 0 and 1000 ms, fall inside the 3000 ms clip, so a switch can
        // happen during playback.
        scenes.add(new Gson().fromJson("{\"startTime\":1000,\"scenesType\":\"rain\"}", DTOBaseVoicePlayEntity.class));
        presenter.setScenesList(scenes);
        presenter.setPlayListener(new WeatherVoicePlayListener<DTOBaseVoicePlayEntity>() {
            public void onDataError() { events.add("dataError"); }
            public void onStartPlay() { events.add("start"); }
            public void onPausePlay() { events.add("pause"); }
            public void onResumePlay() { events.add("resume"); }
            public void onStopPlay() { events.add("stop"); }
            public void onCompletePlay() { events.add("complete"); }
            public void onPlayError(String msg) { events.add("error"); }
            public void onSwitchScene(DTOBaseVoicePlayEntity p, DTOBaseVoicePlayEntity c) { events.add("scene:" + c.getScenesType()); }
        });
        assertTrue(presenter.startPlay());
        shadowOf(Looper.getMainLooper()).idle();
        // Four seconds of looper time pass the clip's 3 s end, letting the completion callback
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("start"));
        assertTrue(events.contains("complete"));
        presenter.releasePlay();

        WeatherVoicePlayPresenter<DTOBaseVoicePlayEntity> empty = new WeatherVoicePlayPresenter<>();
        // A presenter given no file path or scenes must refuse to start.
        assertFalse(empty.startPlay());
    }

    private static String md5(byte[] b) throws Exception {
        byte[] d = java.security.MessageDigest.getInstance("MD5").digest(b);
        StringBuilder sb = new StringBuilder();
        // Writes two lowercase hex digits per byte. The & 0xff keeps a byte such as -1 from
        // sign-extending, so it gives "ff" rather than "ffffffff".
        for (byte x : d) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    @Test
    public void sharingHandsTheImageAndTheLinkToTheChosenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The bitmap is set statically before the activity is built; the intent itself carries
        // only share_from and share_with_pic.
        ShareLongActivity.setShareBitmap(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(app, ShareLongActivity.class).putExtra("share_from", "40日天气").putExtra("share_with_pic", true);
        ActivityController<ShareLongActivity> c = Robolectric.buildActivity(ShareLongActivity.class, intent).setup();
        c.get().findViewById(R.id.share_long_wechat).performClick();
        // The send intent is recorded on the activity. It must be ACTION_SEND, aimed at the
        // expected package, with the image as EXTRA_STREAM.
        Intent sent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        DTOWeather w = new Gson().fromJson("{\"baseInfo\":{\"areaName\":\"北京\"},\"today\":{\"date\":\"2024-01-01\",\"dayImg\":\"32\",\"nightImg\":\"28\",\"wholeWea\":\"晴\",\"dayTemp\":\"25\",\"nightTemp\":\"15\"}}", DTOWeather.class);
        DayWeatherShareView v = new DayWeatherShareView(app);
        // setData receives a DTOWeather parsed from a minimal JSON of the area name and today's
        // fields. The share title and image path are then read back from the view.
        v.setData(w);
        ShareWechatMiniProgramParams p = new ShareWechatMiniProgramParams();
        p.setTitle(v.getShareTitle());
        p.setImagePath(v.getShareImgPath());
        p.setUrl("https://weather-wap.example/");
        p.setWxPath("/pages/index/index");
        p.setMiniProgramType(0);
        Platform wechat = new Wechat(app);
        // A one-slot array lets the anonymous listener hand back the platform name. The assertion
        // right after share expects onComplete to have run before share returned.
        final String[] res = new String[1];
        wechat.setPlatformActionListener(new app.share.ShareCallbackAdapter() {
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) { res[0] = platform.getName(); }
        });
        wechat.share(p);
        assertEquals("Wechat", res[0]);
        Intent mini = shadowOf(app).getNextStartedActivity();
        // shareLink, given the platform's NAME constant, must start an intent for that app's
        // package with the link as EXTRA_TEXT.
        ShareActions.shareLink(app, "今日天气", "https://m.example.com/a.htm", cn.sharesdk.tencent.qq.QQ.NAME);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", link.getComponent().getPackageName());
        assertEquals("https://m.example.com/a.htm", link.getStringExtra(Intent.EXTRA_TEXT));
    }
}
