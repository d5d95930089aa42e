/*
 * Maps SongBean objects to the SONG_BEAN table for the greenDAO base class: createTable defines
 * seventeen columns, the Properties ordinals and the 1-based statement slots follow the same
 * order, and readEntity reads them back at offset plus ordinal. Unlike AlarmBeanDao, the key is a
 * primitive long, so it is bound on every write and read without a null check, and the row key
 * always equals the song's own id. The transient count and type fields have no column, so this
 * class neither writes nor reads them.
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
 * DAO for table "SONG_BEAN". The key is the media-store id, a primitive long that is always bound.
 */
public class SongBeanDao extends AbstractDao<SongBean, Long> {

    public static final String TABLENAME = "SONG_BEAN";

    /**
     * Properties of entity SongBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id uses long.class, the primitive, which is why the binding and reading code never tests
         * it for null; ordinals 0 to 16 give cursor positions offset + 0 to offset + 16.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property TitlePY = new Property(2, String.class, "titlePY", false, "TITLE_PY");
        public final static Property Display_name = new Property(3, String.class, "display_name", false, "DISPLAY_NAME");
        public final static Property Duration = new Property(4, int.class, "duration", false, "DURATION");
        public final static Property Size = new Property(5, long.class, "size", false, "SIZE");
        public final static Property DurationStr = new Property(6, String.class, "durationStr", false, "DURATION_STR");
        public final static Property Albums = new Property(7, String.class, "albums", false, "ALBUMS");
        public final static Property AlbumsPY = new Property(8, String.class, "albumsPY", false, "ALBUMS_PY");
        public final static Property AlbumsId = new Property(9, int.class, "albumsId", false, "ALBUMS_ID");
        public final static Property BookMark = new Property(10, String.class, "bookMark", false, "BOOK_MARK");
        public final static Property Artist = new Property(11, String.class, "artist", false, "ARTIST");
        public final static Property ArtistPY = new Property(12, String.class, "artistPY", false, "ARTIST_PY");
        public final static Property Path = new Property(13, String.class, "path", false, "PATH");
        public final static Property AlbumsPath = new Property(14, String.class, "albumsPath", false, "ALBUMS_PATH");
        public final static Property Tag = new Property(15, String.class, "tag", false, "TAG");
        public final static Property LastPlayTime = new Property(16, long.class, "lastPlayTime", false, "LAST_PLAY_TIME");
    }


    public SongBeanDao(DaoConfig config) {
        super(config);
    }

    public SongBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY NOT NULL; since a value is always bound, SQLite never picks
        // one itself, and a plain insert of an id already present fails on the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"TITLE_PY\" TEXT," + // 2: titlePY
                "\"DISPLAY_NAME\" TEXT," + // 3: display_name
                "\"DURATION\" INTEGER NOT NULL ," + // 4: duration
                "\"SIZE\" INTEGER NOT NULL ," + // 5: size
                "\"DURATION_STR\" TEXT," + // 6: durationStr
                "\"ALBUMS\" TEXT," + // 7: albums
                "\"ALBUMS_PY\" TEXT," + // 8: albumsPY
                "\"ALBUMS_ID\" INTEGER NOT NULL ," + // 9: albumsId
                "\"BOOK_MARK\" TEXT," + // 10: bookMark
                "\"ARTIST\" TEXT," + // 11: artist
                "\"ARTIST_PY\" TEXT," + // 12: artistPY
                "\"PATH\" TEXT," + // 13: path
                "\"ALBUMS_PATH\" TEXT," + // 14: albumsPath
                "\"TAG\" TEXT," + // 15: tag
                "\"LAST_PLAY_TIME\" INTEGER NOT NULL);"); // 16: lastPlayTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongBean entity) {
        // Statements are reused and a null String field is left unbound, so without this clear it
        // would keep the previous song's value instead of becoming NULL.
        stmt.clearBindings();

        // Bound unconditionally, so an id of 0 is stored as key 0 rather than replaced by a new
        // rowid.
        stmt.bindLong(1, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String titlePY = entity.getTitlePY();
        if (titlePY != null) {
            stmt.bindString(3, titlePY);
        }

        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(4, display_name);
        }

        // duration and size go to slots 5 and 6 (ordinals 4 and 5) and are always bound because
        // primitives cannot be null.
        stmt.bindLong(5, entity.getDuration());

        stmt.bindLong(6, entity.getSize());

        String durationStr = entity.getDurationStr();
        if (durationStr != null) {
            stmt.bindString(7, durationStr);
        }

        String albums = entity.getAlbums();
        if (albums != null) {
            stmt.bindString(8, albums);
        }

        String albumsPY = entity.getAlbumsPY();
        if (albumsPY != null) {
            stmt.bindString(9, albumsPY);
        }

        // albumsId is an int and always bound, 0 if never set.
        stmt.bindLong(10, entity.getAlbumsId());

        String bookMark = entity.getBookMark();
        if (bookMark != null) {
            stmt.bindString(11, bookMark);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(12, artist);
        }

        String artistPY = entity.getArtistPY();
        if (artistPY != null) {
            stmt.bindString(13, artistPY);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(14, path);
        }

        String albumsPath = entity.getAlbumsPath();
        if (albumsPath != null) {
            stmt.bindString(15, albumsPath);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(16, tag);
        }

        // lastPlayTime fills the last slot, 17, matching ordinal 16 in Properties.
        stmt.bindLong(17, entity.getLastPlayTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongBean entity) {
        // Same bindings as the DatabaseStatement overload for the platform SQLiteStatement; both
        // must change together whenever a column is added or moved.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String titlePY = entity.getTitlePY();
        if (titlePY != null) {
            stmt.bindString(3, titlePY);
        }

        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(4, display_name);
        }

        stmt.bindLong(5, entity.getDuration());

        stmt.bindLong(6, entity.getSize());

        String durationStr = entity.getDurationStr();
        if (durationStr != null) {
            stmt.bindString(7, durationStr);
        }

        String albums = entity.getAlbums();
        if (albums != null) {
            stmt.bindString(8, albums);
        }

        String albumsPY = entity.getAlbumsPY();
        if (albumsPY != null) {
            stmt.bindString(9, albumsPY);
        }

        stmt.bindLong(10, entity.getAlbumsId());

        String bookMark = entity.getBookMark();
        if (bookMark != null) {
            stmt.bindString(11, bookMark);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(12, artist);
        }

        String artistPY = entity.getArtistPY();
        if (artistPY != null) {
            stmt.bindString(13, artistPY);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(14, path);
        }

        String albumsPath = entity.getAlbumsPath();
        if (albumsPath != null) {
            stmt.bindString(15, albumsPath);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(16, tag);
        }

        stmt.bindLong(17, entity.getLastPlayTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed because _id is NOT NULL, so every row has a key; the long is
        // boxed to the Long key type.
        return cursor.getLong(offset + 0);
    }

    @Override
    public SongBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row; NOT NULL numeric columns are read directly and
        // nullable text columns through isNull, so a NULL ARTIST comes back as null. With offset
        // 3, for example, title is read from column 4 and lastPlayTime from column 19.
        SongBean entity = new SongBean( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // titlePY
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // display_name
            cursor.getInt(offset + 4), // duration
            cursor.getLong(offset + 5), // size
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // durationStr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // albums
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // albumsPY
            cursor.getInt(offset + 9), // albumsId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bookMark
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // artist
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // artistPY
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // path
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // albumsPath
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // tag
            cursor.getLong(offset + 16) // lastPlayTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SongBean entity, int offset) {
        // Refreshes an existing entity in place at the same positions; count and type keep
        // whatever values they had because they have no column.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitlePY(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplay_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDuration(cursor.getInt(offset + 4));
        entity.setSize(cursor.getLong(offset + 5));
        entity.setDurationStr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbums(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAlbumsPY(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAlbumsId(cursor.getInt(offset + 9));
        entity.setBookMark(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setArtist(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setArtistPY(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAlbumsPath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTag(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLastPlayTime(cursor.getLong(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(SongBean entity, long rowId) {
        // Copies the row key back into the entity; because the id is always bound, this is the
        // same value the song was inserted with.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SongBean entity) {
        // Returns the id boxed to Long, or null for a null entity; a song with id 0 gives 0L,
        // never null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongBean entity) {
        // Throws on every call: a primitive id cannot be absent, so an unsaved song cannot be told
        // from a saved one by its key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run update calls on existing SONG_BEAN rows.
        return true;
    }

}
