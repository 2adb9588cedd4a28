/*
 * Routes clicks on life-index items and reports them to analytics. onIndexClick dispatches on the
 * item's type string: native items are reported and then opened as the fishing page or the detail
 * page, link items hand the click to the item itself when online, and detail items go through
 * openIndexDetail, which does its own reporting. The helpers that read weather data pull the
 * current or per-area AreaWeatherInfo from WeatherInfoRepository. getClothTip combines
 * takeIndexByName with that data to build the clothing text, and getLevelIcon maps an item's level
 * colour to a drawable.
 */
package app.weather.lifeindex.util;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.AppContext;
import app.base.common.utils.NetworkUtils;
import app.core.common.utils.StringUtils;
import common.core.base.utils.ToastUtils2;
import app.core.config.context.AppContextHolder;
import app.base.common.bundle.ConfigProvider;
import app.base.common.storage.prefs.PreferenceStore;
import app.weather.data.repository.WeatherInfoRepository;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import ads.config.AppConfigManager;
import app.routing.PageRouter;
import app.urls.UrlConfig;
import app.user.manager.UserManager;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.data.remote.model.weather.compat.OneDayWeather;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.member.fish.activity.FishingIndexActivity;
import com.zalrevio.module.weather.lifeindex.LivingIndexDetailActivity;
import com.zalrevio.module.weather.lifeindex.dto.DTOLifeIndexItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活指数 Helper
 */
public class LifeIndexHelper {

    /**
     * 直接打开详情页
     */
    public static final String TYPE_DETAIL = "0";
    /**
     * 原生页面
     */
    public static final String TYPE_ACTIVITY = "1";
    /**
     * 由指数项自行处理点击,需联网
     */
    public static final String TYPE_LINK = "2";

    /**
     * Exact name that tryOpenFishing compares against, so the fishing page is reached only by an
     * item with this exact name.
     */
    private static final String FISHING_INDEX_TITLE = "钓鱼指数";

    /**
     * Sends one click event under module "shzs", with the page id ("homepage" or
     * "dailyweatherpage" at the call sites), the index name and its stat code.
     */
    public static void reportIndexClick(String newPageId, String indexName, String statCode) {
        AnalyticsTracker.track(new EventBuilder()
                .setEventType("click")
                .setModuleId("shzs")
                .setPageId(newPageId)
                .setItemName(indexName)
                .setStatCode(statCode));
    }

    /**
     * The click is reported before the feature check, so it is counted even when the calendar
     * module is disabled and nothing opens.
     */
    public static void openLunarCalendar(final Context mContext, boolean isHome) {
        reportPageClick(isHome ? "homepage" : "dailyweatherpage");
        if (AppConfigManager.getInstance().isModuleEnabled("sdkCalendarJump")) {
            // A persistent counter of calendar opens is read and incremented before the page
            // opens, so the stored value also counts the open now in progress.
            int clickCount = PreferenceStore.getInstance().getInt("click_lunar_calendar_count", 0);
            PreferenceStore.getInstance().saveInt("click_lunar_calendar_count", ++clickCount);
            // The URL comes from config under key "URL", with the built-in calendar URL as the
            // default.
            PageRouter.openWebPageWithBuilder(mContext,
                    ConfigProvider.getInstance().getString("URL", UrlConfig.H5Urls.CALENDAR_URL)
            );
        }
    }

    /**
     * Returns true only if it launched the fishing page. A false result tells onIndexClick to
     * continue with the normal detail page.
     */
    private static boolean tryOpenFishing(Context context, String indexName, String date) {
        //  判断如果是 钓鱼指数,则 自行处理
        if (!StringUtils.isNotEmpty(indexName)) {
            return false;
        }
        final boolean loggedIn = UserManager.getInstance().isLoggedIn();
        final boolean isFishingIndex = TextUtils.equals(FISHING_INDEX_TITLE, indexName);
        // Both conditions must hold: a logged-out user tapping the fishing index falls through to
        // the normal detail page.
        if (loggedIn && isFishingIndex) {
            final Intent intent = new Intent(context, FishingIndexActivity.class);
            intent.putExtra("page_select_date_key", date);
            PageRouter.startServiceSafely(context, intent);
            return true;
        }
        return false;
    }

