/*
 * Declares the weather backend's endpoints as a Retrofit interface, with paths under /tq-go. @Path
 * carries area or item ids, @Query carries single parameters, and @QueryMap serves the map and
 * nearby endpoints whose key sets vary. Methods returning Call must be run explicitly with execute
 * or enqueue. The two getFloatWindow overloads hit the same path and differ only in which query
 * keys they send. Retrofit leaves out any @Query whose value is null. WeatherCompareRequest is
 * written by the configured converter as the body of the compare call.
 */
package com.zalrevio.data.remote;

import com.zalrevio.homepage.bean.DTOVoiceGuide;
import com.zalrevio.midware.voiceplay.bean.DTOWeatherVoice;
import com.zalrevio.homepage.bean.DTOHomePopInfo;
import com.zalrevio.homepage.bean.DTOForecastList;
import com.melvinex.core.framework.DTOBaseModel;
import com.talrelin.locate.model.DTOAreaInfoByName;
import com.zalrevio.data.remote.model.DTOAqiRank;
import com.zalrevio.data.remote.model.DTOAreaInfoByIp;
import com.zalrevio.data.remote.model.DTOLeftCityWea;
import com.zalrevio.data.remote.model.DTOTabTools;
import com.zalrevio.data.remote.model.weather.DTOAqiHistory;
import com.zalrevio.data.remote.model.weather.DTOLiveWeather;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.module.floatwindow.bean.DTOFloatWindowModel;
import com.zalrevio.module.member.bean.DTOCompareWeather;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetail;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyInfo;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyWeather;
import com.zalrevio.module.weather.lifeindex.dto.DTOLivingIndexKnowledge;
import com.zalrevio.module.member.fish.bean.DTOFishDailyDetail;
import com.zalrevio.module.member.influenza.bean.DTOInfluenza;
import com.zalrevio.module.member.starry.bean.DTOStarry;
import com.zalrevio.module.user.bean.DTODeviceUserInfoModel;
import com.zalrevio.module.user.bean.DTOMemberPop;
import com.zalrevio.module.user.bean.DTOUserInfo;
import com.zalrevio.midware.advertise.launchads.DTOLaunchAds;
import com.zalrevio.midware.config.DTOAppConfig;
import com.zalrevio.module.weather.map.bean.DTOBubbleInfo;
import com.zalrevio.module.weather.map.bean.DTOCommonAllPois;
import com.zalrevio.module.weather.map.bean.DTOOilseedFlowerNearbyPois;
import com.zalrevio.module.weather.map.bean.DTORedLeafNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSakuraNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSkiingAllPois;
import com.zalrevio.module.weather.map.bean.DTOSkiingNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOWeatherMapMaterials;
import com.zalrevio.module.weather.redleaf.detail.bean.DTORedLeafDetail;
import com.zalrevio.module.weather.map.bean.DTOFlowersDetail;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 天气主接口，由 RequestApiFactory.createRequestApi() 创建；请求在订阅时才发出
 */
public interface RequestApi {

    /**
     * 上报设备标识
     */
    @GET("/tq-go/api/device/report")
    Observable<DTOBaseModel> reportDeviceInfo(@Query(value = "oaid") String oaid, @Query(value = "androidId") String androidId, @Query(value = "imei") String imei, @Query(value = "mac") String mac);

    /**
     * 两个地区的天气对比
     */
    @POST("/tq-go/api/weather/compare")
    Observable<DTOCompareWeather> weatherCompare(@Body WeatherCompareRequest request);

    /**
     * 城市天气（实况、昨天/今天、15 天预报）。定位城市 requestType 为 "location"，按经纬度请求时带 coordinate（经度,纬度）
     */
    @GET("/tq-go/api/weather/index/{areaId}")
    Observable<DTOWeather> getAreaWeather(@Path(value = "areaId") int areaId, @Query(value = "areaType") int areaType, @Query(value = "requestType") String requestType, @Query(value = "brand") String brand, @Query(value = "model") String model, @Query(value = "systemVersion") String systemVersion, @Query(value = "coordinate") String coordinate);

    /**
     * 实况天气：实况、分钟级降水和空气质量
     */
    @GET("/tq-go/api/weather/realTime/{areaId}")
    Observable<DTOLiveWeather> getLiveWeather(@Path(value = "areaId") int areaId, @Query(value = "areaType") int areaType, @Query(value = "requestType") String requestType);

