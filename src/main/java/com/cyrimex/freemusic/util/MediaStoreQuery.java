/*
 * Reads audio rows from the external media store into SongBean objects, newest added first.
 * querySongs walks the cursor once, copies the columns it needs and adds pinyin forms of title,
 * album and artist through PinyinHelper. For each kept song it runs getAlbumArtPath as a second
 * query against the albums table. Any exception stops the walk, but the songs added before it are
 * still returned, and the main cursor is closed in the finally block either way.
 */
package com.cyrimex.freemusic.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreQuery {
    private static final String TAG = MediaStoreQuery.class.getCanonicalName();

    /**
     * The selection string becomes the WHERE clause with no bound arguments, so null returns every
     * row. Sorting by DATE_ADDED descending puts the most recently added file first.
     */
    public static List<SongBean> querySongs(Context context, String selection) {
        Cursor mCursor = null;
        List<SongBean> songlist = new ArrayList<SongBean>();
        try {
            mCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection,
                    null, MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC");
            // A null cursor yields the empty list, and the finally block then skips close.
            if (mCursor == null) {
                return songlist;
            }
            if (mCursor.getCount() > 0) {
                while (mCursor.moveToNext()) {
                    SongBean song = new SongBean();
                    song.setId(mCursor.getInt(mCursor.getColumnIndex(BaseColumns._ID)));
                    song.setTitle(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));
                    song.setTitlePY(PinyinHelper.toPinyin(song.getTitle()));
                    song.setDisplay_name(
                            mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME)));
                    song.setDuration(
                            mCursor.getInt(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)));
                    song.setSize(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE)));
                    // Duration is read in milliseconds and formatted by TimeUtils, so 185000
                    // becomes 03:05.
                    song.setDurationStr(TimeUtils.formatDuration(song.getDuration()));
                    // This test reads the SIZE column as text. Only rows that pass it get the
                    // remaining fields and are added to songlist.
                    if(!"false".equalsIgnoreCase(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE)))){
                        song.setAlbums(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
                        song.setAlbumsPY(PinyinHelper.toPinyin(song.getAlbums()));
                        // getColumnIndexOrThrow throws when the column is absent. That exception
                        // lands in the catch and ends the loop, so the result holds only the
                        // earlier songs.
                        song.setAlbumsId(mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID)));
                        song.setBookMark(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.BOOKMARK)));
                        song.setArtist(
                                mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
                        song.setArtistPY(PinyinHelper.toPinyin(song.getArtist()));
                        song.setPath(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)));
                        song.setAlbumsPath(getAlbumArtPath(context,song.getAlbumsId()+""));
                        songlist.add(song);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return songlist;
    }

    /**
     * Looks up one album by id and returns its ALBUM_ART value, or null when no album row matches.
     * It runs once per kept song.
     */
    private static String getAlbumArtPath(Context context, String albumId) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{BaseColumns._ID, MediaStore.Audio.AlbumColumns.ALBUM_ART},
                BaseColumns._ID + "=?", new String[]{String.valueOf(albumId)}, null);
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
        }
        cursor.close();
        return path;
    }
}
