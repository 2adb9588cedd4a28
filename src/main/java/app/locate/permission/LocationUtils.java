/*
 * Static helpers around the AMap location client: one records privacy consent with the SDK, one
 * turns a location type code into a Chinese label, and one folds SDK error codes into a small set
 * of result codes.
 */
package app.locate.permission;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

public class LocationUtils {


    /**
     * 向高德SDK声明已展示并同意隐私政策
     */
    public static void updatePrivacyConsent(Context context) {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
    }

    /**
     * Codes not listed here, such as 3 or 7, fall through to the unknown-type label.
     */
    public static String describeLocationType(int locationType) {
        switch (locationType) {
            case 1:
                return "GPS定位";
            case 2:
                return "前次定位";
            case 4:
                return "缓存定位";
            case 5:
                //连接wifi
                return "Wifi定位";
            case 6:
                return "基站定位";
            case 8:
                return "离线定位";
            case 9:
                return "最后位置缓存";
            case 11:
                return "模糊定位";
            default:
                return "未知定位类型";
        }
    }

    /**
     * Example: 18 returns 2, 12 returns 3, and 0 or any other unlisted code returns 1.
     */
    public static int classifyErrorCode(int errCode) {
        //将高德定位错误码归类为内部结果码
        switch (errCode) {
            case 4:
            case 5:
            case 18:
            case 19:
                return 2;
            case 12:
                return 3;
            default:
                return 1;
        }
    }
}
