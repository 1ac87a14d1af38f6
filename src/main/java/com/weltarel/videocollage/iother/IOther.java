package com.weltarel.videocollage.iother;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.weltarel.videocollage.utils.Glob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Formatting and file helpers shared by the screens. The shared instance keeps the context of its
 * latest caller's application.
 */
public class IOther {
    private static IOther instance;
    private Context context;

    private IOther() {

    }

    public static IOther getIOther(Context context) {
        if (instance == null) {
            instance = new IOther();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * The clip-length label, e.g. 125,000 ms gives "02:05".
     */
    public String getTimeFormat(int millis) {
        return Glob.milliSecondsToTimer(millis);
    }

    /**
     * ffmpeg's duration form, e.g. 12,500 ms gives "00:00:12.500". It holds no space, since Maker
     * splits its command on spaces.
     */
    public String getTimeFormatMili(int millis) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", millis / 3600000,
                millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
    }

    /**
     * Writes bitmap as a PNG into folder of the phone's storage, which is made if missing, and
     * returns the file, or null when it can not be written.
     */
    public File saveBitmap(Bitmap bitmap, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Tells the media scanner about a new file, so galleries list it.
     */
    public void refreshGallery(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
