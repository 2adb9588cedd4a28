/*
 * Guides a guest without a city to either add one by hand or turn on location. Choosing location
 * opens TouristsGuideActivity with a scene string that this class later matches. When that dialog
 * posts its PrivacyAgreeEvent, onLocateEvent opens the recommended-city screen with auto location.
 * If this screen is paused or stopped at that moment, the jump waits until onResume. The event
 * subscription is made in performDataRequest and dropped in onDestroy, and a second back press
 * within three seconds exits the whole app.
 */
package com.zalrevio.privacy;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.base.EventBus;
import app.base.common.storage.prefs.PreferenceStore;
import common.core.base.utils.ToastUtils2;
import app.routing.PageRouter;

import android.content.Intent;
import android.text.TextUtils;

import butterknife.OnClick;

import com.melvinex.core.framework.BaseActivity;
import com.zalrevio.R;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.city.SelectCityActivity;
import com.zalrevio.homepage.city.recommend.SelectRecommendCityActivity;
import com.talrelin.locate.manager.LocationManager;

public class TouristsLocateGuideActivity extends BaseActivity {
    private LocationManager.LocationControl locationControl;
    /**
     * Set when the agree event arrives in the background; onResume clears it and performs the jump
     * once.
     */
    private boolean pendingAutoLocate;
    private boolean inBackground;

    /**
     * Zero means no pending first press; isDoubleBackPress resets it to zero after a double press
     * succeeds.
     */
    private long lastBackPressTime = 0;
    /**
     * Filters on the scene that onClickOpen passes to the dialog. The dialog posts the event
     * before it finishes, while this screen is paused beneath it, so the usual path sets
     * pendingAutoLocate and the jump happens in onResume.
     */
    private void onLocateEvent(EventHub.PrivacyAgreeEvent event) throws Exception {
        if (TextUtils.equals("引导定位页", event.getPageName())) {
            if (inBackground) {
                pendingAutoLocate = true;
            } else {
                jumpToRecommendCity();
            }
        }
    }

    /**
     * A first press at 10000 ms stores 10000 and returns false. A second press at 12500 ms is 2500
     * ms later, under 3000, so it returns true and resets the time, and a third press counts as a
     * new first press.
     */
    private boolean isDoubleBackPress() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime < 3000) {
            lastBackPressTime = 0;
            return true;
        }
        lastBackPressTime = currentTime;
        return false;
    }

    public void jumpToRecommendCity() {
        Intent intent = new Intent(this, SelectRecommendCityActivity.class);
        intent.putExtra("auto_location_extra_key", true);
        PageRouter.startActivitySafely(this, intent);
        // Finishes this guide after launching the next screen, using keep_position animations for
        // both directions.
        finish();
        overridePendingTransition(R.anim.keep_position, R.anim.keep_position);
    }

    @Override
    public void onBackPressed() {
        if (isDoubleBackPress()) {
            PreferenceStore.getDefault().saveBoolean("tourists_locate_guide", true);
            // The flag is saved before finishAffinity closes the task's activities and killProcess
            // ends the app, because onDestroy may not run before the process is killed.
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            ToastUtils2.show("请先添加城市，或再按一次退出");
        }
    }

    @OnClick(R.id.tourists_guide_add_city)
    public void onClickAddCity() {
        AnalyticsTracker.track(new EventBuilder().setAction("click")
                .setPage("toAddCity")
                .setRefer("locationGuide")
                .setSource("newGuestGuide"));
        Intent intent = new Intent(this, SelectCityActivity.class);
        // Manual selection turns auto location off and passes this class's simple name as the from
        // extra.
        intent.putExtra("arg_auto_location", false);
        intent.putExtra("from", TouristsLocateGuideActivity.class.getSimpleName());
        PageRouter.startActivitySafely(this, intent);
        finish();
        overridePendingTransition(R.anim.keep_position, R.anim.keep_position);
    }

    @OnClick({R.id.tourists_guide_open_switch_layout, R.id.tourists_guide_open})
    public void onClickOpen() {
        AnalyticsTracker.track(new EventBuilder().setAction("click")
                .setPage("toLocation")
                .setRefer("locationGuide")
                .setSource("newGuestGuide"));
        TouristsGuideActivity.start("引导定位页");
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_tourists_guide;
    }

    @Override
    public void performDataRequest() {
        // Subscribed here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().subscribe(this, EventHub.PrivacyAgreeEvent.class, this::onLocateEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        // Marks this guide as shown on every exit path; the back-press exit also saves it in onBackPressed.
        PreferenceStore.getDefault().saveBoolean("tourists_locate_guide", true);
        if (locationControl != null) {
            locationControl.cancelLocationRequest();
            locationControl = null;
        }
    }

    @Override
    public void onViewInitialized() {
        AnalyticsTracker.track(new EventBuilder().setAction("show")
                .setPage("locationGuide")
                .setRefer("locationGuide")
                .setSource("newGuestGuide"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // inBackground is set in both onPause and onStop and cleared only in onResume, so any
        // state other than resumed defers the jump.
        inBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
        if (pendingAutoLocate) {
            pendingAutoLocate = false;
            jumpToRecommendCity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        inBackground = true;
    }
}
