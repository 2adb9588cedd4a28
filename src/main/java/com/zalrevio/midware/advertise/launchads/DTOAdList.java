/*
 * Parsed body of the ad cloud config, holding one field per ad slot; it only carries data, and
 * each getter returns its field as parsed, which is null when the response leaves that slot out.
 */
package com.zalrevio.midware.advertise.launchads;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.data.remote.model.DTOFirstScreenMultiAd;
import com.zalrevio.data.remote.model.DTOSecondFloorAd;
import com.zalrevio.midware.advertise.bulletiboard.DTOBubbleBoardNew;
import com.zalrevio.midware.advertise.homeArc.DTOHomeArcOperation;
import com.zalrevio.midware.advertise.selfScreenAd.DTOSelfScreenAd;
import com.zalrevio.midware.advertise.titleAd.DTONewTitleBarAd;

import java.util.List;

/**
 * 广告云控返回的各广告位内容，字段名即广告位
 */
public class DTOAdList extends DTOBaseModel {

    /**
     * Splash rules; DTOSplashAd.getConfig reaches this field by parsing the stored response and
     * calling getOpenScreen.
     */
    private DTOSplashAd openScreen;
    private List<DTOSelfScreenAd> screen;
    private DTONewTitleBarAd newTitleBarAd;
    private DTOSecondFloorAd secondFloorAd;
    private List<DTOFirstScreenMultiAd> firstScreenMultiAds;
    /**
     * Announcement board, read through getDTOBulletBoardAd; the field name is the slot key, so
     * renaming the field changes which slot is read.
     */
    private DTOBubbleBoardNew announcement;
    private DTOHomeHImageOperation homeHImageOperation;
    private DTOHomeArcOperation homeArcOperation;

    public DTOSplashAd getOpenScreen() {
        return openScreen;
    }

    /**
     * 插屏广告的展示规则
     */
    public List<DTOSelfScreenAd> getScreen() {
        return screen;
    }

    public DTONewTitleBarAd getNewTitleBarAd() {
        return newTitleBarAd;
    }

    public DTOSecondFloorAd getSecondFloorAd() {
        return secondFloorAd;
    }

    /**
     * The getter name differs from the field; it is the field name firstScreenMultiAds that
     * matches the slot key.
     */
    public List<DTOFirstScreenMultiAd> getDTOFirstScreenMultiAd() {
        return firstScreenMultiAds;
    }

    public DTOBubbleBoardNew getDTOBulletBoardAd() {
        return announcement;
    }

    public DTOHomeHImageOperation getHomeHImageOperation() {
        return homeHImageOperation;
    }

    public DTOHomeArcOperation getHomeArcOperation() {
        return homeArcOperation;
    }
}
