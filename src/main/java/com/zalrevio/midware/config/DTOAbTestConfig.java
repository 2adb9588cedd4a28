/*
 * One server-assigned AB experiment result, pairing the experiment name with its group config.
 */
package com.zalrevio.midware.config;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 服务端下发的一个 AB 实验的分组结果
 */
public class DTOAbTestConfig extends DTOBaseModel {

    private String experimentName;

    private String experimentConfig;

    public String getExperimentName() {
        return experimentName;
    }

    public String getExperimentConfig() {
        return experimentConfig;
    }

    @Override
    public boolean isAvailable() {
        // Both name and config must be non-empty for the entry to count.
        return !TextUtils.isEmpty(experimentName) && !TextUtils.isEmpty(experimentConfig);
    }
}
