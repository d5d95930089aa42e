/*
 * Maps AlarmBean objects to rows of one SQLite table and back for the greenDAO base class.
 * createTable defines thirteen columns in a fixed order; the Properties ordinals, the 1-based
 * statement slots in both bindValues methods and the offset-plus-n cursor reads in readEntity all
 * follow that same order, so adding or moving a field means changing every one of them together.
 * Writes go from the entity through bindValues into a statement, reads go from a cursor through
 * readKey or readEntity into an entity, and updateKeyAfterInsert feeds the row key back into the
 * entity after an insert.
 */
package com.cyrimex.freemusic.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALARM_BEAN". The key is a Long the app assigns; it is bound only when not null.
 */
public class AlarmBeanDao extends AbstractDao<AlarmBean, Long> {

    public static final String TABLENAME = "ALARM_BEAN";

    /**
     * Properties of entity AlarmBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the 0-based position the cursor reads use (offset plus ordinal);
         * the last is the SQL column name, with the key mapped to "_id" and the other fields to
         * upper-snake names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Hour = new Property(1, int.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(2, int.class, "minute", false, "MINUTE");
        public final static Property SongName = new Property(3, String.class, "songName", false, "SONG_NAME");
        public final static Property SongArtist = new Property(4, String.class, "songArtist", false, "SONG_ARTIST");
        public final static Property SongPath = new Property(5, String.class, "songPath", false, "SONG_PATH");
        public final static Property SongImg = new Property(6, String.class, "songImg", false, "SONG_IMG");
        public final static Property IsRepeat = new Property(7, boolean.class, "isRepeat", false, "IS_REPEAT");
        public final static Property Nap = new Property(8, boolean.class, "nap", false, "NAP");
        public final static Property OnOff = new Property(9, boolean.class, "onOff", false, "ON_OFF");
        public final static Property NapTimes = new Property(10, int.class, "napTimes", false, "NAP_TIMES");
        public final static Property Tag = new Property(11, String.class, "tag", false, "TAG");
        public final static Property Weeks = new Property(12, String.class, "weeks", false, "WEEKS");
    }


    public AlarmBeanDao(DaoConfig config) {
        super(config);
    }

    public AlarmBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so it aliases SQLite's rowid and a NULL key
        // on insert gets a fresh value; primitive fields are NOT NULL while String fields may be
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOUR\" INTEGER NOT NULL ," + // 1: hour
                "\"MINUTE\" INTEGER NOT NULL ," + // 2: minute
                "\"SONG_NAME\" TEXT," + // 3: songName
                "\"SONG_ARTIST\" TEXT," + // 4: songArtist
                "\"SONG_PATH\" TEXT," + // 5: songPath
                "\"SONG_IMG\" TEXT," + // 6: songImg
                "\"IS_REPEAT\" INTEGER NOT NULL ," + // 7: isRepeat
                "\"NAP\" INTEGER NOT NULL ," + // 8: nap
                "\"ON_OFF\" INTEGER NOT NULL ," + // 9: onOff
                "\"NAP_TIMES\" INTEGER NOT NULL ," + // 10: napTimes
                "\"TAG\" TEXT," + // 11: tag
                "\"WEEKS\" TEXT);"); // 12: weeks
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmBean entity) {
        // The statement is reused across entities and a null field is simply not bound, so without
        // this clear a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement slots start at 1 while Property ordinals start at 0, so each field's slot
            // is its ordinal plus one.
            stmt.bindLong(1, id);
        }

        stmt.bindLong(2, entity.getHour());

        stmt.bindLong(3, entity.getMinute());

        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(4, songName);
        }

        String songArtist = entity.getSongArtist();
        if (songArtist != null) {
            stmt.bindString(5, songArtist);
        }

        String songPath = entity.getSongPath();
        if (songPath != null) {
            stmt.bindString(6, songPath);
        }

        String songImg = entity.getSongImg();
        if (songImg != null) {
            stmt.bindString(7, songImg);
        }

        // Booleans are written as 1 or 0; for example isRepeat true binds 1 into slot 8, which
        // readEntity later reads from offset + 7 as a nonzero short, giving true.
        stmt.bindLong(8, entity.getIsRepeat() ? 1L: 0L);

        stmt.bindLong(9, entity.getNap() ? 1L: 0L);

        stmt.bindLong(10, entity.getOnOff() ? 1L: 0L);

        stmt.bindLong(11, entity.getNapTimes());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(12, tag);
        }

        String weeks = entity.getWeeks();
        if (weeks != null) {
            stmt.bindString(13, weeks);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmBean entity) {
        // Same bindings as the DatabaseStatement overload, against the platform SQLiteStatement; a
        // column change has to be made in both methods.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        stmt.bindLong(2, entity.getHour());

        stmt.bindLong(3, entity.getMinute());

        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(4, songName);
        }

        String songArtist = entity.getSongArtist();
        if (songArtist != null) {
            stmt.bindString(5, songArtist);
        }

        String songPath = entity.getSongPath();
        if (songPath != null) {
            stmt.bindString(6, songPath);
        }

        String songImg = entity.getSongImg();
        if (songImg != null) {
            stmt.bindString(7, songImg);
        }

        stmt.bindLong(8, entity.getIsRepeat() ? 1L: 0L);

        stmt.bindLong(9, entity.getNap() ? 1L: 0L);

        stmt.bindLong(10, entity.getOnOff() ? 1L: 0L);

        stmt.bindLong(11, entity.getNapTimes());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(12, tag);
        }

        String weeks = entity.getWeeks();
        if (weeks != null) {
            stmt.bindString(13, weeks);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; a NULL there is returned as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AlarmBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row; offset lets the row start past other columns, so with
        // offset 5 the hour is read from column 6. Nullable text columns go through isNull so NULL
        // stays null, while NOT NULL columns are read directly.
        AlarmBean entity = new AlarmBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // hour
            cursor.getInt(offset + 2), // minute
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // songName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // songArtist
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // songPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // songImg
            cursor.getShort(offset + 7) != 0, // isRepeat
            cursor.getShort(offset + 8) != 0, // nap
            cursor.getShort(offset + 9) != 0, // onOff
            cursor.getInt(offset + 10), // napTimes
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tag
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // weeks
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlarmBean entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column positions
        // as the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHour(cursor.getInt(offset + 1));
        entity.setMinute(cursor.getInt(offset + 2));
        entity.setSongName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSongArtist(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSongPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSongImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsRepeat(cursor.getShort(offset + 7) != 0);
        entity.setNap(cursor.getShort(offset + 8) != 0);
        entity.setOnOff(cursor.getShort(offset + 9) != 0);
        entity.setNapTimes(cursor.getInt(offset + 10));
        entity.setTag(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWeeks(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(AlarmBean entity, long rowId) {
        // Writes the row key back after an insert, so an alarm inserted with a null id leaves with
        // the key SQLite assigned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmBean entity) {
        // True once the alarm has an id, whether the app set it or an insert wrote it back.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run update calls for this entity type.
        return true;
    }

}
