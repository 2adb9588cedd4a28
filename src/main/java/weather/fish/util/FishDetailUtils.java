/*
 * Static helpers for the fishing detail screen that format second-based server times, map levels
 * to colors, build date tabs and a tide chart series, check whether seaport names fit one screen
 * width, and mark the selected seaport. They share no state, and selectSeaport edits the given
 * seaport objects in place.
 */
package weather.fish.util;

import app.core.config.context.AppContextHolder;
import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.DateUtils2;
import common.core.base.utils.DensityUtils;
import base.core.common.utils.ScreenUtil;
import app.core.common.utils.StringUtils;

import weather.fish.model.DateTabEntity;

import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.module.member.fish.bean.DTODateSelect;
import com.zalrevio.module.member.fish.bean.DTOFIshIndex;
import com.zalrevio.module.member.fish.bean.DTOFishDailyDetail;
import com.zalrevio.module.member.fish.bean.DTOSeaport;
import com.zalrevio.module.member.fish.bean.DTOTidalEvent;
import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FishDetailUtils {

    /**
     * 格式化时间
     *
     * @param time 秒级
     */
    public static String formatServerTime(long time) {
        return DateUtils2.formatTime(TimeUnit.SECONDS.toMillis(time));
    }

    public static int getLevelColor(String level) {
        // Only the exact level text 口差 gets the first color; any other level, including null or
        // empty, gets the second.
        int levelColor;
        // 口差
        if (StringUtils.isNotEmpty(level) && TextUtils.equals("口差", level)) {
            levelColor = ColorParser.parseColor("#FF5040");
        } else {
            levelColor = ColorParser.parseColor("#21DB9C");
        }
        return levelColor;
    }

    /**
     * Makes one tab per valid date, in input order, with timeTxt as the title and showDate as the
     * subtitle; invalid dates are skipped, so there can be fewer tabs than dates.
     */
    public static List<CustomTabEntity> buildDateTabs(List<DTODateSelect> dates) {
        List<CustomTabEntity> tabs = new ArrayList<>();
        if (!CollectionUtils.isNotEmpty(dates)) {
            return tabs;
        }
        for (int i = 0; i < dates.size(); i++) {
            DTODateSelect dateSelect = dates.get(i);
            if (DTOBaseModel.isValidate(dateSelect)) {
                DTOFIshIndex fIshIndex = dateSelect.getFishIndex();
                // Stays empty when the date has no valid fish index.
                String level = "";
                if (DTOBaseModel.isValidate(fIshIndex)) {
                    level = fIshIndex.getLevel();
                }
                tabs.add(new DateTabEntity(dateSelect.getTimeTxt(), dateSelect.getShowDate(),level));
            }
        }
        return tabs;
    }

    /**
     * Builds the tide chart series: one point per value in tide24, labeled by its hour, with that
     * hour's tide events inserted right after it.
     */
    public static List<DTOTidalEvent> buildTidalEvents(DTOSeaport selectSeaport) {
        List<DTOTidalEvent> tidalEvents = new ArrayList<>();
        if (!DTOBaseModel.isValidate(selectSeaport) || !CollectionUtils.isNotEmpty(selectSeaport.getTide24())) {
            return tidalEvents;
        }
        for (int i = 0; i < selectSeaport.getTide24().size(); i++) {
            DTOTidalEvent tidalEvent = new DTOTidalEvent();
            // The hour is zero-padded, so index 3 gives "03:00".
            tidalEvent.setTimeTxt(String.format("%02d", i) + ":00");
            tidalEvent.setValue(selectSeaport.getTide24().get(i));
            tidalEvents.add(tidalEvent);
            // 处理潮汐事件
            if (CollectionUtils.isNotEmpty(selectSeaport.getTideEventList())) {
                // Events are copied as new points in event-list order; for example, an event with
                // eventHour 3 lands between the 03:00 and 04:00 points.
                for (int j = 0; j < selectSeaport.getTideEventList().size(); j++) {
                    DTOTidalEvent event = selectSeaport.getTideEventList().get(j);
                    if (DTOBaseModel.isValidate(event) && i == event.getEventHour()) {
                        DTOTidalEvent tidalEvent1 = new DTOTidalEvent();
                        tidalEvent1.setTimeTxt(event.getTimeTxt());
                        tidalEvent1.setValue(event.getValue());
                        tidalEvent1.setEventName(event.getEventName());
                        tidalEvents.add(tidalEvent1);
                    }
                }
            }
        }
        return tidalEvents;
    }


    /**
     * Compares text, so dateShow must use the same format that DateUtils2.formatDate produces for
     * the seconds timestamp.
     */
    public static boolean isSameDate(String dateShow, long time) {
        return TextUtils.equals(dateShow, DateUtils2.formatDate(TimeUnit.SECONDS.toMillis(time)));
    }

    /**
     * Adds up each valid seaport's name width plus a 13dp margin on each side, measuring the first
     * name at 16dp and the rest at 14dp, and reports whether the sum reaches the screen width.
     */
    public static boolean isSeaportNamesTooWide(DTOFishDailyDetail dailyDetail) {
        if (!CollectionUtils.isNotEmpty(dailyDetail.getSeaportList())) {
            return false;
        }
        float totalWidth = 0;
        List<DTOSeaport> seaportList = dailyDetail.getSeaportList();
        for (int i = 0; i < seaportList.size(); i++) {
            if (DTOBaseModel.isValidate(seaportList.get(i))) {
                DTOSeaport seaport = (DTOSeaport) seaportList.get(i);
                float margin = DensityUtils.dp2px(13f) * 2; // 单位像素
                TextPaint paint = new TextPaint();
                float textSize = 14;
                if (i == 0) {
                    textSize = 16;
                }
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, AppContextHolder.getContext().getResources().getDisplayMetrics()));
                float width = paint.measureText(seaport.getName());
                totalWidth += (width + margin);
            }
        }
        return totalWidth >= ScreenUtil.getScreenWidth(AppContextHolder.getContext());
    }

    /**
     * Marks the seaport at index as selected and every other valid one as unselected, then returns
     * the same list. An index outside the range falls back to 0, so index 5 on three ports selects
     * the first. Null or empty input is returned unchanged.
     */
    public static List<DTOSeaport> selectSeaport(List<DTOSeaport> seaportList, int index) {
        if (!CollectionUtils.isNotEmpty(seaportList)) {
            return seaportList;
        }
        if (index < 0 || index > seaportList.size() - 1) {
            index = 0;
        }
        for (int i = 0; i < seaportList.size(); i++) {
            if (DTOBaseModel.isValidate(seaportList.get(i))) {
                if (i == index) {
                    seaportList.get(i).setSelect(true);
                } else {
                    seaportList.get(i).setSelect(false);
                }
            }
        }
        return seaportList;
    }

}
