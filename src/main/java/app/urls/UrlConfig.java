/*
 * Builds the addresses the app opens for agreement pages, H5 pages, wap share pages and fixed
 * external sites, grouped into four nested holder classes. Most H5 and wap addresses are built by
 * joining a path onto a base URL from WeatherHostConfig. Agreement addresses come from string
 * resources, and some of those resources are passed to String.format with a base URL. Static
 * fields read the base URL once, when their holder class is first loaded, while the methods
 * rebuild their result on every call. Each holder has a traceAllUrls that logs its addresses, and
 * the outer traceAllUrls runs all four.
 */
package app.urls;

import ads.config.AppConfigManager;
import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import core.config.util.ResourceColors;
import app.core.common.utils.StringUtils;
import app.base.common.util.UrlUtils;
import app.core.config.context.AppContextHolder;
import core.env.WeatherHostConfig;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.zalrevio.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc : 各类页面地址配置
 */
public class UrlConfig {

    /**
     * Three of these methods switch to an alternate resource, the ones with the "2" suffix, when
     * the app is on the official channel and has one fixed app name.
     */
    public static class AgreementUrls {
        public static final String CDN_AGREEMENT_URL = "https://cdn.weather-app.example/agreement/p_12/agree_311.html";

        public static String userProtocolUrl() {
            // Both branches pass the chosen resource to String.format with the wap base URL as the
            // argument.
            if(TQPlatform.isOfficialChannel() && TextUtils.equals("晴空预报", AppInfo.getAppName(AppContext.getContext())))
                return String.format(stringById(R.string.user_protocol_url2), WeatherHostConfig.getWapBaseUrl());
            else{
                return String.format(stringById(R.string.user_protocol_url), WeatherHostConfig.getWapBaseUrl());
            }
        }

        public static String aboutUsPolicyUrl() {
            // Unlike userProtocolUrl, the default branch returns the resource text unformatted.
            if(TQPlatform.isOfficialChannel() && TextUtils.equals("晴空预报", AppInfo.getAppName(AppContext.getContext())))
                return String.format(stringById(R.string.about_us_policy2), WeatherHostConfig.getWapBaseUrl());
            else
                return stringById(R.string.about_us_policy);
        }

        /**
         * Resources are resolved with AppContextHolder's context, while the app-name checks use
         * AppContext's context.
         */
        public static String stringById(@StringRes int id) {
            return ResourceColors.getString(AppContextHolder.getContext(), id);
        }

        public static String memberProtocolUrl() {
            return stringById(R.string.member_protocol);
        }

        public static String memberRenewalProtocolUrl() {
            return stringById(R.string.member_renewal_protocol);
        }


        public static String sdkCollectInfoUrl(){
            return stringById( R.string.sdk_collect_info);
        }

        public static String privacySummaryUrl(){
            // Uses the same channel and app-name selection as aboutUsPolicyUrl.
            if(TQPlatform.isOfficialChannel() && TextUtils.equals("晴空预报", AppInfo.getAppName(AppContext.getContext())))
                return String.format(stringById(R.string.privacy_summary2), WeatherHostConfig.getWapBaseUrl());
            else
                return stringById(R.string.privacy_summary);
        }

        public static String teenagerPolicyUrl(){
            // Mini and tablet channels get the raw resource text. All other channels format it
            // with the H5 base URL, not the wap base URL.
            if(TQPlatform.isMiniChannel() || TQPlatform.isTabletChannel())
                return stringById( R.string.teenager_policy);
            else
                return String.format(stringById( R.string.teenager_policy),WeatherHostConfig.getH5BaseUrl());
        }

        /**
         * Logging under the "CdnUrl" tag calls every getter, so resources and contexts must
         * already be available.
         */
        public static void traceAllUrls() {
            Trace.log("CdnUrl",CDN_AGREEMENT_URL);
            Trace.log("CdnUrl",userProtocolUrl());
            Trace.log("CdnUrl",aboutUsPolicyUrl());
            Trace.log("CdnUrl",teenagerPolicyUrl());
            Trace.log("CdnUrl",privacySummaryUrl());
            Trace.log("CdnUrl",sdkCollectInfoUrl());
            Trace.log("CdnUrl",memberProtocolUrl());
            Trace.log("CdnUrl",memberRenewalProtocolUrl());
        }
    }

    /**
     * Holds pages served from the H5 base URL, some as fixed fields and others built from
     * parameters.
     */
    public static class H5Urls {

        /**
         * Computed once when H5Urls loads, so a later change to the H5 base URL is not seen by
         * these fields.
         */
        public static final String PERSON_INFO_URL = WeatherHostConfig.getH5BaseUrl() + "/h5/gold/personInfo.html";
        public static final String SECRET_SETTING_URL = WeatherHostConfig.getH5BaseUrl() + "/h5/gold/secretSetting.html#/secretSetting?appName=";

