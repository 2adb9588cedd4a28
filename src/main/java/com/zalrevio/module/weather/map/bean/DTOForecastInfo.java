/*
 * Bloom forecast bean. It holds date strings for the best, blossom, blossom-fall and end dates,
 * plus a state code and descriptions. Each date has a raw getter and a display getter. Every
 * display getter follows the same path: an empty value gives "-/-"; otherwise the value is parsed
 * by getDateLine as yyyy-MM-dd and, if parsing succeeds, formatted by DateUtils2.formatShortDate
 * from its millisecond time.
 */
package com.zalrevio.module.weather.map.bean;

import app.core.common.utils.StringUtils;
import app.core.common.utils.DateUtils2;

import com.melvinex.core.framework.DTOBaseModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DTOForecastInfo extends DTOBaseModel {
    private String bestDate;
    private String blossomDate;
    private String blossomFallDate;
    private String endDate;
    private String nextStateAndDesc;
    private int state;
    private String stateName;

    public String getBestDate() {
        return bestDate;
    }

    /**
     * "-/-" is returned both when bestDate is empty and when it cannot be parsed, so callers
     * cannot tell the two cases apart. The other three display getters behave the same way.
     */
    public String getBestDateDisplay() {
        if (!StringUtils.isNotEmpty(bestDate)) {
            return "-/-";
        }
        Date dateLine = getDateLine(bestDate);
        return dateLine != null ?
                DateUtils2.formatShortDate(dateLine.getTime()) : "-/-";
    }

    public String getBlossomDate() {
        return blossomDate;
    }

    public String getBlossomDateDisplay() {
        if (!StringUtils.isNotEmpty(blossomDate)) {
            return "-/-";
        }
        Date dateLine = getDateLine(blossomDate);
        return dateLine != null ?
                DateUtils2.formatShortDate(dateLine.getTime()) : "-/-";
    }

    public String getBlossomFallDate() {
        return blossomFallDate;
    }

    public String getBlossomFallDateDisplay() {
        if (!StringUtils.isNotEmpty(blossomFallDate)) {
            return "-/-";
        }
        Date dateLine = getDateLine(blossomFallDate);
        return dateLine != null ?
                DateUtils2.formatShortDate(dateLine.getTime()) : "-/-";
    }

    /**
     * A new SimpleDateFormat is created on every call, so no formatter instance is shared between
     * threads. Any parse failure, including a null input that makes parse throw, is caught; its
     * stack trace is printed and null is returned. The default lenient parsing accepts
     * out-of-range fields by rolling them over, and text after a valid date is ignored.
     */
    public Date getDateLine(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(time);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndDateDisplay() {
        if (!StringUtils.isNotEmpty(endDate)) {
            return "-/-";
        }
        Date dateLine = getDateLine(endDate);
        return dateLine != null ?
                DateUtils2.formatShortDate(dateLine.getTime()) : "-/-";
    }

    public String getNextStateAndDesc() {
        return nextStateAndDesc;
    }

    public int getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
