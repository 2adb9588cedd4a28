/*
 * Registers two map app packages with Robolectric's package manager and checks that
 * ThirdApp.getInstalledMapApps reports them in that order. It then shows MapChooseDialog over a
 * bare FragmentActivity and expects one row per installed app. Tapping the first row must start a
 * route-planning intent aimed at that app's package. The dialog is found through the fragment
 * manager by the tag "MapChooseDialog", so that string must match the tag show commits it under.
 */
package com.zalrevio.module.weather.redleaf.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.model.LatLng;
import com.zalrevio.constant.ThirdApp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapChooseTest {

    /**
     * A PackageInfo carrying only a package name is enough for the shadow package manager to list
     * the package as installed; it affects only this test's environment.
     */
    private static void install(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void theChooserListsTheInstalledMapAppsAndGaodeGetsARouteIntent() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.autonavi.minimap");
        install(app, "com.baidu.BaiduMap");
        // The list is compared in exact order, so a change in the order the apps are checked would
        // fail here.
        assertEquals(Arrays.asList("com.autonavi.minimap", "com.baidu.BaiduMap"), ThirdApp.getInstalledMapApps());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LatLng latLng = new LatLng(40.96, 115.40);
        MapChooseDialog.show(activity, latLng, "万龙滑雪场");
        // Idling lets the fragment transaction commit, so findFragmentByTag finds the dialog and
        // getView is non-null.
        shadowOf(Looper.getMainLooper()).idle();
        MapChooseDialog dialog = (MapChooseDialog) activity.getSupportFragmentManager().findFragmentByTag("MapChooseDialog");
        LinearLayout rows = dialog.getView().findViewById(com.zalrevio.R.id.ll_map_container);
        // The row labels follow the same order as the installed-app list above.
        assertEquals(2, rows.getChildCount());
        assertEquals("高德地图", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("百度地图", ((TextView) rows.getChildAt(1)).getText().toString());

        rows.getChildAt(0).performClick(); // the row calls MapJumpHelper.jumpToGaodeMap(latLng, name)
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is read from the application's shadow rather than from the
        // activity's.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The data string doubles as the failure message, so a wrong URI shows up in the report.
        assertTrue(started.getDataString(), started.getDataString().startsWith("amapuri://route/plan/"));
        assertTrue(started.getDataString().contains("dname=万龙滑雪场"));
        // The intent is pinned to the first map app's package, not left for the system to resolve.
        assertEquals("com.autonavi.minimap", started.getPackage());
    }
}
