/*
 * Maps a playlist row to an object that greenDAO keys by listName. The id list lives in a single
 * text column. greenDAO writes it through GreenConverter.convertToDatabaseValue on save and
 * rebuilds it through convertToEntityProperty on load.
 */
package com.cyrimex.freemusic.entity;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;

/**
 * A playlist, stored in SONG_LIST_BEAN under its name. mSongBeanList holds the SongBean ids and
 * starts empty, never null.
 */
@Entity
public class SongListBean {

    /**
     * The name is the primary key, so two playlists with the same name map to one row.
     */
    @Id
    private String listName;
    @Convert(converter = GreenConverter.class, columnType = String.class)
    private ArrayList<Long> mSongBeanList = new ArrayList<>();

    public SongListBean(String listName, ArrayList<Long> mSongBeanList) {
        this.listName = listName;
        this.mSongBeanList = mSongBeanList;
    }

    public SongListBean() {
    }

    public String getListName() {
        return this.listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    /**
     * Returns the field itself, not a copy, so a caller that edits the result changes this
     * object's list.
     */
    public ArrayList<Long> getMSongBeanList() {
        return this.mSongBeanList;
    }

    public void setMSongBeanList(ArrayList<Long> mSongBeanList) {
        this.mSongBeanList = mSongBeanList;
    }

    /**
     * Stores the id list as comma-separated text; an empty list is "" and reads back as an empty
     * list.
     */
    public static class GreenConverter implements PropertyConverter<ArrayList<Long>, String> {

        @Override
        public ArrayList<Long> convertToEntityProperty(String databaseValue) {
            // A new list on each call, so loaded entities never share one.
            ArrayList<Long> ids = new ArrayList<>();
            if (databaseValue == null || databaseValue.length() == 0) {
                return ids;
            }
            // Example: "3,15" splits into "3" and "15" and gives [3, 15]. A piece that is not a
            // whole number makes Long.valueOf throw NumberFormatException.
            for (String id : databaseValue.split(",")) {
                ids.add(Long.valueOf(id));
            }
            return ids;
        }

        @Override
        public String convertToDatabaseValue(ArrayList<Long> entityProperty) {
            StringBuilder sb = new StringBuilder();
            // A comma goes before every id but the first: [3, 15] gives "3,15" and [7] gives "7",
            // with no trailing comma.
            for (Long id : entityProperty) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
            return sb.toString();
        }
    }
}
