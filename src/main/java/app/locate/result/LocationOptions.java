/*
 * Mutable settings bean for one location request: whether to ask for permission and to locate,
 * which warning dialogs and toasts to show, and two timeouts. Setters store values unchecked, so
 * zero or negative timeouts pass through unchanged to whatever reads them.
 */
package app.locate.result;

import com.talrelin.locate.LocationHelper;

public class LocationOptions {

    //定位模式
    private int locationMode;

    /**
     * Both request flags start true, so a fresh instance asks for permission and then locates
     * unless a caller turns either off.
     */
    private boolean requestPermission = true;
    private boolean requestLocation = true;

    /**
     * Toasts and both permission-warning dialog options start off.
     */
    private boolean showToastTips = false;
    private boolean needPermissionWarnDialog = false;
    private boolean strictDealPermissionWarnDialog = false;

    //是否根据场景进行限制
    private boolean restrict = true;

    //限制定位时长，默认取默认场景的超时时间
    private long restrictLocationTime = LocationHelper.LocationScene.DEFAULT.getTimeOut();

    //真实设备定位时长，非限制时长
    private long deviceTimeout;

    /**
     * locationMode and deviceTimeout have no initializer, so they read 0 until set.
     */
    public int getLocationMode() {
        return locationMode;
    }

    public long getDeviceTimeout() {
        return deviceTimeout;
    }

    public long getRestrictLocationTime() {
        return restrictLocationTime;
    }

    public boolean isStrictDealPermissionWarnDialog() {
        return strictDealPermissionWarnDialog;
    }

    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    public boolean isNeedPermissionWarnDialog() {
        return needPermissionWarnDialog;
    }

    public void setNeedPermissionWarnDialog(boolean needPermissionWarnDialog) {
        this.needPermissionWarnDialog = needPermissionWarnDialog;
    }

    public void setDeviceTimeout(long deviceTimeout) {
        this.deviceTimeout = deviceTimeout;
    }

    public void setRequestLocation(boolean requestLocation) {
        this.requestLocation = requestLocation;
    }

    public void setRequestPermission(boolean requestPermission) {
        this.requestPermission = requestPermission;
    }

    /**
     * Overrides the timeout taken at construction from LocationScene.DEFAULT; it only stores the
     * value and leaves restrict as it is, which starts true.
     */
    public void setRestrictLocationTime(long restrictLocationTime) {
        this.restrictLocationTime = restrictLocationTime;
    }

    public void setRestrict(boolean restrict) {
        this.restrict = restrict;
    }

    public void setStrictDealPermissionWarnDialog(boolean strictDealPermissionWarnDialog) {
        this.strictDealPermissionWarnDialog = strictDealPermissionWarnDialog;
    }

    public void setShowToastTips(boolean showToastTips) {
        this.showToastTips = showToastTips;
    }

    public boolean isRequestLocation() {
        return requestLocation;
    }

    public boolean isRequestPermission() {
        return requestPermission;
    }

    public boolean isShowToastTips() {
        return showToastTips;
    }

    public boolean isRestrict() {
        return restrict;
    }
}
