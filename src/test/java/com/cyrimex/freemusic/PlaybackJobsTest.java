/*
 * Robolectric tests that drive the playback service through UiToServiceUtil and read its state
 * back through ServiceToUiUtil, the shadowed MediaPlayer and the on-screen views. Each test first
 * runs scan() so the three songs exist in the DB and in the songs field, then queues them with
 * playQueueFrom and lets simulated time pass with play(ms). Song ends, position changes and UI
 * refreshes only happen while the main looper runs, so each step is followed by Host.idle or play.
 * playing() maps the player's data source back to a song title, which is how every test decides
 * what is playing.
 */
package com.cyrimex.freemusic;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.FileStorage;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.play.PlayActivity;
import com.cyrimex.freemusic.service.PlayService;
import com.cyrimex.freemusic.util.ServiceToUiUtil;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static com.cyrimex.freemusic.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The playback engine, transport and mini-player, now-playing screen, repeat mode and play queue. */
public class PlaybackJobsTest extends HostTest {

    /** Songs by title: Chasing Pavements (3 s), Daydreamer (4 s), Where It's At (5 s). */
    private List<SongBean> songs;

    /** The app's scan fills the DB; songs by title. */
    private List<SongBean> scan() throws Exception {
        // Kept in the field because playing() and playQueueFrom read it; both must only be called
        // after scan().
        songs = SongMenuJobsTest.scan();
        return songs;
    }

    /**
     * Builds the same DataSource the player receives for a song file, so the equals check in
     * playing() and the addException keys match it.
     */
    private static DataSource source(SongBean s) {
        return DataSource.toDataSource(Host.app(), Uri.fromFile(new File(s.getPath())));
    }

    private PlayService service() {
        return Host.service(PlayService.class);
    }

    /** Title of the song the player is playing, or null. */
    private String playing() {
        ShadowMediaPlayer player = shadowOf(service().getPlayer());
        // Paused, prepared or idle all count as not playing and give null.
        if (player.getState() != ShadowMediaPlayer.State.STARTED) return null;
        for (SongBean s : songs) {
            if (source(s).equals(player.getDataSource())) return s.getTitle();
        }
        // Tells a source outside the scanned songs apart from "not playing"; the shuffle test
        // asserts it never shows up.
        return "?";
    }

    private void playQueueFrom(int index) {
        // The index picks the first song, e.g. 1 starts Daydreamer, and the whole list becomes the
        // queue.
        UiToServiceUtil.getInstance().addSongsToList(songs, index);
        // Runs the posted work so the service has started the song before the caller asserts.
        Host.idle();
    }

    private static void play(long ms) {
        // Advances the simulated clock; the shadow player's position moves with it, so play(1000)
        // leaves a playing song at about 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses; used to read
     * the ring's progress.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void playbackEnginePlaysSavesTheQueueAndShowsTheNotification() throws Exception {
        scan();
        playQueueFrom(1);
        assertEquals("Daydreamer", playing());
        // The queue is saved under the "songsList" key, the same key that is checked to be empty
        // after the queue is cleared.
        List<SongBean> saved = FileStorage.loadList("songsList", SongBean.class);
        assertEquals(3, saved.size());
        assertEquals(songs.get(2).getId(), saved.get(2).getId());
        // Starting a song stamps a last-play time on its DB row.
        assertTrue(AppContext.getDaoSession().getSongBeanDao().load(songs.get(1).getId()).getLastPlayTime() > 0);

        play(1000);
        Notification n = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1080);
        assertEquals(1080, shadowOf(service()).getLastForegroundNotificationId());   // notify(1080) updates it
        // The notification's RemoteViews are inflated into a real view so their text can be read.
        View shown = n.contentView.apply(Host.app(), new FrameLayout(Host.app()));
        assertEquals("Daydreamer", text(shown, R.id.music_notification_music_name));
        assertEquals("Adele", text(shown, R.id.music_notification_author_name));
        // The pause button is shown while playing.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.status_bar_pause_btn).getVisibility());

