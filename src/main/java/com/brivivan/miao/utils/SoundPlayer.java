package com.brivivan.miao.utils;

import android.media.MediaPlayer;

import com.brivivan.miao.MiaoApplication;

/**
 * Plays the short sounds of the older screens (shutter, message sent, message received) unless the
 * user switched the message sound off.
 */
public class SoundPlayer {
    private static SoundPlayer instance;
    private boolean enabled = true;

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Plays the raw resource once, when sounds are on. */
    public void play(int rawId) {
        if (!enabled) {
            return;
        }
        try {
            MediaPlayer player = MediaPlayer.create(MiaoApplication.getInstance(), rawId);
            if (player == null) {
                return;
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            Logger.getInstance().warn("sound " + rawId + ": " + e);
        }
    }
}
