/*
 * Plays float-window audio through a single AudioPlayer held by the singleton. Every play call
 * releases the current player first, so only one clip plays at a time. Asset clips report state to
 * the shared listener only on request, while voice clips always report it. release also drops the
 * listener, so it must be set again before later playback reports state.
 */
package base.weather.widget.floatwindow;

import app.core.config.util.AppContext;
import app.storage.cache.FileUtils;
import app.weather.voice.presenter.network.AudioPlayer;
import app.weather.voice.presenter.network.AudioPlayerListener;

import com.zalrevio.module.downloadvoice.VoiceFile;

/**
 * 悬浮窗的语音播放：引导语音（assets）和天气播报（已下载的文件，没有时直接播放网络地址）。
 * 同一时间只播一段，新的开始前释放旧的
 */
public class FloatWindowAudioPlayer {

    private static FloatWindowAudioPlayer instance;

    private AudioPlayer player;
    private AudioPlayerListener playStateListener;

    public static synchronized FloatWindowAudioPlayer getInstance() {
        if (instance == null) {
            instance = new FloatWindowAudioPlayer();
        }
        return instance;
    }

    public void setPlayStateListener(AudioPlayerListener listener) {
        this.playStateListener = listener;
    }

    /**
     * Nulls the field after release, so pause and stop become no-ops until the next play.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * @param notifyState 是否把播放状态回调给 setPlayStateListener 设置的监听
     */
    public void playAssetAudio(String assetName, boolean notifyState) {
        releasePlayer();
        player = new AudioPlayer();
        if (notifyState) {
            // When notifyState is false, no listener is attached and playback progress is not
            // reported.
            player.setPlayerListener(playStateListener);
        }
        player.setSource(FileUtils.openAssetFd(AppContext.getContext(), assetName));
        player.play();
    }

    public void playVoice(VoiceFile voiceFile) {
        if (voiceFile == null) {
            return;
        }
        releasePlayer();
        player = new AudioPlayer();
        player.setPlayerListener(playStateListener);
        // Uses the downloaded file when it exists; otherwise plays the file's network URL
        // directly.
        player.setFilePath(voiceFile.isExists() ? voiceFile.getFilePath() : voiceFile.getFileUrl());
        player.play();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * 释放播放器并去掉状态监听（页面销毁时调用）
     */
    public void release() {
        releasePlayer();
        playStateListener = null;
    }
}
