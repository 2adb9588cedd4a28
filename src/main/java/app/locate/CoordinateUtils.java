/*
 * Wraps the AMap location library's CoordinateConverter in two static helpers: straight-line
 * distance between two latitude/longitude pairs, and conversion of BAIDU-type coordinates into the
 * converter's own system.
 */
package app.locate;

import app.core.config.util.AppContext;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.melvinex.core.utils.Trace;

public class CoordinateUtils {

    /**
     * 计算两点间的距离
     */
    public static float calculateLineDistance(double startLat, double startLon, double endLat, double endLon) {
        float distance = CoordinateConverter.calculateLineDistance(
                new DPoint(startLat, startLon),
                new DPoint(endLat, endLon)
        );
        Trace.log("provider distance = " + distance);
        return distance;
    }

    /**
     * 百度坐标转换为高德坐标，转换失败时返回原坐标
     */
    public static DPoint convertFromBaidu(double lat, double lon) {
        try {
            // The converter is built from the application context, and the source type is set
            // before the point is given and converted.
            CoordinateConverter converter = new CoordinateConverter(AppContext.getApplication());
            // 待转换坐标类型
            converter.from(CoordinateConverter.CoordType.BAIDU);
            DPoint sourcePoint = new DPoint();
            sourcePoint.setLatitude(lat);
            sourcePoint.setLongitude(lon);
            converter.coord(sourcePoint);
            // 执行转换操作
            return converter.convert();
        } catch (Exception e) {
            // Any failure while building or running the converter ends here, and the caller then
            // gets the input unchanged, so a returned point does not show whether conversion
            // happened.
            e.printStackTrace();
        }
        return new DPoint(lat, lon);
    }
}
