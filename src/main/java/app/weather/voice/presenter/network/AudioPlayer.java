/*
 * Wraps one MediaPlayer and guards its state machine with three flags. A caller sets one source,
 * then calls start, which either plays at once or calls prepareAsync and lets the prepared
 * callback apply the stored volume and begin playback. pause, stop, reset and release cancel a
 * pending start; stop also forces a new prepare, and reset also drops the source. Playback events
 * go to an optional listener, and source, start and MediaPlayer errors reach it as text.
 */
package app.weather.voice.presenter.network;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * 基于 MediaPlayer 的音频播放器，数据源可以是 assets 文件或本地文件路径
 */
public class AudioPlayer {

    private MediaPlayer mediaPlayer;
    /**
     * Set only by a successful setAssetSource or setFilePath and cleared by reset and release;
     * start does nothing while it is false.
     */
    private boolean hasSource;
    private boolean prepared;
    /**
     * True while a start waits for prepareAsync to finish; start checks it so one request never
     * issues a second prepare.
     */
    private boolean playWhenPrepared;
    private float volume = 1f;
    private AudioPlayerListener playerListener;

    public AudioPlayer() {
        mediaPlayer = createPlayer();
    }

    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.setVolume(volume, volume);
            // A pause or stop during preparation has already cleared this flag, so the player then
            // ends up prepared but silent.
            if (playWhenPrepared) {
                playWhenPrepared = false;
                mp.start();
                if (playerListener != null) {
                    playerListener.onStart();
                }
            }
        });
        // prepared stays true after completion, so a later start plays again without preparing.
        player.setOnCompletionListener(mp -> {
            playWhenPrepared = false;
            if (playerListener != null) {
                playerListener.onComplete();
            }
        });
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener; clearing prepared makes the next start try to prepare again.
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            playWhenPrepared = false;
            if (playerListener != null) {
                playerListener.onError("MediaPlayer error what=" + what + " extra=" + extra);
            }
            return true;
        });
        return player;
    }

    /**
     * assets 中的音频，传入 null 时不设置
     */
    public void setAssetSource(AssetFileDescriptor fileDescriptor) {
        if (mediaPlayer == null || fileDescriptor == null) {
            return;
        }
        try {
            // Offset and length pick this asset out of the shared file; a second source set
            // without reset() first throws here and reaches onError.
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            hasSource = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (playerListener != null) {
                playerListener.onError(e.toString());
            }
        }
    }

    public void setSource(AssetFileDescriptor fileDescriptor) {
        setAssetSource(fileDescriptor);
    }

    /**
     * A null or empty path is ignored without any error callback.
     */
    public void setFilePath(String filePath) {
        if (mediaPlayer == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            mediaPlayer.setDataSource(filePath);
            hasSource = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (playerListener != null) {
                playerListener.onError(e.toString());
            }
        }
    }

    public void setVolume(float volume) {
        // Stored before applying, so a volume set before preparation is applied again when
        // preparation finishes.
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 异步准备完成后开始播放；已准备好时直接播放
     */
    public void start() {
        if (mediaPlayer == null || !hasSource) {
            return;
        }
        try {
            if (prepared) {
                mediaPlayer.start();
                if (playerListener != null) {
                    playerListener.onStart();
                }
            } else if (!playWhenPrepared) {
                playWhenPrepared = true;
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            playWhenPrepared = false;
            e.printStackTrace();
            if (playerListener != null) {
                playerListener.onError(e.toString());
            }
        }
    }

    public void play() {
        start();
    }

    public void pause() {
        // Cleared even when not playing, so a pause during preparation cancels the automatic
        // start.
        playWhenPrepared = false;
        if (isPlaying()) {
            mediaPlayer.pause();
            if (playerListener != null) {
                playerListener.onPause();
            }
        }
    }

    /**
     * 暂停后继续播放
     */
    public void resume() {
        // Only a prepared player that is not playing resumes; unlike start it never triggers
        // preparation and reports onResume instead of onStart.
        if (mediaPlayer == null || !prepared || mediaPlayer.isPlaying()) {
            return;
        }
        try {
            mediaPlayer.start();
            if (playerListener != null) {
                playerListener.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        playWhenPrepared = false;
        if (mediaPlayer == null || !prepared) {
            return;
        }
        try {
            mediaPlayer.stop();
            if (playerListener != null) {
                playerListener.onStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // stop 之后需要重新 prepare 才能播放
        prepared = false;
    }

    /**
     * 回到未设置数据源的状态
     */
    public void reset() {
        playWhenPrepared = false;
        prepared = false;
        hasSource = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void release() {
        playWhenPrepared = false;
        prepared = false;
        hasSource = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so every method returns early afterwards; createPlayer runs only in the
            // constructor, so this object cannot play again.
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        try {
            // An IllegalStateException from an invalid player state is treated as not playing.
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Told of start, pause, resume, stop, completion and errors of this player.
     */
    public void setPlayerListener(AudioPlayerListener listener) {
        playerListener = listener;
    }
}
