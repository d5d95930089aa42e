/*
 * Keeps service-side playback state in one instance created by init and pushes it to the UI as
 * local broadcasts, whose actions and extras are read by PlayUiReceiver in UiToServiceUtil. Song
 * lists are database rows of SongListBean holding song ids and are found by list name; any change
 * to one posts SERVICE_TO_ADDBILL on RxBus. The play queue stays in memory and is saved to or
 * loaded from FileStorage under songsList, while the play position and repeat mode live in the app
 * preferences.
 */
package com.cyrimex.freemusic.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongBeanDao;
import com.cyrimex.freemusic.entity.SongListBean;
import com.cyrimex.freemusic.entity.SongListBeanDao;
import com.cyrimex.freemusic.library.util.FileStorage;
import com.cyrimex.freemusic.main.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Service-side singleton that records the current song and play flag, and sends playback progress
 * and play-screen intents through LocalBroadcastManager.
 */
public class ServiceToUiUtil {

    private  static  ServiceToUiUtil instance;
    private boolean playing=false;
    private SongBean currentSong;
    private ArrayList<SongBean> playList=new ArrayList<>();
    /**
     * Static and set only by the constructor, so it is non-null only after init has run.
     */
    private static AppContext appContext;
    private ServiceToUiUtil(AppContext context){
        appContext=context;
    }
    /**
     * Must run before getInstance; later calls keep the first instance and ignore their context.
     */
    public static synchronized void init(AppContext context) {
        Log.d("PureMusic", "init: ServiceToUiUtil");
        if (instance == null) {
            synchronized (UiToServiceUtil.class) {
                instance = new ServiceToUiUtil(context);
            }
        }
    }

    /**
     * Throws instead of returning null when init has not run.
     */
    public static synchronized ServiceToUiUtil getInstance(){
        if(instance==null){
            throw  new RuntimeException("you don't init");
        }
        return instance;
    }

    public void sendPlayDuration(int curDur, int allDur) {
        Intent intent = new Intent("updatePlayDuration");
        intent.putExtra("curDur", curDur);
        intent.putExtra("allDur",allDur);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    public void sendPlayUi(SongBean songBean,boolean isPlay) {
        this.currentSong=songBean;
        boolean isLove=false;
        // The love state is read from the database list with this fixed name, and it stays false
        // when the song is null.
        if(songBean!=null)isLove=ServiceToUiUtil.getInstance().isLoved(songBean.getId(),"我喜欢");
        Intent intent = new Intent("UPDATE_PLAY_UI");
        // The receiver reads this extra back with getParcelableExtra, so SongBean has to stay
        // Parcelable.
        intent.putExtra("data", songBean);
        intent.putExtra("isPlaying", isPlay);
        intent.putExtra("isLove", isLove);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    public SongBean getCurrentSong(){
        return currentSong;
    }

    public void setSongInList(SongBean song, boolean isAdd, String listName) {
        List<SongBean> songBeanList=new ArrayList<>();
        songBeanList.add(song);
        this.updateSongList(songBeanList,isAdd,listName);
    }

    /**
     * Merges the given songs into the id list of the matching list. When isAdd is true, ids not
     * yet present are added; otherwise ids that are present are removed. With [1,2], adding songs
     * 2 and 3 gives [1,2,3], and removing 2 and 5 gives [1]. When no list matches, a new one is
     * inserted, holding all the ids when isAdd is true and empty otherwise.
     */
    public void updateSongList(List<SongBean> songBeanList, boolean isAdd, String listName) {
        SongListBeanDao songListBeanDao = AppContext.getDaoSession().getSongListBeanDao();
        // The name is matched as a LIKE pattern, so % or _ in a list name act as wildcards.
        SongListBean songListBean = songListBeanDao.queryBuilder().where(SongListBeanDao.Properties.ListName.like(listName)).unique();
        if (songListBean != null) {
            ArrayList<Long> songIds = songListBean.getMSongBeanList();
            for (SongBean song : songBeanList) {
                if (songIds.contains(song.getId())) {
                    if (!isAdd) {
                        songIds.remove(Long.valueOf(song.getId()));
                    }
                } else {
                    if (isAdd) {
                        songIds.add(song.getId());
                    }
                }
            }
            songListBean.setMSongBeanList(songIds);
            songListBeanDao.update(songListBean);
        } else {
            SongListBean listBean = new SongListBean();
            listBean.setListName(listName);
            ArrayList<Long> songIds = new ArrayList<>();
            if (isAdd) {
                for (SongBean song : songBeanList) {
                    songIds.add(song.getId());
                }
            }
            listBean.setMSongBeanList(songIds);
            songListBeanDao.insert(listBean);
        }
        //以及通知歌单
        RxBus.get().post("SERVICE_TO_ADDBILL", new PlaybackState());
    }

    public boolean isLoved(Long songId, String listName) {
        SongListBeanDao songListBeanDao = AppContext.getDaoSession().getSongListBeanDao();
        SongListBean songListBean = songListBeanDao.queryBuilder().where(SongListBeanDao.Properties.ListName.like(listName)).unique();
        if (songListBean != null) {
            if (songListBean.getMSongBeanList().contains(songId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * commit() writes synchronously; getPlayPosition returns 0 until a position has been saved.
     */
    public void savePlayPosition(int position){
        appContext.getPreferences().edit().putInt("PLAY_CURRENT_POSTION",position).commit();
    }

    public int getPlayPosition(){
        int p=0;
        p=appContext.getPreferences().getInt("PLAY_CURRENT_POSTION",p);
        return p;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public  boolean isPlaying(){
        return playing;
    }

    /**
     * Returns the live field, not a copy, so callers change the queue itself.
     */
    public ArrayList<SongBean>getPlayList(){
        return this.playList;
    }

    /**
     * Defaults to mode 1 when no mode has been stored.
     */
    public int getRepeatMode() {
        return appContext.getPreferences().getInt("RepeatMode",1);
    }

    public void savePlayList() {
        FileStorage.saveObject(playList,"songsList");
    }

    /**
     * Appends the stored songs to the current queue without clearing it first; a null load leaves
     * the queue unchanged.
     */
    public void loadPlayList() {
        List<SongBean> list= FileStorage.loadList("songsList", SongBean.class);
        if(list!=null) playList.addAll(list);
    }

    /**
     * Re-reads the song by id and stamps its last-play time with the current millis; a song with
     * no stored row is skipped.
     */
    public void markPlayed(SongBean currentSong) {
        SongBeanDao songBeanDao = AppContext.getDaoSession().getSongBeanDao();
        SongBean cur=songBeanDao.queryBuilder().where(SongBeanDao.Properties.Id.eq(currentSong.getId())).unique();
        if(cur!=null){
            cur.setLastPlayTime(System.currentTimeMillis());
            songBeanDao.update(cur);
        }
    }
}
