/*
 * Stand-in (stubs/): replaces the ffmpeg wrapper library, which no registry serves in the form the
 * app calls. What FFmpeg.execute reports to, always on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    /** One line that ffmpeg printed. */
    public void onProgress(String message) {
    }

    /** ffmpeg exited with 0; message is all it printed. */
    public void onSuccess(String message) {
    }

    /** ffmpeg exited otherwise or could not start; message is all it printed. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