    /**
     * 区县的历史空气质量，sign 为 md5(areaId + key)；同步调用
     */
    @GET("/tq-go/oldApi/aqi/history/{areaId}")
    Call<DTOAqiHistory> getHistoryAqi(@Path(value = "areaId") String areaId, @Query(value = "sign") String sign);

    /**
     * 乡镇的历史空气质量；同步调用
     */
    @GET("/tq-go/oldApi/aqi/townHistory/{areaId}")
    Call<DTOAqiHistory> getDistrictHistoryAqi(@Path(value = "areaId") String areaId, @Query(value = "sign") String sign);

    /**
     * 全国城市空气质量排行；同步调用
     */
    @GET("/tq-go/oldApi/aqi/rank/chn")
    Call<List<DTOAqiRank>> getChnAqiRank();

    /**
     * 美标空气质量排行；同步调用
     */
    @GET("/tq-go/oldApi/aqi/rank/usa")
    Call<List<DTOAqiRank>> getUsaAqiRank();

    /**
     * 侧边栏城市的简要天气，areas 为多个城市的地址码
     */
    @GET("/tq-go/api/weather/leftCity")
    Observable<List<DTOLeftCityWea>> getLeftCityWeather(@Query(value = "areas") String areas);

    /**
     * 按 IP 定位所在区域
     */
    @GET("/tq-go/api/area/ipLocate")
    Observable<DTOAreaInfoByIp> getAreaInfoByIp();

    /**
     * 按经纬度解析所在区域
     */
    @GET("/tq-go/api/area/geo")
    Observable<DTOAreaInfoByName> getAreaInfoByGeo(@Query(value = "longitude") double longitude, @Query(value = "latitude") double latitude, @Query(value = "isLocation") boolean isLocation);

    /**
     * 工具页：常用功能和生活服务
     */
    @GET("/tq-go/api/tools/index")
    Observable<DTOTabTools> getTabTools();

    /**
     * 登录用户的会员信息和订阅信息
     */
    @GET("/tq-go/api/user/info")
    Observable<DTOUserInfo> getUserInfo(@Query(value = "appId") String appId, @Query(value = "appSecret") String appSecret);

    /**
     * 未登录时按设备查询试用会员信息，设备标识在公共参数里
     */
    @GET("/tq-go/api/user/deviceInfo")
    Observable<DTODeviceUserInfoModel> getUserInfoByDeviceId();

    /**
     * 某一天的天气详情（逐小时、分钟降水、紫外线、生活指数、万年历、全天指数），date 为 yyyyMMdd；
     * dateList 为 1 时另带顶部日期条
     */
    @GET("/tq-go/api/weather/dailyDetail/{areaId}")
    Observable<DTODailyDetail> getDailyDetail(@Path(value = "areaId") int areaId, @Query(value = "areaType") int areaType, @Query(value = "date") String date, @Query(value = "dateList") int dateList);

    /**
     * 15 日天气的日期条，date 为 yyyyMMdd，dateList 为 1 时带日期列表
     */
    @GET("/tq-go/api/weather/daily/{areaId}")
    Observable<DTODailyInfo> getDailyWeather(@Path(value = "areaId") int areaId, @Query(value = "areaType") int areaType, @Query(value = "date") String date, @Query(value = "dateList") int dateList);

    /**
     * 40 日天气（逐日天气、农历节日、趋势概述、去年同期对比、历史天气入口）
     */
    @GET("/tq-go/api/weather/forty/{areaId}")
    Observable<DTOFortyWeather> getFortyWeather(@Path(value = "areaId") int areaId, @Query(value = "areaType") int areaType);

    /**
     * 生活指数小知识；同步调用
     */
    @GET("/tq-go/api/weather/livingIndexKnowledge")
    Call<List<DTOLivingIndexKnowledge>> getLivingIndexKnowledges();

    /**
     * 天气对比的请求体，按顺序放两个地区
     */
    class WeatherCompareRequest {

        /**
         * The only field and the whole content of the body; it has no getter, so nothing outside
         * the class reads it except by reflection.
         */
        private final List<DTOCompareWeather.AreaInfo> areaInfoList;

