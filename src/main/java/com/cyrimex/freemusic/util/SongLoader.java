/*
 * Loads songs, song lists and alarms for the UI without blocking it. Each public method wraps one
 * query in an RxJava Observable that runs on the io scheduler and delivers a single result to the
 * given listener on the Android main thread, skipping delivery when that listener is null. Methods
 * return at once and results arrive later. Most queries go through the DAO session from
 * AppContext, two read the platform media store instead, and the three distinct-group methods add
 * a map step, still on the io thread, that folds songs into one entry per album, folder or artist.
 */
package com.cyrimex.freemusic.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.cyrimex.freemusic.entity.AlarmBean;
import com.cyrimex.freemusic.entity.AlarmBeanDao;
import com.cyrimex.freemusic.entity.DaoSession;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongBeanDao;
import com.cyrimex.freemusic.entity.SongListBean;
import com.cyrimex.freemusic.entity.SongListBeanDao;
import com.cyrimex.freemusic.listener.AlarmListener;
import com.cyrimex.freemusic.listener.AlarmsListener;
import com.cyrimex.freemusic.listener.SongBillListener;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.listener.SongListener;
import com.cyrimex.freemusic.main.AppContext;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance is reached through getInstance. The class holds no other state, so each call
 * works only from its arguments and the database.
 */
public class SongLoader {
    private static SongLoader instance;

    /**
     * The whole method is synchronized on the class, so the null check and the creation happen
     * under one lock and at most one instance is made. The inner block takes the same lock again.
     */
    public synchronized static SongLoader getInstance() {
        if (instance == null) {
            synchronized (SongLoader.class) {
                instance = new SongLoader();
            }
        }
        return instance;
    }

    private SongLoader() {

    }

    /**
     * Delivers every row of the song table, in the order the query returns them, with no filter or
     * sort.
     */
    public void getAllSongs(final SongListCallback listener) {
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                // subscribeOn runs this body on an io thread, and observeOn moves onNext to the
                // main thread before the listener runs.
                subscriber.onNext(AppContext.getDaoSession().getSongBeanDao().queryBuilder().list());
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        // The null check runs at delivery time, so the query still runs even when
                        // no listener was passed.
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }

