/*
 * No-op LocationReqCallback: every permission and location event is ignored, for callers that must
 * pass a callback but need no notifications.
 */
package app.locate.result;

import com.talrelin.locate.manager.LocationDispatcher;

public class EmptyLocationCallback implements LocationDispatcher.LocationReqCallback {

    @Override
    public void onPermissionRequestStart() {
    }

    @Override
    public void onPermissionRequestComplete(boolean granted, boolean neverAsk) {
    }

    @Override
    public void onStartLocate() {

    }

    @Override
    public void onLocationRequestComplete(LocationResult result) {

    }
}
