/*
 * Drives the library screens on the three-song device from HostTest. Each test scans, opens
 * MainActivity at a tab, and waits for a RecyclerView to reach an expected row count. It then taps
 * a row or button and checks what PlayService plays and the queue ServiceToUiUtil reports. Screens
 * a tap opens are built from the started intent through follow, while groups calls SongLoader
 * directly to check album, artist and folder counts.
 */
package com.cyrimex.freemusic;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.f.datetime.DateFormatter;
import com.cyrimex.freemusic.host.DeviceMusic;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.main.AlbumListActivity;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.main.ArtistListActivity;
import com.cyrimex.freemusic.main.FolderListActivity;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.main.SearchActivity;
import com.cyrimex.freemusic.service.PlayService;
import com.cyrimex.freemusic.util.ServiceToUiUtil;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Function;

import static com.cyrimex.freemusic.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library screens, from the main screen's tabs and toolbar to playing a tapped song. */
public class LibraryJobsTest extends HostTest {

    /**
     * Scans before the activity is set up, so the song table already holds the device's songs when
     * the screen first loads; tests that add songs to the device call this afterwards and need no
     * scan of their own.
     */
    static MainActivity mainAtTab(int tab) throws Exception {
        Host.scan();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.main_content_tab)).getTabAt(tab).select();
        Host.idle();
        return main;
    }

    /** The list of the screen, laid out once it shows n rows. */
    static RecyclerView list(final Activity screen, final int id, final int n) throws Exception {
        // The view is looked up on every pass, since the screen may create it or set its adapter
        // only after some looper turns; waitFor fails after ten seconds if the count never reaches
        // n.
        Host.waitFor(() -> {
            RecyclerView list = (RecyclerView) screen.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == n;
        });
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // Laying out at 1080x1920 makes RecyclerView bind holders for its rows; without it, row()
        // finds no holder for any position.
        Host.layout(list);
        return list;
    }

    static View row(RecyclerView list, int i) {
        // Only rows bound in the last layout have a holder, so an unlaid list or an off-screen
        // position gives null and throws here.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Waits until the service plays the song of that title, from a queue of the given size. */
    static void assertPlays(String title, int queue) throws Exception {
        // All three must hold at once: a current song, the right title, and the built
        // PlayService's player actually playing.
        Host.waitFor(() -> ServiceToUiUtil.getInstance().getCurrentSong() != null
                && title.equals(ServiceToUiUtil.getInstance().getCurrentSong().getTitle())
                && Host.service(PlayService.class).getPlayer().isPlaying());
        // The queue is the list the song was started from: 3 for the Songs tab, 2 for one folder
        // or artist, 1 for the Odelay album.
        assertEquals(queue, ServiceToUiUtil.getInstance().getPlayList().size());
    }

    /** Opens the screen a tap started, as Android would. */
    static Activity follow(Activity from, Class<? extends Activity> expected) {
        // Builds the screen with the very intent the tap queued, so it gets the extras the tap put
        // in, after checking its target class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity next = Robolectric.buildActivity((Class<Activity>) expected, intent).setup().get();
        return next;
    }

    @Test
    public void songsTabListsByPinyinAndPlaysFromTappedRow() throws Exception {
        RecyclerView list = list(mainAtTab(2), R.id.songs_list, 3);
        assertEquals("Chasing Pavements", text(row(list, 0), R.id.song_name));
        assertEquals("Daydreamer", text(row(list, 1), R.id.song_name));
        assertEquals("Where It's At", text(row(list, 2), R.id.song_name));
        row(list, 1).performClick();
        assertPlays("Daydreamer", 3);
        // The queue keeps the list's order: tapping row 1 plays Daydreamer, yet queue position 2
        // is still the third row.
        assertEquals("Where It's At", ServiceToUiUtil.getInstance().getPlayList().get(2).getTitle());
    }

    @Test
    public void historyTabShowsPlayedSongWithItsTime() throws Exception {
        MainActivity main = mainAtTab(1); // History (0) and Songs (2) are both at hand
        // History must first show empty, so the single row later is the song played in this test.
        list(main, R.id.history, 0);
        row(list(main, R.id.songs_list, 3), 2).performClick();
        assertPlays("Where It's At", 3);
        // the heart on the now-playing screen changes a playlist, on which History reloads
        UiToServiceUtil.getInstance().setLove(true);
        View played = row(list(main, R.id.history, 1), 0);
        assertEquals("Where It's At", text(played, R.id.song_name));
        // Reads the stored last-play time back by id; the row's second text view shows it
        // formatted by DateFormatter.
        long time = AppContext.getDaoSession().getSongBeanDao().load(ServiceToUiUtil.getInstance().getCurrentSong().getId()).getLastPlayTime();
        assertTrue(time > 0);
        assertEquals(DateFormatter.formatDate(time), text(played, R.id.song_duration));
    }

    @Test
    public void folderTabOpensFolderAndPlaysTappedSong() throws Exception {
        MainActivity main = mainAtTab(3);
        RecyclerView folders = list(main, R.id.folder_list, 2);
        // Folder rows have no order the test relies on, so the Nineteen row is found by name; its
        // two Adele songs should fill the folder screen.
        int nineteen = text(row(folders, 0), R.id.text_view_name).equals("Nineteen") ? 0 : 1;
        row(folders, nineteen).performClick();
        Activity folder = follow(main, FolderListActivity.class);
        RecyclerView songs = list(folder, R.id.album_songs_list, 2);
        String title = text(row(songs, 1), R.id.song_name);
        row(songs, 1).performClick();
        assertPlays(title, 2);
        assertEquals(new File(music, "Adele/Nineteen").getPath(),
                new File(ServiceToUiUtil.getInstance().getCurrentSong().getPath()).getParent());
    }

    @Test
    public void artistTabOpensArtistAndShuffles() throws Exception {
        MainActivity main = mainAtTab(4);
        RecyclerView artists = list(main, R.id.artist_list, 2);
        assertEquals("Adele", text(row(artists, 0), R.id.song_name));
        assertEquals("2 songs", text(row(artists, 0), R.id.song_artist));
        row(artists, 0).performClick();
        Activity artist = follow(main, ArtistListActivity.class);
        RecyclerView songs = list(artist, R.id.album_songs_list, 2);
        artist.findViewById(R.id.album_list_shuffle).performClick();
        // Shuffle must start with whatever song sits in row 0 of the artist's list, with both
        // songs queued.
        assertPlays(text(row(songs, 0), R.id.song_name), 2);
        assertEquals(0, ServiceToUiUtil.getInstance().getRepeatMode());
    }

    @Test
    public void albumTabOpensAlbumAndShuffles() throws Exception {
        MainActivity main = mainAtTab(5);
        RecyclerView albums = list(main, R.id.ablum_list, 2);
        int odelay = text(row(albums, 0), R.id.ablum_list_name).equals("Odelay") ? 0 : 1;
        row(albums, odelay).performClick();
        Activity album = follow(main, AlbumListActivity.class);
        list(album, R.id.album_songs_list, 1);
        album.findViewById(R.id.album_list_shuffle).performClick();
        assertPlays("Where It's At", 1);
        assertEquals(0, ServiceToUiUtil.getInstance().getRepeatMode());
    }

    @Test
    public void searchFindsTitlesAndPlaysTappedResult() throws Exception {
        MainActivity main = mainAtTab(0);
        main.findViewById(R.id.ic_widget_search).performClick();
        Activity search = follow(main, SearchActivity.class);
        // Waiting for all 3 rows first makes sure the later count of 2 comes from the typed key.
        list(search, R.id.search_list, 3);
        ((EditText) search.findViewById(R.id.search_key)).setText("re");
        // "re" matches Daydreamer and Where It's At but not Chasing Pavements, so two rows remain.
        RecyclerView found = list(search, R.id.search_list, 2);
        row(found, 1).performClick();
        assertPlays(text(row(found, 1), R.id.song_name), 2);
        assertTrue(ServiceToUiUtil.getInstance().getCurrentSong().getTitle().toLowerCase().contains("re"));
    }

    /** Groups as SongLoader delivers them: each group's key and song count. */
    static Map<String, Integer> groups(BiConsumer<SongLoader, SongListCallback> load, Function<SongBean, String> key) throws Exception {
        // A TreeMap sorts keys, so toString gives a fixed order; each delivered song stands for
        // one group and carries its count.
        Map<String, Integer> groups = new TreeMap<>();
        AtomicBoolean done = new AtomicBoolean();
        load.accept(SongLoader.getInstance(), songs -> {
            songs.forEach(song -> groups.put(key.apply(song), song.getCount()));
            done.set(true);
        });
        // The callback may arrive from background work, so the looper runs until it sets the flag.
        Host.waitFor(done::get);
        return groups;
    }

    @Test
    public void groupsCountEverySongOfTheirAlbumArtistOrFolder() throws Exception {
        // The rescan stores a fourth song by Beck under the album name Nineteen, in its own
        // folder.
        DeviceMusic.addSong(music, "Beck", "Nineteen", "Loser", 1);
        Host.scan();
        // albums group by name alone, so Beck's "Nineteen" joins Adele's
        assertEquals("{Nineteen=3, Odelay=1}", groups(SongLoader::getDistinctAlbums, SongBean::getAlbums).toString());
        assertEquals("{Adele=2, Beck=2}", groups(SongLoader::getDistinctArtists, SongBean::getArtist).toString());
        // Folder keys are parent directories relative to music, so the two Nineteen albums stay
        // apart here, 2 and 1.
        assertEquals("{Adele/Nineteen=2, Beck/Nineteen=1, Beck/Odelay=1}", groups(SongLoader::getDistinctFolders,
                song -> music.toPath().relativize(new File(song.getPath()).getParentFile().toPath()).toString()).toString());
    }

    @Test
    public void pinyinOrdersHanNamesAmongLatinOnesIgnoringCase() throws Exception {
        DeviceMusic.addSong(music, "阿杜", "天黑", "坚持到底", 1);
        DeviceMusic.addSong(music, "周杰伦", "叶惠美", "晴天", 1);
        DeviceMusic.addSong(music, "Beck", "Odelay", "Loser", 1);
        MainActivity main = mainAtTab(3); // Songs (2) and Artists (4) are both at hand
        RecyclerView songs = list(main, R.id.songs_list, 6);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            titles.append(text(row(songs, i), R.id.song_name)).append('|');
        }
        // Han titles sort by pinyin among the Latin ones: 坚持到底 falls after Daydreamer, 晴天 after
        // Loser.
        assertEquals("Chasing Pavements|Daydreamer|坚持到底|Loser|晴天|Where It's At|", titles.toString());
        RecyclerView artists = list(main, R.id.artist_list, 4);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            names.append(text(row(artists, i), R.id.song_name)).append('|');
        }
        assertEquals("Adele|阿杜|Beck|周杰伦|", names.toString());
    }
}
