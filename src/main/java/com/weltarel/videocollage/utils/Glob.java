/*
 * Shared static state for the collage app: storage paths, the parsed layout configs and a running
 * byte count of deletions, plus file, time and process helpers. loadJson reads the config asset as
 * one string, Base64-decodes it through EncryptUtils.decryptMsg and calls parseJson. parseJson
 * builds Config, Shape and UnitBeta objects on a new thread and stores them in configs. loadJson
 * returns before that thread finishes, so code reading configs right after it may find the field
 * null, stale or partly filled. The listing helpers scan storage with File.listFiles and return
 * full path strings.
 */
package com.weltarel.videocollage.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.weltarel.videocollage.model.Config;
import com.weltarel.videocollage.model.PictureDetail;
import com.weltarel.videocollage.model.Shape;
import com.weltarel.videocollage.model.UnitBeta;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Glob {
    public static ArrayList<PictureDetail> VIDEOFILES = new ArrayList<>();
    /**
     * Grows by File.length() for each file and directory deleteFile tries to remove, even when the
     * delete fails; nothing here resets it.
     */
    public static long mDeleteFileCount = 0l;
    public static String appFolder = "/storage/emulated/0/VideoCollage";
    public static boolean isAudio = false;
    public static String tempVideo = appFolder + "/.TempVideo";
    public static String appLink = "https://play.google.com/store/apps/details?id=";
    public static ArrayList<Config> configs;
    public static boolean flag = true;
    /**
     * Decoded config text: set by loadJson and read by the thread that parseJson starts.
     */
    private static String json;

    /**
     * Scans only the direct children of path, not subfolders, and returns an empty list when
     * listFiles yields null, as for a missing path.
     */
    static public ArrayList<String> listAllVideo(String path) {
        ArrayList<String> list = new ArrayList<>();
        File f = new File(path);
        File[] files = f.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    System.out.println("File " + files[i].getName());
                    // Matching uses contains, so a name like "a.mp4.tmp" also passes; files of
                    // 1024 bytes or less are dropped.
                    if ((files[i].getName().contains(".mp4")) && files[i].length() > 1024) {
                        list.add(files[i].getPath());
                    }
                } else if (files[i].isDirectory()) {
                    System.out.println("Directory " + files[i].getName());
                }
            }
            // Reverses whatever order listFiles returned; no sort is done.
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * Returns the duration in milliseconds, or 0 on any RuntimeException or IOException. That
     * includes a missing or non-numeric duration, which makes parseLong throw.
     */
    public static long getDurationVideo(Context context, String path) {
        try {
            File inFile = new File(path);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Uri uri = Uri.fromFile(inFile);
            retriever.setDataSource(context, uri);
            String duration = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return Long.parseLong(duration);
        } catch (RuntimeException | IOException ignored) {
        }
        return 0;
    }

    public static boolean deleteFile(File file) {
        if (null == file) {
            return false;
        }
        boolean result = false;

        // Children go first because File.delete fails on a non-empty directory; the result reports
        // only this top-level delete.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();

                if (files != null && files.length > 0) {
                    for (File file1 : files) {
                        deleteFile(file1);
                    }
                }

                // File.length() is not meaningful for a directory, so this adds an unspecified
                // amount to the count.
                mDeleteFileCount += file.length();
                result = file.delete();
            } else {
                mDeleteFileCount += file.length();
                result = file.delete();
            }
        }

        return (result);
    }

    public static boolean isProcessCompleted(Process process) {
        if (process == null)
            return true;
        try {
            // exitValue throws IllegalThreadStateException while the process still runs, so
            // reaching the return means it has ended; null counts as completed.
            process.exitValue();
            return true;

        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    public static void destroyProcess(Process process) {
        if (process != null)
            process.destroy();
    }

    /**
     * Example: 3,725,000 ms gives hours 1, minutes 2, seconds 5, so "1:02:05"; 65,000 ms gives
     * "01:05", since hours appear only when above zero and are not padded.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The cast applies to the remainder, which is below 3,600,000 and fits an int, before
        // dividing by 60,000.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (minutes < 10) {
            finalTimerString += "0" + minutes;
        } else {
            finalTimerString += "" + minutes;
        }

        if (seconds < 10) {
            finalTimerString += ":0" + seconds;
        } else {
            finalTimerString += ":" + seconds;
        }
        return finalTimerString;
    }

    /**
     * Recurses into every subdirectory. "music" keeps names ending in ".mp3" and "video" keeps
     * ".mp4", both case-sensitive. Any other str collects nothing.
     */
    public static ArrayList<String> getfile(File dir, String str) {
        ArrayList<String> listFile = new ArrayList<>();
        File listFile1[] = dir.listFiles();

        if (listFile1 != null && listFile1.length > 0) {
            for (int i = 0; i < listFile1.length; i++) {

                if (listFile1[i].isDirectory()) {
                    listFile.addAll(getfile(listFile1[i], str));
                } else {
                    if ("music".equals(str)) {
                        if (listFile1[i].getName().endsWith(".mp3")) {
                            listFile.add(listFile1[i].toString());
                        }
                    } else if ("video".equals(str)) {
                        if (listFile1[i].getName().endsWith(".mp4")) {
                            listFile.add(listFile1[i].toString());
                        }
                    }
                }
            }
            // Each recursive call sorts its own part, but this outer sort reorders the merged list
            // by full path in descending order.
            Collections.sort(listFile, Collections.<String>reverseOrder());
        }
        return listFile;
    }

    public static void loadJson(Context context) {
        // The asset text is decoded first, and parseJson then reads the result from the json
        // field.
        json = EncryptUtils.decryptMsg((initJson(context, "json/config.json")));
        parseJson();
    }

    /**
     * Joins lines with no separator and skips empty ones, so the line breaks Base64.DEFAULT
     * inserts are removed before decoding. On an IOException, any text read so far is discarded.
     */
    private static String initJson(Context context, String pathJson) {
        String nextLine;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(pathJson)));

            while (true) {
                nextLine = reader.readLine();
                if (nextLine == null) {
                    break;
                }
                if (nextLine.length() > 0) {
                    stringBuilder.append(nextLine);
                }
            }
            reader.close();
        } catch (IOException e) {
            stringBuilder.setLength(0);
            return stringBuilder.toString();
        }
        return stringBuilder.toString();
    }

    private static void parseJson() {
        // Parsing runs off the calling thread, so the caller cannot tell when configs is ready or
        // whether parsing failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(json);
                    // "config" is read as a string and parsed again, so it may be a JSON array or
                    // a string that holds one.
                    JSONArray jsonArray = new JSONArray(object.getString("config"));
                    // The field is replaced before filling. A JSONException then leaves it holding
                    // only the entries added before the error.
                    configs = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        String name = object1.getString("name");
                        int number = object1.getInt("number");
                        String src = object1.getString("src");
                        JSONArray unitArray = object1.getJSONArray("array");
                        ArrayList<Shape> shapes = new ArrayList<>();
                        for (int j = 0; j < unitArray.length(); j++) {
                            JSONObject object2 = unitArray.getJSONObject(j);
                            String img = object2.getString("image");
                            JSONArray array = object2.getJSONArray("shape");
                            ArrayList<UnitBeta> units = new ArrayList<>();
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject object3 = array.getJSONObject(k);
                                // Each "shape" entry becomes one UnitBeta; the doubles are
                                // narrowed to float.
                                float size = (float) object3.getDouble("size");
                                boolean left = object3.getBoolean("left");
                                boolean top = object3.getBoolean("top");
                                boolean right = object3.getBoolean("right");
                                boolean bottom = object3.getBoolean("bottom");
                                float x = (float) object3.getDouble("x");
                                float y = (float) object3.getDouble("y");
                                float width = (float) object3.getDouble("width");
                                float height = (float) object3.getDouble("height");
                                units.add(new UnitBeta(size, left, top, right, bottom, x, y, width, height));
                            }
                            // The image path is src and the image name joined with no separator,
                            // so src must carry any needed slash.
                            shapes.add(new Shape(src + img, units));
                        }
                        configs.add(new Config(name, number, src, shapes));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after the catch, so it logs whatever configs were added before a parse
                // error.
                for (int i = 0; i < configs.size(); i++) {
                    Log.i("jj", "run: " + configs.get(i).getName() + " " + configs.get(i).getNumber() + " " + configs.get(i).getShapes().size() + " " + configs.get(i).getSrc());
                }

            }
        }).start();

    }

}