        /**
         * Keeps the caller's list reference as given, so a null list or later edits to that list
         * reach the body that is sent.
         */
        public WeatherCompareRequest(List<DTOCompareWeather.AreaInfo> areaInfoList) {
            this.areaInfoList = areaInfoList;
        }
    }

    /**
     * App 云控配置；设备标识只在允许上报时带上，否则为 null 不发送
     */
    @GET("/tq-go/api/config/app")
    Observable<DTOAppConfig> fetchAppConfig(@Query(value = "oaid") String oaid, @Query(value = "androidId") String androidId, @Query(value = "imei") String imei, @Query(value = "mac") String mac, @Query(value = "inflowChannel") String inflowChannel, @Query(value = "os") String os);

    /**
     * 广告云控：positions 为以 | 分隔的广告位
     */
    @GET("/tq-go/api/ad/launchAds")
    Observable<DTOLaunchAds> fetchLaunchAds(@Query(value = "positions") String positions, @Query(value = "oaid") String oaid, @Query(value = "androidId") String androidId, @Query(value = "imei") String imei, @Query(value = "mac") String mac);

    /**
     * 钓鱼指数单日详情；needDateSelectList 为 true 时同时下发可选日期列表。无定位时经纬度为 0
     */
    @GET("/tq-go/api/fish/daily/{areaId}")
    Observable<DTOFishDailyDetail> getFishDailyDetail(@Path(value = "areaId") int areaId, @Query(value = "areaType") int areaType, @Query(value = "longitude") double longitude, @Query(value = "latitude") double latitude, @Query(value = "date") String date, @Query(value = "needDateSelectList") boolean needDateSelectList);

    /**
     * 流感预报
     */
    @GET("/tq-go/api/influenza/{areaId}")
    Observable<DTOInfluenza> getInfluenza(@Path(value = "areaId") String areaId, @Query(value = "areaType") String areaType);

    /**
     * 星空预报
     */
    @GET("/tq-go/api/starry/{areaId}")
    Observable<DTOStarry> getStarry(@Path(value = "areaId") int areaId, @Query(value = "areaType") int areaType, @Query(value = "longitude") double longitude, @Query(value = "latitude") double latitude);

    /**
     * 会员活动弹窗配置；materialId 为上次展示过的试用活动素材
     */
    @GET("/tq-go/api/user/getPop")
    Observable<DTOMemberPop> getMemberPop(@Query(value = "appKey") String appKey, @Query(value = "channel") String channel, @Query(value = "materialId") String materialId);

    /**
     * 气象地图素材：某一地图类型的各时间段、每帧图片和图例刻度
     */
    @GET("/tq-go/api/weatherMap/v2/{mapType}")
    Observable<DTOWeatherMapMaterials> getWeatherMapV2(@Path(value = "mapType") String mapType);

    /**
     * 气象地图气泡：按经纬度（lat、lon）或地区（areaId、areaType）取所在地区、摘要和逐帧文案，带 mapType、timeAreaCode，可带 showName
     */
    @GET("/tq-go/api/weatherMap/v2/data")
    Observable<DTOBubbleInfo> getWeatherMapV2Data(@QueryMap Map<String, Object> params);

    /**
     * 全国红叶景区点位
     */
    @GET("/tq-go/api/weatherMap/redLeaf/all")
    Observable<DTOCommonAllPois> getRedLeaf();

    /**
     * 全国滑雪场点位和顶部广告
     */
    @GET("/tq-go/api/weatherMap/skiing/all")
    Observable<DTOSkiingAllPois> getSkiing();

    /**
     * 全国樱花景区点位
     */
    @GET("/tq-go/api/weatherMap/sakura/all")
    Observable<DTOCommonAllPois> getSakura();

    /**
     * 全国油菜花景区点位
     */
    @GET("/tq-go/api/weatherMap/oilseedRapeFlower/all")
    Observable<DTOCommonAllPois> getOilseedRapeFlower();

    /**
     * 周边红叶景区：按经纬度或地区，id 为点选的景区，needPop 时带气泡
     */
    @GET("/tq-go/api/weatherMap/redLeaf/nearby")
    Observable<DTORedLeafNearbyPois> getNearbyPoiList(@QueryMap Map<String, Object> params);

