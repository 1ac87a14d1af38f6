/*
 * Converts strings to and from Base64 text of their UTF-8 bytes, with no key. Glob.loadJson uses
 * decryptMsg to read its config asset.
 */
package com.weltarel.videocollage.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class EncryptUtils {
    public static String encryptMsg(String val) {
        byte[] data = new byte[0];
        try {
            data = val.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String decryptMsg(String val) {

        try {
            // val.getBytes() uses the platform default charset before decoding.
            byte[] data = Base64.decode(val.getBytes(), Base64.DEFAULT);
            return new String(data, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
