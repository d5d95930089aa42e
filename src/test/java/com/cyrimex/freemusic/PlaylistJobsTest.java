/*
 * Robolectric tests for the heart on the now-playing screen, the playlists tab of the main screen,
 * the playlist detail, add-songs and manage screens, and how each list's song ids are stored. Most
 * tests scan the music first, set up lists through ServiceToUiUtil or UiToServiceUtil, click
 * through the screens, and read a list back with ids(name), which gives the ordered ids or null
 * once the list is gone. next() is the hand-off between screens: it takes the intent the current
 * activity started, checks its target and builds that activity from it. Helpers such as row, popup
 * and menu are imported from SongMenuJobsTest.
 */
package com.cyrimex.freemusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.adapter.SongAdapter;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongListBean;
import com.cyrimex.freemusic.entity.SongListBeanDao;
import com.cyrimex.freemusic.library.base.TitleBarActivity;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.main.OrderBillListActivity;
import com.cyrimex.freemusic.play.PlayActivity;
import com.cyrimex.freemusic.songbills.BillAddSongsActivity;
import com.cyrimex.freemusic.songbills.BillMenuActivity;
import com.cyrimex.freemusic.util.ServiceToUiUtil;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.cyrimex.freemusic.Host.text;
import static com.cyrimex.freemusic.SongMenuJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Favourites and playlists. */
public class PlaylistJobsTest extends HostTest {

