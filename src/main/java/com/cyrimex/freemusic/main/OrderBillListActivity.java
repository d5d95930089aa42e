/*
 * Lists the songs of one playlist, whose name arrives as the "data" extra and becomes the screen
 * title. loadData asks SongLoader for that playlist with this activity as the SongListCallback,
 * and onSongsLoaded refills the list shown by PlayingAdapter. An RxBus event tagged
 * "SERVICE_TO_DELTE" triggers the same reload. Tapping a row hands the whole list and its index to
 * UiToServiceUtil. A mini player bar mirrors playback through the PlaybackListener callbacks,
 * registered in onCreate and removed in onDestroy.
 */
package com.cyrimex.freemusic.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.cyrimex.freemusic.songbills.BillAddSongsActivity;
import com.cyrimex.freemusic.util.PlayListPopup;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderBillListActivity extends BaseLibraryItem implements View.OnClickListener, SongListCallback,PlaybackListener {

    private RecyclerView recyclerView;
    private PlayingAdapter songAdapter;
    private ArrayList<SongBean> songs = new ArrayList<>();
    private LinearLayout playLayout;
    private TextView playSongName;
    private TextView playSongArtist;
    private ImageView playSongAction;
    private ImageView playListButton;
    private ImageView playSongIcon;
    private String playlistName;

    /**
     * The songs argument carries the playlist name, stored under "data" and read back in onCreate
     * as playlistName.
     */
    public static void start(Context context, String songs) {
        Intent intent = new Intent(context, OrderBillListActivity.class);
        intent.putExtra("data", songs);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return "专辑明细";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_list_layout);
        getTitleView().setTitltColor(Color.WHITE);
        playlistName = getIntent().getStringExtra("data");
        // The playlist stored under that fixed literal name is titled with the localized
        // music_default_playlist string; any other name is shown as it is. The case-insensitive
        // compare only matters for Latin letters.
        if ("我喜欢".equalsIgnoreCase(playlistName)) {
            showTitle(getString(R.string.music_default_playlist));
        } else {
            showTitle(playlistName);
        }
        // Registering with RxBus enables the @Subscribe method below; it stays registered until
        // onDestroy.
        RxBus.get().register(this);
        UiToServiceUtil.getInstance().addListener(this, this);
    }

    @Override
    protected void loadData() {

        Log.d("OrderBillListActivity", "requestData: ");
        // The same playlistName is used for every reload, so it must be set from the intent before
        // loadData runs.
        SongLoader.getInstance().getSongsInPlayList(playlistName, this);

    }

    /**
     * Delivered on the main thread because the tag handler shows a toast and starts a reload that
     * ends in adapter updates.
     */
    @Subscribe(tags = { @Tag("SERVICE_TO_DELTE") }, thread = EventThread.MAIN_THREAD)
    public void requestData(PlaybackState playbackState)
    {
        // The toast only appears when the event's state reports playback. The reload below runs in
        // every case.
        if(playbackState.isPlaying())
        {
            ToastHelper.showToast(this, getString(R.string.song_deleted_toast));
        }
        SongLoader.getInstance().getSongsInPlayList(playlistName, this);
    }

    @Override
    protected void onContentSet() {
        Log.d("OrderBillListActivity", "initView: ");
        playSongIcon = (ImageView) findViewById(R.id.play_song_icon);
        playSongName = (TextView) findViewById(R.id.play_song_name);
        playSongArtist = (TextView) findViewById(R.id.play_song_artist);
        playSongAction = (ImageView) findViewById(R.id.play_song_action);
        playSongAction.setOnClickListener(this);
        playListButton = (ImageView) findViewById(R.id.play_list);
        playListButton.setOnClickListener(this);
        playLayout = (LinearLayout) findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);

            recyclerView = (RecyclerView) findViewById(R.id.album_songs_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            // The adapter is given the songs field itself, which onSongsLoaded later refills in
            // place.
            songAdapter = new PlayingAdapter(songs);
            songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The whole current list and the tapped index go to the service, so the
                    // playlist becomes the play queue starting at that row.
                    UiToServiceUtil.getInstance().addSongsToList(songs, position);
                }
            });
            recyclerView.setAdapter(songAdapter);

        getTitleView().setLeftImageDrawable(this.getResources().getDrawable(R.drawable.ic_back));
        getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderBillListActivity.this.finish();
            }
        });
        getTitleView().setRightImageResource(R.drawable.music_common_add_selector);
        getTitleView().setRightOnClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BillAddSongsActivity receives the playlist name under the same "data" key that
                // this activity reads.
                ActivityNavigator.startActivityWithExtra(OrderBillListActivity.this, BillAddSongsActivity.class, "data", playlistName);
            }
        });
        Log.d("OrderBillListActivity", "initView: done");
    }

    @Override
    public void onSongsLoaded(List<SongBean> songs) {
        this.songs.clear();
        this.songs.addAll(songs);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Handles the three mini bar controls. The title bar buttons have their own listeners, set
        // in onContentSet.
        switch (view.getId()) {

            case R.id.play_list:
                PlayListPopup.showPlayListPopup(this, view, UiToServiceUtil.getInstance().getPlayList());
                break;
            case R.id.play_layout:
                ActivityNavigator.startActivity(this, PlayActivity.class);
                break;
            case R.id.play_song_action:
                if (UiToServiceUtil.getInstance().isPlaying()) {
                    UiToServiceUtil.getInstance().pause();
                    updatePlayState(false);
                } else {
                    UiToServiceUtil.getInstance().play();
                    updatePlayState(true);
                }
                break;
        }
    }

    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the RxBus register and addListener in onCreate, so events and playback
        // callbacks stop reaching this activity once it is gone.
        RxBus.get().unregister(this);
        UiToServiceUtil.getInstance().removeListener(this);
    }

    @Override
    public void onPlayProgress(int pos, int duration) {

    }

    /**
     * Besides the mini bar, the adapter is told which song is current so it can mark that row; a
     * null song is passed through as well.
     */
    @Override
    public void onSongChanged(SongBean song, boolean isPlaying) {
        updateSongInfo(song);
        updatePlayState(isPlaying);
        songAdapter.setPlayingSong(song);
    }

    /**
     * A null song blanks the name and artist and shows the default singer picture. Otherwise the
     * album art file is loaded, with that picture as a placeholder until it is ready.
     */
    public void updateSongInfo(SongBean songBean) {
        if (songBean == null) {
            playSongName.setText("");
            playSongArtist.setText("");
            Picasso.with(this).load(R.drawable.singer_default).into(playSongIcon);
        }else {
            playSongName.setText(songBean.getTitle());
            playSongArtist.setText(songBean.getArtist());
            if (!PathUtils.isEmpty(songBean.getAlbumsPath())) {
                Picasso.with(this).load(new File(songBean.getAlbumsPath())).placeholder(R.drawable.singer_default).into(playSongIcon);
            } else {
                Picasso.with(this).load(R.drawable.singer_default).into(playSongIcon);
            }
        }
    }

    private void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            playSongAction.setImageResource(R.drawable.ic_pause);
        } else {
            playSongAction.setImageResource(R.drawable.ic_play);
        }
    }
}
