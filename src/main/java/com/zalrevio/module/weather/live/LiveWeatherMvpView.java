/*
 * Callbacks through which the live weather screen receives each separately loaded part, plus a
 * single error signal. Each part arrives on its own, so the view must handle any order.
 */
package com.zalrevio.module.weather.live;

import com.zalrevio.data.remote.model.weather.DTOLiveWeatherAqi;
import com.zalrevio.data.remote.model.weather.DTOLiveWeatherRealTime;
import com.zalrevio.data.remote.model.weather.DTOPrecipitation;

/**
 * 实况天气页：实况、分钟级降水和空气质量分别到达；请求失败或无网络时回调 onHandlerError
 */
public interface LiveWeatherMvpView {

    void onRealTimeShow(DTOLiveWeatherRealTime realTimeData);

    void onPrecipitationShow(DTOPrecipitation data);

    void onAqiShow(DTOLiveWeatherAqi aqi);

    void onHandlerError();
}
