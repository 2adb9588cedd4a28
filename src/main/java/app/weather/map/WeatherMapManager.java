/*
 * Keeps the weather-map screen's state in one shared instance: location, map type, time areas,
 * animation frame settings, bubble text and seasonal POI lists. updateMaterials takes the server
 * materials, rebuilds the time-area tabs and selects the flagged area. selectTimeArea then sets
 * images, scale and frame count, step, limit and interval from that area's code and span.
 * getMapImage and getBubbleContent turn a frame index into the time startTime + index ×
 * frameInterval seconds. fetchBubbleInfo and refreshMapView forward requests to the activity's
 * view model according to map type and location.
 */
package app.weather.map;

import app.core.common.utils.CollectionUtils;
import app.routing.PageRouter;
import app.user.manager.UserManager;

import android.app.Activity;
import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.module.weather.map.WeatherMapViewModel;
import com.zalrevio.module.weather.map.bean.DTOBubbleInfo;
import com.zalrevio.module.weather.map.bean.DTOCommonAllPois;
import com.zalrevio.module.weather.map.bean.DTOLocationInfo;
import com.zalrevio.module.weather.map.bean.DTOSkiingAllPois;
import com.zalrevio.module.weather.map.bean.DTOWeatherMapMaterials;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;
import com.zalrevio.module.weather.map.view.timearea.WeatherMapTimeAreaTabBean;

import java.util.ArrayList;
import java.util.List;

public class WeatherMapManager {
    public static final String TAG = "o0ooOOo";
    /**
     * Five minutes in milliseconds (300000), compared with lastFetchTime in isCacheExpired.
     */
    public static final long CACHE_EXPIRE_MS = 5 * 60 * 1000;

    /**
     * Volatile so the double-checked getInstance never sees a partly constructed instance.
     */
    private static volatile WeatherMapManager instance;

    private DTOLocationInfo defaultLocation = null;
    private DTOLocationInfo currentLocation = null;
    private long startTime;
    private long lastFetchTime;
    private long serverTime;
    private DTOCommonAllPois redLeafPois;
    private WeatherMapTypeEnum mapType;
    //常用地
    private DTOCommonAllPois commonPois;
    //次常用地
    private DTOCommonAllPois secondaryPois;

    // 时间段
    private List<DTOWeatherMapMaterials.DTOMapTimeAreaList> timeAreaList;
    private DTOWeatherMapMaterials.DTOMapTimeAreaList selectedTimeArea;

    private String tutorial;

    // 气泡弹窗
    private DTOBubbleInfo bubbleInfo;
    // 图片地址
    private List<DTOWeatherMapMaterials.DTOMapImage> mapImages;
    //机率等级颜色
    private List<String> scaleList;
    //帧数
    private int frameCount;
    //帧数量
    private int frameLimit;
    //帧间隔, 单位-秒
    private long frameInterval;
    //帧步长
    private int frameStep;
    private DTOSkiingAllPois skiingPois;
    private final List<WeatherMapTimeAreaTabBean> timeAreaTabs;

    /**
     * Defaults used before any materials arrive: rain map, step 1, limit 10, one-hour interval. A
     * lastFetchTime of 0 keeps isCacheExpired true until the first updateMaterials.
     */
    public WeatherMapManager() {
        lastFetchTime = 0;
        mapImages = new ArrayList<>();
        scaleList = new ArrayList<>();
        frameStep = 1;
        frameLimit = 10;
        frameInterval = 3600;
        mapType = WeatherMapTypeEnum.Rain;

        timeAreaList = new ArrayList<>();

        timeAreaTabs = new ArrayList<>();
    }

    public static WeatherMapManager getInstance() {
        if (instance == null) {
            synchronized (WeatherMapManager.class) {
                if (instance == null) {
                    instance = new WeatherMapManager();
                }
            }
        }
        return instance;
    }

    // 按当前地图类型、时间段和位置请求气泡信息
    public void fetchBubbleInfo(Activity activity) {
        // Silently does nothing when any input, the map type, the current location or the
        // activity's view model is missing.
        if (activity == null || mapType == null || currentLocation == null
                || WeatherMapViewModel.obtainFromActivity(activity) == null) {
            return;
        }
        // With no valid selected area, an empty code is sent.
        String timeAreaCode = DTOBaseModel.isValidate(selectedTimeArea) ? selectedTimeArea.getCode() : "";
        Trace.d(TAG, "fetchBubbleInfo() ... : selectedMapType = " + mapType.getType() + " , selectedTimeAreaCode = "
                + timeAreaCode + " , currentLocation = [" + currentLocation.getLat() + " , "
                + currentLocation.getLon() + "]");
        // The location decides between a lat/lon request and an area-id request; both send the
        // same map type and time-area code.
        if (currentLocation.isFetchWithLatLon()) {
            WeatherMapViewModel.obtainFromActivity(activity)
                    .requestNearbyPoisByLocation(mapType.getType(), timeAreaCode, currentLocation.getLat(),
                            currentLocation.getLon(), currentLocation.getDisplayName(), currentLocation.getPoiId());
        } else {
            WeatherMapViewModel.obtainFromActivity(activity)
                    .requestNearbyPoisByArea(mapType.getType(), timeAreaCode, currentLocation.getAreaId(),
                            currentLocation.getAreaType(), currentLocation.getDisplayName(),
                            currentLocation.getPoiId());
        }
    }

