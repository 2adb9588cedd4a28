package com.zalrevio.midware.voiceplay;

import com.zalrevio.midware.voiceplay.bean.DTOBaseVoicePlayEntity;

/**
 * 天气语音播报的状态回调
 */
public interface WeatherVoicePlayListener<T extends DTOBaseVoicePlayEntity> {

    /**
     * No voice file, or scene switching without scenes: nothing is played.
     */
    void onDataError();

    void onStartPlay();

    void onPausePlay();

    void onResumePlay();

    void onStopPlay();

    void onCompletePlay();

    void onPlayError(String msg);

    /**
     * previous is null for the first scene.
     */
    void onSwitchScene(T previous, T current);
}
