/*
 * Turns media-button broadcasts into the player's own broadcast actions, but only while
 * ServiceToUiUtil reports that playback is in progress; otherwise every button is ignored.
 * Play/pause and the headset hook share one action, while next and previous each send their own.
 */
package com.cyrimex.freemusic.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.util.ServiceToUiUtil;

/**
 * Listens for headset button clicks and sends broadcasts to functions
 * responsible for media playback.
 */
public class HeadsetButtonsReceiver extends BroadcastReceiver {

    private AppContext appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = (AppContext) context.getApplicationContext();
        // Presses made while nothing is playing never reach the player, so a headset tap cannot
        // start playback through this receiver.
        if (ServiceToUiUtil.getInstance().isPlaying()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                // The key code and the action of this event together decide which single
                // broadcast, if any, is sent.
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                int keyCode = event.getKeyCode();
                int keyAction = event.getAction();
                // Only the ACTION_DOWN half of a press counts, so a press and its release send one
                // broadcast, not two.
                if ((keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
                        && keyAction == KeyEvent.ACTION_DOWN) {
                    Intent i = new Intent();
                    i.setAction("com.jams.music.player.PLAY_PAUSE_ACTION");
                    context.sendBroadcast(i);
                }

                if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT && keyAction == KeyEvent.ACTION_DOWN) {
                    Intent i = new Intent();
                    i.setAction("com.jams.music.player.NEXT_ACTION");
                    context.sendBroadcast(i);
                }
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS && keyAction == KeyEvent.ACTION_DOWN) {
                    Intent i = new Intent();
                    i.setAction("com.jams.music.player.PREVIOUS_ACTION");
                    context.sendBroadcast(i);
                }
            }
        }
    }
}
