/*
 * Connects a MediaPlayer to a TextureView. setVideoPath reads the clip's size and starts
 * asynchronous preparation. start and pause record whether playback is wanted, so a start made
 * before onPrepared takes effect when preparation ends. The player gets its surface when the
 * texture becomes available. updateView computes the covering size and the crop offset, applies
 * them as the texture transform and exposes them through getters. setDimensions fixes the measured
 * size.
 */
package com.weltarel.videocollage.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one clip in its cell. The clip is scaled with its aspect kept to cover the cell and
 * cropped around its centre; Maker's export scales and crops with the same numbers.
 */
public class CVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Created by setVideoPath. start, pause and the surface callback all use it, so setVideoPath
     * has to run first.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayerListener listener;
    /**
     * Set only in onPrepared and never cleared. Until it is set, start and pause just record the
     * request.
     */
    private boolean prepared;
    /**
     * The latest start or pause request, which onPrepared honours.
     */
    private boolean playWhenPrepared;
    /** The clip's own size. */
    private int videoWidth;
    private int videoHeight;
    /** The clip's size once scaled to cover the cell. */
    private int mVideoWidth;
    private int mVideoHeight;
    /** Where the cell's crop starts in the scaled clip. */
    private int videoX;
    private int videoY;
    /**
     * Fixed size given by setDimensions. While either side is 0, onMeasure falls back to normal
     * measuring.
     */
    private int width;
    private int height;

    public interface MediaPlayerListener {
        void onVideoEnd();

        void onVideoPrepared();
    }

    public CVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // If the metadata cannot be read or parsed, the sizes stay 0. updateView then uses the
            // cell's own size without scaling or crop.
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();
        } catch (RuntimeException | IOException e) {
            Log.e("CVideoView", "no size for " + path, e);
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null) {
                    listener.onVideoPrepared();
                }
                if (playWhenPrepared) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onVideoEnd();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // Returns at once; the player reports readiness later through onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("CVideoView", "can not play " + path, e);
        }
    }

    public void start() {
        playWhenPrepared = true;
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Fits the clip to a cell of width x height: scaled to cover it, the crop centred.
     */
    public void updateView(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        if (videoWidth > 0 && videoHeight > 0) {
            // Compares the two aspect ratios by cross-multiplying, using long so the products
            // cannot overflow. Example: a 160x120 clip in a 100x100 cell gives 16000 > 12000, so
            // the clip is wider. Height is matched and the width becomes round(160*100/120) = 133.
            if ((long) videoWidth * height > (long) videoHeight * width) {
                mVideoWidth = Math.round(videoWidth * height / (float) videoHeight);
            } else {
                mVideoHeight = Math.round(videoHeight * width / (float) videoWidth);
            }
        }
        // The excess is split evenly, and integer division rounds down. In the example videoX =
        // (133-100)/2 = 16 and videoY = 0.
        videoX = (mVideoWidth - width) / 2;
        videoY = (mVideoHeight - height) / 2;
        // The texture is drawn stretched over the view: scale it up to the covering size, then
        // move the crop's start to the view's corner.
        Matrix matrix = new Matrix();
        // In the example this scales by 1.33 in x and 1 in y, then shifts left by 16 pixels, so
        // the centre 100x100 of the covering image fills the view.
        matrix.setScale(mVideoWidth / (float) width, mVideoHeight / (float) height);
        matrix.postTranslate(-videoX, -videoY);
        setTransform(matrix);
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
        // A new layout pass lets onMeasure apply the fixed size.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width > 0 && height > 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public int getmVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoX() {
        return videoX;
    }

    public int getVideoY() {
        return videoY;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Attaches output whenever the texture appears, whether before or after preparation.
        mediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
