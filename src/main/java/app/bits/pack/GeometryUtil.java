/*
 * Tests whether two latitude/longitude segments intersect, treating the coordinates as flat x/y
 * values. segmentsIntersect combines orientation signs from crossProduct with the bounding-box
 * test isOnSegment to cover touching and collinear endpoints.
 */
package app.bits.pack;

import com.amap.api.maps.model.LatLng;

public final class GeometryUtil {

    /**
     * The sign tells which side of line a-b point c lies on, and zero means collinear. Example:
     * a=(0,0), b=(2,2), c=(0,2) gives (-2)(-2) - (-2)(0) = 4.
     */
    private static double crossProduct(LatLng a, LatLng b, LatLng c) {
        return (a.latitude - b.latitude) * (a.longitude - c.longitude) - (a.longitude - b.longitude) * (a.latitude - c.latitude);
    }

    // Checks whether c lies inside the bounding box spanned by a and b.
    private static boolean isOnSegment(LatLng a, LatLng b, LatLng c) {
        // On a tie minLng takes b's value, which equals a's, so equal endpoints still give a valid
        // one-point range.
        double minLng = a.longitude;
        double otherLng = b.longitude;
        double maxLng = minLng - otherLng > 0.0 ? minLng : otherLng;
        if (!(minLng - otherLng < 0.0)) {
            minLng = otherLng;
        }

        double minLat = a.latitude;
        double otherLat = b.latitude;
        double maxLat = minLat - otherLat > 0.0 ? minLat : otherLat;
        if (!(minLat - otherLat < 0.0)) {
            minLat = otherLat;
        }

        double lng = c.longitude;
        if (minLng <= lng && lng <= maxLng) {
            double lat = c.latitude;
            if (minLat <= lat && lat <= maxLat) {
                return true;
            }
        }
        return false;
    }

    public static boolean segmentsIntersect(LatLng a, LatLng b, LatLng c, LatLng d) {
        double cross_ac = crossProduct(a, b, c);
        double cross_bc = crossProduct(a, b, d);
        double cross_cd = crossProduct(c, d, b);
        double cross_cd2 = crossProduct(c, d, a);
        // A proper crossing needs c and d on opposite sides of line a-b and a and b on opposite
        // sides of line c-d; with d=(2,0) the first pair is 4 and -4.
        boolean hasSubIntersection = (cross_ac > 0.0 && cross_bc < 0.0) || (cross_ac < 0.0 && cross_bc > 0.0);
        boolean hasSubIntersection2 = (cross_cd > 0.0 && cross_cd2 < 0.0) || (cross_cd < 0.0 && cross_cd2 > 0.0);
        if (hasSubIntersection && hasSubIntersection2) {
            return true;
        } else if (cross_ac == 0.0 && isOnSegment(a, b, c)) {
            return true;
        } else if (cross_bc == 0.0 && isOnSegment(a, b, d) ) {
            return true;
        } else if (cross_cd == 0.0 && isOnSegment(c, d, b)) {
            return true;
        } else if (cross_cd2 == 0.0 && isOnSegment(c, d, a)) {
            return true;
        }
        return false;
    }
}
