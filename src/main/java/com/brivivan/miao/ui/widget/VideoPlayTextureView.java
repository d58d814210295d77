/*
 * A MediaPlayer made lazily by getMediaPlayer and a Surface made from the TextureView's
 * SurfaceTexture join in whichever arrives second. The surface callback attaches an existing
 * player, and creating or preparing a player attaches an existing surface. mediaState is set only
 * by this class's methods, not by player callbacks such as completion. release drops the player,
 * and a later getMediaPlayer creates a new one.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays one video of a profile banner on a TextureView. The remote URL is kept with
 * setVideoPath; prepare(localPath) loads the downloaded file asynchronously, callers listen on
 * getMediaPlayer() and call play() once it is prepared.
 */
public class VideoPlayTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public enum MediaState {
        INIT, PREPARING, PLAYING, PAUSE, RELEASE
    }

    private MediaPlayer mediaPlayer;
    private MediaState mediaState = MediaState.INIT;
    private String videoPath;
    private Surface surface;

    public VideoPlayTextureView(Context context) {
        this(context, null);
    }

    public VideoPlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public MediaPlayer getMediaPlayer() {
        // Created on first use; after release a fresh player is made here.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (surface != null)
                mediaPlayer.setSurface(surface);
        }
        return mediaPlayer;
    }

    public MediaState getMediaState() {
        return mediaState;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Loads a local file; the player's OnPreparedListener fires when it can play. */
    public void prepare(String localPath) {
        MediaPlayer player = getMediaPlayer();
        try {
            // MediaPlayer accepts setDataSource only in its idle state, which reset returns it to
            // from any earlier use.
            player.reset();
            player.setDataSource(localPath);
            player.setLooping(false);
            if (surface != null)
                player.setSurface(surface);
            // Prepares off the calling thread; the state stays PREPARING until the caller's
            // prepared listener calls play.
            player.prepareAsync();
            mediaState = MediaState.PREPARING;
        } catch (Exception e) {
            mediaState = MediaState.INIT;
        }
    }

    public void play() {
        if (mediaPlayer == null)
            return;
        try {
            // start throws if the player is not prepared; the exception is ignored and the state
            // is left unchanged.
            mediaPlayer.start();
            mediaState = MediaState.PLAYING;
        } catch (IllegalStateException ignored) {
        }
    }

    public void pause() {
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
            mediaState = MediaState.PAUSE;
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Stops the video and returns the player to its idle state, ready for another prepare. */
    public void reset() {
        if (mediaPlayer != null)
            mediaPlayer.reset();
        mediaState = MediaState.INIT;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so later calls return early or getMediaPlayer builds a new player.
            mediaPlayer = null;
        }
        mediaState = MediaState.RELEASE;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        if (mediaPlayer != null)
            mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (mediaPlayer != null)
            mediaPlayer.setSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
