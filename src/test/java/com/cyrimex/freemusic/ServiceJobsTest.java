/*
 * Drives PlayService from outside the app's screens: the notification's RemoteViews buttons and
 * content intent, ACTION_MEDIA_BUTTON broadcasts, and the audio focus listener. Each test first
 * queues every scanned song through playAll, then reads the player and the current title from the
 * service Host holds. Host.idle follows each action so posted work runs before anything is
 * asserted.
 */
package com.cyrimex.freemusic;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.play.PlayActivity;
import com.cyrimex.freemusic.service.PlayService;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notification controls, headset buttons, audio focus: PlayService driven from outside the app's screens. */
public class ServiceJobsTest extends HostTest {

    /** All songs queued and the first one playing, as a tap on the Songs tab does. */
    static List<SongBean> playAll() throws Exception {
        List<SongBean> songs = Host.scan();
        // Start index 0 makes the first scanned song the one playing, which the next and previous
        // checks count from.
        UiToServiceUtil.getInstance().addSongsToList(songs, 0);
        Host.idle();
        return songs;
    }

    private PlayService service() {
        return Host.service(PlayService.class);
    }

    private String current() {
        return service().getCurrentSong().getTitle();
    }

    private void tap(View button) {
        button.performClick();
        Host.idle();
    }

    @Test
    public void notificationButtonsControlPlayback() throws Exception {
        List<SongBean> songs = playAll();
        // The notification is looked up by the id 1080 it was posted under.
        Notification notification = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1080);
        // Applying the RemoteViews inflates real views, so their buttons can be clicked like
        // ordinary ones.
        View buttons = notification.contentView.apply(Host.app(), null);

        tap(buttons.findViewById(R.id.status_bar_pause_btn));
        assertFalse(service().getPlayer().isPlaying());
        tap(buttons.findViewById(R.id.status_bar_play_btn));
        assertTrue(service().getPlayer().isPlaying());
        tap(buttons.findViewById(R.id.status_bar_next_btn));
        // After Next, the current song is the one at index 1, one step on from the start at 0.
        assertEquals(songs.get(1).getTitle(), current());

        notification.contentIntent.send();
        Host.idle();
        // The content intent opens PlayActivity, recorded as the next activity the application
        // started.
        assertEquals(PlayActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        // Close stops playback and the notification; the screens show it stopped, and a song tapped then plays.
        tap(buttons.findViewById(R.id.status_bar_close_btn));
        assertFalse(service().getPlayer().isPlaying());
        // Once closed, the notification is gone from the manager, so the lookup by its id returns
        // null.
        assertNull(shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1080));
        assertFalse(UiToServiceUtil.getInstance().isPlaying());
        // Index 2 plays the third song straight away even after a close, which shows the close
        // left the service able to play.
        UiToServiceUtil.getInstance().addSongsToList(songs, 2);
        Host.idle();
        assertTrue(service().getPlayer().isPlaying());
        assertEquals(songs.get(2).getTitle(), current());
    }

    private void press(int keyCode) {
        // Only an ACTION_DOWN event is sent, and the receiver acts on that alone.
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        Host.app().sendBroadcast(button);
        Host.idle();
    }

    @Test
    public void headsetButtonsControlPlayback() throws Exception {
        List<SongBean> songs = playAll();
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(songs.get(1).getTitle(), current());
        // Next moves to index 1, and Previous goes back to index 0.
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(songs.get(0).getTitle(), current());
        // HEADSETHOOK pauses the playing song, and MEDIA_PLAY_PAUSE then resumes it, so both keys
        // toggle.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(service().getPlayer().isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(service().getPlayer().isPlaying());
    }

    @Test
    public void audioFocusPausesDucksAndRestores() throws Exception {
        playAll();
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 changes the volume without showing any volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        // The listener comes from the last focus request, which playAll's playback made.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // One second of looper time lets the volume change run; ducking takes 12 down to 5 while
        // the song keeps playing.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(service().getPlayer().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Gaining focus restores the volume saved before ducking, 12.
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Host.idle();
        assertFalse(service().getPlayer().isPlaying());
        int pausedAt = service().getPlayer().getCurrentPosition();
        // Gaining focus back does not resume on its own; play resumes where the loss paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.idle();
        assertFalse(service().getPlayer().isPlaying());
        UiToServiceUtil.getInstance().play();
        Host.idle();
        // The position is past 1000 ms because the two one-second idles above advanced the clock
        // while the song played.
        assertTrue(pausedAt > 1000);
        // After play, the position is within 100 ms of where the loss paused it, so the song
        // resumed rather than restarted.
        assertEquals(pausedAt, service().getPlayer().getCurrentPosition(), 100);
    }
}
