/*
 * TextureView that owns one MediaPlayer and draws its video onto the view's surface. Calls go in
 * order: setDataSource, then prepare with a listener, then start, pause, seekTo or stop. Until
 * preparation finishes, the prepared flag turns the playback calls into no-ops. The surface
 * follows the texture's lifecycle and is attached whenever both a source and a texture exist.
 */
package com.brivivan.miao.ui.video.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Video surface with its own MediaPlayer: setDataSource, then prepare(listener) loads it
 * asynchronously; start, pause, stop and seekTo drive playback.
 */
public class MyVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Made once per view and reused across sources through reset; after the release on detach it
     * can no longer be used.
     */
    private final MediaPlayer player = new MediaPlayer();
    /**
     * Null until the texture is available and again after it is destroyed.
     */
    private Surface surface;
    private boolean prepared;

    public MyVideoView(Context context) {
        this(context, null);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setDataSource(String path) throws IOException {
        prepared = false;
        // reset returns the player to idle, so a new source can be set even while another is
        // playing.
        player.reset();
        player.setDataSource(path);
        // When the texture already exists the surface is attached now; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (surface != null)
            player.setSurface(surface);
    }

    public void prepare(final MediaPlayer.OnPreparedListener listener) {
        // The wrapper sets prepared before the caller's listener runs, so the caller can call
        // start from inside it.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null)
                    listener.onPrepared(mp);
            }
        });
        try {
            // Called in the wrong state, for example without a data source, the exception is
            // ignored and prepared stays false, so the playback calls do nothing.
            player.prepareAsync();
        } catch (IllegalStateException ignored) {
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void start() {
        if (prepared)
            player.start();
    }

    public void pause() {
        if (prepared && player.isPlaying())
            player.pause();
    }

    public void stop() {
        if (prepared) {
            player.stop();
            // A stopped player must be prepared again before it can play, so the flag is cleared.
            prepared = false;
        }
    }

    public void seekTo(int ms) {
        if (prepared)
            player.seekTo(ms);
    }

    public boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws in some states, which counts here as not playing.
            return prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the native player when the view leaves the window; after this every call is
        // guarded only by prepared being false.
        player.release();
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (surface != null)
            surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