    // 通过地图类型和选中的时间段，不断选中切换
    public void refreshMapView(Activity activity, WeatherMapTimeAreaTabBean selectTimeArea) {
        if (activity == null) {
            return;
        }
        WeatherMapViewModel viewModel = WeatherMapViewModel.obtainFromActivity(activity);
        if (viewModel == null) {
            return;
        }
        // Seasonal types load their own POIs and ignore the tab argument; only other types use the
        // map type and the selected tab.
        if (isRedLeaf()) {
            viewModel.loadRedLeafPois();
        } else if (isSkiing()){
            viewModel.loadSkiingPois();
        } else if (isSakura()){
            viewModel.loadSakuraPois();
        }else if (isOilseedRape()){
            viewModel.loadOilseedFlowerPois();
        } else {
            viewModel.loadWeatherMap(mapType.getType(), selectTimeArea);
        }
    }

    /**
     * Returns "" if the bubble info is invalid, has no entries or has an invalid first entry.
     * Otherwise it scans the valid entries in list order and keeps the last one whose timestamp is
     * not later than the frame time, stopping at the first later one. If even the first valid
     * entry is later, the first entry's content is used. Example: startTime 1000, interval 300,
     * frame 2 gives 1600; entries at 1000, 1500 and 1800 give the 1500 content.
     */
    public String getBubbleContent(int frameIndex) {
        if (!DTOBaseModel.isValidate(bubbleInfo)) {
            return "";
        }

        List<DTOBubbleInfo.DTOPointContent> listContent = bubbleInfo.getPointContent();
        if (!CollectionUtils.isNotEmpty(listContent)) {
            return "";
        }
        if (!DTOBaseModel.isValidate(listContent.get(0))) {
            return "";
        }

        String content = listContent.get(0).getContent();
        final long timeStamp = startTime + frameIndex * frameInterval;
        for (int i = 0; i < listContent.size(); i++) {
            if (!DTOBaseModel.isValidate(listContent.get(i))) {
                continue;
            }

            if (listContent.get(i).getTimestamp() > timeStamp) {
                return content;
            } else {
                content = listContent.get(i).getContent();
            }
        }

        return content;
    }

    public DTOLocationInfo getDefaultLocation() {
        return defaultLocation;
    }

    public int getFrameLimit() {
        return frameLimit;
    }



    public List<WeatherMapTimeAreaTabBean> getTimeAreaTabs() {
        return timeAreaTabs;
    }

    public DTOLocationInfo getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Uses the same frame-time rule as getBubbleContent, but without validity checks. Returns null
     * when there are no images and the first image when all images are later than the frame time.
     */
    public DTOWeatherMapMaterials.DTOMapImage getMapImage(int frameIndex) {
        if (!CollectionUtils.isNotEmpty(mapImages)) {
            return null;
        }

        DTOWeatherMapMaterials.DTOMapImage mapImage = mapImages.get(0);
        long timeStamp = startTime + (frameIndex * frameInterval);
        for (int i = 0; i < mapImages.size(); i++) {
            if (mapImages.get(i).getTimestamp() > timeStamp) {
                break;
            } else {
                mapImage = mapImages.get(i);
            }
        }
        return mapImage;
    }

    public DTOCommonAllPois getCommonPois() {
        return commonPois;
    }

