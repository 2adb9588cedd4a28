/*
 * Launches an installed third-party map client with a driving route to a given coordinate and
 * optional place name. Each jumpTo* method first rejects a null coordinate and then checks whether
 * its client is installed. It then builds a client-specific URI string, wraps it in an Intent and
 * passes it to PageRouter.startServiceSafely with the application context. jumpToMap picks one of
 * the three methods by package name. The methods share no state and can be called in any order.
 */
package app.navigation;

import app.core.config.utils.AppInfo;
import app.core.common.utils.StringUtils;
import common.core.base.utils.ToastUtils2;
import app.routing.PageRouter;
import app.core.config.context.AppContextHolder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.melvinex.core.utils.Trace;
import com.zalrevio.constant.ThirdApp;

/**
 * 地图App跳转
 */

public class MapJumpHelper {
    private static final String TAG = "MapJumpHelper";

    /**
     * 跳转到百度地图
     */
    public static void jumpToBaiduMap(LatLng latLng, String poiName) {
        // A null coordinate is only logged: the user sees no toast and nothing is launched.
        if (latLng == null) {
            Trace.w(TAG, "go to BaiduMap fail, latLng is null");
            return;
        }
        // When the client is missing the user gets a toast and no Intent is built.
        if (!ThirdApp.isBaiduMapInstalled()) {
            ToastUtils2.showToast("请先安装百度地图客户端");
        } else {
            try {
                StringBuffer stringBuffer = new StringBuffer("baidumap:");
                stringBuffer.append("//map/direction").append("?src=");
                stringBuffer.append(AppInfo.getAppName(AppContextHolder.getContext()));
                //坐标
                stringBuffer.append("&destination=latlng:")
                        .append(latLng.latitude).append(",").append(latLng.longitude);
                //终点地址名称
                if (StringUtils.isNotEmpty(poiName)) {
                    // The name joins the destination value after a pipe; a null or empty name is
                    // left out, leaving just the coordinate.
                    stringBuffer.append("|name:").append(poiName);
                }
                //交通方式
                stringBuffer.append("&mode=").append("driving");
                //坐标系
                stringBuffer.append("&coord_type=").append("gcj02");
                Intent intent = new Intent();
                intent.setData(Uri.parse(stringBuffer.toString()));
                PageRouter.startServiceSafely(AppContextHolder.getContext(), intent);
            } catch (Exception e) {
                // Any exception from building the URI or starting the Intent is logged and
                // swallowed, so the caller gets no signal of failure and the user sees no toast.
                Trace.e(TAG, "go to BaiduMap fail, exception message: " + e.getMessage());
            }
        }
    }

    /**
     * 跳转到高德地图
     */
    public static void jumpToGaodeMap(LatLng latLng, String poiName) {
        if (latLng == null) {
            Trace.w(TAG, "go to GaodeMap fail, latLng is null");
            return;
        }
        if (!ThirdApp.isGaodeMapInstalled()) {
            ToastUtils2.showToast("请先安装高德地图客户端");
        } else {
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("amapuri:").append("//route/plan/?sourceApplication=");
                buffer.append(AppInfo.getAppName(AppContextHolder.getContext()));
                //终点经纬度
                buffer.append("&dlat=").append(latLng.latitude);
                buffer.append("&dlon=").append(latLng.longitude);
                //规划方式
                buffer.append("&t=").append(0);
                buffer.append("&dev=").append(0);
                //终点地址名称
                if (StringUtils.isNotEmpty(poiName)) {
                    buffer.append("&dname=").append(poiName);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buffer.toString()));
                // Unlike the other two methods, this Intent is pinned to one package, so only that
                // client can receive it even if other apps handle the same scheme.
                intent.setPackage("com.autonavi.minimap");
                PageRouter.startServiceSafely(AppContextHolder.getContext(), intent);
            } catch (Exception e) {
                Trace.e(TAG, "go to GaodeMap fail, exception message: " + e.getMessage());
            }
        }
    }

    /**
     * 跳转到腾讯地图
     */
    public static void jumpToTencentMap(LatLng latLng, String poiName) {
        if (latLng == null) {
            Trace.w(TAG, "go to TencentMap fail, latLng is null");
            return;
        }
        if (!ThirdApp.isTencentMapInstalled()) {
            ToastUtils2.showToast("请先安装腾讯地图客户端");
        } else {
            try {
                StringBuffer buffer = new StringBuffer();
                buffer.append("qqmap://map/routeplan?").append("type=");
                buffer.append("drive");
                buffer.append("&tocoord=").append(latLng.latitude).append(",").append(latLng.longitude);
                //目的地名称
                if (StringUtils.isNotEmpty(poiName)) {
                    buffer.append("&to=").append(poiName);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buffer.toString()));
                PageRouter.startServiceSafely(AppContextHolder.getContext(), intent);
            } catch (Exception e) {
                Trace.e(TAG, "go to TencentMap fail, exception message: " + e.getMessage());
            }
        }
    }

    /**
     * 根据包名跳转地图
     */
    public static void jumpToMap(String packageName, LatLng latLng, String address) {
        // Matching is exact and case-sensitive; a null or unrecognised package name matches no
        // branch, and the call then does nothing, with no toast or log.
        if (TextUtils.equals(packageName, "com.autonavi.minimap")) {
            jumpToGaodeMap(latLng, address);
        } else if (TextUtils.equals(packageName, "com.baidu.BaiduMap")) {
            jumpToBaiduMap(latLng, address);
        } else if (TextUtils.equals(packageName, "com.tencent.map")) {
            jumpToTencentMap(latLng, address);
        }
    }
}
