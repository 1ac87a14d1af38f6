/*
 * Stand-in (stubs/): the phone's media scanner, part of the device. Robolectric's own shadow only
 * records the paths; this one also reads each file as the phone's scanner does and reports the
 * file's MediaStore Uri to the caller's listener. robolectric.properties installs it.
 */
package com.weltarel.videocollage.host;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class PhoneMediaScanner extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        for (String path : paths) {
            Phone.scan(new File(path));
            if (callback != null) {
                callback.onScanCompleted(path, Phone.contentUri(context, path));
            }
        }
    }
}
