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

import e.c.b_2;
import e.c.e_2;
import e.d_2;
import e.i_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongLoader {
    private static SongLoader instance;

    /**
     * The whole method is synchronized, so only one caller at a time can see instance as null and
     * create it.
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
     * Delivers every stored song, unfiltered and in the order the query returns them. If listener
     * is null, the result is dropped.
     */
    public void getAllSongs(final SongListCallback listener) {
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                subscriber.a(AppContext.getDaoSession().getSongBeanDao().queryBuilder().b());
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }

    public void getRandomSong(final SongListener listener) {
        d_2.a(new d_2.a_2<SongBean>() {
            @Override
            public void call(i_2<? super SongBean> subscriber) {
                // Picks one stored song at random. An empty table delivers null to the listener.
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().b();
                SongBean bean = null;
                try {
                    if (songBeen != null && songBeen.size() != 0) {
                        // Math.random() is in [0, 1), so the index is 0..size-1. For example, 0.99
                        // * 4 = 3.96 becomes index 3.
                        bean = songBeen.get((int) (Math.random() * songBeen.size()));
                        // The 3000 ms pause happens only when a song was found. An empty table
                        // answers at once.
                        Thread.sleep(3000);
                    }
                } catch (InterruptedException | NullPointerException e) {
                    // An interrupted sleep is only logged. The song already picked is still
                    // delivered.
                    Log.d("AlarmActivity", "call: " + e.getMessage());
                }
                subscriber.a(bean);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a()).a(new b_2<SongBean>() {
            @Override
            public void call(SongBean songBean) {
                if (listener != null) {
                    listener.onSong(songBean);
                }
            }
        });
    }

    /**
     * Delivers one song per distinct album name. Each song carries the number of songs in that
     * album.
     */
    public void getDistinctAlbums(final SongListCallback listener) {
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().b();
                subscriber.a(songBeen);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).c(new e_2<List<SongBean>, List<SongBean>>() {
            @Override
            public List<SongBean> a(List<SongBean> unFilteredSong) {
                String albums;
                List<SongBean> filteredSongs = new ArrayList<>();

                Map<String, SongBean> hashMap = new HashMap<>();
                // For each album, the last song seen is kept and takes the running count. Three
                // songs in album "A" leave the third one with count 3. Songs with a null album
                // share one null key.
                for (SongBean bean : unFilteredSong) {
                    albums = bean.getAlbums();
                    if (!hashMap.containsKey(albums)) {
                        // setCount changes the song objects themselves, so earlier songs in a
                        // group keep partial counts.
                        bean.setCount(1);
                        hashMap.put(albums, bean);
                    } else {
                        bean.setCount(hashMap.get(albums).getCount() + 1);
                        hashMap.put(albums, bean);
                    }
                }
                // HashMap iteration order is unspecified, so the returned list has no defined
                // order.
                for (Map.Entry<String, SongBean> entry : hashMap.entrySet()) {
                    filteredSongs.add(entry.getValue());
                }
                return filteredSongs;
            }
        }).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }


    /**
     * Same grouping as getDistinctAlbums, but keyed by the file's parent directory. The count is
     * the number of songs in that directory.
     */
    public void getDistinctFolders(final SongListCallback listener) {
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().b();
                subscriber.a(songBeen);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).c(new e_2<List<SongBean>, List<SongBean>>() {
            @Override
            public List<SongBean> a(List<SongBean> unFilteredSong) {
                String path;
                List<SongBean> filteredSongs = new ArrayList<>();
                Map<String, SongBean> hashMap = new HashMap<>();
                for (SongBean bean : unFilteredSong) {
                    // getParent() is null for a path with no separator. All such songs group under
                    // the null key.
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
        }).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }


    /**
     * Same grouping as getDistinctAlbums, keyed by artist name. The count is the number of songs
     * by that artist.
     */
    public void getDistinctArtists(final SongListCallback listener) {
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().a(SongBeanDao.Properties.ArtistPY).b();
                subscriber.a(songBeen);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).c(new e_2<List<SongBean>, List<SongBean>>() {
            @Override
            public List<SongBean> a(List<SongBean> unFilteredSong) {
                String artist;
                List<SongBean> filteredSongs = new ArrayList<>();
                Map<String, SongBean> hashMap = new HashMap<>();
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
                // The grouped list comes back in HashMap order, whatever order the query returned.
                for (Map.Entry<String, SongBean> entry : hashMap.entrySet()) {
                    filteredSongs.add(entry.getValue());
                }
                return filteredSongs;
            }
        }).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }


    public void getSongsByAlbum(final String albums, final SongListCallback listener) {
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().a(SongBeanDao.Properties.Albums.a((Object) albums)).b();
                subscriber.a(songBeen);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }

    public void getSongsByArtist(String artistName, final SongListCallback listener) {
        final String name = artistName;
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().a(SongBeanDao.Properties.Artist.a((Object) name)).b();
                subscriber.a(songBeen);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }

    /**
     * The path is placed between "%" characters before it is passed to the query.
     */
    public void getSongsByPath(String path, final SongListCallback listener) {
        final String mPath = path;
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().a(SongBeanDao.Properties.Path.a("%" + mPath + "%")).b();
                subscriber.a(songBeen);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }


    public void getSongsInPlayList(final String listName, final SongListCallback listener) {
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                DaoSession daoSession = AppContext.getDaoSession();
                SongListBeanDao songListBeanDao = daoSession.getSongListBeanDao();
                SongBeanDao songBeanDao = daoSession.getSongBeanDao();
                ArrayList<Long> ids = songListBeanDao.queryBuilder().a(SongListBeanDao.Properties.ListName.a((Object) listName)).c().getMSongBeanList();
                List<SongBean> songBeen = new ArrayList<SongBean>();
                // When the list holds no ids, the second query is skipped and an empty list is
                // delivered.
                songBeen = ids.size() != 0 ? songBeanDao.queryBuilder().a(SongBeanDao.Properties.Id.a(ids)).b() : songBeen;
                subscriber.a(songBeen);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }

    public void getAllSongLists(final SongBillListener listener) {
        d_2.a(new d_2.a_2<List<SongListBean>>() {
            @Override
            public void call(i_2<? super List<SongListBean>> subscriber) {
                subscriber.a(AppContext.getDaoSession().getSongListBeanDao().queryBuilder().b());
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<List<SongListBean>>() {
                    @Override
                    public void call(List<SongListBean> songListBeen) {
                        if (listener != null) listener.onSongLists(songListBeen);
                    }
                }, new b_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // errors are ignored
                    }
                });
    }


    public void getNeverPlayedSongs(final SongListCallback listener) {
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder()
                        .a(SongBeanDao.Properties.LastPlayTime.b(-1, 0))
                        .b();
                subscriber.a(songBeen);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }

    public void getMediaStoreSongs(final Context context, final SongListCallback listener) {
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                subscriber.a(MediaStoreQuery.querySongs(context, null));
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }

    /**
     * Reads audio from internal storage, newest first. Only title, path and artist are filled in.
     * Id, duration and the other fields keep their defaults.
     */
    public void getInternalSongs(final Context context, final SongListCallback listener) {
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                // 保存所有歌曲信息对象的数组
                List<SongBean> songList = new ArrayList<SongBean>();
                ContentResolver contentResolver = context.getContentResolver();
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
                    SongBean bean = new SongBean();
                    bean.setTitle(title);
                    bean.setPath(path);
                    bean.setArtist(artist);
                    songList.add(bean);
                }
                subscriber.a(songList);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }

    /**
     * The title is placed between "%" characters before it is passed to the query.
     */
    public void getSongsByTitle(String title, final SongListCallback listener) {
        final String mTitle = title;
        d_2.a(new d_2.a_2<List<SongBean>>() {
            @Override
            public void call(i_2<? super List<SongBean>> subscriber) {
                List<SongBean> songBeen = AppContext.getDaoSession().getSongBeanDao().queryBuilder().a(SongBeanDao.Properties.Title.a("%" + mTitle + "%")).b();
                subscriber.a(songBeen);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<List<SongBean>>() {
                    @Override
                    public void call(List<SongBean> songBeen) {
                        if (listener != null)
                            listener.onSongs(songBeen);
                    }
                });
    }

    public void getAllAlarms(final AlarmsListener listener) {
        d_2.a(new d_2.a_2<List<AlarmBean>>() {
            @Override
            public void call(i_2<? super List<AlarmBean>> subscriber) {
                // Alarms are ordered by id.
                subscriber.a(AppContext.getDaoSession().getAlarmBeanDao().queryBuilder().a(AlarmBeanDao.Properties.Id).b());
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<List<AlarmBean>>() {
                    @Override
                    public void call(List<AlarmBean> alarmBeen) {
                        if (listener != null) listener.onAlarms(alarmBeen);
                    }
                });
    }


    public void getAlarmById(final int id, final AlarmListener listener) {
        d_2.a(new d_2.a_2<AlarmBean>() {
            @Override
            public void call(i_2<? super AlarmBean> subscriber) {
                List<AlarmBean> alarmBeen = AppContext.getDaoSession().getAlarmBeanDao().queryBuilder()
                        .a(AlarmBeanDao.Properties.Id.a(id)).a().c();
                // Delivers the first matching alarm, or null when no alarm has this id.
                subscriber.a(alarmBeen.size() != 0 ? alarmBeen.get(0) : null);
                subscriber.a();
            }
        }).b(e.g.a_2.e()).a(e.a.b.a_2.a())
                .a(new b_2<AlarmBean>() {
                    @Override
                    public void call(AlarmBean alarmBean) {
                        if (listener != null)
                            listener.onAlarm(alarmBean);
                    }
                });
    }
}
