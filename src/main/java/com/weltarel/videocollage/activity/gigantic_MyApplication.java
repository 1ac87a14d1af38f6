/*
 * Application subclass that stores itself in static fields at process start, so getContext and
 * getInstance give app-wide access. It also holds the chosen MusicData and starts loading the
 * shared FFmpeg binary once. If loading throws FFmpegNotSupportedException, the exception is only
 * printed and the app keeps running.
 */
package com.weltarel.videocollage.activity;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.weltarel.videocollage.model.MusicData;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class gigantic_MyApplication extends Application {


    public static Context context;
    public static boolean isFromSdCardAudio;
    public static MusicData musicData;
    private static gigantic_MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        instance = this;
        init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    public static Context getContext() {
        return context;
    }


    /**
     * Storing music data always clears isFromSdCardAudio.
     */
    public void setMusicData(MusicData musicData) {
        isFromSdCardAudio = false;
        gigantic_MyApplication.musicData = musicData;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public static gigantic_MyApplication getInstance() {
        return instance;
    }

    private void init() {
        Log.e("init", "call");
        try {
            loadLib();
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void loadLib() throws FFmpegNotSupportedException {
        Log.e("loadLib", "call");
        FFmpeg.getInstance(this).loadBinary(new FFmpegLoadBinaryResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {

            }

            // These String overloads log the library's message; the no-argument callbacks do
            // nothing.
            public void onSuccess(String message) {
                Log.e("ffmpeg", message);
            }

            public void onFailure(String message) {
                Log.e("ffmpeg", message);
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
