/*
 * Stand-in (stubs/): replaces the ffmpeg wrapper library, which no registry serves in the form the
 * app calls (a public constructor). It runs Debian's ffmpeg for real, one command at a time.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private final Context context;
    private volatile boolean running;

    public FFmpeg(Context context) {
        this.context = context;
    }

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context);
        }
        return instance;
    }

    /**
     * Reports success when ffmpeg runs on this machine and failure when it does not.
     */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        int exit;
        try {
            exit = new ProcessBuilder(FileUtils.getFFmpeg(context), "-version")
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start().waitFor();
        } catch (IOException | InterruptedException e) {
            exit = -1;
        }
        if (exit == 0) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    /**
     * Runs ffmpeg with cmd off the main thread. Each line it prints goes to onProgress; then, once
     * the command counts as ended, onSuccess or onFailure by its exit code, and onFinish. All
     * reports arrive on the main thread.
     */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        handler.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exit = -1;
                try {
                    List<String> command = new ArrayList<>();
                    command.add(FileUtils.getFFmpeg(context));
                    Collections.addAll(command, cmd);
                    Process process = new ProcessBuilder(command)
                            .redirectErrorStream(true)
                            .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                            .start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    StringBuilder line = new StringBuilder();
                    int c;
                    // ffmpeg ends its progress lines with '\r', the others with '\n'.
                    while ((c = reader.read()) != -1) {
                        output.append((char) c);
                        if (c != '\r' && c != '\n') {
                            line.append((char) c);
                        } else if (line.length() > 0) {
                            progress(main, handler, line.toString());
                            line.setLength(0);
                        }
                    }
                    if (line.length() > 0) {
                        progress(main, handler, line.toString());
                    }
                    exit = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                }
                final boolean success = exit == 0;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    private static void progress(Handler main, final ExecuteBinaryResponseHandler handler, final String line) {
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onProgress(line);
            }
        });
    }
}
