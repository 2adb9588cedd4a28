/*
 * Wraps the fifteen-day list response: the list of DTODaily days and a client-set dataVersion.
 */
package com.zalrevio.module.weather.fifteendays.dto;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 15日天气接口返回：日期列表及数据版本（客户端保存时的毫秒时间）
 */
public class DTODailyInfo extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private List<DTODaily> daily;
    /**
     * Zero until setDataVersion stamps it.
     */
    private long dataVersion;

    public List<DTODaily> getDaily() {
        return daily;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public boolean isDailyListAvailable() {
        return daily != null && !daily.isEmpty();
    }

    @Override
    public boolean isAvailable() {
        // Requires a non-null, non-empty daily list; dataVersion plays no part.
        return isDailyListAvailable();
    }
}
