package com.zalrevio.module.weather.map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ads.config.AppConfigManager;
import app.core.config.util.AppContext;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.galdetix.env.EnvSwitcher;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.weather.map.view.WeatherMapView;
import com.zalrevio.module.weather.map.view.toolsview.WeatherMapToolsView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The weather map page opened on 上海 against the stand-in server, and what a test reads and taps on it. */
final class WeatherMapPage {

    private static Path root;
    private static String host;

    /**
     * Serves a copy of the test server's answers, less the paths left out; the frame image urls in them
     * name 127.0.0.1:8080, so the copy names the host set in env.server instead. One server for the
     * test class: the app keeps the server address it first built its API client with.
     */
    static WeatherMapActivity open(String... leftOut) throws Exception {
        if (root == null) {
            root = Files.createTempDirectory("server");
            host = "127.0.0.1:" + StandInServer.start(0, root.toFile());
        }
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, host);
        Path src = Paths.get("src/test/resources/server");
        try (Stream<Path> files = Files.walk(src).filter(Files::isRegularFile)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path copy = Files.createDirectories(root.resolve(src.relativize(p).toString()).getParent()).resolve(p.getFileName().toString());
                String text = new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1)
                        .replace("127.0.0.1:8080", host);
                Files.write(copy, text.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        for (String path : leftOut) Files.delete(root.resolve(path));
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        AppContext.init(app);
        AreaModel.getInstance().reload();
        AreaModel.getInstance().addArea(app, new DBMenuArea(58367, DBMenuArea.AREA_TYPE_COUNTY, "上海", "上海市", null, null, 121.47, 31.23));
        AppConfigManager.getInstance().requestAppConfig("test");
        await(() -> AppConfigManager.getInstance().getAppConfig().getWeatherMapTabList().size() == 11);
        return Robolectric.buildActivity(WeatherMapActivity.class).setup().get();
    }

    /** From now on the server answers this path of the test server's folder with the given text. */
    static void serve(String path, String text) throws Exception {
        Files.write(root.resolve(path), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the page shows what is awaited; fails when it never does. */
    static void await(BooleanSupplier shown) throws Exception {
        for (int i = 0; i < 80 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("the page never showed it", shown.getAsBoolean());
    }

    static WeatherMapView mapView(WeatherMapActivity a) {
        return (WeatherMapView) a.mWeatherMapContainer.getChildAt(0);
    }

    static AMap map(WeatherMapActivity a) {
        return mapView(a).mMapView.getMap();
    }

    static WeatherMapToolsView tools(WeatherMapActivity a) {
        return (WeatherMapToolsView) a.mWeatherMapToolsContainer.getChildAt(0);
    }

    /** The colour of the frame image the weather layer shows; 0 when it shows none. */
    static int layer(WeatherMapActivity a) {
        BitmapDescriptor image = a.mWeatherMapContainer.getChildCount() == 0 || map(a).getGroundOverlays().isEmpty()
                ? null : map(a).getGroundOverlays().get(0).getImage();
        return image == null ? 0 : image.getBitmap().getPixel(0, 0);
    }

    /** The colour of a frame image the server holds, e.g. rain_2 (each frame has its own colour). */
    static int frame(String name) {
        return BitmapFactory.decodeFile("src/test/resources/server/tq-go/static/weatherMap/" + name + ".png.json").getPixel(0, 0);
    }

    static boolean bubbleShown(WeatherMapActivity a) {
        return a.mWeatherMapContainer.getChildCount() > 0 && mapView(a).mInfoBubbleView.getVisibility() == View.VISIBLE;
    }

    static void tap(View view, Point at) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    /** Taps the map type at this place of the tools' type list (the order of app.json's weatherMapTabList). */
    static void chooseType(WeatherMapActivity a, int position) throws Exception {
        RecyclerView list = tools(a).mTypeList;
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the time area at this place of the tabs over the time bar. */
    static void chooseTimeArea(WeatherMapActivity a, int position) {
        a.mWeatherMapTypeTabLayout.mRvWeatherTimeAreaTab.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
