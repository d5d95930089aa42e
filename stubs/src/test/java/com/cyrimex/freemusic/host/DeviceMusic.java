/*
 * Stand-in for the music on a device and its decoder, for runs and tests under Robolectric: writes small
 * PCM WAV files (a sine tone) into <folder>/<artist>/<album>/<title>.wav, reads their duration back from
 * the WAV header, and registers each file (by path and by file: URI) with ShadowMediaPlayer so that MediaPlayer can "play" it.
 */
package com.cyrimex.freemusic.host;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DeviceMusic {

    private static final int RATE = 8000;

    /** Writes a song of the given length and makes it playable; returns the file. */
    public static File addSong(File folder, String artist, String album, String title, int seconds) throws IOException {
        File dir = new File(folder, artist + "/" + album);
        dir.mkdirs();
        File file = new File(dir, title + ".wav");
        int samples = RATE * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(wav.array());
        out.close();
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs(file), 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)), info);
        return file;
    }

    /** The duration in ms from the WAV header: data bytes / bytes per second. */
    public static int durationMs(File file) {
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            byte[] header = new byte[44];
            in.readFully(header);
            in.close();
            ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            return (int) (b.getInt(40) * 1000L / b.getInt(28));
        } catch (IOException e) {
            return 0;
        }
    }
}
