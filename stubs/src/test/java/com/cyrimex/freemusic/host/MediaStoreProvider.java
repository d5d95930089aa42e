/*
 * Stand-in for the device's MediaStore (content authority "media") under Robolectric, which has none.
 * It answers queries on Audio.Media and Audio.Albums, external and internal, from the audio files of a
 * folder: external rows from <folder>/<artist>/<album>/<title>.wav, internal rows from
 * <folder>/internal/. Each query builds an in-memory table from the files as they are now and runs the
 * caller's projection, selection and sort order on it, so rows follow the files and are never fixed.
 */
package com.cyrimex.freemusic.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static File folder;

    /** Registers the provider for authority "media", answering from the audio files under musicFolder. */
    public static void register(File musicFolder) {
        folder = musicFolder;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean internal = "internal".equals(uri.getPathSegments().get(0));
        boolean albums = uri.getPath().contains("/audio/albums");
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT, duration INTEGER,"
                + " _size INTEGER, album TEXT, album_id INTEGER, bookmark INTEGER, artist TEXT, _data TEXT, date_added INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, album_art TEXT)");
        File root = internal ? new File(folder, "internal") : folder;
        for (File file : audioFiles(root, internal)) {
            File albumDir = file.getParentFile();
            ContentValues row = new ContentValues();
            row.put("_id", idOf(file));
            row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
            row.put("_display_name", file.getName());
            row.put("duration", DeviceMusic.durationMs(file));
            row.put("_size", file.length());
            row.put("album", albumDir.getName());
            row.put("album_id", idOf(albumDir));
            row.put("artist", albumDir.getParentFile().getName());
            row.put("_data", file.getAbsolutePath());
            row.put("date_added", file.lastModified() / 1000);
            db.insert("audio", null, row);
            ContentValues album = new ContentValues();
            album.put("_id", idOf(albumDir));
            album.put("album", albumDir.getName());
            album.put("artist", albumDir.getParentFile().getName());
            File art = new File(albumDir, "cover.png");
            album.put("album_art", art.exists() ? art.getAbsolutePath() : null);
            db.insertWithOnConflict("albums", null, album, SQLiteDatabase.CONFLICT_IGNORE);
        }
        final SQLiteDatabase rows = db;
        return new CursorWrapper(db.query(albums ? "albums" : "audio", projection, selection, selectionArgs, null, null, sortOrder)) {
            @Override
            public void close() {
                super.close();
                rows.close();
            }
        };
    }

    private static List<File> audioFiles(File dir, boolean internal) {
        List<File> found = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (files == null) {
            return found;
        }
        for (File file : files) {
            if (file.isDirectory() && (internal || !file.getName().equals("internal"))) {
                found.addAll(audioFiles(file, internal));
            } else if (file.getName().endsWith(".wav")) {
                found.add(file);
            }
        }
        return found;
    }

    /** A stable id for a file or folder, as the device keeps one per row. */
    private static long idOf(File file) {
        return file.getAbsolutePath().hashCode() & 0x7fffffffL;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
