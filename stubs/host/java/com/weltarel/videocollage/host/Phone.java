/*
 * Stand-in (stubs/): the phone that the app runs on, a device that is not rebuilt here. Its storage
 * is /storage/emulated/0 on this machine; its MediaStore is PhoneMediaProvider and its media
 * scanner PhoneMediaScanner; its media decoders are replaced by Debian's ffprobe, whose durations
 * and sizes go to Robolectric's MediaMetadataRetriever and MediaPlayer shadows.
 */
package com.weltarel.videocollage.host;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class Phone {
    public static final File STORAGE = new File("/storage/emulated/0");
    private static PhoneMediaProvider mediaStore;

    private Phone() {
    }

    /**
     * Readies the phone for one Robolectric run: its storage, its MediaStore, and the media files
     * already on it.
     */
    public static void setUp() {
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        if (mediaStore != null) {
            mediaStore.shutdown();
        }
        mediaStore = Robolectric.setupContentProvider(PhoneMediaProvider.class, MediaStore.AUTHORITY);
        // A phone's MediaPlayer throws on a call that its state does not allow and keeps playing.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        scanAll(STORAGE);
    }

    private static void scanAll(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanAll(file);
            } else if (file.getName().endsWith(".mp4") || file.getName().endsWith(".mp3")) {
                scan(file);
            }
        }
    }

    /**
     * Reads a media file as the phone's decoders would, by its path and by its file Uri. A file
     * that ffprobe can not read stays unknown to the phone.
     */
    static void scan(File file) {
        Map<String, String> info = probe(file);
        if (!info.containsKey("duration")) {
            return;
        }
        int duration = (int) Math.round(Double.parseDouble(info.get("duration")) * 1000);
        for (String source : new String[]{file.getPath(), Uri.fromFile(file).toString()}) {
            DataSource dataSource = DataSource.toDataSource(source);
            ShadowMediaMetadataRetriever.addMetadata(dataSource,
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
            if (info.containsKey("width")) {
                ShadowMediaMetadataRetriever.addMetadata(dataSource,
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, info.get("width"));
                ShadowMediaMetadataRetriever.addMetadata(dataSource,
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, info.get("height"));
            }
            ShadowMediaPlayer.addMediaInfo(dataSource, new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
    }

    private static Map<String, String> probe(File file) {
        Map<String, String> info = new HashMap<>();
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=width,height", "-of", "default=noprint_wrappers=1",
                    file.getPath()).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] pair = line.split("=", 2);
                if (pair.length == 2 && !pair[1].equals("N/A") && !info.containsKey(pair[0])) {
                    info.put(pair[0], pair[1]);
                }
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            info.clear();
        }
        return info;
    }

    /**
     * The MediaStore Uri of a video on the phone, or null for a file that it does not list.
     */
    static Uri contentUri(Context context, String path) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + " = ?",
                new String[]{path}, null)) {
            return cursor.moveToFirst()
                    ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
                    : null;
        }
    }
}
