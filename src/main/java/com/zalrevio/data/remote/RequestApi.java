package com.zalrevio.data.remote;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.module.member.bean.DTOCompareWeather;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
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
     * 天气对比的请求体，按顺序放两个地区
     */
    class WeatherCompareRequest {

        private final List<DTOCompareWeather.AreaInfo> areaInfoList;

        public WeatherCompareRequest(List<DTOCompareWeather.AreaInfo> areaInfoList) {
            this.areaInfoList = areaInfoList;
        }
    }
}
