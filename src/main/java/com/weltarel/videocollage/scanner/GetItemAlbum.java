/*
 * Background task that lists every video in one media-store bucket, newest first by date taken,
 * and hands the list to a callback on the UI thread. doInBackground queries the external video
 * table filtered by the bucket id given to the constructor. It reads each row's file path and
 * probes that file for its duration before building a PictureDetail. onPostExecute then passes the
 * finished list to the PhotoInter callback.
 */
package com.weltarel.videocollage.scanner;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.weltarel.videocollage.model.PictureDetail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GetItemAlbum extends AsyncTask<Void,Void,ArrayList<PictureDetail>> {
    private Activity mActivity;
    private ContentResolver cr;
    private PhotoInter mInter;
    private long bucketId;

    public interface PhotoInter{
        void getResult(ArrayList<PictureDetail> listItemPic);
    }


    public GetItemAlbum(Activity activity, long bucketId, PhotoInter callback) {
        this.mActivity = activity;
        this.mInter = callback;
        this.bucketId = bucketId;
        this.cr = activity.getContentResolver();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ArrayList<PictureDetail> doInBackground(Void... params) {
        ArrayList<PictureDetail> lstPhotos = new ArrayList<>();
        lstPhotos.addAll(getItemVideoAlbum());

        return lstPhotos;
    }
    private ArrayList<PictureDetail> getItemVideoAlbum() {
        ArrayList<PictureDetail> photos = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN
        };

        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        // The bucket id is bound as a string selection argument, so an id of 42 becomes "42" and
        // the query matches rows whose BUCKET_ID equals it.
        String[] selectionArgs = new String[]{"" + bucketId};
        // managedQuery leaves the cursor to the activity, so this loop does not close it.
        final Cursor cursor = mActivity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        while (cursor.moveToNext()) {
            PictureDetail photo = new PictureDetail();
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            // Each row opens its file for a metadata probe, so the scan costs one file read per
            // video.
            long time = getDurationVideo(path);
            photo.setPath(path);
            // The millisecond duration is narrowed to int, and a value of zero marks a file whose
            // duration could not be read.
            photo.setTime((int) time);
            photos.add(photo);
        }
        return photos;
    }
    /**
     * Returns the duration in milliseconds from the file's metadata, or 0 when the source cannot
     * be set, the duration key is absent (parseLong throws on null) or the value is not numeric.
     */
    private long getDurationVideo(String videoPath) {
        long duration = 0;
        try {
            File source = new File(videoPath);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mActivity, Uri.fromFile(source));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            duration = Long.parseLong(time);
        } catch (RuntimeException | IOException ex) {
            // unreadable video or missing duration: report zero
            duration = 0;
        }
        return duration;

    }


    @Override
    protected void onPostExecute(ArrayList<PictureDetail> fetchedItems) {
        super.onPostExecute(fetchedItems);

        // This runs on the UI thread, so the callback receives the list there, even when it is
        // empty.
        mInter.getResult(fetchedItems);

    }
}