    public DTOCommonAllPois getSecondaryPois() {
        return secondaryPois;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public DTOCommonAllPois getRedLeafPois() {
        return redLeafPois;
    }

    /**
     * Gives a non-zero offset only for the today day and night areas. It is the index of the last
     * image at or before serverTime, scaled by frameStep to a progress position. Example: images
     * at 100, 200 and 300 with serverTime 250 give index 1; with step 12 the offset is 12.
     */
    public int getCurrentFrameOffset() {
        if (!DTOBaseModel.isValidate(selectedTimeArea)) {
            return 0;
        }

        String code = selectedTimeArea.getCode();
        if (!TextUtils.equals("todayDay", code) && !TextUtils.equals("todayNight", code)) {
            return 0;
        }

        int frameOffset = 0;
        List<DTOWeatherMapMaterials.DTOMapImage> imageList = selectedTimeArea.getImageList();
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).getTimestamp() <= serverTime) {
                frameOffset = i;
            }
        }

        return frameOffset * frameStep;
    }

    public WeatherMapTypeEnum getMapType() {
        return mapType;
    }

    public DTOSkiingAllPois getSkiingPois() {
        return skiingPois;
    }

    public DTOWeatherMapMaterials.DTOMapTimeAreaList getSelectedTimeArea() {
        return selectedTimeArea;
    }

    public String getTutorial() {
        return tutorial;
    }

    /**
     * 是否是樱花
     */
    public boolean isSakura() {
        return this.mapType == WeatherMapTypeEnum.Sakura;
    }

    /**
     * 是否是季节性地图类型（红叶、滑雪、樱花、油菜花）
     */
    public boolean isSpecialSeason() {
        return isRedLeaf() || isSkiing() || isSakura() || isOilseedRape();
    }

    /**
     * 获取概率颜色标尺
     */
    public List<String> getScaleList() {
        return scaleList;
    }

    public boolean isOilseedRape() {
        return this.mapType == WeatherMapTypeEnum.OilseedRapeFlower;
    }
    /**
     * 是否是红叶
     */
    public boolean isRedLeaf() {
        return this.mapType == WeatherMapTypeEnum.RedLeaf;
    }



    public void openMapDetail(Activity activity) {
        // Types that are not jump types do nothing; jump types open either their deep link or
        // their web page with a title.
        if (mapType.isJumpTypeEnum()) {
            if (mapType.isDeeplinkTypeEnum()) {
                PageRouter.tryOpenDeepLink(mapType.getDeeplink());
            } else {
                PageRouter.openWebPageWithTitle(activity, mapType.getWebUrl(), mapType.getWebTitle());
            }
        }
    }

    /**
     * 是否是滑雪
     */
    public boolean isSkiing() {
        return this.mapType == WeatherMapTypeEnum.Skiing;
    }

    /**
     * Resets only the lists and the selection; mapImages, startTime and the frame settings keep
     * their values. The else branch of updateMaterials resets those itself.
     */
    public void clear() {
        this.timeAreaList.clear();
        this.timeAreaTabs.clear();
        this.scaleList.clear();
        this.selectedTimeArea = null;
    }

    /**
     * Sets both default and current location, while setCurrentLocation moves only the current one,
     * so the default survives later moves.
     */
    public void setLocationInfo(DTOLocationInfo locationInfo) {
        this.defaultLocation = locationInfo;
        this.currentLocation = locationInfo;
    }

    public void setCurrentLocation(DTOLocationInfo locationInfo) {
        this.currentLocation = locationInfo;
    }

    /**
     * The difference must be strictly greater than five minutes to count as expired.
     */
    public boolean isCacheExpired() {
        return System.currentTimeMillis() - lastFetchTime > CACHE_EXPIRE_MS;
    }

    public void setBubbleInfo(DTOBubbleInfo bubbleInfo) {
        this.bubbleInfo = bubbleInfo;
    }

    public void setCommonPois(DTOCommonAllPois result) {
        this.commonPois = result;
    }

    public void setMapType(WeatherMapTypeEnum mapType) {
        this.mapType = mapType;
    }

    public void setSecondaryPois(DTOCommonAllPois result) {
        this.secondaryPois = result;
    }

    public void setRedLeafPois(DTOCommonAllPois result) {
        this.redLeafPois = result;
    }

    public void selectTimeArea(int position) {
        if (!CollectionUtils.isNotEmpty(timeAreaList)) {
            return;
        }
        // An index past the end is ignored and the earlier selection stays.
        if (position >= timeAreaList.size()) {
            return;
        }

        // The entry is stored before it is validated, so an invalid entry becomes selected while
        // the images, scale and frame settings keep their old values.
        selectedTimeArea = timeAreaList.get(position);
        if (!DTOBaseModel.isValidate(selectedTimeArea)) {
            return;
        }

        scaleList = selectedTimeArea.getScaleList();

        // 选定地图时，开局获取动画帧
        mapImages = selectedTimeArea.getImageList();
        // 默认为该选定图片的最早时间
        startTime = selectedTimeArea.getStart();

        String code = selectedTimeArea.getCode();
        switch (code) {
            case "futureAll":
                // Spans are in seconds; 20-minute frames. Example: 6 hours = 21600 s gives 18
                // frames, step 3, interval 1200 s.
                frameCount = (int) ((selectedTimeArea.getEnd() - selectedTimeArea.getStart()) / 60 / 20);
                frameStep = 3;
                frameLimit = 25;
                frameInterval = 20 * 60;
                break;
            case "future120m":
                // One frame per minute: a 7200 s span gives 120 frames at 60 s each.
                frameCount = (int) ((selectedTimeArea.getEnd() - selectedTimeArea.getStart()) / 60);
                frameStep = 1;
                frameLimit = 30;
                frameInterval = 60;
                break;
            default:
                // Hourly frames by default. With fewer than 20 hours, each hour is split into 12
                // five-minute frames: 10 hours gives 120 frames, step 12, interval 300 s.
                // Otherwise there is one frame per hour with a limit of 40.
                frameCount = (int) ((selectedTimeArea.getEnd() - selectedTimeArea.getStart()) / 60 / 60);
                if (frameCount < 20) {
                    frameCount *= 12;
                    frameStep = 12;
                    frameLimit = 25;
                    frameInterval = 300;
                } else {
                    frameStep = 1;
                    frameLimit = 40;
                    frameInterval = 3600;
                }
                break;
        }
    }

    public void setSkiingPois(DTOSkiingAllPois result) {
        this.skiingPois = result;
    }

    public void updateMaterials(DTOWeatherMapMaterials result) {
        // Stamped even when the result is invalid or empty, so a failed load also restarts the
        // five-minute cache window.
        lastFetchTime = System.currentTimeMillis();

        if (DTOBaseModel.isValidate(result)
                && CollectionUtils.isNotEmpty(result.getMapTimeAreaList())) {
            serverTime = result.getServerTime();
            tutorial = result.getTutorial();
            timeAreaList = result.getMapTimeAreaList();

            timeAreaTabs.clear();

            // Invalid areas get no tab, but selectTimeArea gets the list index i, not the tab
            // index. If several areas are flagged selected, the last one wins. If none is flagged,
            // the earlier selection and frame settings are kept.
            for (int i = 0; i < timeAreaList.size(); i++) {
                DTOWeatherMapMaterials.DTOMapTimeAreaList timeArea = timeAreaList.get(i);
                if (!DTOBaseModel.isValidate(timeArea)) {
                    continue;
                }
                timeAreaTabs.add(new WeatherMapTimeAreaTabBean(timeArea.getName() , timeArea.getCode(), timeArea.isSelected()));
                if (timeArea.isSelected()) {
                    selectTimeArea(i);
                }
            }
        } else {
            // No usable materials: server time, tutorial, start time and images are reset here and
            // the rest through clear().
            serverTime = 0;
            tutorial = null;
            startTime = 0;
            mapImages.clear();
            clear();
        }
    }

    /**
     * 自动播放时整段时间轴约 frameLimit × 200ms 播完，每帧至少 16ms
     */
    private static final long PLAY_STEP_MS = 200;
    /**
     * Lower bound for the playback delay per frame.
     */
    private static final long MIN_FRAME_INTERVAL_MS = 16;

    private DTOCommonAllPois sakuraPois;
    private DTOCommonAllPois oilseedFlowerPois;

    public DTOCommonAllPois getSakuraPois() {
        return sakuraPois;
    }

    public void setSakuraPois(DTOCommonAllPois result) {
        this.sakuraPois = result;
    }

    public DTOCommonAllPois getOilseedFlowerPois() {
        return oilseedFlowerPois;
    }

    public void setOilseedFlowerPois(DTOCommonAllPois result) {
        this.oilseedFlowerPois = result;
    }

    /**
     * 自动播放的帧间隔（毫秒）。例：frameLimit 25、frameCount 18 时整段 5000ms，每帧 277ms
     */
    public long getFrameInterval() {
        // Uses integer division of frameLimit × 200 by frameCount, where a count of 0 counts as 1.
        // Example: limit 30 and count 120 give 6000 / 120 = 50 ms; limit 25 and count 480 give 10,
        // which is raised to 16.
        return Math.max(MIN_FRAME_INTERVAL_MS, frameLimit * PLAY_STEP_MS / Math.max(1, frameCount));
    }

    /**
     * 最后一帧的序号，与进度条的最大值 frameCount 相同
     */
    public int getMaxFrameIndex() {
        // A negative frame count is reported as 0.
        return Math.max(0, frameCount);
    }

    /**
     * 顶部广告：开通了免广告会员功能的用户不展示
     */
    public boolean isAdEnabled() {
        // Ads are hidden only when the current user has the member function "noAd".
        return !UserManager.getInstance().hasMemberFunction("noAd");
    }

    /**
     * 景点图层（红叶、滑雪、樱花、油菜花）没有气象图层教程
     */
    public boolean isTutorialDisabled() {
        return isSpecialSeason();
    }
}