    /**
     * 从新的指定列表移除并返回对应对象
     */
    public static DTOLifeIndexItem takeIndexByName(List<DTOLifeIndexItem> newIndexList, String indexName) {
        // Removes only the first item whose name matches and returns it. A null list, an empty
        // name or no match returns null and leaves the list unchanged.
        if (null != newIndexList && !TextUtils.isEmpty(indexName)) {
            DTOLifeIndexItem indexItem;
            for (int i = 0; i < newIndexList.size(); i++) {
                indexItem = newIndexList.get(i);
                if (indexItem != null && indexName.equals(indexItem.getName())) {
                    try {
                        // Removing inside the loop is fine because the method returns right after.
                        // Any exception from remove is printed and the item is still returned.
                        newIndexList.remove(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return indexItem;
                }
            }
        }
        return null;
    }


    /**
     * 获取对应等级图标
     */
    public static Drawable getLevelIcon(DTOLifeIndexItem clothZhiShu) {
        // A null item gives no icon, while a present item always gets one.
        if (null == clothZhiShu) {
            return null;
        }

        String levelColor = clothZhiShu.getLevelColor();

        Drawable icon2;
        if ("cold".equals(levelColor)) {
            icon2 = AppContextHolder.getContext().getResources().getDrawable(R.drawable.live_bu_shufu);
        } else if ("comfortable".equals(levelColor)) {
            icon2 = AppContextHolder.getContext().getResources().getDrawable(R.drawable.live_shufu);
        } else if ("cool".equals(levelColor)) {
            icon2 = AppContextHolder.getContext().getResources().getDrawable(R.drawable.live_cool);
        } else if ("hot".equals(levelColor)) {
            icon2 = AppContextHolder.getContext().getResources().getDrawable(R.drawable.live_hot);
        } else {
            // Any colour other than the four known values, including null, falls back to the same
            // drawable used for "cold".
            icon2 = AppContextHolder.getContext().getResources().getDrawable(R.drawable.live_bu_shufu);
        }

        return icon2;
    }

    /**
     * Returns null when the repository has no weather data for the area.
     */
    public static List<DTOLifeIndexItem> getLifeIndexList(DBMenuArea area) {
        final AreaWeatherInfo weatherInfo = WeatherInfoRepository.getInstance().getWeatherInfo(area);
        return weatherInfo == null ? null : weatherInfo.getLifeIndex();
    }

    /**
     * 穿衣指数文案
     */
    public static String getClothTip(AreaWeatherInfo areaWeatherInfo, DBMenuArea area) {
        // areaWeatherInfo is only checked for null. The index list itself is fetched again through
        // getLifeIndexList using the area.
        if (null == areaWeatherInfo) {
            return "";
        }

        if (null == area) {
            return "";
        }

        List<DTOLifeIndexItem> infoList =
                getLifeIndexList(area);
        if (null == infoList) {
            return "";
        }

        // takeIndexByName removes what it finds, so it works on this copy, and the list returned
        // by getLifeIndexList is left unchanged.
        List<DTOLifeIndexItem> newIndexList = new ArrayList<>(15);
        newIndexList.addAll(infoList);

        // 穿衣指数
        DTOLifeIndexItem clothZhiShu = takeIndexByName(
                newIndexList, "穿衣指数");
        if (null == clothZhiShu) {
            return "";
        }

        String clothIndexTempTip = clothZhiShu.getClothIndexTempTip();
        String detail = clothZhiShu.getDetail();

        // With tip "A" and detail "B" the result is "A，B". With only the tip it is "A。", with only
        // the detail it is "B", and with neither it is an empty string.
        if (!TextUtils.isEmpty(clothIndexTempTip) && !TextUtils.isEmpty(detail)) {
            return clothIndexTempTip + "，" + detail;
        } else if (!TextUtils.isEmpty(clothIndexTempTip)) {
            return clothIndexTempTip + "。";
        } else if (!TextUtils.isEmpty(detail)) {
            return detail;
        }

        return "";
    }

    /**
     * 直接打开生活指数详情页面,不区分 钓鱼指数
     */
    public static void openIndexDetail(Context context, DTOLifeIndexItem indexItem, boolean isHome, String date) {
        if (indexItem == null) {
            return;
        }
        String indexName = indexItem.getName();
        // Reporting is skipped for unnamed items, but the detail page still opens.
        if (!TextUtils.isEmpty(indexName)) {
            reportIndexClick(isHome ? "homepage" : "dailyweatherpage",
                    indexName,
                    indexItem.getStatCode()
            );
        }

        String clothTemTop = indexItem.getClothIndexTempTip();

        AreaWeatherInfo weatherInfo = WeatherInfoRepository.getInstance().getCurrentWeatherInfo();
        DBMenuArea dbMenuArea = AreaModel.getInstance().getCurrentArea();
        // The city starts from the current area's name and is replaced by the weather data's city
        // name whenever weather data exists.
        String cityName = dbMenuArea == null ? "" : dbMenuArea.getAreaName();

        OneDayWeather today = null;
        OneDayWeather yesterday = null;
        if (weatherInfo != null) {
            today = weatherInfo.getToday();
            yesterday = weatherInfo.getYesterday();
            cityName = weatherInfo.getCityName();
        }
        // today, yesterday and weatherInfo may be null here, and dbMenuArea may also be null. The
        // intent builder receives them as they are.
        PageRouter.startServiceSafely(
                context, LivingIndexDetailActivity
                        .createIntentWithWeather(context, cityName, indexItem, clothTemTop,
                                today, yesterday, date, isHome, weatherInfo, dbMenuArea)
        );
    }

    /**
     * 点击生活指数
     */
    public static void onIndexClick(Context context, DTOLifeIndexItem indexItem, boolean isHome, String date) {
        if (indexItem == null) return;

        String indexName = indexItem.getName();
        final String type = indexItem.getType();
        // Type "1" reports the click here. Type "2" reports nothing in this method. Type "0"
        // reports inside openIndexDetail and uses the app's current context instead of the one
        // passed in. Any other type, including null, does nothing.
        if (TYPE_ACTIVITY.equals(type)) {
            // 如果是原生页面,则在此处上报
            if (!TextUtils.isEmpty(indexName)) {
                reportIndexClick(isHome ? "homepage" : "dailyweatherpage",
                        indexName, indexItem.getStatCode()
                );
            }

            // The fishing page takes priority. It is only skipped when the user is logged out or
            // the name differs.
            if (LifeIndexHelper.tryOpenFishing(context, indexName, date)) {
                return;
            }

            AreaWeatherInfo weatherInfo = WeatherInfoRepository.getInstance().getCurrentWeatherInfo();
            DBMenuArea dbMenuArea = AreaModel.getInstance().getCurrentArea();
            // With no current area the click is reported but no page opens.
            if (dbMenuArea != null) {
                PageRouter.startServiceSafely(context, LivingIndexDetailActivity
                        .createIntent(context, indexItem, date, isHome, weatherInfo, dbMenuArea));

            }
        } else if (TYPE_LINK.equals(type)) {
            // Link items need a connection. Offline, the user sees a toast asking them to connect
            // and the item's own onClick is not called.
            final boolean connected = NetworkUtils.isConnected(context);
            if (connected) {
                indexItem.onClick(context);
            } else {
                ToastUtils2.showToast("请连接网络");
            }
        } else if (TYPE_DETAIL.equals(type)) {
            // 打开详情页
            LifeIndexHelper.openIndexDetail(AppContext.getCurrentContext(), indexItem, isHome, date);
        }
    }

    /**
     * Page-level click event under the same "shzs" module with a fixed position "nl".
     * openLunarCalendar uses it to report a calendar click.
     */
    public static void reportPageClick(String newPageId) {
        AnalyticsTracker.track(new EventBuilder()
                .setEventType("click")
                .setModuleId("shzs")
                .setPageId(newPageId)
                .setPosition("nl")
        );
    }
}
