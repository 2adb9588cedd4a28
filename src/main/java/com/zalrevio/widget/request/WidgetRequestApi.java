package com.zalrevio.widget.request;

import com.zalrevio.widget.bean.DTOWidgetTravelAdvice;
import com.zalrevio.widget.bean.DTOWidgetWeatherAssistant;
import com.zalrevio.widget.bean.DTOWidgetWeatherModel;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 桌面挂件的接口
 */
public interface WidgetRequestApi {

    /**
     * 挂件天气，areas 为各城市的 "地区编号_地区类型"，逗号分隔，如 "58370_1,54511_1"
     */
    @GET("/tq-go/api/widget/weather")
    Observable<DTOWidgetWeatherModel> getWidgetWeather(@Query(value = "areas") String areas);

    /**
     * 天气助手，behavior 为用户近期的使用行为
     */
    @GET("/tq-go/api/widget/assistant")
    Observable<DTOWidgetWeatherAssistant> getWidgetWeatherAssistant(@Query(value = "areaId") int areaId, @Query(value = "areaType") int areaType, @Query(value = "areaName") String areaName, @Query(value = "behavior") List<String> behaviorParams);

    /**
     * 出行建议
     */
    @GET("/tq-go/api/widget/travelAdvice")
    Observable<DTOWidgetTravelAdvice> getWidgetTravelAdvice(@Query(value = "areaId") int areaId, @Query(value = "areaType") int areaType);
}
