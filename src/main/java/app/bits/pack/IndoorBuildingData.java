/*
 * Mutable holder for one indoor building: its name, ids, floor names and indexes, floor count,
 * active floor, and an anchor point that starts null.
 */
package app.bits.pack;

import android.graphics.Point;

import com.amap.api.maps.model.IndoorBuildingInfo;

public final class IndoorBuildingData extends IndoorBuildingInfo {
    public String buildingName;
    public String[] floorNames;
    public String buildingId;
    public String poiId;
    public int[] floorIndexes;
    public int floorCount;
    public int activeFloorIndex;
    public Point anchor = null;
}
