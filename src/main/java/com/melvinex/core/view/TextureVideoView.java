/*
 * Plays one video through MediaPlayer onto this view's surface. Playback needs three things: a uri
 * from setVideoUri, a Surface from onSurfaceTextureAvailable, and a start request. openVideo runs
 * when either of the first two arrives and returns early until both exist, and the prepared
 * listener plays if start came first. Each new open releases the old player.
 */
package com.melvinex.core.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

/**
 * 用 MediaPlayer 在 TextureView 上播放视频。视频在 Surface 可用后才打开，start 可以先于它调用。
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    /**
     * Holds the application context when one is given, so the player does not keep the caller's
     * own context.
     */
    private Context mContext;
    private Uri mUri;
    private boolean mLooping;
    private boolean mPrepared;
    /**
     * Set by start and cleared by stopPlayback and release, so playback begins once prepared.
     */
    private boolean mTargetPlaying;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Replaces any video set before; it opens now if the surface is ready, else once it is.
     */
    public void setVideoUri(Context context, Uri uri) {
        mContext = context != null ? context.getApplicationContext() : getContext();
        mUri = uri;
        openVideo();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void start() {
        mTargetPlaying = true;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        }
    }

    /**
     * Stops the video; the player is kept until release.
     */
    public void stopPlayback() {
        mTargetPlaying = false;
        if (mMediaPlayer != null && mPrepared) {
            // stop leaves the player stopped, and prepareAsync brings it back to prepared, so a
            // later start plays from the beginning without reopening.
            mMediaPlayer.stop();
            mMediaPlayer.prepareAsync();
        }
        // Cleared even when there is no player. The prepared listener sets it again but does not
        // play, because mTargetPlaying is now false.
        mPrepared = false;
    }

    /**
     * Frees the player. setVideoUri opens a new one.
     */
    public void release() {
        mTargetPlaying = false;
        releasePlayer();
    }

    private void openVideo() {
        if (mUri == null || mSurface == null) {
            return;
        }
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        try {
            player.setDataSource(mContext, mUri);
            player.setSurface(mSurface);
            player.setLooping(mLooping);
            player.setOnPreparedListener(mp -> {
                // Events from a replaced or released player are ignored, because the field then
                // points to another player or to null.
                if (mp != mMediaPlayer) {
                    return;
                }
                mPrepared = true;
                if (mTargetPlaying) {
                    mp.start();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (mp == mMediaPlayer) {
                    releasePlayer();
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            // Cleared before reset and release so that the old player's listeners see it as stale.
            mMediaPlayer = null;
            mPrepared = false;
            try {
                player.reset();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        // The player is released along with the surface, but mTargetPlaying is kept. A new surface
        // therefore reopens the video and plays it again if start was the last request.
        releasePlayer();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
    }
}
