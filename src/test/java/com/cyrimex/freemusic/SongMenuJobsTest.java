package com.cyrimex.freemusic;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongListBean;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.service.PlayService;
import com.cyrimex.freemusic.service.ScanService;
import com.cyrimex.freemusic.util.ServiceToUiUtil;
import com.cyrimex.freemusic.util.SongMenuHelper;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;


import static com.cyrimex.freemusic.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The song and group menus of the lists. Helpers here serve PlaylistJobsTest too. */
public class SongMenuJobsTest extends HostTest {

    /** The app's library scan, as ScanService runs it; songs in title order (Chasing, Daydreamer, Where). */
    static List<SongBean> scan() throws Exception {
        List<SongBean> songs = Host.scan();
        songs.sort((a, b) -> a.getTitle().compareTo(b.getTitle()));
        return songs;
    }

    /** MainActivity on the given tab. */
    static MainActivity main(int tab) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_content)).setCurrentItem(tab);
        Host.idle();
        return main;
    }

    /** Row i of a list, once the list shows n rows. */
    static View row(RecyclerView list, int i, int n) throws Exception {
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        Host.layout(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The popup shown last, once it holds the view id. */
    static View popup(int id) throws Exception {
        Host.waitFor(() -> {
            PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null;
        });
        return shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static void tapPopup(int id) throws Exception {
        popup(id).performClick();
        Host.idle();
    }

    static void menu(RecyclerView list, int i, int n, int item) throws Exception {
        row(list, i, n).findViewById(R.id.image_button_action).performClick();
        tapPopup(item);
    }

    static List<SongBean> queue() {
        return ServiceToUiUtil.getInstance().getPlayList();
    }

    static List<Long> ids(String listName) {
        AppContext.getDaoSession().getSongListBeanDao().detachAll();
        SongListBean list = AppContext.getDaoSession().getSongListBeanDao().load(listName);
        return list == null ? null : list.getMSongBeanList();
    }

    @Test
    public void playNextAndQueueFromSongMenu() throws Exception {
        List<SongBean> songs = scan();
        MainActivity main = main(2);
        RecyclerView list = main.findViewById(R.id.songs_list);
        menu(list, 1, 3, R.id.menu_play_next);
        menu(list, 2, 3, R.id.menu_queue);
        assertEquals(Arrays.asList(songs.get(1), songs.get(2)), queue());
        assertTrue(Host.service(PlayService.class).getPlayer().isPlaying());
        assertEquals(songs.get(1), Host.service(PlayService.class).getCurrentSong());
        ((ViewPager) main.findViewById(R.id.main_content)).setCurrentItem(4);
        RecyclerView artists = main.findViewById(R.id.artist_list);
        int adele = text(row(artists, 0, 2), R.id.song_name).equals("Adele") ? 0 : 1;
        menu(artists, adele, 2, R.id.menu_queue); // the group's "queue all" appends
        assertEquals(Arrays.asList(songs.get(1), songs.get(2)), queue().subList(0, 2));
        assertEquals(new HashSet<>(songs.subList(0, 2)), new HashSet<>(queue().subList(2, 4))); // in id order
    }

    @Test
    public void addToPlaylistFromSongMenuChooser() throws Exception {
        List<SongBean> songs = scan();
        UiToServiceUtil.getInstance().createSongList("Road");
        RecyclerView list = main(2).findViewById(R.id.songs_list);
        menu(list, 2, 3, R.id.menu_add);
        row((RecyclerView) popup(R.id.bill_list), 0, 1).performClick();
        assertEquals(Arrays.asList(songs.get(2).getId()), ids("Road"));
    }

    @Test
    public void deleteFromSongMenu() throws Exception {
        List<SongBean> songs = scan();
        RecyclerView list = main(2).findViewById(R.id.songs_list);
        menu(list, 0, 3, R.id.menu_delete);
        row(list, 0, 2);
        assertFalse(new File(songs.get(0).getPath()).exists());
        assertEquals(2, AppContext.getDaoSession().getSongBeanDao().count());
        assertEquals(Host.app().getString(R.string.song_deleted_toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The playing song stays the current one as songs leave the queue before it (queue popup X, song delete)
     * and play next puts a song right after it, once only; Next then plays that song. Tapped again in
     * another list, the playing song takes its index there.
     */
    @Test
    public void queueIndexFollowsInsertAndRemoval() throws Exception {
        List<SongBean> songs = scan();
        SongBean a = songs.get(0), b = songs.get(1), c = songs.get(2);
        PlayService service = Host.service(PlayService.class);
        UiToServiceUtil.getInstance().addSongsToList(Arrays.asList(a, b), 1);
        Host.idle();
        UiToServiceUtil.getInstance().deleteFromPlayList(a);
        UiToServiceUtil.getInstance().addSongsToList(Arrays.asList(a), -1);
        UiToServiceUtil.getInstance().addSongNext(c, true);
        UiToServiceUtil.getInstance().addSongNext(c, true);
        Host.idle();
        assertEquals(Arrays.asList(b, c, a), queue());
        assertEquals(b, service.getCurrentSong());
        UiToServiceUtil.getInstance().playNext();
        Host.idle();
        UiToServiceUtil.getInstance().deleteSong(b);
        Host.idle();
        assertEquals(Arrays.asList(c, a), queue());
        assertEquals(c, service.getCurrentSong());
        assertEquals(c, UiToServiceUtil.getInstance().getCurrentSong());
        assertTrue(service.getPlayer().isPlaying());
        // c, still playing, is tapped where it stands last in another list: Next plays the song after it there.
        UiToServiceUtil.getInstance().addSongsToList(Arrays.asList(a, c), 1);
        Host.idle();
        UiToServiceUtil.getInstance().playNext();
        Host.idle();
        assertEquals(a, UiToServiceUtil.getInstance().getCurrentSong());
    }

    /** A song in the queue and in a playlist is deleted: gone from disk, table and queue; the playlist keeps its id. */
    @Test
    public void deleteSongInQueueAndPlaylist() throws Exception {
        List<SongBean> songs = scan();
        UiToServiceUtil.getInstance().addSongsToList(songs, 0);
        ServiceToUiUtil.getInstance().updateSongList(songs.subList(1, 3), true, "Road");
        Host.idle();
        SongMenuHelper.showSongListMenu(Host.app(), new View(Host.app()), songs.subList(2, 3));
        tapPopup(R.id.menu_delete);
        assertEquals(songs.subList(0, 2), queue());
        assertNull(AppContext.getDaoSession().getSongBeanDao().load(songs.get(2).getId()));
        assertFalse(new File(songs.get(2).getPath()).exists());
        assertEquals(Arrays.asList(songs.get(1).getId(), songs.get(2).getId()), ids("Road"));
        // The song that plays offers no delete.
        SongMenuHelper.showSongMenu(Host.app(), new View(Host.app()), songs.get(0));
        assertEquals(View.GONE, popup(R.id.menu_delete).getVisibility());
    }
}