    /**
     * Building from the intent the activity really started keeps its extras, such as the list
     * name.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> activity = Robolectric.buildActivity(screen, intent).setup();
        Host.idle();
        return activity;
    }

    private static void titleRight(TitleBarActivity screen) {
        // The title bar's child at index 2 is the right-hand action: it opens the add-songs screen
        // from the detail and confirms the choice on the add-songs screen.
        screen.getTitleView().getChildAt(2).performClick();
        Host.idle();
    }

    /**
     * Depth-first search that returns the first EditText found, or null if the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static int heart(PlayActivity play) {
        // The drawable's source resource id shows which heart icon is on screen.
        return shadowOf(((ImageView) play.findViewById(R.id.button_favorite_toggle)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void heartTogglesFavourite() throws Exception {
        List<SongBean> songs = scan();
        // Starting at index 1 makes Daydreamer the current song the heart applies to.
        UiToServiceUtil.getInstance().addSongsToList(songs, 1);
        Host.idle();
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        Host.idle();
        play.findViewById(R.id.button_favorite_toggle).performClick();
        Host.idle();
        assertEquals(Arrays.asList(songs.get(1).getId()), ids("我喜欢"));
        assertEquals(R.drawable.ic_song_favourite_added, heart(play));
        play.findViewById(R.id.button_favorite_toggle).performClick();
        Host.idle();
        assertEquals(Collections.emptyList(), ids("我喜欢"));
        // A second tap removes the song and the icon goes back to the empty heart.
        assertEquals(R.drawable.ic_song_favourite_add, heart(play));
    }

    @Test
    public void playlistsTabCreatesAList() throws Exception {
        List<SongBean> songs = scan();
        // One song in the favourites, so its row shows a count of 1.
        ServiceToUiUtil.getInstance().setSongInList(songs.get(0), true, "我喜欢");
        MainActivity main = main(1);
        main.findViewById(R.id.songbill_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The surrounding spaces are trimmed, since the new list is shown as "Road".
        editText(dialog.getWindow().getDecorView()).setText(" Road ");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "OK"
        RecyclerView lists = main.findViewById(R.id.bill_list);
        View fav = row(lists, 0, 2), road = row(lists, 1, 2);
        // Name and info are joined: the favourites row reads the default list name plus "1", and
        // the new list has 0 songs.
        assertEquals(Host.app().getString(R.string.music_default_playlist) + "1", text(fav, R.id.text_view_name) + text(fav, R.id.text_view_info));
        assertEquals("Road0", text(road, R.id.text_view_name) + text(road, R.id.text_view_info));
        assertTrue(text(main.getWindow().getDecorView(), R.id.songbill_count).endsWith("( 2 )"));
    }

    @Test
    public void playlistDetailAndMenu() throws Exception {
        List<SongBean> songs = scan();
        // Passing true with a new name creates "Road" holding the first and third songs.
        ServiceToUiUtil.getInstance().updateSongList(Arrays.asList(songs.get(0), songs.get(2)), true, "Road");
        MainActivity main = main(1);
        RecyclerView lists = main.findViewById(R.id.bill_list);
        row(lists, 0, 1).performClick();
        ActivityController<OrderBillListActivity> back = next(main, OrderBillListActivity.class);
        OrderBillListActivity detail = back.get();
        View second = row(detail.findViewById(R.id.album_songs_list), 1, 2);
        // Tapping a song in the list detail makes it the service's current song.
        second.performClick();
        Host.idle();
        assertEquals(text(second, R.id.song_name), UiToServiceUtil.getInstance().getCurrentSong().getTitle());
        // The detail screen is torn down so the following taps act on the main screen again.
        back.pause().stop().destroy();

        row(lists, 0, 1).findViewById(R.id.image_button_action).performClick();
        assertEquals("Play all", ((TextView) ((ViewGroup) popup(R.id.menu_play_next)).getChildAt(0)).getText().toString());
        tapPopup(R.id.menu_play_next);
        // Compared as sets because the queue follows id order, not scan order.
        assertEquals(new HashSet<>(Arrays.asList(songs.get(0), songs.get(2))), new HashSet<>(queue())); // in id order
        // Play all also switches the repeat mode to 0.
        assertEquals(0, ServiceToUiUtil.getInstance().getRepeatMode());
        menu(lists, 0, 1, R.id.menu_queue); // queue all
        // Queue all appends the list again, so the queue's second half repeats its first.
        assertEquals(queue().subList(0, 2), queue().subList(2, 4));
        menu(lists, 0, 1, R.id.menu_delete);
        // The row goes away only after posted work runs, so the test waits, and the list is then
        // gone from the DB.
        Host.waitFor(() -> lists.getAdapter().getItemCount() == 0);
        assertNull(ids("Road"));
    }

    @Test
    public void addSongsScreenAppendsChosenSongs() throws Exception {
        Host.cover(new File(music, "Beck/Odelay"));
        List<SongBean> songs = scan();
        ServiceToUiUtil.getInstance().setSongInList(songs.get(0), true, "Road");
        OrderBillListActivity detail = Robolectric.buildActivity(OrderBillListActivity.class,
                new Intent(Host.app(), OrderBillListActivity.class).putExtra("data", "Road")).setup().get();
        titleRight(detail);
        BillAddSongsActivity add = next(detail, BillAddSongsActivity.class).get();
        RecyclerView list = add.findViewById(R.id.add_songs_list);
        // Waits until all three songs have loaded and the song already in "Road" is preselected.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 3 && ((SongAdapter) list.getAdapter()).getSelectedPositions().size() == 1);
        row(list, 2, 3).performClick();
        // Confirming appends the newly chosen third song after the existing one, closes the screen
        // and shows the toast.
        titleRight(add);
        assertEquals(Arrays.asList(songs.get(0).getId(), songs.get(2).getId()), ids("Road"));
        assertTrue(add.isFinishing());
        assertEquals(Host.app().getString(R.string.playing_like, "Road"), ShadowToast.getTextOfLatestToast());

        View where = row(list, 2, 3);
        ImageView icon = where.findViewById(R.id.song_icon);
        Host.waitForCover(icon, true);
        // Rebinding the row to a song without a cover must clear the image left from before.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(where), 0);   // the row reused for a song with no cover
        Host.waitForCover(icon, false);
    }

    /** A list deleted while songs are being chosen is stored again with the chosen songs. */
    @Test
    public void addSongsScreenKeepsSongsOfADeletedList() throws Exception {
        List<SongBean> songs = scan();
        ServiceToUiUtil.getInstance().setSongInList(songs.get(0), true, "Road");
        BillAddSongsActivity add = Robolectric.buildActivity(BillAddSongsActivity.class,
                new Intent(Host.app(), BillAddSongsActivity.class).putExtra("data", "Road")).setup().get();
        RecyclerView list = add.findViewById(R.id.add_songs_list);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 3 && ((SongAdapter) list.getAdapter()).getSelectedPositions().size() == 1);
        row(list, 2, 3).performClick();
        // The list is deleted between choosing and confirming; confirming must store it again with
        // both songs.
        AppContext.getDaoSession().getSongListBeanDao().deleteByKey("Road");
        titleRight(add);
        assertEquals(Arrays.asList(songs.get(0).getId(), songs.get(2).getId()), ids("Road"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void manageScreenDeletesChosenLists() throws Exception {
        UiToServiceUtil.getInstance().createSongList("Road");
        UiToServiceUtil.getInstance().createSongList("Gym");
        MainActivity main = main(1);
        main.findViewById(R.id.songbill_menu).performClick();
        BillMenuActivity manage = next(main, BillMenuActivity.class).get();
        // Ticks the first list, "Road", before confirming.
        row(manage.findViewById(R.id.bill_munu_list), 0, 2).performClick();
        manage.findViewById(R.id.confirm).performClick();
        Host.idle();
        assertNull(ids("Road"));
        assertNotNull(ids("Gym"));
        // The main screen's list refreshes without being rebuilt.
        assertEquals("Gym", text(row(main.findViewById(R.id.bill_list), 0, 1), R.id.text_view_name));
        assertEquals(Host.app().getString(R.string.playlist_deleted_toast), ShadowToast.getTextOfLatestToast());
    }

    /** The id list goes to the DB as text and comes back the same: order, long ids, and empty (never null). */
    @Test
    public void idListRoundTripsThroughDb() {
        SongListBeanDao dao = AppContext.getDaoSession().getSongListBeanDao();
        // 3000000000 is beyond int range, so the stored text must keep full long ids in their
        // order.
        dao.insert(new SongListBean("A", new ArrayList<>(Arrays.asList(5L, 1L, 3000000000L))));
        dao.insert(new SongListBean("B", new ArrayList<>()));
        // A list made by createSongList starts empty, not null.
        UiToServiceUtil.getInstance().createSongList("C");
        assertEquals(Arrays.asList(5L, 1L, 3000000000L), ids("A"));
        assertEquals(Collections.emptyList(), ids("B"));
        assertEquals(Collections.emptyList(), ids("C"));
    }

    /** Adding ids already in a list keeps one of each; removing goes by id, not by index; a new name makes a list. */
    @Test
    public void updateSongListRules() throws Exception {
        List<SongBean> songs = scan();
        // Sorted by id so the expected stored order is known.
        songs.sort((a, b) -> Long.compare(a.getId(), b.getId()));
        ServiceToUiUtil.getInstance().updateSongList(songs.subList(0, 2), true, "Road");
        // The first two ids are already present, so adding all three leaves exactly one of each.
        ServiceToUiUtil.getInstance().updateSongList(songs, true, "Road");
        assertEquals(Arrays.asList(songs.get(0).getId(), songs.get(1).getId(), songs.get(2).getId()), ids("Road"));
        ServiceToUiUtil.getInstance().setSongInList(songs.get(1), false, "Road");
        // A second removal of the same song changes nothing.
        ServiceToUiUtil.getInstance().setSongInList(songs.get(1), false, "Road");
        assertEquals(Arrays.asList(songs.get(0).getId(), songs.get(2).getId()), ids("Road"));
        // Removing from an unknown name creates that list, empty.
        ServiceToUiUtil.getInstance().setSongInList(songs.get(0), false, "New");
        assertEquals(Collections.emptyList(), ids("New"));
        // Creating a list whose name exists keeps its songs.
        UiToServiceUtil.getInstance().createSongList("Road");
        assertEquals(2, ids("Road").size());
    }
}
