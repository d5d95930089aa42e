package com.cyrimex.freemusic.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongBeanDao;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.util.MediaStoreQuery;

import java.util.List;

/**
 * Syncs the song table with MediaStore on the IntentService worker thread.
 */
public class ScanService extends IntentService {

    public ScanService() {
        super("ScanService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SongBeanDao dao = AppContext.getDaoSession().getSongBeanDao();

        List<SongBean> songs = MediaStoreQuery.querySongs(getApplication(), null);

        // Every row seen in this scan gets this run's timestamp tag.
        String tag = System.currentTimeMillis() + "";
        for (SongBean scanned : songs) {
            // Songs with both title and artist match existing rows and keep them, with the path
            // refreshed. Songs missing either are stored under their media-store id, replacing
            // the row an earlier scan stored for them.
            if (!TextUtils.isEmpty(scanned.getTitle()) && !TextUtils.isEmpty(scanned.getArtist())) {
                SongBean bean = dao.queryBuilder().where(SongBeanDao.Properties.Title.like(scanned.getTitle()), SongBeanDao.Properties.Artist.like(scanned.getArtist())).unique();
                if (bean == null) {
                    scanned.setTag(tag);
                    dao.insert(scanned);
                } else {
                    bean.setTag(tag);
                    bean.setPath(scanned.getPath());
                    dao.update(bean);
                }
            } else {
                scanned.setTag(tag);
                dao.insertOrReplace(scanned);
            }
        }

        // songs not found in this scan still carry an older tag and are removed
        List<SongBean> staleSongs = dao.queryBuilder().where(SongBeanDao.Properties.Tag.notEq(tag)).list();
        for (SongBean bean : staleSongs) {
            try {
                dao.deleteByKey(bean.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ((AppContext)getApplication()).getPreferences()
                .edit().putBoolean("ISFIRST", false).apply();

    }
}
