package com.zalrevio.data.remote;

import com.melvinex.core.framework.DTOBaseModel;
import com.talrelin.locate.model.DTOAreaInfoByName;
import com.zalrevio.data.remote.model.DTOAqiRank;
import com.zalrevio.data.remote.model.DTOAreaInfoByIp;
import com.zalrevio.data.remote.model.DTOLeftCityWea;
import com.zalrevio.data.remote.model.DTOTabTools;
import com.zalrevio.data.remote.model.weather.DTOAqiHistory;
import com.zalrevio.data.remote.model.weather.DTOLiveWeather;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.module.member.bean.DTOCompareWeather;
import com.zalrevio.module.user.bean.DTODeviceUserInfoModel;
import com.zalrevio.module.user.bean.DTOUserInfo;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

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
     * 天气对比的请求体，按顺序放两个地区
     */
    class WeatherCompareRequest {

        private final List<DTOCompareWeather.AreaInfo> areaInfoList;

        public WeatherCompareRequest(List<DTOCompareWeather.AreaInfo> areaInfoList) {
            this.areaInfoList = areaInfoList;
        }
    }
}
