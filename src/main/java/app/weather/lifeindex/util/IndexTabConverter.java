/*
 * Builds the day tabs for the life-index screens. toTabEntities parses each item's yyyyMMdd day
 * and pairs a relative label from relativeDayLabel with DateUtils2.formatDate of the same instant.
 * formatDay is a separate helper that rewrites a yyyy-MM-dd string in any given format.
 */
package app.weather.lifeindex.util;

import app.core.common.utils.CollectionUtils;
import app.core.common.utils.DateUtils2;

import android.text.TextUtils;

import app.weather.daily.tab.DailyTabEntity;

import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;
import com.zalrevio.module.weather.lifeindex.dto.DTOIndexInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 生活指数数据转 Tab 数据
 */
public class IndexTabConverter {

    /**
     * 将 yyyy-MM-dd 格式的日期按指定格式输出
     */
    public static String formatDay(String day, SimpleDateFormat dateFormat) {
        // A null day, a null format or a day that does not parse as yyyy-MM-dd all give an empty
        // string, never null.
        if (day == null || dateFormat == null) return "";
        Date date = DateUtils2.parseDate(day, "yyyy-MM-dd");
        if (date == null) return "";
        return dateFormat.format(date.getTime());
    }

    /**
     * 转换日期数据
     */
    public static List<CustomTabEntity> toTabEntities(List<DTOIndexInfo> indexList) {
        List<CustomTabEntity> result = new ArrayList<>();
        // Null or empty input gives an empty list. Items that are null, have no day or fail to
        // parse are skipped, so three inputs with one bad day give two tabs.
        if (!CollectionUtils.isNotEmpty(indexList)) return result;
        DTOIndexInfo indexInfo;
        for (int i = 0; i < indexList.size(); i++) {
            indexInfo = indexList.get(i);
            if (indexInfo == null) continue;
            String day = indexInfo.getDay();
            if (TextUtils.isEmpty(day)) continue;
            Date date = DateUtils2.parseDate(day, "yyyyMMdd");
            if (date != null) {
                long dayTime = date.getTime();
                result.add(new DailyTabEntity(relativeDayLabel(dayTime), DateUtils2.formatDate(dayTime)));
            }
        }
        return result;
    }

    private static String relativeDayLabel(long dayTime) {
        String dayText;
        // Yesterday, today and tomorrow get fixed labels, and every other day falls back to its
        // weekday name.
        if (DateUtils2.isYesterday(dayTime)) {
            dayText = "昨天";
        } else if (DateUtils2.isToday(dayTime)) {
            dayText = "今天";
        } else if (DateUtils2.isTomorrow(dayTime)) {
            dayText = "明天";
        } else {
            dayText = DateUtils2.formatWeekday(dayTime);
        }
        return dayText;
    }
}
