/*
 * Keeps the area id of the city shown on the air quality page in one volatile static field, so
 * writes are visible across threads.
 */
package lib.app.page.aqi.ui;

/**
 * 空气质量页正在展示的城市；页面关闭时清空，晚到的旧城市数据据此丢弃
 */
public class AqiUiHelper {

    private static volatile String selectedAreaId = "";

    public static void setSelectedAreaId(String areaId) {
        // Null is stored as "", so getSelectedAreaId never returns null.
        selectedAreaId = areaId == null ? "" : areaId;
    }

    public static String getSelectedAreaId() {
        return selectedAreaId;
    }
}
