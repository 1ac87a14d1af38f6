/*
 * Background task that builds one album entry per video bucket in the media store and delivers the
 * list to an AlbumInterface callback on the UI thread. doInBackground runs a grouped query that
 * yields one row per bucket, ordered by each bucket's newest date taken. For each named bucket it
 * then issues two more queries: getFirstVideo picks the newest video's path as the cover, and
 * videoCountByAlbum counts the bucket's videos.
 */
package com.weltarel.videocollage.scanner;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.weltarel.videocollage.model.AlbumDetail;

import java.util.ArrayList;

public class VideoAlbumScanner extends AsyncTask<Void, Void, ArrayList<AlbumDetail>> {

    private Activity mContext;
    private AlbumInterface mAlbum;
    public interface AlbumInterface{
        void getDataAlbum(ArrayList<AlbumDetail> lstAlbum);
    }



    public VideoAlbumScanner(Activity context,AlbumInterface album) {

        this.mAlbum = album;
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected ArrayList<AlbumDetail> doInBackground(Void... params) {

        ArrayList<AlbumDetail> albums = new ArrayList<AlbumDetail>();


        String[] projection = new String[]{MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA};
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // the selection injects a GROUP BY so that one row is returned per bucket
        Cursor cur = mContext.getContentResolver().query(videos,
                projection, "1) GROUP BY 1,(2", null,
                "MAX(datetaken) DESC");

        String bucket;
        long bucketID;


        // The loop body runs only if moveToFirst finds a row, so a store with no videos yields an
        // empty list.
        for (boolean moveToFirst = cur.moveToFirst(); moveToFirst; moveToFirst = cur
                .moveToNext()) {
            bucket = cur.getString(cur
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            bucketID = cur.getInt(cur
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            // Buckets whose display name is null or empty are skipped and never become albums.
            if (bucket != null && bucket.length() > 0) {

                AlbumDetail albumdata = new AlbumDetail();

                // The cover is the newest video in the bucket, or an empty string if that lookup
                // finds nothing.
                albumdata.setPath(getFirstVideo(bucketID));
                // Counts by ID, so buckets that share a name each report their own total.
                albumdata.setNumber("" + videoCountByAlbum(bucketID));
                albumdata.setBucketid(bucketID);
                albumdata.setTitle(bucket);
                Log.i("jj", "doInBackground: "+ bucket);
                albums.add(albumdata);
            }

        }
        cur.close();

        return albums;
    }





    @Override
    protected void onPostExecute(ArrayList<AlbumDetail> result) {

        // The callback is invoked on the UI thread with the list as built, including when it is
        // empty.
        mAlbum.getDataAlbum(result);

    }

    /**
     * Counts the bucket's videos by running a full query and taking the cursor's row count; it
     * returns 0 when the cursor is null or empty, and the sort order has no effect on the count.
     */
    private int videoCountByAlbum(long bucketID) {
        int result = 0;
        String selection = MediaStore.Video.Media.BUCKET_ID
                + " = ?";
        String[] selectionArgs = new String[]{"" + bucketID};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN
                        + " DESC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = cursor.getCount();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the DATA path of the bucket's newest video by date taken, or an empty string when no
     * row matches; the managed cursor is left to the activity rather than closed.
     */
    private String getFirstVideo(long bucketID) {
        String path = "";

        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = new String[]{"" + bucketID};
        final Cursor cursor = mContext.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index_data = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                path = cursor.getString(column_index_data);
            }
        }
        return path;
    }

}
