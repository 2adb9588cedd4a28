/*
 * Starts a location request from the home locate guide with the caller's options and an
 * EmptyLocationCallback; a null or finishing activity makes the call do nothing.
 */
package app.main.home.locate;

import app.locate.result.EmptyLocationCallback;
import app.locate.result.LocationOptions;

import androidx.fragment.app.FragmentActivity;

import com.talrelin.locate.manager.LocationManager;

/**
 * 首页定位引导条点击后发起定位
 */
public class LocateGuideAction {

    public void startLocation(FragmentActivity activity, LocationOptions options) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LocationManager.startLocation(activity, options, new EmptyLocationCallback());
    }
}
