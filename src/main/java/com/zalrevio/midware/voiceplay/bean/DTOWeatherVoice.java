/*
 * Voice report model with getters only.
 */
package com.zalrevio.midware.voiceplay.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 城市的语音播报：音频文件的地址和 md5，以及播报中按时间切换的场景
 */
public class DTOWeatherVoice extends DTOBaseModel {

    private String voiceUrl;
    private String voiceMd5;
    private List<DTOBaseVoicePlayEntity> scenes;

    @Override
    public boolean isAvailable() {
        // Needs both the url and the md5. The scenes list may be null or empty without affecting
        // availability.
        return !TextUtils.isEmpty(voiceUrl) && !TextUtils.isEmpty(voiceMd5);
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getVoiceMd5() {
        return voiceMd5;
    }

    public List<DTOBaseVoicePlayEntity> getScenes() {
        return scenes;
    }
}
