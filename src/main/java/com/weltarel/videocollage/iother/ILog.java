/*
 * Wraps Android's Log behind one lazily created instance. Each single-argument method passes the
 * shared tag from IConstant to its two-argument form, which turns the message into text with
 * String.valueOf and logs it only while isLog is true.
 */
package com.weltarel.videocollage.iother;

import android.util.Log;

public class ILog {
    private static ILog instance;

    private boolean isLog = true;

    private ILog() {

    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static ILog getILog() {
        if (instance == null) {
            instance = new ILog();
        }
        return instance;
    }

    public void d(Object msg) {
        d(IConstant.MY_TAG, msg);
    }

    /**
     * String.valueOf turns a null msg into the text "null" instead of throwing.
     */
    public void d(String tag, Object msg) {
        if (isLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void e(Object msg) {
        e(IConstant.MY_TAG, msg);
    }

    public void e(String tag, Object msg) {
        if (isLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public void v(Object msg) {
        v(IConstant.MY_TAG, msg);
    }

    public void v(String tag, Object msg) {
        if (isLog) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public void i(Object msg) {
        i(IConstant.MY_TAG, msg);
    }

    public void i(String tag, Object msg) {
        if (isLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public void w(Object msg) {
        w(IConstant.MY_TAG, msg);
    }

    public void w(String tag, Object msg) {
        if (isLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public void wtf(Object msg) {
        wtf(IConstant.MY_TAG, msg);
    }

    /**
     * Depending on system settings, Log.wtf can end the process as well as logging.
     */
    public void wtf(String tag, Object msg) {
        if (isLog) {
            Log.wtf(tag, String.valueOf(msg));
        }
    }
}
