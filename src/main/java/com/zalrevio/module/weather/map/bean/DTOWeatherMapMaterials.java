/*
 * Bundle of weather-map overlay data. The server time and a tutorial string sit beside a list of
 * time windows, each with a code, name, scale labels, a selected flag and a list of timestamped
 * images. Each image is bounded by a left-bottom and a right-top point. Every type here is built
 * only through its constructor and always reports itself available. The one mutable piece of state
 * is each window's selected flag.
 */
package com.zalrevio.module.weather.map.bean;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

public class DTOWeatherMapMaterials extends DTOBaseModel {

    /**
     * One overlay image: its URL, the two corner points that bound it, and its timestamp.
     */
    public static class DTOMapImage extends DTOBaseModel {
        private String imgUrl;
        private DTOMapLatLng leftBottomPoint;
        private DTOMapLatLng rightTopPoint;
        private long timestamp;

        /**
         * Arguments come in the order timestamp, URL, left-bottom, right-top. Swapping the two
         * corners is not detected, because nothing here compares them.
         */
        public DTOMapImage(long timestamp, String imgUrl, DTOMapLatLng leftBottomPoint, DTOMapLatLng rightTopPoint) {
            this.timestamp = timestamp;
            this.imgUrl = imgUrl;
            this.leftBottomPoint = leftBottomPoint;
            this.rightTopPoint = rightTopPoint;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public DTOMapLatLng getLeftBottomPoint() {
            return leftBottomPoint;
        }

        public DTOMapLatLng getRightTopPoint() {
            return rightTopPoint;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }

    /**
     * A plain latitude and longitude pair with no range check. It is separate from the AMap LatLng
     * used by the POI beans.
     */
    public static class DTOMapLatLng extends DTOBaseModel {
        private double lat;
        private double lng;

        public DTOMapLatLng(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }

    /**
     * One time window of the map, running from start to end. It holds a code and a name, the scale
     * labels and the images shown within it.
     */
    public static class DTOMapTimeAreaList extends DTOBaseModel {
        private String code;
        private long end;
        private List<DTOMapImage> imgList;
        private String name;
        private List<String> scaleList;
        private boolean selected;
        private long start;

        /**
         * The parameter order (start, end, code, name, scaleList, selected, imgList) differs from
         * the field order, so argument positions must be kept when calling it.
         */
        public DTOMapTimeAreaList(long start, long end, String code, String name, List<String> scaleList,boolean selected, List<DTOMapImage> imgList) {
            this.start = start;
            this.end = end;
            this.code=code;
            this.name=name;
            this.scaleList = scaleList;
            this.selected = selected;
            this.imgList = imgList;
        }

        public String getCode() {
            return code;
        }

        public long getEnd() {
            return end;
        }

        /**
         * Exposes the imgList field under the name getImageList and returns the same list
         * reference.
         */
        public List<DTOMapImage> getImageList() {
            return imgList;
        }

        public String getName() {
            return name;
        }

        public List<String> getScaleList() {
            return scaleList;
        }

        public long getStart() {
            return start;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * The only setter here. The flag lives on this window object, so every holder of the same
         * instance sees the change, and nothing clears the flag on other windows.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }

    private List<DTOMapTimeAreaList> mapTimeAreaList;
    private long serverTime;
    private String tutorial;

    /**
     * Takes serverTime, tutorial and the window list, and stores the list reference as given.
     */
    public DTOWeatherMapMaterials(long serverTime, String tutorial, List<DTOMapTimeAreaList> mapTimeAreaList) {
        this.serverTime = serverTime;
        this.tutorial = tutorial;
        this.mapTimeAreaList = mapTimeAreaList;
    }

    public List<DTOMapTimeAreaList> getMapTimeAreaList() {
        return mapTimeAreaList;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getTutorial() {
        return tutorial;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
