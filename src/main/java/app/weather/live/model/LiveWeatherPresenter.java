/*
 * Loads the live weather for one area and pushes its parts to the attached view. loadLiveWeather
 * checks the network, then issues the request on an IO thread and receives the result on the main
 * thread. The subscriber goes through the static notify helpers into the private show methods. A
 * valid response is split into real-time, minute-precipitation and AQI sections; an invalid
 * response or a request error goes to the view's error callback. buildRealTimeDetails separately
 * turns a real-time section into display lines.
 */
package app.weather.live.model;

import app.core.base.framework.BasePresenter;
import app.core.config.context.AppContextHolder;
import app.core.base.http.ApiSubscriber;
import lib.core.common.log.LogFormatter;
import app.analytics.LogUtils;
import app.base.common.utils.NetworkUtils;
import app.main.common.text.WeatherTextUtil;
import app.request.api.RequestApiFactory;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.DTOLiveWeather;
import com.zalrevio.data.remote.model.weather.DTOLiveWeatherAqi;
import com.zalrevio.data.remote.model.weather.DTOLiveWeatherRealTime;
import com.zalrevio.data.remote.model.weather.DTOPrecipitation;
import com.zalrevio.module.weather.live.LiveWeatherMvpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LiveWeatherPresenter extends BasePresenter<LiveWeatherMvpView> {

    /**
     * Sections are shown in the order real-time, precipitation, AQI. Each section field is passed
     * on as it is, even if null. An invalid response, as judged by DTOBaseModel.isValidate, shows
     * only the error.
     */
    private void showLiveWeather(DTOLiveWeather dtoLiveWeather) {
        if (DTOBaseModel.isValidate(dtoLiveWeather)) {
            showRealTime(dtoLiveWeather.realTime);
            showPrecipitation(dtoLiveWeather.minuteRain);
            showAqi(dtoLiveWeather.aqiInfo);
        } else {
            showError();
        }
    }

    /**
     * Static entry the subscriber uses to reach the private showLiveWeather of a given presenter.
     */
    public static void notifyWeather(LiveWeatherPresenter presenter, DTOLiveWeather weather) {
        presenter.showLiveWeather(weather);
    }

    /**
     * Static entry the subscriber uses to reach the private showError of a given presenter.
     */
    public static void notifyError(LiveWeatherPresenter presenter) {
        presenter.showError();
    }

    private void showAqi(DTOLiveWeatherAqi dtoLiveWeatherAqi) {
        // The view may have been detached before the response arrives; the call is then dropped,
        // not queued, and the same guard is used by every show method.
        if (isViewAttached()) {
            getView().onAqiShow(dtoLiveWeatherAqi);
        }
    }

    private void showError() {
        if (isViewAttached()) {
            getView().onHandlerError();
        }
    }

    private void showPrecipitation(DTOPrecipitation dtoPrecipitation) {
        if (isViewAttached()) {
            getView().onPrecipitationShow(dtoPrecipitation);
        }
    }

    private void showRealTime(DTOLiveWeatherRealTime dtoLiveWeatherRealTime) {
        if (isViewAttached()) {
            getView().onRealTimeShow(dtoLiveWeatherRealTime);
        }
    }

    /**
     * 组合实况详情数据
     */
    public List<CharSequence> buildRealTimeDetails(DTOLiveWeatherRealTime realtime) {
        // Returns an empty list rather than null when the real-time data is invalid or every field
        // is blank.
        List<CharSequence> details = new ArrayList<>();
        if (DTOBaseModel.isValidate(realtime)) {
            // The wind line needs both direction and level; if either is missing the whole line is
            // left out.
            if (WeatherTextUtil.hasText(realtime.windDircetion) && WeatherTextUtil.hasText(realtime.windLevel)) {
                details.add(WeatherTextUtil
                        .buildWindText(realtime.windLevel, realtime.windDircetion));
            }

            if (WeatherTextUtil.hasText(realtime.feelingTemp)) {
                // Only feeling temperature gets a degree sign appended, so "26" becomes "26°".
                // Lines keep a fixed order: wind, feeling, humidity, pressure, UV, visibility.
                details.add(WeatherTextUtil.buildContentText(
                        realtime.feelingTemp + "°", R.string.live_weather_feel_temp_content_text));
            }
            if (WeatherTextUtil.hasText(realtime.humidity)) {
                details.add(WeatherTextUtil.buildContentText(
                        realtime.humidity, R.string.live_weather_humidity_content_text));
            }
            if (WeatherTextUtil.hasText(realtime.pressure)) {
                details.add(WeatherTextUtil.buildContentText(
                        realtime.pressure, R.string.live_weather_pressure_content_text));
            }
            if (WeatherTextUtil.hasText(realtime.ultraviolet)) {
                details.add(WeatherTextUtil.buildContentText(
                        realtime.ultraviolet, R.string.live_weather_ultraviolet_content_text));
            }
            if (WeatherTextUtil.hasText(realtime.visibility)) {
                details.add(WeatherTextUtil.buildContentText(
                        realtime.visibility, R.string.live_weather_visibility_content_text));
            }

        }
        return details;
    }

    public void loadLiveWeather(int areaId, int locationType, boolean isLocation) {

        // When offline the error is shown at once, and neither the request nor its counter log
        // happens.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            showError();
            return;
        }

        LogUtils.printLogSecondary("api_weather_realtime", "req_total");
        // isLocation becomes "location" or an empty string as the third argument. Callbacks arrive
        // on the main thread, so view calls run on the UI thread.
        RequestApiFactory.createRequestApi()
                .getLiveWeather(areaId, locationType, isLocation ? "location" : "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOLiveWeather>() {
                    @Override
                    public void onNext(DTOLiveWeather dtoBaseLiveWeather) {
                        LiveWeatherPresenter.notifyWeather(LiveWeatherPresenter.this, dtoBaseLiveWeather);
                    }

                    @Override
                    public void onError(long errorNum, String errorMsg) {
                        // The view sees only the error state; the error number and message go only
                        // to the log.
                        LiveWeatherPresenter.notifyError(LiveWeatherPresenter.this);
                        LogUtils.printLog("api_weather_realtime",
                                LogFormatter.format("req_error", errorNum, errorMsg));
                    }
                });
    }
}
