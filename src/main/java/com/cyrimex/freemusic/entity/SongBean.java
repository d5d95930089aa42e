/*
 * Carries one song's metadata (titles, file name, duration, size, album, artist, file path,
 * album-art path, a tag and last play time) plus two in-memory fields, count and type, that the
 * database never sees. SongBeanDao builds it through the seventeen-argument constructor and reads
 * it through the getters, while the Parcel constructor and writeToParcel move all nineteen fields,
 * the transient ones included, in one fixed order. equals and hashCode let copies loaded from
 * different sources count as the same song in collections.
 */
package com.cyrimex.freemusic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One song of the media store, stored in SONG_BEAN. The id is the media-store id (not
 * autoincrement). Parcelable for intents, JavaBean getters/setters for the JSON play queue.
 */
@Entity
public class SongBean implements Parcelable {

    /**
     * Primitive long, so it can never be null; an unset song has id 0, which equals treats
     * specially and SongBeanDao still writes as the row key.
     */
    @Id
    private long id;
    private String title;
    private String titlePY;
    private String display_name;
    /**
     * duration, size and durationStr are set independently; nothing in this class derives one from
     * another, so callers must keep them consistent.
     */
    private int duration;
    private long size;
    private String durationStr;
    private String albums;
    private String albumsPY;
    private int albumsId;
    private String bookMark;
    private String artist;
    private String artistPY;
    private String path;
    private String albumsPath;
    private String tag;
    private long lastPlayTime;

    /**
     * Number of songs in a group (album, folder, artist); in memory only.
     */
    @Transient
    private int count;
    /**
     * Transient like count, so it is lost when the song is saved and reloaded but kept when the
     * song is parceled.
     */
    @Transient
    private int type;

    /**
     * Argument order follows the column order SongBeanDao.readEntity reads; count and type are not
     * parameters and stay 0.
     */
    public SongBean(long id, String title, String titlePY, String display_name, int duration, long size,
            String durationStr, String albums, String albumsPY, int albumsId, String bookMark, String artist,
            String artistPY, String path, String albumsPath, String tag, long lastPlayTime) {
        this.id = id;
        this.title = title;
        this.titlePY = titlePY;
        this.display_name = display_name;
        this.duration = duration;
        this.size = size;
        this.durationStr = durationStr;
        this.albums = albums;
        this.albumsPY = albumsPY;
        this.albumsId = albumsId;
        this.bookMark = bookMark;
        this.artist = artist;
        this.artistPY = artistPY;
        this.path = path;
        this.albumsPath = albumsPath;
        this.tag = tag;
        this.lastPlayTime = lastPlayTime;
    }

    /**
     * Leaves id 0, every number 0 and every string null.
     */
    public SongBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so any mismatch would shift every later value into the wrong field.
     */
    protected SongBean(Parcel in) {
        id = in.readLong();
        title = in.readString();
        titlePY = in.readString();
        display_name = in.readString();
        duration = in.readInt();
        size = in.readLong();
        durationStr = in.readString();
        albums = in.readString();
        albumsPY = in.readString();
        albumsId = in.readInt();
        bookMark = in.readString();
        artist = in.readString();
        artistPY = in.readString();
        path = in.readString();
        albumsPath = in.readString();
        tag = in.readString();
        lastPlayTime = in.readLong();
        // count and type have no database column but still cross the Parcel, so a grouped entry
        // keeps its count when handed to another component.
        count = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as SongBean(Parcel).
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(titlePY);
        dest.writeString(display_name);
        dest.writeInt(duration);
        dest.writeLong(size);
        dest.writeString(durationStr);
        dest.writeString(albums);
        dest.writeString(albumsPY);
        dest.writeInt(albumsId);
        dest.writeString(bookMark);
        dest.writeString(artist);
        dest.writeString(artistPY);
        dest.writeString(path);
        dest.writeString(albumsPath);
        dest.writeString(tag);
        dest.writeLong(lastPlayTime);
        dest.writeInt(count);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Parcel readers call this to rebuild SongBean objects; newArray lets them create typed arrays
     * of the right size.
     */
    public static final Creator<SongBean> CREATOR = new Creator<SongBean>() {
        @Override
        public SongBean createFromParcel(Parcel in) {
            return new SongBean(in);
        }

        @Override
        public SongBean[] newArray(int size) {
            return new SongBean[size];
        }
    };

    /**
     * Songs from the database, the saved queue and a Parcel are different objects, so lists
     * (contains/remove) match them by id. Songs without a media-store id (id 0) match by path.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SongBean)) {
            return false;
        }
        SongBean other = (SongBean) o;
        if (id != other.id) {
            return false;
        }
        // Worked cases: two songs with id 42 are equal even if their titles differ; two songs with
        // id 0 are equal only if their paths are equal or both null; ids 0 and 42 never match.
        return id != 0 || (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the id; only the id is hashed, so equal songs always
        // share a hash, and all id-0 songs fall into one bucket whatever their paths.
        return (int) (id ^ (id >>> 32));
    }

    public long getId() {
        return this.id;
    }

    /**
     * Changing the id of a song already held in a HashSet or HashMap changes its hash, so that
     * collection would no longer find it.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitlePY() {
        return this.titlePY;
    }

    public void setTitlePY(String titlePY) {
        this.titlePY = titlePY;
    }

    public String getDisplay_name() {
        return this.display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDurationStr() {
        return this.durationStr;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public String getAlbums() {
        return this.albums;
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public String getAlbumsPY() {
        return this.albumsPY;
    }

    public void setAlbumsPY(String albumsPY) {
        this.albumsPY = albumsPY;
    }

    public int getAlbumsId() {
        return this.albumsId;
    }

    public void setAlbumsId(int albumsId) {
        this.albumsId = albumsId;
    }

    public String getBookMark() {
        return this.bookMark;
    }

    public void setBookMark(String bookMark) {
        this.bookMark = bookMark;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtistPY() {
        return this.artistPY;
    }

    public void setArtistPY(String artistPY) {
        this.artistPY = artistPY;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbumsPath() {
        return this.albumsPath;
    }

    public void setAlbumsPath(String albumsPath) {
        this.albumsPath = albumsPath;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getLastPlayTime() {
        return this.lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    /**
     * Set by code that groups songs; it reads 0 after loading from the database because it has no
     * column.
     */
    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
