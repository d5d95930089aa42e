/*
 * Lists the songs of one album under its cover art, with a bottom bar that mirrors and controls
 * current playback. The album key, cover URL and cover file path arrive as intent extras from
 * start. onCreate reads them and registers with RxBus and UiToServiceUtil, which onDestroy undoes.
 * loadData shows the cover and asks SongLoader for the album's songs, which arrive through
 * onSongsLoaded into the list shared with the adapter, and a bus event reloads them. Playback
 * changes arrive through onSongChanged, and taps on rows, shuffle, play and the bar are forwarded
 * to UiToServiceUtil.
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

public class AlbumListActivity extends BaseLibraryItem implements View.OnClickListener, SongListCallback, PlaybackListener {

    private PlayingAdapter adapter;
    private ImageView albumIcon;
    private RecyclerView songsList;
    private TextView shuffleButton;
    private String dataKey;
    private String url ;
    private ArrayList<SongBean> songs = new ArrayList<>();
    private ImageView songIcon;
    private TextView songName;
    private TextView artistName;
    private ImageView playButton;
    private ImageView playListButton;
    private LinearLayout playLayout;
    private String path;

    /**
     * The extra keys "data", "url" and "path" must match the reads in onCreate, where a missing
     * extra comes back as null.
     */
    public static void start(Context context, String data, String url, String path) {
        Intent starter = new Intent(context, AlbumListActivity.class);
        starter.putExtra("data", data);
        starter.putExtra("url", url);
        starter.putExtra("path",path);
        context.startActivity(starter);
    }

    @Override
    protected String getTitleText() {
        return "专辑明细";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_layout);
        getTitleView().setTitltColor(Color.WHITE);
        // dataKey is both the title text and the album key passed to SongLoader.
        dataKey = getIntent().getStringExtra("data");
        url = getIntent().getStringExtra("url");
        path = getIntent().getStringExtra("path");
        showTitle(dataKey);
        // Both registrations are paired with the unregister calls in onDestroy.
        RxBus.get().register(this);

        UiToServiceUtil.getInstance().addListener(this, this);

    }

    @Override
    protected void loadData() {

        // A local file path wins over the URL: url is used only when path is empty. For example,
        // an empty path with a set url loads the URL, while any non-empty path loads that file.
        if (PathUtils.isEmpty(path) && !PathUtils.isEmpty(url)) {
            Picasso.with(this).load(url).placeholder(R.drawable.default_record_album).into(albumIcon);
        } else if (!PathUtils.isEmpty(path)) {
            Picasso.with(this).load(new File(path)).placeholder(R.drawable.default_record_album).into(albumIcon);
        } else { //都为空，则给默认的
            Picasso.with(this).load(R.drawable.default_record_album).into(albumIcon);
        }
        // Results are delivered to onSongsLoaded because this activity is the SongListCallback.
        SongLoader.getInstance().getSongsByAlbum(dataKey, this);

    }

    @Subscribe(thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag(value = "SERVICE_TO_DELTE")
            }
    )
    public void requestData(PlaybackState o) {
        // The toast appears only when the posted state reports playing, but the album's songs are
        // reloaded either way.
        if (o.isPlaying()) {
            ToastHelper.showToast(AlbumListActivity.this, getString(R.string.song_deleted_toast));
        }
        SongLoader.getInstance().getSongsByAlbum(dataKey, this);
    }

    @Override
    protected void onContentSet() {
        // Views of the bottom playback bar; the play button, playlist icon and bar layout all
        // route clicks to onClick.
        songIcon = (ImageView) findViewById(R.id.play_song_icon);
        songName = (TextView) findViewById(R.id.play_song_name);
        artistName = (TextView) findViewById(R.id.play_song_artist);
        playButton = (ImageView) findViewById(R.id.play_song_action);
        playButton.setOnClickListener(this);
        playListButton = (ImageView) findViewById(R.id.play_list);
        playListButton.setOnClickListener(this);
        playLayout = (LinearLayout) findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);

        albumIcon = (ImageView) findViewById(R.id.album_list_icon);
        songsList = (RecyclerView) findViewById(R.id.album_songs_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(manager);
        songsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter holds this same list, so onSongsLoaded must change it in place rather than assign
        // a new one.
        adapter = new PlayingAdapter(songs);
        // Hands the whole album list and the tapped row index to the service helper, rather than
        // only the tapped song.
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
                // Repeat mode is set before queuing, and queuing starts at index 0 regardless of
                // which song is highlighted.
                UiToServiceUtil.getInstance().setRepeatMode(0);
                UiToServiceUtil.getInstance().addSongsToList(songs, 0);
            }
        });

        getTitleView().setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The parameter shadows the field, so this.songs is the adapter's list. It is emptied and
     * refilled in place, and an empty result leaves the list blank.
     */
    @Override
    public void onSongsLoaded(List<SongBean> songs) {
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
        // Dispatches the three bottom-bar views registered in onContentSet; other ids fall through
        // without action.
        switch (view.getId()) {
            case R.id.play_list:
                PlayListPopup.showPlayListPopup(AlbumListActivity.this,
                        view,
                        UiToServiceUtil.getInstance().getPlayList());
                break;

            case R.id.play_layout:
                ActivityNavigator.startActivity(AlbumListActivity.this, PlayActivity.class);
                break;

            case R.id.play_song_action:
                // Reads the live state from the service helper and updates the icon at once,
                // instead of waiting for onSongChanged.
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
        RxBus.get().unregister(this);

        UiToServiceUtil.getInstance().removeListener(AlbumListActivity.this);
    }

    /**
     * Progress is not shown on this screen, so these updates are ignored.
     */
    @Override
    public void onPlayProgress(int pos, int max) {
    }

    /**
     * Refreshes the bar and lets the adapter mark the song now playing. The song may be null,
     * which updateSongInfo handles.
     */
    @Override
    public void onSongChanged(SongBean song, boolean isplaying) {
        updateSongInfo(song);
        updatePlayButton(isplaying);
        adapter.setPlayingSong(song);
    }


    public void updateSongInfo(SongBean song) {
        // No current song: clear the texts and show the default artwork.
        if (song == null) {
            songName.setText("");
            artistName.setText("");
            Picasso.with(AlbumListActivity.this).load(R.drawable.singer_default).into(songIcon);
        } else {
            songName.setText(song.getTitle());
            artistName.setText(song.getArtist());
            // The artwork comes from the song's album file path when present; otherwise the
            // default image is loaded directly.
            if (!PathUtils.isEmpty(song.getAlbumsPath())) {
                Picasso.with(AlbumListActivity.this).load(new File(song.getAlbumsPath())).placeholder(R.drawable.singer_default).into(songIcon);
            } else {
                Picasso.with(AlbumListActivity.this).load(R.drawable.singer_default).into(songIcon);
            }
        }
    }

    /**
     * Shows pause while playing and play otherwise, so the icon names the action a tap will take.
     */
    private void updatePlayButton(boolean isPlaying) {
        if (isPlaying) playButton.setImageResource(R.drawable.ic_pause);
        else playButton.setImageResource(R.drawable.ic_play);
    }

}
