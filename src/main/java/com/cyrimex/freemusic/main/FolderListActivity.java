/*
 * Lists the songs found under one folder path and lets the user play them, with a bottom bar for
 * the current song. start() passes the title and path as extras. onCreate reads them, subscribes
 * to RxBus and registers with UiToServiceUtil as a playback listener, and onDestroy undoes both.
 * loadData and the RxBus deletion event both ask SongLoader for the folder's songs, which come
 * back through onSongsLoaded into the list the adapter shows. Song changes from the service
 * refresh the bottom bar, the play button and the adapter's playing marker.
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
import com.cyrimex.freemusic.listener.PlaybackListener;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.ActivityNavigator;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.library.util.PathUtils;
import com.cyrimex.freemusic.library.util.ToastHelper;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.play.PlayActivity;
import com.cyrimex.freemusic.util.PlayListPopup;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListActivity extends BaseLibraryItem implements View.OnClickListener,SongListCallback,PlaybackListener {

    private RecyclerView songsList;
    private String albumName;
    private String folderPath;
    private PlayingAdapter songAdapter;
    private ArrayList<SongBean> songs = new ArrayList<>();
    private ImageView playSongIcon;
    private TextView playSongName;
    private TextView playSongArtist;
    private ImageView playSongAction;
    private ImageView playListButton;
    private LinearLayout playLayout;

    /**
     * The extra keys "data" and "path" are the ones onCreate reads back as the title and the
     * folder path.
     */
    public static void start(Context context,String albumName,String path)
    {
        Intent intent = new Intent(context,FolderListActivity.class);
        intent.putExtra("data",albumName);
        intent.putExtra("path",path);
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
        albumName = getIntent().getStringExtra("data");
        folderPath = getIntent().getStringExtra("path");
        showTitle(albumName);
        // Both registrations are undone in onDestroy, so events and song changes stop reaching
        // this screen once it is destroyed.
        RxBus.get().register(this);
        UiToServiceUtil.getInstance().addListener(this,this);


    }

    @Override
    protected void loadData() {
        // Asks SongLoader for the songs under folderPath; the result comes back through
        // onSongsLoaded with this activity as callback.
        SongLoader.getInstance().getSongsByPath(folderPath,this);
    }
    /**
     * Runs on the main thread for the SERVICE_TO_DELTE tag. A toast appears only when the posted
     * state says it is playing, and the folder is reloaded either way.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD,tags = {@Tag("SERVICE_TO_DELTE")})
    public void requestData(PlaybackState state){
        if(state.isPlaying()){
            ToastHelper.showToast(this,getString(R.string.song_deleted_toast));
        }
        SongLoader.getInstance().getSongsByPath(folderPath,this);
    }
    @Override
    protected void onContentSet() {
        playSongIcon = (ImageView) findViewById(R.id.play_song_icon);
        playSongName = (TextView) findViewById(R.id.play_song_name);
        playSongArtist = (TextView) findViewById(R.id.play_song_artist);
        playSongAction = (ImageView) findViewById(R.id.play_song_action);
        playSongAction.setOnClickListener(this);
        playListButton = (ImageView) findViewById(R.id.play_list);
        playListButton.setOnClickListener(this);
        playLayout = (LinearLayout) findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);

        songsList = (RecyclerView) findViewById(R.id.album_songs_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(linearLayoutManager);
        songsList.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        // The adapter and the click listener both use the songs field, so a tapped position
        // indexes the same list that is shown.
        songAdapter = new PlayingAdapter(songs);
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the whole folder list and the tapped position to the service helper.
                UiToServiceUtil.getInstance().addSongsToList(songs,position);
            }
        });
        songsList.setAdapter(songAdapter);
        getTitleView().setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onSongsLoaded(List<SongBean> _songs) {
        // The same list object the adapter was built on is refilled rather than replaced; an empty
        // result clears the list.
        songs.clear();
        songs.addAll(_songs);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_list:
                PlayListPopup.showPlayListPopup(this, v, UiToServiceUtil.getInstance().getPlayList());
                break;
            case R.id.play_layout:
                ActivityNavigator.startActivity(this, PlayActivity.class);
                break;
            case R.id.play_song_action:
                // The button icon is set from the action just taken, not from a later service
                // callback.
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

    protected boolean shouldShowMenu() {
        return false;
    }

    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        UiToServiceUtil.getInstance().removeListener(this);
    }

    @Override
    public void onPlayProgress(int currentPosition, int totalDuration) {

    }

    @Override
    public void onSongChanged(SongBean song, boolean isPlaying) {
        bindSong(song);
        updatePlayButton(isPlaying);
        songAdapter.setPlayingSong(song);

    }
    public void bindSong(SongBean song) {
        // With no current song, the bar is blanked and shows the default image.
        if (song == null) {
            playSongName.setText("");
            playSongArtist.setText("");
            Picasso.with(this).load(R.drawable.singer_default).into(playSongIcon);
        } else {
            playSongName.setText(song.getTitle());
            playSongArtist.setText(song.getArtist());
            // An empty album-art path falls back to the default image; otherwise the file is
            // loaded, with the default image as placeholder while it loads.
            if (!PathUtils.isEmpty(song.getAlbumsPath())) {
                File file = new File(song.getAlbumsPath());
                Picasso.with(this).load(file).placeholder(R.drawable.singer_default).into(playSongIcon);
            } else {
                Picasso.with(this).load(R.drawable.singer_default).into(playSongIcon);
            }
        }
    }
    private void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            playSongAction.setImageResource(R.drawable.ic_pause);
        } else {
            playSongAction.setImageResource(R.drawable.ic_play);
        }
    }
}