        // Daydreamer lasts 4 s and 1000 ms have passed, so 1000 + 3500 = 4500 ms runs past its
        // end.
        play(3500);   // Daydreamer ends; repeat-all goes on to the next song
        assertEquals("Where It's At", playing());
    }

    @Test
    public void miniPlayerAndBottomSheetDriveThePlayer() throws Exception {
        scan();
        // setup() runs create, start and resume, so the mini-player and bottom sheet views exist
        // before the queue starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        playQueueFrom(0);
        play(1000);
        assertEquals("Chasing Pavements", text(main.getWindow().getDecorView(), R.id.play_song_name));
        assertEquals("Adele", text(main.getWindow().getDecorView(), R.id.play_song_artist));

        // The same button toggles pause and play.
        main.findViewById(R.id.play_song_action).performClick();
        Host.idle();
        assertNull(playing());
        int paused = ServiceToUiUtil.getInstance().getPlayPosition();
        // Paused after about one second; 200 ms is allowed for timing.
        assertEquals(1000, paused, 200);
        // 600 ms passing while paused must not move the position, which the resume check below
        // relies on.
        play(600);
        main.findViewById(R.id.play_song_action).performClick();
        Host.idle();
        assertEquals("Chasing Pavements", playing());
        assertEquals(paused, service().getPlayer().getCurrentPosition(), 200);

        // Playing the next song and refreshing the sheet take posted work, hence the 600 ms.
        main.findViewById(R.id.bottom_sheet_play_next).performClick();
        play(600);
        assertEquals("Daydreamer", playing());
        assertEquals("Daydreamer", text(main.getWindow().getDecorView(), R.id.bottom_sheet_songname));
        main.findViewById(R.id.bottom_sheet_play_last).performClick();
        Host.idle();
        assertEquals("Chasing Pavements", playing());

        SeekBar seek = (SeekBar) main.findViewById(R.id.bottom_sheet_prograssbar);
        // Taps two thirds of the track width, with padding left out because the thumb's range
        // excludes it; Chasing Pavements lasts 3 s, so 2/3 × 3000 = 2000 ms.
        Host.tap(seek, seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 2 / 3f, seek.getHeight() / 2f);
        assertEquals(2000, service().getPlayer().getCurrentPosition(), 200);
    }

    @Test
    public void nowPlayingScreenShowsTheSongAndItsControlsWork() throws Exception {
        // Gives that album folder a cover image, which the paused now-playing screen is checked to
        // keep at the end.
        Host.cover(new File(music, "Beck/Odelay"));
        scan();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        playQueueFrom(1);
        // Both the mini-player row and the bottom sheet must open the now-playing screen; only the
        // component is compared for the second.
        main.findViewById(R.id.play_layout).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        main.findViewById(R.id.bottom_sheet).performClick();
        assertEquals(started.getComponent(), shadowOf(main).getNextStartedActivity().getComponent());
        // Built from the captured intent so it gets the same extras the app sent.
        final PlayActivity now = Robolectric.buildActivity(PlayActivity.class, started).setup().get();
        play(1600);
        View root = now.getWindow().getDecorView();
        assertEquals("Daydreamer", text(root, R.id.text_view_name));
        assertEquals("Adele", text(root, R.id.text_view_artist));
        View ring = now.findViewById(R.id.seek_bar);
        // The ring's private progress must follow the player within 510 ms.
        assertEquals(service().getPlayer().getCurrentPosition(), (int) field(ring, "progress"), 510);
        now.findViewById(R.id.button_play_toggle).performClick();
        play(600);
        assertNull(playing());
        now.findViewById(R.id.button_play_toggle).performClick();
        Host.idle();
        assertEquals("Daydreamer", playing());
        // The tap radius is half the smaller side minus a 12 dp inset; a tap that far right of
        // centre is three o'clock, a quarter of the 4 s song, i.e. 1000 ms.
        float r = Math.min(ring.getWidth(), ring.getHeight()) / 2f - 12 * ring.getResources().getDisplayMetrics().density;
        Host.tap(ring, ring.getWidth() / 2f + r, ring.getHeight() / 2f);   // the ring at three o'clock: a quarter of the song
        assertEquals(1000, service().getPlayer().getCurrentPosition(), 200);

        now.findViewById(R.id.button_play_next).performClick();
        play(600);
        assertEquals("Where It's At", text(root, R.id.text_view_name));
        assertEquals("Where It's At", playing());
        now.findViewById(R.id.button_play_toggle).performClick();   // paused, the cover stays
        // Waits until the album image shows a cover, even though playback is paused.
        Host.waitForCover((ImageView) ((View) ring.getParent()).findViewById(R.id.image_view_album), true);
    }

    @Test
    public void modeButtonStoresTheRepeatModeAndTheNextTrackFollowsIt() throws Exception {
        scan();
        PlayActivity now = Robolectric.buildActivity(PlayActivity.class).setup().get();
        playQueueFrom(2);
        View mode = now.findViewById(R.id.button_play_mode_toggle);
        // The button cycles 1 → 0 → 2 → 1, and each value is read back from the service.
        mode.performClick();   // 1 (repeat all) -> 0 (shuffle)
        Host.idle();
        assertEquals(0, ServiceToUiUtil.getInstance().getRepeatMode());
        assertEquals(R.drawable.ic_order_shuffle_all, shadowOf(((ImageView) mode).getDrawable()).getCreatedFromResId());
        mode.performClick();   // 0 -> 2 (repeat one)
        Host.idle();
        assertEquals(2, ServiceToUiUtil.getInstance().getRepeatMode());
        // Repeat one is carried out by the player's own looping.
        assertTrue(service().getPlayer().isLooping());
        // Where It's At lasts 5 s and started at 0, so after 5500 ms the loop leaves it at 500 ms.
        play(5500);            // the song ends and starts again
        assertEquals("Where It's At", playing());
        assertEquals(500, service().getPlayer().getCurrentPosition(), 100);
        mode.performClick();   // 2 -> 1
        Host.idle();
        assertEquals(1, ServiceToUiUtil.getInstance().getRepeatMode());
        assertFalse(service().getPlayer().isLooping());
        // From 500 ms, 5000 more runs past the 5 s end; the song is last in the queue, so repeat
        // all wraps to index 0.
        play(5000);            // the last song ends; repeat all wraps to the first
        assertEquals("Chasing Pavements", playing());
    }

    @Test
    public void queuePopupJumpsRemovesAndClears() throws Exception {
        scan();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        playQueueFrom(0);
        // Opens the queue popup, whose rows come from the current queue.
        main.findViewById(R.id.play_list).performClick();
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView rows = (ListView) popup.getContentView().findViewById(R.id.play_list);
        assertEquals(3, rows.getAdapter().getCount());
        // Clicking row 2 jumps to the third song and closes the popup.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        Host.idle();
        assertEquals("Where It's At", playing());
        assertFalse(popup.isShowing());

        main.findViewById(R.id.play_list).performClick();
        popup = shadowOf(Host.app()).getLatestPopupWindow();
        rows = (ListView) popup.getContentView().findViewById(R.id.play_list);
        // The close button on row 0 removes Chasing Pavements; the song that is playing stays
        // current.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.close).performClick();
        Host.idle();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(2, ServiceToUiUtil.getInstance().getPlayList().size());
        assertEquals("Daydreamer", ServiceToUiUtil.getInstance().getPlayList().get(0).getTitle());
        assertEquals("Where It's At", service().getCurrentSong().getTitle());   // the playing song stays current
        assertEquals("Where It's At", text(main.getWindow().getDecorView(), R.id.play_song_name));

        // Clearing empties the queue in memory and in storage, stops the player and blanks the
        // mini-player title.
        popup.getContentView().findViewById(R.id.clear_play_list).performClick();
        Host.idle();
        assertTrue(ServiceToUiUtil.getInstance().getPlayList().isEmpty());
        assertTrue(FileStorage.loadList("songsList", SongBean.class).isEmpty());
        assertNull(playing());
        assertEquals("", text(main.getWindow().getDecorView(), R.id.play_song_name));
        // With the queue empty the heart has no song; the test only checks that idling after it
        // goes through.
        UiToServiceUtil.getInstance().setLove(true);   // the heart, with no song left to mark
        Host.idle();

        // Type 2 entries are left out of the popup, so three queued songs show as two rows and row
        // 1 is the third song, Where It's At.
        songs.get(0).setType(2);   // a queue entry the popup leaves out
        playQueueFrom(0);
        main.findViewById(R.id.play_list).performClick();
        rows = (ListView) shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.play_list);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Host.idle();
        assertEquals("Where It's At", playing());
        UiToServiceUtil.getInstance().setLove(true);   // the service still takes the heart
        Host.idle();
        // The service still records the playing song in the list the heart writes to.
        assertTrue(ServiceToUiUtil.getInstance().isLoved(songs.get(2).getId(), "我喜欢"));
    }

    /**
     * Both helpers idle after the request so the song change has happened before the caller
     * asserts.
     */
    private static void next() {
        UiToServiceUtil.getInstance().playNext();
        Host.idle();
    }

    private static void previous() {
        UiToServiceUtil.getInstance().playPrevious();
        Host.idle();
    }

    @Test
    public void nextAndPreviousFollowTheRepeatModeAtTheEndsOfTheQueue() throws Exception {
        scan();
        playQueueFrom(2);
        // Starts at index 2, the last song.
        next();                 // repeat all: the last song wraps to the first
        assertEquals("Chasing Pavements", playing());
        previous();             // and the first back to the last
        assertEquals("Where It's At", playing());
        previous();
        assertEquals("Daydreamer", playing());

        // Under repeat one, next keeps the current song, and at the last index it does not move
        // on.
        UiToServiceUtil.getInstance().setRepeatMode(2);
        next();                 // repeat one keeps the song
        assertEquals("Daydreamer", playing());
        UiToServiceUtil.getInstance().playIndex(2);
        next();                 // and at the last song there is no next
        assertEquals("Where It's At", playing());

        UiToServiceUtil.getInstance().setRepeatMode(0);
        // Six calls in shuffle mode; each must land on a queued song that is playing.
        for (int i = 0; i < 6; i++) {
            next();             // shuffle: always a song of the queue
            assertNotEquals("?", playing());
            assertNotNull(playing());
        }
    }

    @Test
    public void aSongThatCannotBeLoadedIsSkippedExceptAtTheEnd() throws Exception {
        scan();
        // The shadow player throws this IOException when given that file, so the first and last
        // songs cannot be loaded.
        ShadowMediaPlayer.addException(source(songs.get(0)), new IOException("bad file"));
        ShadowMediaPlayer.addException(source(songs.get(2)), new IOException("bad file"));
        playQueueFrom(0);
        // The failing first song is skipped and Daydreamer plays.
        assertEquals("Daydreamer", playing());
        next();
        // The only next song fails and is last in the queue, so nothing plays.
        assertNull(playing());
        UiToServiceUtil.getInstance().setRepeatMode(2);   // repeat one skips it too
        // Requeueing under repeat one still skips the failing first song.
        playQueueFrom(0);
        assertEquals("Daydreamer", playing());
    }

    @Test
    public void seekWhilePausedIsAppliedOnPlayAndRemovingThePlayingSongPlaysTheNext() throws Exception {
        scan();
        playQueueFrom(0);
        UiToServiceUtil.getInstance().pause();
        Host.idle();
        // The seek is set while paused and must take effect when play resumes.
        UiToServiceUtil.getInstance().setPlayPosition(2500);
        UiToServiceUtil.getInstance().play();
        Host.idle();
        assertEquals("Chasing Pavements", playing());
        assertEquals(2500, service().getPlayer().getCurrentPosition(), 200);

        // Removing the playing song from the queue starts the following song and leaves two
        // entries.
        UiToServiceUtil.getInstance().deleteFromPlayList(songs.get(0));
        Host.idle();
        assertEquals("Daydreamer", playing());
        assertEquals(2, ServiceToUiUtil.getInstance().getPlayList().size());
    }

    @Test
    public void theSavedQueueComesBackAfterARestart() throws Exception {
        scan();
        playQueueFrom(1);
        // Destroying the service and clearing the in-memory queue imitate a fresh process; only
        // the saved queue is left.
        Host.services.get(PlayService.class).destroy();
        ServiceToUiUtil.getInstance().getPlayList().clear();   // a new process starts with no queue in memory
        // A new service is created and started with flags 0 and start id 1, so it must reload the
        // queue from storage.
        Host.services.put(PlayService.class, Robolectric.buildService(PlayService.class).create().startCommand(0, 1));
        Host.idle();
        List<SongBean> restored = ServiceToUiUtil.getInstance().getPlayList();
        assertEquals(3, restored.size());
        for (int i = 0; i < 3; i++) assertEquals(songs.get(i).getId(), restored.get(i).getId());
        // Play starts from the start of the restored queue, not from the song that was playing
        // before.
        UiToServiceUtil.getInstance().play();   // the queue plays again, from its start
        Host.idle();
        assertEquals("Chasing Pavements", playing());
    }
}