        public static final String CALENDAR_URL = WeatherHostConfig.getH5BaseUrl() + "/h5/gold/calendar.html";
        public static final String ULTRAVIOLET_URL = WeatherHostConfig.getH5BaseUrl() + "/h5/gold/ultraviolet.html";
        public static String HELP_URL = WeatherHostConfig.getH5BaseUrl() + "/h5/gold/help.html#/widget";
        public static final String TYPHOON_URL = WeatherHostConfig.getH5BaseUrl() + "/h5/typhoon/index/#/";
        public static final String EARTHQUAKE_URL = WeatherHostConfig.getH5BaseUrl() + "/h5/gold/earthquake.html";
        public static final String LIGHT_MAP_URL = WeatherHostConfig.getH5BaseUrl() + "/h5/hybird/lightMap/index.html";

        private static String sceneMapUrl(int sceneId) {
            // Below API level 29 the rain map page is used, and from 29 on the weather map page.
            // For example, sceneMapUrl(2) on API 28 gives base +
            // "/hybird/h5/gold/rainMap.html?titleBar=1&sceneId=2&enterEffect=1".
            if (Build.VERSION.SDK_INT < 29) {
                return rainMapUrl(sceneId);
            } else {
                return weatherMapUrl(sceneId);
            }
        }

        public static String locationUrl(String redirectUrl, int areaId, int areaType, double lon, double lat, String poiName) {
            // A null or empty redirect falls back to the light map page. Parameters are then
            // appended in a fixed order, with numbers converted by String.valueOf, so lon 116.4
            // becomes "116.4" and areaId 0 becomes "0".
            String url = StringUtils.isNotEmpty(redirectUrl) ? redirectUrl : LIGHT_MAP_URL;
            url = UrlUtils.appendParam(url, "titleBar", "1");
            url = UrlUtils.appendParam(url, "areaId", String.valueOf(areaId));
            url = UrlUtils.appendParam(url, "areaType", String.valueOf(areaType));
            url = UrlUtils.appendParam(url, "lon", String.valueOf(lon));
            url = UrlUtils.appendParam(url, "lat", String.valueOf(lat));
            url = UrlUtils.appendParam(url, "poiName", poiName);
            return url;
        }

        private static String weatherMapUrl(int sceneId) {
            return WeatherHostConfig.getH5BaseUrl() + "/h5/hybird/weatherMap/index.html?" +
                    "titleBar=1&sceneId=" + sceneId + "&enterEffect=1";
        }

        private static String rainMapUrl(int sceneId) {
            return WeatherHostConfig.getH5BaseUrl() + "/hybird/h5/gold/rainMap.html?" +
                    "titleBar=1&sceneId=" + sceneId + "&enterEffect=1";
        }


        public static String subscribeUrl(String info) {
            // For example, subscribeUrl("abc") gives base +
            // "/h5/next/subscribe?titleBar=1&subscribeInfo=abc".
            return WeatherHostConfig.getH5BaseUrl() + "/h5/next/subscribe?titleBar=1" + "&subscribeInfo=" + info;
        }


        public static String vipUrlForPosition(String position) {
            // Passes a null skuId, which appendParams checks with isNotEmpty before appending.
            return vipUrl(position, null);
        }

        private static String memberUrl() {
            // The member URL from app config is preferred, and an empty one falls back to the vip5
            // page on the H5 base URL.
            String url = AppConfigManager.getInstance().getAppConfig().getUserMemberUrl();
            return TextUtils.isEmpty(url) ? WeatherHostConfig.getH5BaseUrl() + "/h5/next/vip5?titleBar=1" : url;
        }

