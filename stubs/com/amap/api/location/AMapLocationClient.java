// Stand-in for the AMap location SDK (not served): the real client fuses GPS, Wi-Fi and cell fixes and reverse-geocodes them on AMap's servers; this one takes the device's last known GPS/network fix from Android's LocationManager, converts it from WGS-84 to GCJ-02, fills the address with Android's Geocoder and reports the SDK's error codes (12 when the location permission is missing or location is switched off).
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class AMapLocationClient {

    // 连续定位的间隔，SDK 的默认值
    private static final long INTERVAL_MS = 2000L;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AMapLocationClient");
        thread.setDaemon(true);
        return thread;
    });

    private static volatile boolean privacyShown;
    private static volatile boolean privacyAgreed;

    private final Context context;
    // 结果回调到创建 client 的线程（无 Looper 时回到主线程）
    private final Handler handler;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    // 每次开始、停止都加一，已停止的请求的结果不再回调
    private int requestSeq;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("隐私合规校验未通过：请先调用 updatePrivacyShow 和 updatePrivacyAgree");
        }
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option == null) {
            throw new IllegalArgumentException("LocationManagerOption参数不能为null");
        }
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener参数不能为null");
        }
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        final int seq = ++requestSeq;
        final AMapLocationClientOption request = option;
        EXECUTOR.execute(() -> {
            AMapLocation location = locate(request);
            handler.post(() -> deliver(seq, request, location));
        });
    }

    public void stopLocation() {
        started = false;
        requestSeq++;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(int seq, AMapLocationClientOption request, AMapLocation location) {
        if (!started || seq != requestSeq) {
            return;
        }
        if (request.isOnceLocation()) {
            started = false;
        } else {
            // Continuous mode just reads the cached fix again every 2 s, so it keeps reporting the
            // same position until the system gets a new one. The option has no interval setting to
            // change this period.
            handler.postDelayed(this::startLocation, INTERVAL_MS);
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private AMapLocation locate(AMapLocationClientOption request) {
        if (!hasLocationPermission()) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限", "定位权限被禁用，请授予应用定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_INIT, "初始化异常", "获取不到系统定位服务");
        }
        if (!isLocationEnabled(manager)) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限", "定位服务没有开启，请在设置中打开定位服务开关");
        }
        AMapLocationClientOption.AMapLocationMode mode = request.getLocationMode();
        Location fix = lastKnownFix(manager, mode);
        // No fresh fix is requested, so if the device has no cached position this returns error 14
        // or 13 at once. The SDK tries to locate first and reports a failure only after that.
        if (fix == null) {
            if (mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
                return failure(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "卫星定位失败，可用卫星数不足", "GPS 定位失败，设备当前没有 GPS 位置");
            }
            return failure(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "网络定位失败", "未获取到网络定位的位置");
        }

        AMapLocation location = new AMapLocation(fix);
        // Every fix that is not from GPS is reported as type 5 (Wi-Fi), even when it came from
        // cell towers. The SDK also has separate types for cell and cached results.
        location.setLocationType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        // 高德返回的是 GCJ-02 坐标
        try {
            DPoint gcj = new CoordinateConverter(context)
                    .from(CoordinateConverter.CoordType.GPS)
                    .coord(new DPoint(fix.getLatitude(), fix.getLongitude()))
                    .convert();
            location.setLatitude(gcj.getLatitude());
            location.setLongitude(gcj.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (request.isNeedAddress()) {
            // 系统的 Geocoder 使用 WGS-84 坐标
            fillAddress(location, fix.getLatitude(), fix.getLongitude(), request.getHttpTimeOut());
        }
        return location;
    }

    private boolean hasLocationPermission() {
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isLocationEnabled(LocationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 设备定位只看 GPS，低功耗只看网络，高精度取两者中较新的一个
     */
    private static Location lastKnownFix(LocationManager manager, AMapLocationClientOption.AMapLocationMode mode) {
        Location gps = null;
        Location network = null;
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            gps = lastKnown(manager, LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
        }
        if (gps == null) {
            return network;
        }
        if (network == null) {
            return gps;
        }
        return network.getTime() > gps.getTime() ? network : gps;
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 逆地理编码超时或失败时仍返回位置，只是没有地址
     */
    private void fillAddress(AMapLocation location, double wgsLat, double wgsLon, long timeoutMs) {
        if (!Geocoder.isPresent()) {
            location.setLocationDetail("设备没有逆地理编码服务");
            return;
        }
        List<Address> addresses;
        try {
            addresses = reverseGeocode(wgsLat, wgsLon, timeoutMs);
        } catch (Exception e) {
            location.setLocationDetail("逆地理编码失败：" + e.getMessage());
            return;
        }
        if (addresses == null || addresses.isEmpty() || addresses.get(0) == null) {
            location.setLocationDetail("逆地理编码没有结果");
            return;
        }
        Address address = addresses.get(0);
        String city = !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : address.getSubAdminArea();
        String district = address.getSubLocality();
        if (TextUtils.isEmpty(district) && !TextUtils.equals(address.getSubAdminArea(), city)) {
            district = address.getSubAdminArea();
        }
        location.setProvince(address.getAdminArea());
        location.setCity(city);
        location.setDistrict(district);
        location.setStreet(address.getThoroughfare());
        location.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0)
                : joinNotEmpty(address.getAdminArea(), city, district, address.getThoroughfare(), address.getSubThoroughfare()));
    }

    @SuppressWarnings("deprecation")
    private List<Address> reverseGeocode(double lat, double lon, long timeoutMs) throws Exception {
        Geocoder geocoder = new Geocoder(context, Locale.SIMPLIFIED_CHINESE);
        // Below API 33 the blocking Geocoder call ignores timeoutMs, so the option's HTTP timeout
        // limits only the wait on newer systems. In the SDK that timeout applies to its own
        // network request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return geocoder.getFromLocation(lat, lon, 1);
        }
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<List<Address>> result = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        geocoder.getFromLocation(lat, lon, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                result.set(addresses);
                latch.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                error.set(errorMessage == null ? "unknown" : errorMessage);
                latch.countDown();
            }
        });
        if (!latch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("超时 " + timeoutMs + "ms");
        }
        if (error.get() != null) {
            throw new IOException(error.get());
        }
        return result.get();
    }

    private static String joinNotEmpty(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && builder.indexOf(part) < 0) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    private static AMapLocation failure(int errorCode, String errorInfo, String detail) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(errorCode);
        location.setErrorInfo(errorInfo);
        location.setLocationDetail(detail);
        return location;
    }
}
