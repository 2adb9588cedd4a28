/*
 * Picks the share link for a menu area and the weather detail page being viewed. formatAreaText is
 * the entry point: it returns the generic share URL for a null or international area, sends towns
 * to getTownShareText and every other area to getShareAreaText. Both helpers fill a URL template
 * from UrlConfig.WapUrls with the area's net id. For pages without their own template they fall
 * back to a county lookup through AreaIdLabelResolver.
 */
package app.share;

import app.base.area.db.label.AreaIdLabelResolver;

import app.urls.UrlConfig;

import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.DBMenuArea;

public class ShareAreaTextFormatter {

    private static String getShareAreaText(int weatherDetailPagerIndex, DBMenuArea menuItemCity) {
        if (menuItemCity == null) {
            return UrlConfig.WapUrls.SHARE_URL;
        }
        String netAreaId = menuItemCity.getNetAreaId();
        // Maps the pager index to a page template, for example index 5 and 6 both give AIR_URL
        // filled with the net id.
        switch (weatherDetailPagerIndex) {
            case 3:
                return String.format(UrlConfig.WapUrls.FORTY_DAY_URL, netAreaId);
            case 4:
                return String.format(UrlConfig.WapUrls.TOMORROW_URL, netAreaId);
            case 5:
            case 6:
                return String.format(UrlConfig.WapUrls.AIR_URL, netAreaId);
            case 1:
                return String.format(UrlConfig.WapUrls.ALARM_URL, netAreaId);

            // Any unlisted index, including 0 and 2, builds the city page from the county's
            // lowercased pinyin, or returns the generic share URL when the lookup finds nothing.
            default:

                DBChinaCounty city = AreaIdLabelResolver.getInstance().findCounty(netAreaId, 2);
                if (city != null) {
                    String pinyin = city.getPinyin().toLowerCase();
                    return String.format(UrlConfig.WapUrls.CITY_PAGE_URL, pinyin, netAreaId);
                } else {
                    return UrlConfig.WapUrls.SHARE_URL;
                }

        }
    }

    public static String formatAreaText(int weatherDetailPagerIndex, DBMenuArea menuItemCity) {
        if (menuItemCity == null) {
            return UrlConfig.WapUrls.SHARE_URL;
        }
        if (menuItemCity.isInternational()) {
            return UrlConfig.WapUrls.SHARE_URL;
        }
        if (menuItemCity.isTown()) {//片区
            return getTownShareText(weatherDetailPagerIndex, menuItemCity);
        } else {
            return getShareAreaText(weatherDetailPagerIndex, menuItemCity);
        }
    }

    /**
     * Towns keep only the alarm page for index 1, and every other index fills CITY_DAY_PAGE_URL
     * with name, pinyin and id. If the county lookup fails, name and pinyin stay empty strings, so
     * the link is still built with the id alone.
     */
    private static String getTownShareText(int weatherDetailPagerIndex, DBMenuArea menuItemCity) {
        if (menuItemCity == null) {
            return UrlConfig.WapUrls.SHARE_URL;
        }
        String netAreaId = menuItemCity.getNetAreaId();
        switch (weatherDetailPagerIndex) {
            case 1:
                return String.format(UrlConfig.WapUrls.ALARM_URL, netAreaId);
            default:
                String areaId = menuItemCity.getNetAreaId();
                String areaName = "";
                String countyPinyin = "";
                DBChinaCounty mCountyEntity = AreaIdLabelResolver.getInstance().findCounty(areaId, 3);
                if (mCountyEntity != null) {
                    areaName = AreaIdLabelResolver.getInstance().getCountyName(areaId, 3);
                    countyPinyin = mCountyEntity.getPinyin();
                }
                return String.format(UrlConfig.WapUrls.CITY_DAY_PAGE_URL, areaName, countyPinyin, netAreaId);

        }
    }

}
