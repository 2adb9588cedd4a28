// Stand-in for the maker's news SDK com.starnews2345 (not served): the news page look the host sets (colours "#RRGGBB", sizes in sp/dp), applied by build().
package com.common.interactive.api;

import java.util.List;

public interface IStarNewsPageSettingsBuild {

    IStarNewsPageSettingsBuild setIsAddNewsListStatusHeight(boolean add);

    IStarNewsPageSettingsBuild setIsAddStatusHeight(boolean add);

    IStarNewsPageSettingsBuild setChannelListBgColor(String color);

    IStarNewsPageSettingsBuild setChannelUnSelectColor(String color);

    IStarNewsPageSettingsBuild setChannelUnSelectTextSize(int size);

    IStarNewsPageSettingsBuild setChannelSelectColor(String color);

    IStarNewsPageSettingsBuild setChannelSelectTextSize(int size);

    IStarNewsPageSettingsBuild setNewsRefreshColor(String color);

    IStarNewsPageSettingsBuild setDetatileTitleBackGroundColor(String color);

    IStarNewsPageSettingsBuild setIsShowTitle(boolean show);

    IStarNewsPageSettingsBuild setWebProgressStartColor(String color);

    IStarNewsPageSettingsBuild setWebProgressEndColor(String color);

    IStarNewsPageSettingsBuild setCustomVideoName(String name);

    IStarNewsPageSettingsBuild setTopBarHeight(int height);

    IStarNewsPageSettingsBuild setChannelManagerEditorBtnColor(String color);

    IStarNewsPageSettingsBuild setChannelManagerCompleteBtnColor(String color);

    IStarNewsPageSettingsBuild setChannelManagerCurrItemColor(String color);

    IStarNewsPageSettingsBuild setDetailTitleName(String name);

    IStarNewsPageSettingsBuild setDetailBackBtnColor(String color);

    IStarNewsPageSettingsBuild setDetailTitleTextColor(String color);

    IStarNewsPageSettingsBuild setmDetailTitleTextSize(int size);

    IStarNewsPageSettingsBuild setmIsShowMobileDataUsageWarnDialog(boolean show);

    IStarNewsPageSettingsBuild setNewsRefreshTipTextColor(String color);

    IStarNewsPageSettingsBuild setShowChannelRefreshButtonMedias(List<String> mediaIds);

    IStarNewsPageSettingsBuild setChannelRefreshMargin(int right, int bottom);

    void build();
}
