/*
 * Stand-in (stubs/): replaces the ffmpeg wrapper library, which no registry serves in the form the
 * app calls. The binary is Debian's ffmpeg.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

public class FileUtils {
    public static String getFFmpeg(Context context) {
        return "/usr/bin/ffmpeg";
    }
}
