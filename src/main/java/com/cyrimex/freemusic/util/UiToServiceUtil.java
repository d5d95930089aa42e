/*
 * Gives UI code one instance for talking to the playback service. Each command posts a
 * PlaybackState on RxBus under a string tag, and the event's position and playing fields are
 * reused for other meanings such as repeat mode or love state. In the other direction, a receiver
 * registered on LocalBroadcastManager in the constructor takes the progress and play-screen
 * broadcasts sent by ServiceToUiUtil, caches the current song and the play and love flags, and
 * passes them to every registered PlaybackListener. init must run before getInstance, which
 * returns null until then.
 */
package com.cyrimex.freemusic.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.equalizer.EqualizerManager;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongListBean;
import com.cyrimex.freemusic.entity.SongListBeanDao;
import com.cyrimex.freemusic.listener.PlaybackListener;
import com.cyrimex.freemusic.main.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiToServiceUtil {
    private static UiToServiceUtil instance;

    /**
     * Static and keyed by caller object, so adding a listener under an existing key replaces the
     * previous one.
     */
    private static Map<Object,PlaybackListener> listeners =new HashMap<>();
    private SongBean currentSong;
    private boolean isPlayingFlag =false;
    private boolean isLoveFlag =false;

    private Context context;
    private BroadcastReceiver receiver;
    /**
     * Reassigned by many of the command methods, while the others build a local PlaybackState
     * instead.
     */
    PlaybackState event=new PlaybackState();
    private UiToServiceUtil(Context context) {
        this.context =context;
        this.receiver =new PlayUiReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,buildFilter());
    }

    public static synchronized void init(Context context) {
        Log.d("PureMusic", "initUtil: UIToServiceUtil");
        if (instance == null) {
            synchronized (UiToServiceUtil.class) {
                instance = new UiToServiceUtil(context);
            }
        }
    }

    public static synchronized UiToServiceUtil getInstance() {
        return instance;
    }

    /**
     * Every added listener also triggers an ALL_PROJECT_INIT post.
     */
    public void addListener(Object key,PlaybackListener listener) {
        Log.d("PureMusic", "registarBroadCastReceiver: ");
        listeners.put(key,listener);
        postInit();
    }

    public void removeListener(Object key){
        listeners.remove(key);
    }


    private void postInit(){
        event=new PlaybackState();
        RxBus.get().post("ALL_PROJECT_INIT",event);}

    /**
     * isRun travels in the event's playing field.
     */
    public void addSongNext(SongBean song, boolean isRun) {
        event=new PlaybackState();
        event.setCurrentSong(song);
        event.setPlaying(isRun);
        RxBus.get().post("ADD_SONGS_TO_NEXT_ONE",event);
    }

    public void playSong(SongBean bean) {
        event=new PlaybackState();
        event.setCurrentSong(bean);
        RxBus.get().post("PLAY_BEAN_SONG",event);
    }

    /**
     * Null entries are dropped before posting, and the index passes through unchanged: [a, null,
     * b] with index 1 posts playlist [a, b] and position 1.
     */
    public void addSongsToList(List<SongBean> songBeanList, int index) {
        List<SongBean> temp=new ArrayList<>();
        for(SongBean bean:songBeanList){
            if(bean!=null) temp.add(bean);
        }
        PlaybackState event1=new PlaybackState();
        event1.setPlaylist(temp);
        event1.setPosition(index);
        RxBus.get().post("ADD_SONGS_TO_LIST",event1);
    }

    public void pause() {
        event=new PlaybackState();
        event.setPlaying(false);
        RxBus.get().post("PLAY_ACTION",event);
    }

    public void play() {
        event=new PlaybackState();
        event.setPlaying(true);
        RxBus.get().post("PLAY_ACTION",event);
    }

    // position -1 asks the service for the previous song
    public void playPrevious() {
        event=new PlaybackState();
        event.setPosition(-1);
        RxBus.get().post("STICK_INDEX_SONGS",event);
    }

    // position -2 asks the service for the next song
    public void playNext() {
        event=new PlaybackState();
        event.setPosition(-2);
        RxBus.get().post("STICK_INDEX_SONGS",event);
    }
    /**
     * Shares STICK_INDEX_SONGS with playPrevious and playNext, so -1 and -2 sent here carry those
     * methods' meanings rather than acting as indices.
     */
    public void playIndex(int position) {
        event=new PlaybackState();
        event.setPosition(position);
        RxBus.get().post("STICK_INDEX_SONGS",event);
    }

    /**
     * The repeat mode travels in the position field.
     */
    public void setRepeatMode(int mode) {
        event=new PlaybackState();
        event.setPosition(mode);
        RxBus.get().post("SET_REPEAT_MODE",event);
    }

    /**
     * The love flag travels in the playing field.
     */
    public void setLove(boolean b) {
        event=new PlaybackState();
        event.setPlaying(b);
        RxBus.get().post("LOVE_SONG",event);
    }


    /**
     * Reads the service-side queue directly, so ServiceToUiUtil must already be initialised or
     * this throws.
     */
    public List<SongBean>getPlayList(){
        return ServiceToUiUtil.getInstance().getPlayList();
    }

    /**
     * Inserts an empty list only when the LIKE query finds no existing name; an existing list is
     * left as it is.
     */
    public void createSongList(String name){
        SongListBeanDao songListBeanDao=AppContext.getDaoSession().getSongListBeanDao();
        SongListBean temp=songListBeanDao.queryBuilder().where(SongListBeanDao.Properties.ListName.like(name)).unique();
        if(temp==null){
            temp=new SongListBean();
            temp.setListName(name);
            songListBeanDao.insert(temp);
        }
    }

    /**
     * These getters return values cached from the last UPDATE_PLAY_UI broadcast, which are false
     * or null before one arrives.
     */
    public boolean isPlaying() {
        return isPlayingFlag;
    }

    public SongBean getCurrentSong() {
        return currentSong;
    }

    public boolean isLove() {
        return isLoveFlag;
    }

    public void clearList() {
        PlaybackState event1=new PlaybackState();
        RxBus.get().post("CLEAR_LIST",event1);
    }

    public void deleteSong(SongBean song) {
        List<SongBean> list=new ArrayList<>();
        list.add(song);
        deleteSongs(list);
    }

    public void deleteSongs(List<SongBean> list) {
        PlaybackState event1=new PlaybackState();
        event1.setPlaylist(list);
        RxBus.get().post("DELETE_SONGS",event1);
    }

    public void deleteFromPlayList(SongBean song) {
        PlaybackState event1=new PlaybackState();
        event1.setCurrentSong(song);
        // Marks whether the removed song is the cached current song, and is true when nothing has
        // been cached yet.
        event1.setPlaying(currentSong==null||song.getId()==currentSong.getId());
        RxBus.get().post("DELETE_SONGS_FROM_PLAY_LIST",event1);
    }

    public void setPlayPosition(int position) {
        PlaybackState event1=new PlaybackState();
        event1.setPosition(position);
        RxBus.get().post("SET_CUR_PLAY_POSTION",event1);
    }

    public void saveState() {
        // Delegates to the equalizer's existing instance; no playback state is stored here.
        EqualizerManager.getExistingInstance().applySettings();
    }

    private class PlayUiReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // Action names are compared case-insensitively, and missing extras fall back to 0 or
            // false.
            if("updatePlayDuration".equalsIgnoreCase(action)){
                int curDur=intent.getIntExtra("curDur",0);
                int allDur=intent.getIntExtra("allDur",0);
                notifyDuration(curDur,allDur);

            }else if("UPDATE_PLAY_UI".equalsIgnoreCase(action)){
                SongBean song=intent.getParcelableExtra("data");
                boolean isPlay=intent.getBooleanExtra("isPlaying",false);
                boolean isLove=intent.getBooleanExtra("isLove",false);
                notifyPlayUi(song,isPlay,isLove);
            }
        }
    }

    /**
     * Progress goes to every listener but leaves the cached fields unchanged.
     */
    private void notifyDuration(int curDur, int allDur) {
        for (Map.Entry<Object, PlaybackListener> entry : listeners.entrySet()) {
            entry.getValue().onPlayProgress(curDur,allDur);
        }
    }

    private void notifyPlayUi(SongBean song, boolean isPlay, boolean isLove) {
        // The cache is updated before the listeners run, so getters called from onSongChanged
        // already see the new song.
        currentSong =song;
        isPlayingFlag =isPlay;
        isLoveFlag =isLove;
        for (Map.Entry<Object, PlaybackListener> entry : listeners.entrySet()) {
            entry.getValue().onSongChanged(song,isPlay);
        }
    }

    /**
     * These two actions match the ones ServiceToUiUtil broadcasts.
     */
    private IntentFilter buildFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("updatePlayDuration");
        filter.addAction("UPDATE_PLAY_UI");
        return filter;
    }
}
