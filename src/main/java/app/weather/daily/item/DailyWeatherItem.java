/*
 * Builds the ordered rows of a daily weather list for a multi-type adapter, where each row pairs a
 * view type with the same DTODailyDetail. buildItems always starts with the base row for a valid
 * detail. Next comes an ad on mixed-skin platforms, then the modules in the order returned by
 * AppConfigManager's daily module sort, each added only when its config switch and data checks
 * pass. The list ends with either a main header row or a bottom row. Platform checks decide where
 * the ad row goes: second, after the hourly row, or after the module row.
 */
package app.weather.daily.item;

import app.core.common.utils.CollectionUtils;
import app.ad.express.controller.ExpressAdController;
import ads.config.AppConfigManager;

import android.content.Context;
import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.platform.TQPlatform;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.homepage.tab.TabManager;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型item
 */
public class DailyWeatherItem implements MultiItemEntity {

    /**
     * View type values returned by getItemType, which the adapter uses to choose a row layout.
     */
    public static final int TYPE_BASE = 0; // 第一项
    public static final int TYPE_HOURLY = 1; // 24小时天气 item
    public static final int TYPE_AD = 2; // 广告
    public static final int TYPE_LIFE_INDEX = 3; // 生活指数
    public static final int TYPE_MAIN_HEADER = 4; // 底部双Tab
    public static final int TYPE_MODULE = 5; // 模块列表
    public static final int TYPE_RAIN = 6; // 雨滴模块
    public static final int TYPE_ULTRAVIOLET = 7; // 紫外线
    public static final int TYPE_BOTTOM = 8; // 底部
    private int                 itemType;
    /**
     * Every row built here holds the whole detail rather than one part, so each view reads the
     * fields it needs.
     */
    private DTOBaseModel        model;

    public DailyWeatherItem(int type, DTOBaseModel baseModel) {
        this.itemType = type;
        this.model = baseModel;
    }

    public DTOBaseModel getModel() {
        return model;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * An invalid detail yields an empty list, with neither the base row nor the bottom row.
     */
    public static List<DailyWeatherItem> buildItems(Context context, DTODailyDetail detail) {
        List<DailyWeatherItem> itemList = new ArrayList<>();
        if (!DTOBaseModel.isValidate(detail)) {
            return itemList;
        }
        // 第一项
        itemList.add(new DailyWeatherItem(TYPE_BASE, detail));
        // Mixed-skin platforms place the ad directly after the base row instead of next to a
        // module.
        if ((TQPlatform.isMixedSkinPlatform() || TQPlatform.isMixedSkinVariantPlatform())
                && ExpressAdController.checkAdFlag("expressAdDailyBelow24Hours")) { // 广告放在第二位
            itemList.add(new DailyWeatherItem(TYPE_AD, detail));
        }
        // Empty or unknown module names add nothing, and a name listed twice adds its rows twice.
        for (String dailyModuleType : AppConfigManager.getInstance().getDailyModuleSort()) {
            if (TextUtils.isEmpty(dailyModuleType)) {
                continue;
            }
            switch (dailyModuleType) {
                case "dailyHourWeather":// 24小时天气
                    // The hourly row needs at least six hourly entries, so five entries or a null
                    // list leaves it out.
                    if (detail.getHourly() != null && detail.getHourly().size() >= 6) {
                        itemList.add(new DailyWeatherItem(TYPE_HOURLY, detail));
                    }
                    // On platforms that are neither mixed-skin nor rear-skin the ad follows this
                    // slot even when the hourly row itself was left out.
                    if (!(TQPlatform.isMixedSkinPlatform() || TQPlatform.isMixedSkinVariantPlatform() || TQPlatform.isRearSkinPlatform())
                            && ExpressAdController.checkAdFlag("expressAdDailyBelow24Hours")) {// 其余平台广告紧随24小时天气
                        itemList.add(new DailyWeatherItem(TYPE_AD, detail));
                    }
                    break;
                case "dailyRainForecast": // 雨滴
                    // The rain row needs its config switch, a valid minute rainfall object and at
                    // least one rain level.
                    if (AppConfigManager.getInstance().isModuleEnabled("dailyRainForecast")
                            && DTOBaseModel.isValidate(detail.getMinuteRainfall())
                            && CollectionUtils.isNotEmpty(detail.getMinuteRainfall().getRainLevel())) {
                        itemList.add(new DailyWeatherItem(TYPE_RAIN, detail));
                    }
                    break;
                case "dailyUltraviolet":
                    if (AppConfigManager.getInstance().isModuleEnabled("dailyUltraviolet")
                            && DTOBaseModel.isValidate(detail.getUltravioletInfo())) {
                        itemList.add(new DailyWeatherItem(TYPE_ULTRAVIOLET, detail));
                    }
                    break;
                case "dailyLifeIndex": // 生活指数
                    // 若日历模块开启或生活指数有数据
                    if (AppConfigManager.getInstance().isModuleEnabled("sdkCalendar")
                            || CollectionUtils.isNotEmpty(detail.getLifeIndex())) {
                        itemList.add(new DailyWeatherItem(TYPE_LIFE_INDEX, detail));
                    }
                    break;
                case "dailyDayWeatherIndex"://  天气指数模块
                    // On mixed-skin platforms this whole block is skipped, including the rear-skin
                    // ad.
                    if (!(TQPlatform.isMixedSkinPlatform() || TQPlatform.isMixedSkinVariantPlatform())) {
                        if (CollectionUtils.isNotEmpty(detail.getModuleList())) {
                            itemList.add(new DailyWeatherItem(TYPE_MODULE, detail));
                        }
                        // Rear-skin platforms place their ad here, even when the module row above
                        // was not added.
                        if (TQPlatform.isRearSkinPlatform() && ExpressAdController.checkAdFlag("expressAdDailyBelow24Hours")) { // 模块之后加广告
                            itemList.add(new DailyWeatherItem(TYPE_AD, detail));
                        }
                    }
                    break;
            }
        }
        // 底部 tab 或底部项
        if ((TQPlatform.isVenuePlatform() || TabManager.isCustomTabMode())
                && (context instanceof NewMainActivity)) {
            itemList.add(new DailyWeatherItem(TYPE_MAIN_HEADER, detail));
        } else {
            itemList.add(new DailyWeatherItem(TYPE_BOTTOM, detail));
        }
        return itemList;
    }
}
