/*
 * One scene cue with getters only. DTOWeatherVoice lists these as scenes, and
 * WeatherVoicePlayListener.onSwitchScene receives them.
 */
package com.zalrevio.midware.voiceplay.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 语音播报中的一个场景：从播报开始 startTime 毫秒后切到场景 scenesType
 */
public class DTOBaseVoicePlayEntity extends DTOBaseModel {

    private long startTime;
    private String scenesType;

    public long getStartTime() {
        return startTime;
    }

    public String getScenesType() {
        return scenesType;
    }
}
