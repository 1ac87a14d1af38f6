/*
 * Stand-in (stubs/): replaces the ffmpeg wrapper library, which no registry serves in the form the
 * app calls. What FFmpeg.loadBinary reports to.
 */
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {
    void onStart();

    void onSuccess();

    void onFailure();

    void onFinish();
}
