/*
 * Stand-in (stubs/): the phone's MediaStore provider (authority "media"), part of the device. It
 * answers the app's video queries over SQLite from the .mp4 files under the phone's storage, as a
 * phone does: bucket id and name come from the parent folder, and the selection is wrapped in
 * parentheses.
 */
package com.weltarel.videocollage.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PhoneMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Set<String> paths = new HashSet<>();
        addVideos(Phone.STORAGE, paths);
        try (Cursor rows = db.query("video", new String[]{"_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!paths.contains(rows.getString(0))) {
                    db.delete("video", "_data = ?", new String[]{rows.getString(0)});
                }
            }
        }
        return db.query("video", projection, selection == null ? null : "(" + selection + ")",
                selectionArgs, null, null, sortOrder);
    }

    /**
     * Lists the videos under dir, hidden folders left out, as the phone's scanner does.
     */
    private void addVideos(File dir, Set<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                addVideos(file, paths);
            } else if (file.getName().endsWith(".mp4")) {
                paths.add(file.getPath());
                File folder = file.getParentFile();
                ContentValues values = new ContentValues();
                values.put("_data", file.getPath());
                values.put("_display_name", file.getName());
                values.put("bucket_id", folder.getPath().toLowerCase(Locale.ROOT).hashCode());
                values.put("bucket_display_name", folder.getName());
                values.put("datetaken", file.lastModified());
                db.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    @Override
    public void shutdown() {
        db.close();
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