    /**
     * Picks one stored song at random and hands it to the listener, or hands it null when the
     * table is empty.
     */
    public void getRandomSong(final SongListener listener) {
        Observable.create(new Observable.OnSubscribe<SongBean>() {
            @Override
            public void call(Subscriber<? super SongBean> subscriber) {
                // The whole table is loaded to pick one row, so the cost grows with the number of
                // stored songs.
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().list();
                SongBean bean = null;
                try {
                    if (songBeen != null && songBeen.size() != 0) {
                        // Math.random() is in [0, 1), so the cast gives an index from 0 to size -
                        // 1. With 5 songs, a draw of 0.93 gives 4.65, which is truncated to index
                        // 4.
                        bean = songBeen.get((int) (Math.random() * songBeen.size()));
                        // The three-second pause runs on the io thread after the choice and only
                        // when a song was found. An empty table emits at once.
                        Thread.sleep(3000);
                    }
                } catch (InterruptedException | NullPointerException e) {
                    // An interrupted sleep is logged, and the chosen song is still emitted because
                    // bean was set before sleeping.
                    Log.d("AlarmActivity", "call: " + e.getMessage());
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<SongBean>() {
            @Override
            public void call(SongBean songBean) {
                if (listener != null) {
                    listener.onSongLoaded(songBean);
                }
            }
        });
    }

    public void getDistinctAlbums(final SongListCallback listener) {
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().list();
                subscriber.onNext(songBeen);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).map(new Func1<List<SongBean>, List<SongBean>>() {
            // Groups songs by album name. Each song replaces the previous entry for its album and
            // takes that entry's count plus one, so the map ends up holding the last song seen for
            // each album, with a count equal to the album's number of songs. Earlier songs keep
            // their partial counts: for three songs in album A the counts set are 1, 2 and 3, and
            // the third song is kept.
            @Override
            public List<SongBean> call(List<SongBean> unFilteredSong) {
                String albums;
                List<SongBean> filteredSongs = new ArrayList<>();

                // A HashMap gives the groups no fixed order. A null album name is a valid key and
                // groups all such songs together.
                Map<String, SongBean> hashMap = new HashMap<>();
                for (SongBean bean : unFilteredSong) {
                    albums = bean.getAlbums();
                    if (!hashMap.containsKey(albums)) {
                        bean.setCount(1);
                        hashMap.put(albums, bean);
                    } else {
                        bean.setCount(hashMap.get(albums).getCount() + 1);
                        hashMap.put(albums, bean);
                    }
                }
                // Only the map's values, one per album, reach the listener.
                for (Map.Entry<String, SongBean> entry : hashMap.entrySet()) {
                    filteredSongs.add(entry.getValue());
                }
                return filteredSongs;
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }


    /**
     * Same grouping as getDistinctAlbums, but keyed by the folder that holds each song file. Each
     * result stands for one directory, and its count is the number of stored songs in that
     * directory.
     */
    public void getDistinctFolders(final SongListCallback listener) {
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().list();
                subscriber.onNext(songBeen);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).map(new Func1<List<SongBean>, List<SongBean>>() {
            @Override
            public List<SongBean> call(List<SongBean> unFilteredSong) {
                String path;
                List<SongBean> filteredSongs = new ArrayList<>();
                Map<String, SongBean> hashMap = new HashMap<>();
                for (SongBean bean : unFilteredSong) {
                    // getParent drops the last path segment, so /sdcard/Music/a.mp3 and
                    // /sdcard/Music/b.mp3 share the key /sdcard/Music.
                    path = new File(bean.getPath()).getParent();
                    if (!hashMap.containsKey(path)) {
                        bean.setCount(1);
                        hashMap.put(path, bean);
                    } else {
                        bean.setCount(hashMap.get(path).getCount() + 1);
                        hashMap.put(path, bean);
                    }
                }
                for (Map.Entry<String, SongBean> entry : hashMap.entrySet()) {
                    filteredSongs.add(entry.getValue());
                }
                return filteredSongs;
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }


    /**
     * Same grouping again, keyed by artist name, with the query sorted by the ArtistPY column.
     */
    public void getDistinctArtists(final SongListCallback listener) {
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                // Ordering happens here in the database query; the map step below does not sort.
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().orderAsc(SongBeanDao.Properties.ArtistPY).list();
                subscriber.onNext(songBeen);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).map(new Func1<List<SongBean>, List<SongBean>>() {
            @Override
            public List<SongBean> call(List<SongBean> unFilteredSong) {
                String artist;
                List<SongBean> filteredSongs = new ArrayList<>();
                // A LinkedHashMap keeps each key's first insertion slot even when put replaces its
                // value, so an artist's place is set by its first song in sorted order.
                Map<String, SongBean> hashMap = new LinkedHashMap<>();
                for (SongBean bean : unFilteredSong) {
                    artist = bean.getArtist();
                    if (!hashMap.containsKey(artist)) {
                        bean.setCount(1);
                        hashMap.put(artist, bean);
                    } else {
                        bean.setCount(hashMap.get(artist).getCount() + 1);
                        hashMap.put(artist, bean);
                    }
                }
                // The grouped list keeps the query's artist pinyin order.
                for (Map.Entry<String, SongBean> entry : hashMap.entrySet()) {
                    filteredSongs.add(entry.getValue());
                }
                return filteredSongs;
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }


    /**
     * Matches the album name exactly; songs come back in the order the query gives them.
     */
    public void getSongsByAlbum(final String albums, final SongListCallback listener) {
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().where(SongBeanDao.Properties.Albums.eq(albums)).list();
                subscriber.onNext(songBeen);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }

    public void getSongsByArtist(String artistName, final SongListCallback listener) {
        // The argument is copied into a final local so the anonymous subscriber can read it.
        final String name = artistName;
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().where(SongBeanDao.Properties.Artist.eq(name)).list();
                subscriber.onNext(songBeen);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }

    /**
     * Matches songs whose stored path contains the given text anywhere, not only as a prefix.
     */
    public void getSongsByPath(String path, final SongListCallback listener) {
        final String mPath = path;
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                // The text is wrapped in % for SQL LIKE, so /Music matches /sdcard/Music/a.mp3 and
                // also /sdcard/Music2/b.mp3. Any % or _ inside the argument acts as a wildcard
                // too.
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().where(SongBeanDao.Properties.Path.like("%" + mPath + "%")).list();
                subscriber.onNext(songBeen);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }


    /**
     * Reads the song list row with the given name, takes the song ids stored on it and loads those
     * songs.
     */
    public void getSongsInPlayList(final String listName, final SongListCallback listener) {
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                DaoSession daoSession = AppContext.getDaoSession();
                SongListBeanDao songListBeanDao = daoSession.getSongListBeanDao();
                SongBeanDao songBeanDao = daoSession.getSongBeanDao();
                // unique() reads the one song list row with this name, and getMSongBeanList gives
                // the ids of its songs.
                ArrayList<Long> ids = songListBeanDao.queryBuilder().where(SongListBeanDao.Properties.ListName.eq(listName)).unique().getMSongBeanList();
                List<SongBean> songBeen = new ArrayList<SongBean>();
                // An empty id list skips the second query and emits the empty list. Otherwise
                // songs are loaded with an IN condition on their ids, so an id with no matching
                // song is simply absent from the result.
                songBeen = ids.size() != 0 ? songBeanDao.queryBuilder().where(SongBeanDao.Properties.Id.in(ids)).list() : songBeen;
                subscriber.onNext(songBeen);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }

    /**
     * Delivers every stored song list to onSongListsSelected. This is the only loader here that
     * passes an error action to subscribe.
     */
    public void getAllSongLists(final SongBillListener listener) {
        Observable.create(new Observable.OnSubscribe<List<SongListBean>>() {
            @Override
            public void call(Subscriber<? super List<SongListBean>> subscriber) {
                subscriber.onNext(AppContext.getDaoSession().getSongListBeanDao().queryBuilder().list());
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongListBean>>() {
                    @Override
                    public void call(List<SongListBean> songListBeen) {
                        if (listener != null) listener.onSongListsSelected(songListBeen);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // errors are ignored
                    }
                });
    }


    /**
     * Delivers songs whose LastPlayTime is neither -1 nor 0. No sort is applied, so the order is
     * whatever the query returns.
     */
    public void getPlayedSongs(final SongListCallback listener) {
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder()
                        .where(SongBeanDao.Properties.LastPlayTime.notIn(-1, 0))
                        .list();
                subscriber.onNext(songBeen);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }

    /**
     * Reads the external media store through MediaStoreQuery with no selection, so every audio row
     * is considered, and delivers the songs newest-added first.
     */
    public void getMediaStoreSongs(final Context context, final SongListCallback listener) {
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                subscriber.onNext(MediaStoreQuery.querySongs(context, null));
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }

    /**
     * Reads audio from the internal media store rather than the app database. Each SongBean gets
     * only title, path and artist, and the list is sorted newest-added first.
     */
    public void getInternalSongs(final Context context, final SongListCallback listener) {
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                // 保存所有歌曲信息对象的数组
                List<SongBean> songList = new ArrayList<SongBean>();
                ContentResolver contentResolver = context.getContentResolver();
                // The projection asks for four columns (ID, TITLE, ARTIST and DATA), and the loop
                // reads three of them.
                Cursor cursor = contentResolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,//内部储存音乐信息的URI
                        new String[]{MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media.ARTIST,
                                MediaStore.Audio.Media.DATA,}, null, null,
                        MediaStore.Audio.Media.DATE_ADDED + " DESC");
                if (cursor.getCount() > 0) {

                }
                //通过while循环，依次把内部的音乐文件信息保存到自己构造的那个音乐信息类中
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA));//音乐文件的文件路径
                    String title = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.TITLE));//音乐的标题
                    String artist = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST));//音乐的艺术家
                    // No id, duration or pinyin fields are set on these beans, unlike songs read
                    // through MediaStoreQuery.
                    SongBean bean = new SongBean();
                    bean.setTitle(title);
                    bean.setPath(path);
                    bean.setArtist(artist);
                    songList.add(bean);
                }
                // The cursor is closed before emitting, once the loop has read every row.
                cursor.close();
                subscriber.onNext(songList);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }

    /**
     * Finds songs whose title contains the given text, with the same LIKE wildcard handling as
     * getSongsByPath.
     */
    public void getSongsByTitle(String title, final SongListCallback listener) {
        final String mTitle = title;
        Observable.create(new Observable.OnSubscribe<List<SongBean>>() {
            @Override
            public void call(Subscriber<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().where(SongBeanDao.Properties.Title.like("%" + mTitle + "%")).list();
                subscriber.onNext(songBeen);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongsLoaded(songBeen);
                    }
                });
    }

    /**
     * Delivers every alarm, sorted by id ascending.
     */
    public void getAllAlarms(final AlarmsListener listener) {
        Observable.create(new Observable.OnSubscribe<List<AlarmBean>>() {
            @Override
            public void call(Subscriber<? super List<AlarmBean>> subscriber) {
                subscriber.onNext(AppContext.getDaoSession().getAlarmBeanDao().queryBuilder().orderAsc(AlarmBeanDao.Properties.Id).list());
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AlarmBean>>() {
                    @Override
                    public void call(List<AlarmBean> alarmBeen) {
                        if (listener != null) listener.onAlarmsLoaded(alarmBeen);
                    }
                });
    }


    /**
     * Looks up one alarm by id and delivers it, or null when no alarm has that id.
     */
    public void getAlarmById(final int id, final AlarmListener listener) {
        Observable.create(new Observable.OnSubscribe<AlarmBean>() {
            @Override
            public void call(Subscriber<? super AlarmBean> subscriber) {
                // build() makes the query and list() runs it; the where clause limits the list to
                // rows with this id.
                List<AlarmBean> alarmBeen = AppContext.getDaoSession().getAlarmBeanDao().queryBuilder()
                        .where(AlarmBeanDao.Properties.Id.eq(id)).build().list();
                // Only the first match is used. For an id that matches no row, the listener
                // receives null rather than an empty result.
                subscriber.onNext(alarmBeen.size() != 0 ? alarmBeen.get(0) : null);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<AlarmBean>() {
                    @Override
                    public void call(AlarmBean alarmBean) {
                        if (listener != null)
                            listener.onAlarmLoaded(alarmBean);
                    }
                });
    }
}
