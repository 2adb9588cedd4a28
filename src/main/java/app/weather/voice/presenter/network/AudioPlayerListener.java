/*
 * All callbacks do nothing by default; onError receives a text description of the MediaPlayer or
 * setup failure.
 */
package app.weather.voice.presenter.network;

/**
 * AudioPlayer 的播放状态回调，按需覆写
 */
public abstract class AudioPlayerListener {

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onError(String msg) {
    }

    public void onComplete() {
    }
}
