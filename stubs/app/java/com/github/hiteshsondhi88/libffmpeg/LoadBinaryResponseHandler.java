/*
 * Stand-in (stubs/): replaces the ffmpeg wrapper library, which no registry serves in the form the
 * app calls. A load handler that ignores every report it does not override.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onFinish() {
    }
}
