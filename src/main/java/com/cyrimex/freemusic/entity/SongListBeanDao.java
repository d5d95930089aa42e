/*
 * Maps SongListBean objects to rows of the SONG_LIST_BEAN table for greenDAO. The table has two
 * TEXT columns: LIST_NAME is the primary key, and M_SONG_BEAN_LIST holds the bean's
 * ArrayList<Long> of song ids as a single string. On writes, the bindValues methods turn the
 * entity into statement parameters, running the id list through the bean's converter. On reads,
 * the readEntity methods do the reverse from cursor columns at offset and offset+1. Since the key
 * is the list name, a row keeps the name it was saved under, and the SQLite row id plays no part
 * in identity.
 */
package com.cyrimex.freemusic.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

import java.util.ArrayList;

public class SongListBeanDao extends AbstractDao<SongListBean, String> {

    public static final String TABLENAME = "SONG_LIST_BEAN";

    /**
     * Property ordinals 0 and 1 must match the column order in createTable and the cursor offsets
     * offset+0 and offset+1 used by readKey and readEntity.
     */
    public static class Properties {
        public final static Property ListName = new Property(0, String.class, "listName", true, "LIST_NAME");
        public final static Property MSongBeanList = new Property(1, String.class, "mSongBeanList", false, "M_SONG_BEAN_LIST");
    }

    /**
     * Each DAO instance has one converter, and all four read and write paths use it to turn the id
     * list into its stored TEXT form and back.
     */
    private final SongListBean.GreenConverter mSongBeanListConverter = new SongListBean.GreenConverter();

    public SongListBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public SongListBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the IF NOT EXISTS clause makes a second call a no-op instead of
        // an error on a table that already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_LIST_BEAN\" (" +
                "\"LIST_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: listName
                "\"M_SONG_BEAN_LIST\" TEXT);"); // 1: mSongBeanList
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG_LIST_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SongListBean entity) {
        // Bindings are cleared first because a reused statement would otherwise keep the previous
        // entity's values. A null field is then left unbound, which SQLite stores as NULL.
        stmt.clearBindings();

        String listName = entity.getListName();
        if (listName != null) {
            // LIST_NAME is NOT NULL, so an entity with a null name leaves parameter 1 as NULL and
            // the insert fails on that constraint.
            stmt.bindString(1, listName);
        }

        ArrayList<Long> mSongBeanList = entity.getMSongBeanList();
        if (mSongBeanList != null) {
            stmt.bindString(2, mSongBeanListConverter.convertToDatabaseValue(mSongBeanList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongListBean entity) {
        stmt.clearBindings();

        String listName = entity.getListName();
        if (listName != null) {
            stmt.bindString(1, listName);
        }

        ArrayList<Long> mSongBeanList = entity.getMSongBeanList();
        if (mSongBeanList != null) {
            stmt.bindString(2, mSongBeanListConverter.convertToDatabaseValue(mSongBeanList));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public SongListBean readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field, and the converter is only called for a non-null list
        // string.
        SongListBean entity = new SongListBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // listName
                cursor.isNull(offset + 1) ? null : mSongBeanListConverter.convertToEntityProperty(cursor.getString(offset + 1)) // mSongBeanList
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, SongListBean entity, int offset) {
        entity.setListName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMSongBeanList(cursor.isNull(offset + 1) ? null : mSongBeanListConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(SongListBean entity, long rowId) {
        // The row is keyed by the list name, so the rowId SQLite hands back is ignored.
        return entity.getListName();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(SongListBean entity) {
        if (entity != null) {
            return entity.getListName();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(SongListBean entity) {
        // An entity whose name is null counts as having no key.
        return entity.getListName() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
