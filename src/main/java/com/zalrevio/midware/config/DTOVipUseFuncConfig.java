/*
 * Member feature-use tip from the cloud config; only the tips text decides availability, so a
 * missing close delay or daily limit reads as 0 without making the config unusable.
 */
package com.zalrevio.midware.config;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 会员使用功能时的提示：文案（html）、自动关闭时长（毫秒）和每天最多展示次数
 */
public class DTOVipUseFuncConfig extends DTOBaseModel {

    private String tips;

    private long autoCloseDelay;

    private int maxShowTimesPerDay;

    public String getTips() {
        return tips;
    }

    public long getAutoCloseDelay() {
        return autoCloseDelay;
    }

    public int getMaxShowTimesPerDay() {
        return maxShowTimesPerDay;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(tips);
    }
}
