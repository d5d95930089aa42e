/*
 * A single process-wide player that plays one sound file at a time, optionally looping, and can
 * add a repeating vibration. play() always calls stop() first, which releases the previous
 * MediaPlayer and cancels vibration. Preparation runs asynchronously, and playback starts in the
 * prepared listener. A non-looping sound releases itself when it completes, while looping sound
 * and vibration run until stop() is called.
 */
package com.cyrimex.freemusic.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;

public class AudioPlayer {

    private static AudioPlayer instance;
    private final Context context;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private AudioManager audioManager;
    public static boolean keepLooping = false;

    private AudioPlayer(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not hold on to the
            // Activity it was first called from.
            instance = new AudioPlayer(context.getApplicationContext());
        }
        return instance;
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void play(String path, boolean repeat, boolean vibrateNeeded) {
        stop();
        if (vibrateNeeded) {
            vibrate();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once, and start() happens later in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // A sound that can't be read is not held; the vibration goes on alone.
            releaseMediaPlayer();
            return;
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (repeat) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                } else {
                    mediaPlayer.start();
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only a non-looping sound reaches completion, so it frees itself here; a looping
                // one waits for stop(). Because onError returns false, MediaPlayer also calls this
                // listener after an error.
                if (!mediaPlayer.isLooping()) {
                    releaseMediaPlayer();
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                return false;
            }
        });
    }

    public void vibrate() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 1000 ms and then vibrates 1000 ms. Repeat index 0 loops the pattern
        // until vibrator.cancel() runs in stop().
        vibrator.vibrate(new long[]{1000, 1000}, 0);
    }
}
