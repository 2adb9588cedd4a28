/*
 * One bulletin board entry, kind chosen by type: 3 is an ad, 9 is a weather-map hint, and other
 * values are plain notices. Its click target comes through IBaseAd, and the entry is usable as
 * long as it has a title.
 */
package com.zalrevio.midware.advertise.bulletiboard;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.midware.advertise.IBaseAd;

/**
 * 公告板的一条：type 3 为广告，9 为天气地图提示，其它为普通公告
 */
public class DTOBulletBoardItem extends DTOBaseModel implements IBaseAd {

    public String img;
    public String title;
    /**
     * The number chosen by the type rule in the class comment.
     */
    public int type;

    private String clickType;
    private String link;
    private String deeplink;
    private String targetPage;
    private String webTitle;
    private boolean showToast;
    private String mapType;
    /**
     * Statistics event name carried with the item.
     */
    private String adStatisticEvent;

    @Override
    public String getClickType() {
        return clickType;
    }

    @Override
    public boolean needShowToast() {
        return showToast;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public String getDeeplink() {
        return deeplink;
    }

    @Override
    public String getTargetPage() {
        return targetPage;
    }

    @Override
    public String getWebTitle() {
        return webTitle;
    }

    /**
     * 天气地图提示对应的图层，统计时使用
     */
    public String getMapType() {
        return mapType;
    }

    public String getAdStatisticEvent() {
        return adStatisticEvent;
    }

    @Override
    public boolean isAvailable() {
        // Only the title is required; an entry without an image is still available.
        return !TextUtils.isEmpty(title);
    }
}
