/*
 * Builds a collage video with the ffmpeg binary: two to four clips are scaled, cropped and
 * overlaid at their on-screen view positions onto a square canvas filled with a colour or a
 * background image. makeVideo turns the views' layout params into one filter_complex command and
 * hands it to the asynchronous FFmpeg wrapper. When Glob.isAudio is set, joinAudio first builds a
 * looped audio file by running ffmpeg synchronously; the video is then rendered to a temp file,
 * and on success addAudioToVideo runs a second pass that muxes the audio in. Both passes turn
 * ffmpeg progress lines into a percentage on the shared progress dialog and report the saved path
 * through OnMakeCompleted. setColor, setColorRGB, setImageBG and setMax only take effect if called
 * before makeVideo.
 */
package com.weltarel.videocollage.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltarel.videocollage.R;
import com.weltarel.videocollage.activity.gigantic_MyApplication;
import com.weltarel.videocollage.custom.CVideoView;
import com.weltarel.videocollage.dialog.ProgressDialog;
import com.weltarel.videocollage.iother.IConstant;
import com.weltarel.videocollage.iother.IOther;
import com.weltarel.videocollage.utils.Glob;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class Maker {
    /**
     * Static, so it is shared by all instances; each makeVideo call sets it to true.
     */
    public static boolean flagForAudio = false;
    /**
     * Output directory, overwritten by each makeVideo call.
     */
    public static String folder;
    private FFmpeg ffmpeg;
    private ProgressDialog progressDialog;
    /**
     * True fills the canvas with colorRGB; false, the default, puts imageBG under the clips.
     */
    private boolean isColor;
    private String output;
    /**
     * Decimal components as "r:g:b", white from the constructor until changed.
     */
    private String colorRGB;
    private String[] inputCommand;
    /**
     * Export length in milliseconds, used both for -t and as the denominator of the progress
     * percentage.
     */
    private int maxDuration = 5000;
    /**
     * Only read when isColor is false; the command is split on spaces, so the path must not
     * contain one.
     */
    private String imageBG;
    private String inputAudio;

    private String[] inputArgs;
    private String[] filterArgs;
    /**
     * Reused across exports, so makeVideo clears it before filling it.
     */
    private ArrayList<String> inputList = new ArrayList<>();
    public Context context;
    private OnMakeCompleted onMakeCompleted;
    private File audioFile;
    private File audioListFile;
    /**
     * Target of the first ffmpeg pass: the final output when there is no audio, otherwise a temp
     * file that addAudioToVideo reads.
     */
    private String tempFile;

    /**
     * Loads the binary and sets the default colour, so an export needs no setters when a white
     * canvas is wanted.
     */
    public Maker(Context context) {
        this.context = context;
        loadFFMpegBinary();
        progressDialog = new ProgressDialog(context);
        setColorRGB(Color.WHITE);

    }

    private void loadFFMpegBinary() {

        // On a load failure or an unsupported device, the dialog below ends the activity.
        ffmpeg = FFmpeg.getInstance(context);

        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        // context is cast to Activity when OK is pressed, and the dialog cannot be cancelled, so
        // OK is the only way out.
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(context.getString(R.string.device_not_supported))
                .setMessage(context.getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }

                })
                .create()
                .show();

    }

    /**
     * Accepts any string Color.parseColor does, e.g. "#FF8000" gives "255:128:0"; an unknown
     * colour throws IllegalArgumentException.
     */
    public void setColorRGB(String color) {
        setColorRGB(Color.parseColor(color));
    }

    private void setColorRGB(int color) {
        // Alpha is dropped; Color.WHITE gives "255:255:255".
        colorRGB = Color.red(color) + ":" + Color.green(color) + ":" + Color.blue(color);
    }

    public void setImageBG(String img) {
        imageBG = img;
    }

    public void setMax(int max) {
        maxDuration = max;
    }

    /**
     * input and videoViews are read by the same index, so they must line up; mDuration is in
     * milliseconds and only sets how much audio joinAudio builds.
     */
    public void makeVideo(ArrayList<String> input, ArrayList<CVideoView> videoViews, int mDuration) {
        progressDialog.setMessage("Exporting");
        progressDialog.show();
        flagForAudio = true;
        String imageOption = "";
        String filterString = "";
        String filterColor = "";
        String bgChild = "";
        int wScreen = IConstant.WIDTH_SCREEN;
        // Height also uses WIDTH_SCREEN, so the canvas is always square.
        int hScreen = IConstant.WIDTH_SCREEN;
        if (Glob.isAudio) {

            // Runs to completion before the video command is built, so the audio file exists
            // before addAudioToVideo needs it.
            joinAudio(mDuration / 1000);
            Log.i("jj", "makeVideo: " + audioFile.getAbsolutePath());
        }
        folder = "/storage/emulated/0/" + context.getString(R.string.app_name).replace(" ", "") + "/Video/";
        File folderDir = new File(folder);
        if (!folderDir.exists()) {
            if (!folderDir.mkdirs()) {
                Toast.makeText(context, "Failed to create directory", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
        }
        // Exports started within the same second get the same name, and -y lets the later one
        // overwrite it.
        SimpleDateFormat s = new SimpleDateFormat("_yyyyMMdd_HHmmss");
        String format = s.format(new Date());
        output = folder + "VID" + format + ".mp4";
        StringBuilder insertInput = new StringBuilder();
        final StringBuilder filterRes = new StringBuilder();
        StringBuilder bgRes = new StringBuilder();
        if (isColor) {
            // lutrgb with the three values maps every pixel of the blank base to the chosen red,
            // green and blue.
            filterColor = ",lutrgb=" + colorRGB;
        } else {

            // The image becomes the input after the clips, since inputArgs holds only the clips
            // and imageOption leads filterArgs.
            imageOption = "-i " + imageBG;
            // With three clips, the image is input 3, so this reads
            // "[3:v]overlay=0:0[background];[background]".
            bgChild = "[" + input.size() + ":v]overlay=0:0[background];[background]";

        }

        // With two clips on a colour canvas the chain becomes
        // "[base][p0]overlay=x0:y0[q0];[q0][p1]overlay=x1:y1[out]"; with an image, the image
        // overlay comes first and [background] takes the place of [base].
        bgRes.append("[base]" + bgChild);
        for (int i = 0; i < input.size(); i++) {
            insertInput.append(" -i ").append(input.get(i));
            CVideoView cVideoView = videoViews.get(i);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cVideoView.getLayoutParams();

            // Dividing and then multiplying by the same width gives back the left margin, e.g. 120
            // / 720 * 720 = 120.
            float xpRatio = layoutParams.leftMargin / (float) wScreen * (float) wScreen;
            int xp = (int) xpRatio;

            float ypRatio = layoutParams.topMargin / (float) hScreen * (float) hScreen;
            int yp = (int) ypRatio;

            // As with the offsets, this comes out to layoutParams.width in pixels; the same goes
            // for the height below.
            float wChangeRatio = layoutParams.width / (float) wScreen;
            int wChange = (int) ((float) wScreen * wChangeRatio);

            float hChangeRatio = layoutParams.height / (float) hScreen;
            int hChange = (int) ((float) hScreen * hChangeRatio);
            Log.i("jj", "makeVideo:width " + layoutParams.width + ":" + layoutParams.height);
            Log.i("jj", "makeVideo: " + cVideoView.getmVideoWidth() + ":" + cVideoView.getmVideoHeight());
            Log.i("jj", "makeVideo:pivot " + cVideoView.getVideoX() + ":" + cVideoView.getVideoY());
            // Each clip is scaled to the size that covers its view, then cropped to the view's
            // size from the offset given by getVideoX/getVideoY.
            String scaleRes = "scale=" + cVideoView.getmVideoWidth() + ":" + cVideoView.getmVideoHeight();
            String cropRes = "crop=" + wChange + ":" + hChange + ":" + cVideoView.getVideoX() + ":" + cVideoView.getVideoY();
            // For clip 0 this adds "[0:v]scale=W:H[sc0];[sc0]crop=w:h:x:y[p0];", leaving [p0] for
            // the overlay chain.
            filterRes.append("[").append(i).append(":v]").append(scaleRes).append("[sc").append(i).append("];[sc").append(i).append("]").append(cropRes).append("[p").append(i).append("];");

            // Only the last overlay is labelled [out], the stream that -map selects; earlier ones
            // feed the next clip through [qi].
            if (i == (input.size() - 1)) {
                bgRes.append("[p").append(i).append("]overlay=").append(xp).append(":").append(yp).append("[out]");
            } else {
                bgRes.append("[p").append(i).append("]overlay=").append(xp).append(":").append(yp).append("[q").append(i).append("];[q").append(i).append("]");
            }
        }


        String size = "size=" + wScreen + "x" + hScreen;
        // Only counts of two to four clips are listed, and -y lets ffmpeg overwrite an existing
        // file without asking.
        if (input.size() == 4) {
            inputArgs = new String[]{"-y", "-i", input.get(0), "-i", input.get(1), "-i", input.get(2), "-i", input.get(3)};
        } else if (input.size() == 3) {
            inputArgs = new String[]{"-y", "-i", input.get(0), "-i", input.get(1), "-i", input.get(2)};
        } else if (input.size() == 2) {
            inputArgs = new String[]{"-y", "-i", input.get(0), "-i", input.get(1)};
        }

        if (Glob.isAudio) {
            if (!new File(Glob.appFolder).exists()) {
                new File(Glob.appFolder).mkdirs();
            }
            if (!new File(Glob.tempVideo).exists()) {
                new File(Glob.tempVideo).mkdirs();
            }
            tempFile = Glob.tempVideo + "/tempVideo.mp4";
            // An old temp file is removed before the run.
            if (new File(tempFile).exists()) {
                new File(tempFile).delete();
            }
        } else {
            tempFile = output;
        }
        // The whole argument string is split on " ", so no path, colour or filter part may contain
        // a space. With a colour background imageOption is "", and the second branch keeps a
        // leading space from giving ffmpeg an empty argument.
        if (!imageOption.isEmpty())
            filterArgs = (imageOption + " -filter_complex " + "nullsrc=" + size + filterColor + "[base];" + filterRes + bgRes + " -map [out] -c:v libx264 -t "
                    + IOther.getIOther(context).getTimeFormatMili(maxDuration) + " -threads 14 -preset ultrafast " + tempFile).split(" ");
        else
            filterArgs = ("-filter_complex " + "nullsrc=" + size + filterColor + "[base];" + filterRes + bgRes + " -map [out] -c:v libx264 -t "
                    + IOther.getIOther(context).getTimeFormatMili(maxDuration) + " -threads 14 -preset ultrafast " + tempFile).split(" ");
        // inputArgs must come first so the clips get indexes 0..n-1 before the optional image
        // input.
        inputList.clear();
        Collections.addAll(inputList, inputArgs);
        Collections.addAll(inputList, filterArgs);
        inputCommand = new String[inputList.size()];
        inputCommand = inputList.toArray(inputCommand);
        for (int j = 0; j < inputCommand.length; j++) {
            Log.i("jj", "makeVideo: " + inputCommand[j]);
        }
        // Returns at once; the rest of the export runs in the handler callbacks.
        execFFmpegBinary(inputCommand);
    }

    private void addAudioToVideo() {
        if (Glob.isAudio)
            inputAudio = " -i " + audioFile.getAbsolutePath();

        if (new File("/storage/emulated/0/v.mp4").exists()) {
            new File("/storage/emulated/0/v.mp4").delete();
        }
        // Takes the video stream of the temp file and the audio stream of audio.mp3 and copies
        // both without re-encoding; -shortest stops at the shorter one, which trims the looped
        // audio to the video length.
        inputCommand = new String[]{"-y", "-i", tempFile, "-i", audioFile.getAbsolutePath(), "-map", "0:v", "-map", "1:a", "-c", "copy", "-shortest", output};

        execFFmpegBinaryAudio(inputCommand);
    }

    /**
     * videoTime is in seconds; the loop writes one concat entry per pass and stops once enough
     * copies are listed, then merges them into audio.mp3.
     */
    private void joinAudio(int videoTime) {

        audioListFile = new File(Glob.appFolder, "audio.txt");
        audioFile = new File(Glob.appFolder, "audio.mp3");
        // Both are deleted so appendAudioLog starts a fresh list in the same audio.txt rather than
        // adding to an old one.
        audioFile.delete();
        audioListFile.delete();
        // Repeat the track in the concat list until it covers the video length
        for (int i = 0; ; i++) {
            Log.e("audio file log", String.format("file '%s'", gigantic_MyApplication.musicData.track_data));
            // Inside the quotes of a concat list, an apostrophe is written as '\''.
            appendAudioLog(String.format("file '%s'", gigantic_MyApplication.musicData.track_data.replace("'", "'\\''")));
            Log.e("audio", i + " is D  " + (videoTime * 1000f) + "___" + (gigantic_MyApplication.musicData.track_duration * (long) i));
            // The check runs after the entry for pass i, so the list holds i + 1 copies: for a 12
            // s video and a 5000 ms track it stops at i = 3 with four copies (20 s). The loop only
            // ends here, so track_duration must be positive when videoTime is above zero.
            if ((videoTime * 1000f) <= gigantic_MyApplication.musicData.track_duration * i) {
                Log.i("jj", "joinAudio:1 " + i);
                Process process = null;
                try {


                    Log.e("audio process", audioListFile.getAbsolutePath() + " original file" + audioFile.getAbsolutePath());
                    // The concat demuxer reads the list; -safe 0 allows the absolute paths written
                    // into it, and -c copy joins without re-encoding.
                    process = Runtime.getRuntime().exec(new String[]{FileUtils.getFFmpeg(context), "-f", "concat", "-safe", "0", "-i", audioListFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", audioFile.getAbsolutePath()});
                    // Reading stderr while the process runs keeps it from stalling on a full pipe.
                    while (!Glob.isProcessCompleted(process)) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            Log.i("audio", line);
                        }
                    }
                    // Either outcome ends the loop after one ffmpeg attempt, and the finally block
                    // hands the process to Glob.destroyProcess.
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("audio", "io", e);
                    break;
                } finally {
                    Glob.destroyProcess(process);
                }
            }


        }
    }

    /**
     * Static and tied to Glob.appFolder/audio.txt, the same file joinAudio passes to ffmpeg; each
     * call adds one line.
     */
    public static void appendAudioLog(String text) {
        if (!new File(Glob.appFolder).exists()) {
            new File(Glob.appFolder).mkdirs();
        }
        File logFile = new File(Glob.appFolder, "audio.txt");
        Log.d("FFMPEG", "File append audio " + text);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        try {
            // true opens the file in append mode
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setColor(boolean isColor) {
        this.isColor = isColor;
    }

    public boolean isColor() {
        return isColor;
    }

    /**
     * On success with audio enabled, this chains into the second pass instead of reporting
     * completion.
     */
    private void execFFmpegBinary(final String[] command) {

        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.i("jj", "onFailure: " + s);
                    Toast.makeText(context, "Fail", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(String s) {
                    // Glob.isAudio is read again here, so changing it between makeVideo and the
                    // end of the run changes which path is taken.
                    if (Glob.isAudio) {
                        addAudioToVideo();
                    } else {
                        Toast.makeText(context, "Done! Video save in folder " +
                                context.getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                        IOther.getIOther(context).refreshGallery(output);
                        // onMakeCompleted must be set through setOnMakeVideoListener before the
                        // export finishes.
                        onMakeCompleted.onCompleted(output);

                    }
                }

                // Turns a progress line into seconds done and shows them as a percentage of
                // maxDuration.
                @Override
                public void onProgress(String s) {
                    Log.e("jj", "onProgress: " + s);
                    float ratioV = 0;
                    float time = maxDuration;
                    StringBuilder frameTime = new StringBuilder("\nTime: ");
                    StringBuilder size = new StringBuilder("\nSize: ");

                    if (s.contains("frame=")) {


                        String[] spl = s.split(" ");
                        float f = 0f;
                        for (int i = 0; i < spl.length; i++) {
                            if (spl[i].contains("time")) {
                                // Dropping a "=00:" hour field turns "time=00:01:23.45" into
                                // "01:23.45", which splits into two parts: 23.45 + 1 * 60 = 83.45
                                // s.
                                frameTime.append(spl[i].replace("=00:", "=").replace("time=", ""));
                                String[] splTime = spl[i].replace("=00:", "=").replace("time=", "").split(":");
                                if (splTime.length == 2) {
                                    f += (Float.parseFloat(splTime[1]) + Float.parseFloat(splTime[0]) * 60);
                                } else if (splTime.length == 3) {
                                    f += (Float.parseFloat(splTime[2]) + (Float.parseFloat(splTime[1]) * 60) + (Float.parseFloat(splTime[0]) * 60 * 60));
                                }
                                int end = i - 1;
                                if (end > 0) {
                                    size.append(spl[end]);
                                }
                            }

                        }
                        ratioV = f;


                    }
                    if (s.contains("time=")) {
                        // Seconds times 1000 gives milliseconds, times 100 gives percent: 2.5 s of
                        // a 5000 ms export gives 2.5 * 100000 / 5000 = 50.
                        int percent = (int) (ratioV * 100000 / time);
                        String percentS = percent + "";
                        // A single digit is padded, so 5 shows as "05%".
                        if (percentS.length() < 2) {
                            percentS = "0" + percentS;
                        }
                        progressDialog.setMessage(percentS + "%");


                    }
                }

                @Override
                public void onStart() {
                    Log.i("jj", "onStart: ");
                }

                // The dialog closes however this pass ends.
                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // No export starts, so the dialog closes and the failure shows as for a failed run.
            progressDialog.dismiss();
            Toast.makeText(context, "Fail", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second pass of an audio export, with the same progress parsing as the first.
     */
    private void execFFmpegBinaryAudio(final String[] command) {

        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.i("jj", "onFailure: " + s);
                    Toast.makeText(context, "Fail", Toast.LENGTH_SHORT).show();

                }

                // Reached only after the muxing pass has written output, so the gallery refresh
                // and callback see the final file.
                @Override
                public void onSuccess(String s) {
                    Toast.makeText(context, "Done! Video save in folder " +
                            context.getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                    IOther.getIOther(context).refreshGallery(output);
                    onMakeCompleted.onCompleted(output);

                }

                @Override
                public void onProgress(String s) {
                    Log.e("jj", "onProgress:Audio " + s);
                    float ratioV = 0;
                    float time = maxDuration;
                    StringBuilder frameTime = new StringBuilder("\nTime: ");
                    StringBuilder size = new StringBuilder("\nSize: ");

                    if (s.contains("frame=")) {


                        String[] spl = s.split(" ");
                        float f = 0f;
                        for (int i = 0; i < spl.length; i++) {
                            if (spl[i].contains("time")) {
                                frameTime.append(spl[i].replace("=00:", "=").replace("time=", ""));
                                String[] splTime = spl[i].replace("=00:", "=").replace("time=", "").split(":");
                                if (splTime.length == 2) {
                                    f += (Float.parseFloat(splTime[1]) + Float.parseFloat(splTime[0]) * 60);
                                } else if (splTime.length == 3) {
                                    f += (Float.parseFloat(splTime[2]) + (Float.parseFloat(splTime[1]) * 60) + (Float.parseFloat(splTime[0]) * 60 * 60));
                                }
                                int end = i - 1;
                                if (end > 0) {
                                    size.append(spl[end]);
                                }
                            }

                        }
                        ratioV = f;


                    }
                    if (s.contains("time=")) {
                        int percent = (int) (ratioV * 100000 / time);
                        String percentS = percent + "";
                        if (percentS.length() < 2) {
                            percentS = "0" + percentS;
                        }
                        progressDialog.setMessage(percentS + "%");


                    }
                }

                // Shows the dialog with the same message for the muxing pass, which has its own
                // onFinish that dismisses it.
                @Override
                public void onStart() {
                    progressDialog.setMessage("Exporting");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // ignored
        }
    }

    /**
     * Must be set before an export completes, since both success paths call it.
     */
    public void setOnMakeVideoListener(OnMakeCompleted onMakeCompleted) {
        this.onMakeCompleted = onMakeCompleted;
    }

    /**
     * Receives the absolute path of the saved .mp4.
     */
    public interface OnMakeCompleted {
        void onCompleted(String path);
    }
}
