/*
 * Builds the parameters for sharing weather to a WeChat mini program. buildShareParams checks its
 * inputs and that WeChat is available. It then fills the fixed link, program key, program type and
 * a page path built from the area. Finally it renders one of four share views, chosen by the share
 * kind, to get the image path and title.
 */
package app.share;

import app.core.config.util.AppContext;
import app.config.sdk.SdkConfigHolder;

import android.content.Context;
import android.text.TextUtils;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.midware.share.ShareWechatMiniProgramParams;
import com.zalrevio.midware.share.view.AqiShareView;
import com.zalrevio.midware.share.view.DayWeatherShareView;
import com.zalrevio.midware.share.view.FortyDayShareView;
import com.zalrevio.midware.share.view.HomeWeatherShareView;

public class WechatMiniProgramShareHelper {

    private static final String SHARE_URL = "https://weather-wap.example/";


    /**
     * 小程序类型，0 为正式版
     */
    private static final int MINI_PROGRAM_TYPE = 0;

    /**
     * Read once from SdkConfigHolder when the class is initialised, so a key the holder returns
     * later is not seen here.
     */
    private final static String WECHAT_MINI_PROGRAM_KEY = SdkConfigHolder.getInstance().getWechatMiniProgramKey();


    public static ShareWechatMiniProgramParams buildShareParams(Context context, String shareWeatherType,
                                                                DBMenuArea area,//城市
                                                                DTOWeather response) {
        // Returns null instead of params when any input is missing or WeChat is not available, so
        // callers must handle null.
        if (TextUtils.isEmpty(shareWeatherType) || area == null || response == null) {
            return null;
        }
        if (!AppContext.isWechatAvailable(context)) {
            return null;
        }

        ShareWechatMiniProgramParams params = new ShareWechatMiniProgramParams();

        params.setUrl(SHARE_URL);
        params.setWxUserName(WECHAT_MINI_PROGRAM_KEY);
        params.setMiniProgramType(MINI_PROGRAM_TYPE);
        String wxPath = buildMiniProgramPath(area);
        params.setWxPath(wxPath);
        String shareImgPath = null;
        String shareTitle = null;
        // The share kind selects a view: daily weather, 40-day weather, home weather or air
        // quality. Daily and home views take the response through setData, the other two through
        // their constructor. An unmatched kind leaves title and image path null, and those nulls
        // are still set on the returned params.
        switch (shareWeatherType) {
            case "每日天气": {
                DayWeatherShareView shareView = new DayWeatherShareView(context);
                shareView.setData(response);
                shareImgPath = shareView.getShareImgPath();
                shareTitle = shareView.getShareTitle();
            }
            break;
            case "40日天气": {
                FortyDayShareView shareView = new FortyDayShareView(context, response);
                shareImgPath = shareView.getShareImgPath();
                shareTitle = shareView.getShareTitle();
            }
            break;
            case "首页天气": {
                HomeWeatherShareView shareView = new HomeWeatherShareView(context);
                shareView.setData(response);
                shareImgPath = shareView.getShareImgPath();
                shareTitle = shareView.getShareTitle();
            }
            break;
            case "空气质量": {
                AqiShareView shareView = new AqiShareView(context, response);
                shareImgPath = shareView.getShareImgPath();
                shareTitle = shareView.getShareTitle();
            }
            break;
        }
        params.setTitle(shareTitle);
        params.setImagePath(shareImgPath);
        return params;
    }


    /**
     * Example: an area with real net id 12345 and type 1 gives
     * /pages/index/index?areaId=12345&areaType=1&addchannel=app_android. buildShareParams rejects
     * a null area before calling this, so from there the null branch is not taken.
     */
    private static String buildMiniProgramPath(DBMenuArea area) {
        if (area == null) {
            return "/pages/index/index?addchannel=app_android";
        }
        String areaId = String.valueOf(area.getRealNetAreaId());
        int areaType = area.getRealNetAreaType();
        return "/pages/index/index" + "?areaId=" + areaId
                + "&areaType=" + areaType
                + "&addchannel=app_android";
    }
}
