/*
 * Gives one session its own DAO for each of the three entity types. The constructor clones each
 * registered config and sets its identity scope, so the object cache belongs to this session
 * alone, then builds each DAO on that config and registers it by entity class so the base
 * session's generic calls can find it. The getters return those same DAO instances for the
 * session's whole life.
 */
package com.cyrimex.freemusic.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig alarmBeanDaoConfig;
    private final DaoConfig songBeanDaoConfig;
    private final DaoConfig songListBeanDaoConfig;

    private final AlarmBeanDao alarmBeanDao;
    private final SongBeanDao songBeanDao;
    private final SongListBeanDao songListBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched; without it every session would
        // share one identity scope. The lookup needs DaoMaster to have registered the DAO class
        // first, or get returns null and clone fails.
        alarmBeanDaoConfig = daoConfigMap.get(AlarmBeanDao.class).clone();
        alarmBeanDaoConfig.initIdentityScope(type);

        songBeanDaoConfig = daoConfigMap.get(SongBeanDao.class).clone();
        songBeanDaoConfig.initIdentityScope(type);

        songListBeanDaoConfig = daoConfigMap.get(SongListBeanDao.class).clone();
        songListBeanDaoConfig.initIdentityScope(type);

        alarmBeanDao = new AlarmBeanDao(alarmBeanDaoConfig, this);
        songBeanDao = new SongBeanDao(songBeanDaoConfig, this);
        songListBeanDao = new SongListBeanDao(songListBeanDaoConfig, this);

        registerDao(AlarmBean.class, alarmBeanDao);
        registerDao(SongBean.class, songBeanDao);
        registerDao(SongListBean.class, songListBeanDao);
    }

    public AlarmBeanDao getAlarmBeanDao() {
        return alarmBeanDao;
    }

    public SongBeanDao getSongBeanDao() {
        return songBeanDao;
    }

    public SongListBeanDao getSongListBeanDao() {
        return songListBeanDao;
    }

}
