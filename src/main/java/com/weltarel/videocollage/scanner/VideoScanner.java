/*
 * Background task that lists every video on external storage, newest first by date taken, each
 * with its duration, and hands the list to a ScanCompleteCallBack on the UI thread. doInBackground
 * delegates to scanVideos, which queries the media store, probes each path for its duration and
 * wraps both in a PictureDetail. onPostExecute passes the result to the callback.
 */
package com.weltarel.videocollage.scanner;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.weltarel.videocollage.model.PictureDetail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoScanner extends AsyncTask<Void,Void,ArrayList<PictureDetail>> {
    private Context mContext;
    private ScanCompleteCallBack mInter;

    public interface ScanCompleteCallBack{
        void scanComplete(ArrayList<PictureDetail> detailArrayList);
    }
    public VideoScanner(Context context,ScanCompleteCallBack scanCompleteCallBack) {
        mContext = context;
       mInter = scanCompleteCallBack;
    }

    /**
     * Because this method is public, it can also be called directly, in which case it runs on the
     * calling thread. It returns an empty list when the query gives a null cursor or no rows.
     */
    public ArrayList<PictureDetail> scanVideos() {
        final String[] projection = { MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.DATE_TAKEN };

        Uri externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = mContext.getContentResolver().query(
                externalUri, projection, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        ArrayList<PictureDetail> photos = new ArrayList<>();
        if (cursor != null) {
            for (boolean more = cursor.moveToFirst(); more; more = cursor
                    .moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                // Each row opens its file for a metadata read, so the scan's cost grows with the
                // number of videos.
                long time = getDurationVideo(path);

                PictureDetail photo = new PictureDetail();

                photo.setPath(path);
                photo.setTime((int) time);
                photos.add(photo);
            }

            // The cursor is closed only after every row has been read.
            cursor.close();
        }
        return photos;

    }

    /**
     * Returns the duration in milliseconds from the file's metadata, or 0 when the source cannot
     * be set, the duration key is missing or the value is not a number.
     */
    private long getDurationVideo(String videoPath) {
        long duration = 0;
        try {
            File source = new File(videoPath);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mContext, Uri.fromFile(source));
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
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(ArrayList<PictureDetail> fetchedItems) {
        super.onPostExecute(fetchedItems);
        mInter.scanComplete(fetchedItems);
    }

    @Override
    protected ArrayList<PictureDetail> doInBackground(Void... voids) {
        ArrayList<PictureDetail> lstPhotos = new ArrayList<>();
        // The scan's results are copied into a fresh list, which becomes the value handed to
        // onPostExecute.
        lstPhotos.addAll(scanVideos());
        return lstPhotos;
    }
}
