/*
 * Plays a voice file over quiet background music taken from an app asset. The voice can start a
 * number of seconds late, and scene-switch callbacks can fire as playback time passes each scene's
 * start time. Callers set parameters and then call startPlay, which uses preparePlayers to check
 * the input and build two AudioPlayer instances. Events from the voice player go through
 * playerListener, which runs a 10 ms RxJava timer and forwards events to the
 * WeatherVoicePlayListener. A delayed voice start is posted on a main-thread Handler, and
 * pausePlay and resumePlay save and restore the time left before it.
 */
package app.weather.voice.presenter;

import app.core.config.util.AppContext;
import app.weather.voice.presenter.network.AudioPlayer;
import app.weather.voice.presenter.network.AudioPlayerListener;

import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.melvinex.core.utils.Trace;
import com.zalrevio.midware.voiceplay.WeatherVoicePlayListener;
import com.zalrevio.midware.voiceplay.bean.DTOBaseVoicePlayEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 * Summary：天气语音播报管理器
 */
public class WeatherVoicePlayPresenter<T extends DTOBaseVoicePlayEntity> {

    private static final String TAG = "WeatherVoicePlayPresenter";

    /**
     * 播报开始延迟秒
     * 当需要延迟时，需要在{@link #startPlay()}之前，调用相关方法
     */
    private int delaySecond = 0;

    /**
     * Scenes still waiting to be switched to, taken from the head as their start times pass;
     * setScenesList stores the caller's list itself, so that list is emptied in place.
     */
    private LinkedList<T> scenesList;
    /**
     * Most recently switched-to scene; null before the first switch and after resetState.
     */
    private T currentVoicePlayEntity;
    /**
     * Created lazily on the main looper, so delayed start and finish tasks run on the main thread.
     */
    private Handler mainHandler;
    private AudioPlayer backgroundPlayer;
    private AudioPlayer voicePlayer;
    private WeatherVoicePlayListener playListener;

    /**
     * Must be non-empty, or preparePlayers refuses playback.
     */
    private String voiceFilePath;

    /**
     * Set in onTimerSubscribed so pause, stop, error and complete can cancel the running timer.
     */
    private Disposable playDisposable;

    /**
     * 是否允许播放
     */
    private boolean allowPlay;

    /**
     * 是否处于暂停状态
     */
    private boolean paused;

    /**
     * 当前播放时间，毫秒ms
     */
    private long currentTime;

    /**
     * 是否需要场景切换
     */
    private boolean needSceneSwitch;

    /**
     * Kept as one instance so the same Runnable that was posted can later be removed with
     * removeCallbacks.
     */
    private final Runnable startVoiceTask = this::startVoicePlayer;
    /**
     * True from scheduling a delayed voice start until the task runs or stopPlay clears it.
     */
    private boolean voiceStartPending;
    private long voiceStartAt;
    /**
     * Milliseconds left on pause: with voiceStartAt 8000 and a pause at uptime 6500, 1500 is
     * saved, and a resume at 10000 reposts the start for 11500.
     */
    private long voiceStartRemaining;
    /**
     * True from startPlay until onPlayFinished or stopPlay, so stopPlay reports onCompletePlay
     * only for playback that has not completed yet.
     */
    private boolean completePending;

    private Handler ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * The field is not nulled; disposing an already disposed RxJava Disposable again has no
     * further effect.
     */
    private void disposePlayTimer() {
        if (playDisposable != null) {
            playDisposable.dispose();
        }
    }