    /**
     * 周边滑雪场，参数同 getNearbyPoiList
     */
    @GET("/tq-go/api/weatherMap/skiing/nearby")
    Observable<DTOSkiingNearbyPois> getNearbySkiingList(@QueryMap Map<String, Object> params);

    /**
     * 周边樱花景区，参数同 getNearbyPoiList
     */
    @GET("/tq-go/api/weatherMap/sakura/nearby")
    Observable<DTOSakuraNearbyPois> getNearbySakuraList(@QueryMap Map<String, Object> params);

    /**
     * 周边油菜花景区，参数同 getNearbyPoiList
     */
    @GET("/tq-go/api/weatherMap/oilseedRapeFlower/nearby")
    Observable<DTOOilseedFlowerNearbyPois> getNearbyOilseedFlowerList(@QueryMap Map<String, Object> params);

    /**
     * 红叶景区详情
     */
    @GET("/tq-go/api/weatherMap/redLeaf/detail/{id}")
    Observable<DTORedLeafDetail> getRedLeafPoiInfo(@Path(value = "id") int id);

    /**
     * 桌面悬浮窗数据（小猪版本）：先带 piggCode，不带解锁时间；开关参数为 "1" 或 "0"
     */
    @GET("/tq-go/api/floatWindow/data")
    Observable<DTOFloatWindowModel> getFloatWindow(@Query(value = "piggCode") String piggCode, @Query(value = "areaType") String areaType, @Query(value = "areaId") String areaId, @Query(value = "viewClickRecord") String viewClickRecord, @Query(value = "sound") String sound, @Query(value = "lastViewWindowType") String lastViewWindowType, @Query(value = "rainOpen") String rainOpen, @Query(value = "alertOpen") String alertOpen);

    /**
     * 桌面悬浮窗数据，lastUnlockTime 为上次解锁屏幕的时间（0 表示没有记录）
     */
    @GET("/tq-go/api/floatWindow/data")
    Observable<DTOFloatWindowModel> getFloatWindow(@Query(value = "areaType") String areaType, @Query(value = "areaId") String areaId, @Query(value = "viewClickRecord") String viewClickRecord, @Query(value = "sound") String sound, @Query(value = "lastViewWindowType") String lastViewWindowType, @Query(value = "rainOpen") String rainOpen, @Query(value = "alertOpen") String alertOpen, @Query(value = "lastUnlockTime") long lastUnlockTime);

    /**
     * 滑雪场详情
     */
    @GET("/tq-go/api/weatherMap/skiing/detail/{id}")
    Observable<DTOSkiingDetail> getSkiingDetail(@Path(value = "id") String id);

    /**
     * 樱花景区详情
     */
    @GET("/tq-go/api/weatherMap/sakura/detail/{id}")
    Observable<DTOFlowersDetail> getSakuraDetail(@Path(value = "id") String id);

    /**
     * 油菜花景区详情
     */
    @GET("/tq-go/api/weatherMap/oilseedRapeFlower/detail/{id}")
    Observable<DTOFlowersDetail> getOilseedFlowerDetail(@Path(value = "id") String id);

    /**
     * 首页预报专题列表
     */
    @GET("/tq-go/api/weather/forecastTopic/{areaId}")
    Observable<DTOForecastList> getForecastTopic(@Path(value = "areaId") int areaId, @Query(value = "areaType") int areaType);

    /**
     * 首页弹窗引导配置
     */
    @GET("/tq-go/api/home/popInfo")
    Observable<DTOHomePopInfo> getHomePopInfo(@Query(value = "areaType") int areaType, @Query(value = "areaId") int areaId, @Query(value = "widgetIsOpen") boolean widgetIsOpen, @Query(value = "firstInstallVersion") String firstInstallVersion);

    /**
     * 听天气引导文案
     */
    @GET("/tq-go/api/weather/voiceGuide/{areaId}")
    Observable<DTOVoiceGuide> getGuideWeather(@Path(value = "areaId") int areaId, @Query(value = "areaType") int areaType, @Query(value = "source") String source, @Query(value = "coordinate") String coordinate);

    /**
     * 听天气：城市语音播报的音频地址、md5 和播报中的场景
     */
    @GET("/tq-go/api/weather/voice/{areaId}")
    Observable<DTOWeatherVoice> getWeatherVoice(@Path(value = "areaId") String areaId);
}
