/*
 * Lists the songs of one artist with a header image and the same bottom playback bar as the album
 * screen. The artist key and image URL arrive as intent extras from start. onCreate reads them and
 * registers with RxBus and UiToServiceUtil, which onDestroy undoes. loadData requests the artist's
 * songs from SongLoader, which delivers them to onSongsLoaded into the list shared with the
 * adapter, and a bus event triggers a reload. Taps on rows, shuffle, play and the bar go to
 * UiToServiceUtil, and onSongChanged keeps the bar and row highlight current.
 */
package com.cyrimex.freemusic.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.PlayingAdapter;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.ActivityNavigator;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.library.util.PathUtils;
import com.cyrimex.freemusic.library.util.ToastHelper;
import com.cyrimex.freemusic.listener.PlaybackListener;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.play.PlayActivity;
import com.cyrimex.freemusic.util.PlayListPopup;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArtistListActivity extends BaseLibraryItem implements View.OnClickListener, SongListCallback, PlaybackListener {

    private PlayingAdapter adapter;
    private ImageView albumIcon;
    private RecyclerView songsList;
    private TextView shuffleButton;
    private String dataKey;
    private String url;
    private ArrayList<SongBean> songs = new ArrayList<>();
    private ImageView songIcon;
    private TextView songName;
    private TextView artistName;
    private ImageView playButton;
    private ImageView playList;
    private LinearLayout playLayout;

    /**
     * Only "data" and "url" are sent, since this screen takes no cover file path.
     */
    public static void start(Context context, String data, String url) {
        Intent starter = new Intent(context, ArtistListActivity.class);
        starter.putExtra("data", data);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @Override
    protected String getTitleText() {
        return "专辑明细";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the album list layout, so the view ids in onContentSet are the album ones.
        setContentView(R.layout.album_list_layout);
        getTitleView().setTitltColor(Color.WHITE);
        // dataKey serves both as the shown title and as the artist key for SongLoader.
        dataKey = getIntent().getStringExtra("data");
        url = getIntent().getStringExtra("url");
        showTitle(dataKey);
        RxBus.get().register(this);

        UiToServiceUtil.getInstance().addListener(this, this);

    }

    @Override
    protected void loadData() {

        // The header image is loaded only when url is non-empty and with no placeholder. Otherwise
        // the view keeps whatever the layout sets.
        if (!PathUtils.isEmpty(url)) {
            Picasso.with(this).load(url).into(albumIcon);
        }
        SongLoader.getInstance().getSongsByArtist(dataKey, this);

    }

    @Subscribe(thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag(value = "SERVICE_TO_DELTE")
            }
    )
    public void requestData(PlaybackState o) {
        // The toast depends on the posted state reporting playing; the artist's songs are reloaded
        // in every case.
        if (o.isPlaying()) {
            ToastHelper.showToast(ArtistListActivity.this, getString(R.string.song_deleted_toast));
        }
        SongLoader.getInstance().getSongsByArtist(dataKey, this);
    }

    @Override
    protected void onContentSet() {
        // Bottom bar views; the play button, playlist icon and bar layout are wired to onClick.
        songIcon = (ImageView) findViewById(R.id.play_song_icon);
        songName = (TextView) findViewById(R.id.play_song_name);
        artistName = (TextView) findViewById(R.id.play_song_artist);
        playButton = (ImageView) findViewById(R.id.play_song_action);
        playButton.setOnClickListener(this);
        playList = (ImageView) findViewById(R.id.play_list);
        playList.setOnClickListener(this);
        playLayout = (LinearLayout) findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);

        albumIcon = (ImageView) findViewById(R.id.album_list_icon);
        songsList = (RecyclerView) findViewById(R.id.album_songs_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(manager);
        songsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter keeps a reference to songs, which onSongsLoaded refills in place.
        adapter = new PlayingAdapter(songs);
        // Passes the full artist list and the tapped index, so the service helper receives every
        // song, not just the tapped one.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UiToServiceUtil.getInstance().addSongsToList(songs, position);
            }
        });
        songsList.setAdapter(adapter);

        shuffleButton = (TextView) findViewById(R.id.album_list_shuffle);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat mode is set before the list is queued, and queuing starts at index 0.
                UiToServiceUtil.getInstance().setRepeatMode(0);
                UiToServiceUtil.getInstance().addSongsToList(songs, 0);
            }
        });
        getTitleView().setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArtistListActivity.this.finish();
            }
        });
    }

    @Override
    public void onSongsLoaded(List<SongBean> songs) {
        // this.songs is the field the adapter holds, so clearing and refilling it keeps that
        // reference valid. An empty result empties the list.
        this.songs.clear();
        this.songs.addAll(songs);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Handles the three bar views; unmatched ids do nothing.
        switch (view.getId()) {
            case R.id.play_list:
                PlayListPopup.showPlayListPopup(ArtistListActivity.this,
                        view,
                        UiToServiceUtil.getInstance().getPlayList());
                break;

            case R.id.play_layout:
                ActivityNavigator.startActivity(ArtistListActivity.this, PlayActivity.class);
                break;

            case R.id.play_song_action:
                // The icon is switched immediately from the state read before the call, not from a
                // later onSongChanged.
                if (UiToServiceUtil.getInstance().isPlaying()) {
                    UiToServiceUtil.getInstance().pause();
                    updatePlayButton(false);
                } else {
                    UiToServiceUtil.getInstance().play();
                    updatePlayButton(true);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations made in onCreate.
        RxBus.get().unregister(this);
        UiToServiceUtil.getInstance().removeListener(ArtistListActivity.this);
    }


    /**
     * Playback progress is not shown here.
     */
    @Override
    public void onPlayProgress(int pos, int max) {
    }

    /**
     * The song may be null, in which case updateSongInfo falls back to empty texts and the default
     * image.
     */
    @Override
    public void onSongChanged(SongBean song, boolean isplaying) {
        updateSongInfo(song);
        updatePlayButton(isplaying);
        adapter.setPlayingSong(song);
    }


    public void updateSongInfo(SongBean song) {
        if (song == null) {
            songName.setText("");
            artistName.setText("");
            Picasso.with(ArtistListActivity.this).load(R.drawable.singer_default).into(songIcon);
        } else {
            songName.setText(song.getTitle());
            artistName.setText(song.getArtist());
            // Artwork comes from the album file path when it is non-empty, otherwise from the
            // default singer image.
            if (!PathUtils.isEmpty(song.getAlbumsPath())) {
                Picasso.with(ArtistListActivity.this).load(new File(song.getAlbumsPath())).placeholder(R.drawable.singer_default).into(songIcon);
            } else {
                Picasso.with(ArtistListActivity.this).load(R.drawable.singer_default).into(songIcon);
            }
        }
    }

    /**
     * The icon shows the action a tap will take: pause while playing, play while stopped.
     */
    private void updatePlayButton(boolean isPlaying) {
        if (isPlaying) playButton.setImageResource(R.drawable.ic_pause);
        else playButton.setImageResource(R.drawable.ic_play);
    }

}