    /**
     * Returns null when the asset cannot be opened, and preparePlayers still passes that null to
     * setAssetSource.
     */
    private AssetFileDescriptor openBgMusicFile(){
        // 获取到assets/weather_voice_bg.mp3音乐资源，预备播放天气语音。
        try {
            return AppContext.getContext().getAssets().openFd("weather_voice_bg.mp3");
        } catch (Exception e) {
            Trace.logError("voice find weather_voice_bg.mp3 error "+e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否允许播报，允许时创建播放器
     */
    private void preparePlayers() {
        // allowPlay ends true only when voiceFilePath is non-empty and, when scene switching is
        // on, scenesList holds at least one entry; clearing it first stops an earlier true from
        // carrying over.
        allowPlay = false;
        if (TextUtils.isEmpty(voiceFilePath)) {
            allowPlay = false;
        } else {
            if (needSceneSwitch) {
                if (scenesList != null && !scenesList.isEmpty()) {
                    allowPlay = true;
                } else {
                    allowPlay = false;
                }
            } else {
                allowPlay = true;
            }
        }
        // Old players are released before new ones are built, so each startPlay begins with fresh
        // players.
        if (allowPlay) {
            if (backgroundPlayer != null) {
                backgroundPlayer.release();
            }
            if (voicePlayer != null) {
                voicePlayer.release();
            }
            backgroundPlayer = new AudioPlayer();
            backgroundPlayer.setAssetSource(openBgMusicFile());
            // 设置背景音量小一点，突出语音
            backgroundPlayer.setVolume(0.04f);
            voicePlayer = new AudioPlayer();
            // Only the voice player gets playerListener, so timer and callbacks follow the voice
            // and not the background music.
            voicePlayer.setPlayerListener(playerListener);
            voicePlayer.setFilePath(voiceFilePath);
            // 设置语音音量最大，突出语音
            voicePlayer.setVolume(1f);
        } else {
            // On refusal the listener gets onDataError, and startPlay returns false.
            if (playListener != null) {
                playListener.onDataError();
            }
        }
    }

    private void startVoicePlayer() {
        // Clearing the flag first means a later pausePlay pauses the running player instead of
        // cancelling a task.
        voiceStartPending = false;
        voicePlayer.start();
    }

    /**
     * 是否无需延迟播报语音
     */
    private boolean isDelayFinished() {
        // Any zero or negative delaySecond counts as no delay.
        return delaySecond <= 0;
    }

    private void startProgressTimer(final long startTime) {
        // Ticks are produced on the computation scheduler and handled on the main thread;
        // startTime lets a resumed timer continue from the saved currentTime rather than zero.
        Observable.interval(10L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> onTimerSubscribed(startTime, disposable))
                .doOnNext(aLong -> onTimerTick(startTime, aLong))
                .doOnError(this::onTimerError)
                .subscribe();
    }

    private void onTimerSubscribed(long startTime, Disposable disposable) throws Exception {
        Trace.debug(TAG, "start play from " + startTime);
        this.playDisposable = disposable;
    }

    private void onTimerTick(long startTime, Long aLong) throws Exception {
        // Tick n gives startTime + 10n ms; resuming from 2300, tick 3 gives 2330.
        currentTime = startTime + 10 * aLong;
        if (scenesList == null) {
            return;
        }
        if (scenesList.peekFirst() == null) {
            return;
        }
        // At most one scene is taken per tick, so two scenes with the same start time switch 10 ms
        // apart.
        if (currentTime >= scenesList.peekFirst().getStartTime()) {
            // 触发切换时间场景
            T previousSceneType = (currentVoicePlayEntity != null) ? currentVoicePlayEntity : null;
            currentVoicePlayEntity = scenesList.peekFirst();
            scenesList.removeFirst();

            if (playListener != null) {
                playListener.onSwitchScene(previousSceneType, currentVoicePlayEntity);
            }
        }
    }

    private void onTimerError(Throwable e) throws Exception {
        Trace.error(TAG, "play has error", e);
        if (playListener != null) {
            playListener.onPlayError(e.getMessage());
        }
    }

    /**
     * Clears playback state but keeps delaySecond, needSceneSwitch, voiceFilePath and playListener
     * for the next startPlay.
     */
    private void resetState() {
        allowPlay = false;
        paused = false;
        currentTime = 0;
        scenesList = null;
        currentVoicePlayEntity = null;
    }

    private AudioPlayerListener playerListener = new AudioPlayerListener() {
        @Override
        public void onStart() {
            super.onStart();
            // The timer starts from 0 whenever the voice starts.
            if (needSceneSwitch) {
                startProgressTimer(0);
            }
            // With a delay, startPlay has already sent onStartPlay, so it is not sent again here.
            if (isDelayFinished() && playListener != null) {
                playListener.onStartPlay();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Set here as well, so resumePlay accepts a pause reported by the player itself.
            paused = true;
            if (needSceneSwitch) {
                disposePlayTimer();
            }
            if (playListener != null) {
                playListener.onPausePlay();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (needSceneSwitch) {
                // Continues from the currentTime written by the last tick before the pause.
                startProgressTimer(currentTime);
            }
            if (playListener != null) {
                playListener.onResumePlay();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (needSceneSwitch) {
                disposePlayTimer();
            }
            if (playListener != null) {
                playListener.onStopPlay();
            }
        }

        private void onPlayFinished() {
            // Background music stops only here, after the voice completes and any delay has
            // passed.
            if (backgroundPlayer != null) {
                backgroundPlayer.stop();
            }
            completePending = false;
            if (playListener != null) {
                playListener.onCompletePlay();
            }
        }

        @Override
        public void onError(String msg) {
            super.onError(msg);
            if (needSceneSwitch) {
                disposePlayTimer();
            }
            if (playListener != null) {
                playListener.onPlayError(msg);
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (needSceneSwitch) {
                disposePlayTimer();
            }
            // Completion trails the voice by delaySecond: with 3, onCompletePlay and the
            // background stop come 3000 ms after the voice ends.
            ensureMainHandler().postDelayed(this::onPlayFinished, isDelayFinished() ? 0 : delaySecond * 1000L);
        }
    };

    /***************************    Public   *************************/

    public boolean isAllowPlay() {
        return allowPlay;
    }

    public boolean isBgPlaying() {
        // False when no background player has been created.
        return backgroundPlayer == null ? false : backgroundPlayer.isPlaying();
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (currentVoicePlayEntity == null) {
            Trace.warn(TAG, "pausePlay，currentTime：" + currentTime + "，currentVoicePlayEntity is null");
        } else {
            Trace.debug(TAG, "pausePlay，currentTime：" + currentTime + "，currentScenesType：" + currentVoicePlayEntity.getScenesType());
        }
        if (backgroundPlayer != null) {
            backgroundPlayer.pause();
        }
        // While the delayed start is still pending, the task is cancelled and the time left is
        // saved; the paused check keeps a second pause from recomputing and shrinking that saved
        // value.
        if (voiceStartPending && !paused) {
            ensureMainHandler().removeCallbacks(startVoiceTask);
            voiceStartRemaining = Math.max(0, voiceStartAt - SystemClock.uptimeMillis());
            paused = true;
        }
        // Called even when the voice has not started yet.
        if (voicePlayer != null) {
            voicePlayer.pause();
        }
    }

    /**
     * 释放资源
     */
    public void releasePlay() {
        Trace.debug(TAG, "release");
        // stopPlay runs before resetState so it still sees completePending and the listener.
        stopPlay();
        disposePlayTimer();
        resetState();
        if (backgroundPlayer != null) {
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    /**
     * 重置播报资源，例如需要修改语音播报数据等
     */
    public void resetPlay() {
        Trace.debug(TAG, "reset");
        stopPlay();
        disposePlayTimer();
        resetState();
        if (backgroundPlayer != null) {
            // reset keeps the player objects, unlike releasePlay; the next startPlay replaces them
            // anyway through preparePlayers.
            backgroundPlayer.reset();
        }
        if (voicePlayer != null) {
            voicePlayer.reset();
        }
    }

    /**
     * 恢复播报，例如切换界面再返回时，恢复播报
     */
    public Pair<Boolean, String> resumePlay() {
        // Returns a pair of success flag and message; resuming needs playback allowed and a prior
        // pause.
        if (!allowPlay) {
            Trace.debug(TAG, "resumePlay suspend，is not allow play");
            return new Pair<>(false, "resumePlay suspend，is not allow play");
        }
        if (!paused) {
            Trace.debug(TAG, "resumePlay suspend，not pause");
            return new Pair<>(false, "resumePlay suspend，not pause");
        }
        if (currentVoicePlayEntity == null) {
            Trace.warn(TAG, "resumePlay，currentTime：" + currentTime + "，currentVoicePlayEntity is null");
        } else {
            Trace.debug(TAG, "resumePlay，currentTime：" + currentTime + "，currentScenesType：" + currentVoicePlayEntity.getScenesType());
        }
        // 定时器由播放器的onResume回调重新开启，这里只恢复播放器
        if (backgroundPlayer != null) {
            backgroundPlayer.resume();
        }
        // A pending delayed start is reposted for the saved remainder instead of resuming a player
        // that never started.
        if (voiceStartPending) {
            voiceStartAt = SystemClock.uptimeMillis() + voiceStartRemaining;
            ensureMainHandler().postAtTime(startVoiceTask, voiceStartAt);
        } else if (voicePlayer != null) {
            voicePlayer.resume();
        }
        // Cleared after resuming, so a later pausePlay saves a new remainder.
        paused = false;
        return new Pair<>(true, "resumePlay suspend，not pause");
    }

    /******* 以下设置参数，建议在方法{@link #startPlay()}播放之前调用 ********/

    /**
     * 设置参数，是否需要场景切换
     */
    public void setNeedSceneSwitch(boolean need) {
        needSceneSwitch = need;
    }

    /**
     * 设置语音开始延迟播报时间。即延迟多少秒播报语音，背景音乐播放不受此影响。
     */
    public void setDelaySecond(int second) {
        delaySecond = second;
    }

    public void setScenesList(LinkedList<T> scenesList) {
        // resetState sets this to null, so it must be set again after a reset or release.
        this.scenesList = scenesList;
    }

    public void setVoiceFilePath(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    public void setPlayListener(WeatherVoicePlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * 开始播放
     * 在调用设置参数方法后，调用此方法，开始播报
     *
     * @return 是否允许播放
     */
    public boolean startPlay() {
        // preparePlayers decides allowPlay and builds the players before anything starts.
        preparePlayers();
        if (allowPlay) {
            Trace.debug(TAG, "startPlay");
            // Marks playback as not yet completed, for stopPlay's early completion report.
            completePending = true;
            if (backgroundPlayer != null) {
                backgroundPlayer.start();
            }
            if (voicePlayer != null) {
                if (isDelayFinished()) {
                    voicePlayer.start();
                } else {
                    // With a delay of 2 at uptime 10000, the voice is posted for 12000, while the
                    // background starts at once.
                    voiceStartAt = SystemClock.uptimeMillis() + delaySecond * 1000L;
                    voiceStartPending = true;
                    ensureMainHandler().postAtTime(startVoiceTask, voiceStartAt);
                    if (playListener != null) {
                        // 提前触发
                        playListener.onStartPlay();
                    }
                }
            }
            return true;
        } else {
            Trace.warn(TAG, "is not allow play");
            return false;
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        Trace.debug(TAG, "stopPlay");
        // Only when a delay is set are all main-handler tasks cleared, which drops both a pending
        // voice start and a posted onPlayFinished; onCompletePlay is then sent here instead.
        if (!isDelayFinished()) {
            ensureMainHandler().removeCallbacksAndMessages(null);
            voiceStartPending = false;
            if (completePending && playListener != null) {
                // 提前触发
                playListener.onCompletePlay();
            }
        }
        // Cleared in every case, so a later stop does not report completion again.
        completePending = false;
        if (backgroundPlayer != null) {
            backgroundPlayer.stop();
        }
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
    }

}
