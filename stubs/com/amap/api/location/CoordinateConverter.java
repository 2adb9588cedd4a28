// Stand-in for the AMap location SDK (not served): CoordinateConverter turns Baidu (BD-09) or GPS (WGS-84) points into AMap's GCJ-02 with the published conversion formulas; points outside China stay as they are, as in the SDK.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;

/**
 * from and coord set the source type and point, and convert needs both, throwing if either is
 * missing. It returns a point outside the China box unchanged, and otherwise applies the BD-09 or
 * WGS-84 formula, whose offsets are in the order of a few hundred metres.
 */
public class CoordinateConverter {

    /**
     * Only two source types exist in this stub, while the SDK's CoordType also offers others such
     * as MAPBAR and GOOGLE, so those conversions cannot be asked for here.
     */
    public enum CoordType {
        BAIDU,
        GPS
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    // Krasovsky 1940 椭球
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordType coordType;
    private DPoint source;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.coordType = type;
        return this;
    }

    public CoordinateConverter coord(DPoint point) throws Exception {
        if (point == null) {
            throw new IllegalArgumentException("传入经纬度对象为空");
        }
        if (point.getLongitude() > 180 || point.getLongitude() < -180
                || point.getLatitude() > 90 || point.getLatitude() < -90) {
            throw new IllegalArgumentException("请传入合理经纬度");
        }
        this.source = point;
        return this;
    }

    public DPoint convert() throws Exception {
        if (coordType == null) {
            throw new IllegalArgumentException("转换坐标类型不能为空");
        }
        if (source == null) {
            throw new IllegalArgumentException("转换坐标源不能为空");
        }
        double lat = source.getLatitude();
        double lon = source.getLongitude();
        if (outOfChina(lat, lon)) {
            return new DPoint(lat, lon);
        }
        if (coordType == CoordType.BAIDU) {
            double x = lon - 0.0065;
            double y = lat - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
            return new DPoint(z * Math.sin(theta), z * Math.cos(theta));
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new DPoint(lat + dLat, lon + dLon);
    }

    /**
     * 两点间的直线距离，单位米
     */
    public static float calculateLineDistance(DPoint start, DPoint end) {
        if (start == null || end == null) {
            return 0f;
        }
        float[] results = new float[1];
        Location.distanceBetween(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), results);
        return results[0];
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