        public static String vipUrl(String positionFrom, String skuId) {
            // A HashMap does not keep insertion order, so the order in which the parameters are
            // appended follows hash iteration.
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("positionFrom", positionFrom);
            paramsMap.put("skuId", skuId);
            return appendParams(paramsMap); 
        }

        
        public static String appendParams(Map<String, String> paramsMap){
            String url = memberUrl();
            if (paramsMap != null && !paramsMap.isEmpty()) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    // Only entries that pass StringUtils.isNotEmpty on key and value are appended
                    // to the member URL.
                    if(StringUtils.isNotEmpty(entry.getKey(),entry.getValue())){
                        url =  UrlUtils.appendParam(url, entry.getKey(), entry.getValue());
                    }
                }
            }
            return url;
        }

        public static String sceneMapUrlType2() {
            return sceneMapUrl(2);
        }

        public static String sceneMapUrlType1() {
            return sceneMapUrl(1);
        }

        public static String sceneMapUrlType3() {
            return sceneMapUrl(3);
        }

        public static boolean isWeatherMapUrl(String redirectUrl) {
            if (!StringUtils.isNotEmpty(redirectUrl)) {
                return false;
            }
            // Any one of three markers matches. The built rain map path
            // "/hybird/h5/gold/rainMap.html" contains "/h5/gold/rainMap.html", and the built
            // weather map path contains "/weatherMap/index.html", so both scene URLs made here are
            // recognised.
            return redirectUrl.contains("weatherMapFlag=1") || redirectUrl.contains("/h5/gold/rainMap.html") ||
                    redirectUrl.contains("/weatherMap/index.html");
        }


        public static boolean isVipUrl(String redirectUrl){
             if (TextUtils.isEmpty(redirectUrl)) {
                return false;
            }
            // Matches any "/h5/next/vip" path, including the vip5 fallback, or any URL that
            // UrlUtils.isSameUrl treats as the current member URL, which can come from app config.
            return redirectUrl.contains("/h5/next/vip") || UrlUtils.isSameUrl(redirectUrl, memberUrl());
        }

        public static void traceAllUrls() {
            Trace.log("H5Url",PERSON_INFO_URL);
            Trace.log("H5Url",SECRET_SETTING_URL);
            Trace.log("H5Url",CALENDAR_URL);
            Trace.log("H5Url",ULTRAVIOLET_URL);
            Trace.log("H5Url",HELP_URL);
            Trace.log("H5Url",TYPHOON_URL);
            Trace.log("H5Url",EARTHQUAKE_URL);

            // Generated URLs are logged with sample arguments. The last call uses an empty
            // redirect, so it shows the light map page with zero-valued parameters.
            Trace.log("H5Url",rainMapUrl(1));
            Trace.log("H5Url",weatherMapUrl(1));
            Trace.log("H5Url",memberUrl());
            Trace.log("H5Url",subscribeUrl(""));
            Trace.log("H5Url",locationUrl("",0,0,0,0,""));
        }
    }


    /**
     * These addresses are fixed literals and do not depend on WeatherHostConfig.
     */
    public static class OtherUrls {
        public static final String TIANQI_HOME_URL = "https://weather.portal.example/?vmod=pc";
        public static final String BEIAN_URL = "https://beian.miit.gov.cn";
        public static final String CALENDAR_TOOL_URL = "https://tools.portal.example/m/rili-tqw/tq.htm";
        public static final String SURVEY_URL = "https://www.wenjuan.com/s/uyaYrmPy/#";

        public static void traceAllUrls() {
            Trace.log("OtherUrl",TIANQI_HOME_URL);
            Trace.log("OtherUrl",BEIAN_URL);
            Trace.log("OtherUrl",CALENDAR_TOOL_URL);
            Trace.log("OtherUrl",SURVEY_URL);
        }
    }

    public static class WapUrls {
        public static final String HOME_URL = WeatherHostConfig.getWapBaseUrl();
        public static final String SHARE_URL = WeatherHostConfig.getWapBaseUrl() + "?f=share";
        public static final String RANK_URL = WeatherHostConfig.getWapBaseUrl() + "/h5/rank/index.html?source=air";
        /**
         * The %s parts are String.format specifiers that callers fill in. For example, HOURLY_URL
         * formatted with "101" gives base + "/24hour-101.htm?f=share".
         */
        public static final String CITY_PAGE_URL = WeatherHostConfig.getWapBaseUrl() + "/%1s-%2s.htm?f=share";
        public static final String CITY_DAY_PAGE_URL = WeatherHostConfig.getWapBaseUrl() + "/%1s-%2s/%3s.htm?f=share";
        public static final String HOURLY_URL = WeatherHostConfig.getWapBaseUrl() + "/24hour-%s.htm?f=share";
        public static final String TOMORROW_URL = WeatherHostConfig.getWapBaseUrl() + "/tomorrow-%s.htm?f=share";
        public static final String AIR_URL = WeatherHostConfig.getWapBaseUrl() + "/air-%s.htm?f=share";
        public static final String ALARM_URL = WeatherHostConfig.getWapBaseUrl() + "/alarm-%s.htm?f=share";
        public static final String FORTY_DAY_URL = WeatherHostConfig.getWapBaseUrl() + "/40day-%s.htm?f=share";


        public static void traceAllUrls() {
            Trace.log("WapUrl",HOME_URL);
            Trace.log("WapUrl",SHARE_URL);
            Trace.log("WapUrl",RANK_URL);
            Trace.log("WapUrl",CITY_PAGE_URL);
            Trace.log("WapUrl",CITY_DAY_PAGE_URL);
            Trace.log("WapUrl",HOURLY_URL);
            Trace.log("WapUrl",TOMORROW_URL);
            Trace.log("WapUrl",AIR_URL);
            Trace.log("WapUrl",ALARM_URL);
        }
    }


    public static void traceAllUrls() {
        // Logs agreement, H5, wap and other URLs, in that order.
        AgreementUrls.traceAllUrls();
        H5Urls.traceAllUrls();
        WapUrls.traceAllUrls();
        OtherUrls.traceAllUrls();
    }
}
