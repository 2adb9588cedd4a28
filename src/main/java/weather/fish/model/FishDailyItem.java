/*
 * Turns one day's fishing detail into the ordered section list for a multi-type list adapter.
 * buildItems checks the detail, then adds fish index, daily weather, hourly weather, tidal and
 * footer entries in that fixed order. Each content entry carries the same detail object.
 * getItemType lets the adapter pick a layout per entry, and getData gives the row its model.
 */
package weather.fish.model;

import app.core.common.utils.CollectionUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalrevio.module.member.fish.bean.DTOFishDailyDetail;

import java.util.ArrayList;
import java.util.List;

public class FishDailyItem implements MultiItemEntity {

    public static final int TYPE_FISH_INDEX = 0;
    public static final int TYPE_DAILY_WEATHER = 1;
    public static final int TYPE_HOURLY_WEATHER = 2;
    public static final int TYPE_TIDAL = 3;
    public static final int TYPE_FOOTER = 4;
    
    private int itemType;
    /**
     * The whole day detail for content rows; the footer row carries null.
     */
    private DTOBaseModel data;

    public FishDailyItem(int itemType, DTOBaseModel data) {
        this.itemType = itemType;
        this.data = data;
    }
    

    public static List<FishDailyItem> buildItems(DTOFishDailyDetail dailyDetail, boolean isJumpToTidalModule) {
        List<FishDailyItem> items = new ArrayList<>();
        // An invalid detail yields an empty list, with no footer either.
        if (!DTOBaseModel.isValidate(dailyDetail)) {
            return items;
        }
        // 缺少鱼指数模块则不展示
        if (DTOBaseModel.isValidate(dailyDetail) && DTOBaseModel.isValidate(dailyDetail.getDailyWeatherDetail())
                && DTOBaseModel.isValidate(dailyDetail.getDailyWeatherDetail().getFishIndex())) {
            items.add(new FishDailyItem(FishDailyItem.TYPE_FISH_INDEX, dailyDetail));
        }
        // 逐日天气为空，则不展示
        if (DTOBaseModel.isValidate(dailyDetail) && DTOBaseModel.isValidate(dailyDetail.getDailyWeatherDetail())) {
            items.add(new FishDailyItem(FishDailyItem.TYPE_DAILY_WEATHER, dailyDetail));
        }
        if (DTOBaseModel.isValidate(dailyDetail) && CollectionUtils.isNotEmpty(dailyDetail.getHourlyWeather())) {
            items.add(new FishDailyItem(FishDailyItem.TYPE_HOURLY_WEATHER, dailyDetail));
        }
        // 需要跳转到潮汐模块时始终展示潮汐类
        if (isJumpToTidalModule) {
            items.add(new FishDailyItem(FishDailyItem.TYPE_TIDAL, dailyDetail));
        } else {
            // Without the jump flag, tidal is shown only when the detail has at least one seaport.
            if (CollectionUtils.isNotEmpty(dailyDetail.getSeaportList())) {
                items.add(new FishDailyItem(FishDailyItem.TYPE_TIDAL, dailyDetail));
            }
        }
        // The footer is appended to every non-empty result, so a valid detail with no other
        // section still gives a one-entry list.
        items.add(new FishDailyItem(FishDailyItem.TYPE_FOOTER, null));
        return items;
    }

    public DTOBaseModel getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
