/*
 * Collects app-wide values: a log tag, a preference key, an overlay permission request code and
 * the screen size in pixels.
 */
package com.weltarel.videocollage.iother;

import com.weltarel.videocollage.activity.gigantic_MyApplication;

public class IConstant {

    static final String MY_TAG = "appdev";
    static final String PERMISSION_AUTO_START = "permission_auto_start";
    public static final String PRIVACY_POLICY = "http://google.com.vn";
    public static final int REQUEST_CODE_DRAW_OVERLAY_PERMISSIONS = 6996;
    /**
     * These are read once, when the class is first initialized, so the application context must
     * already exist then, and later display changes are not picked up.
     */
    public static final int HEIGHT_SCREEN = gigantic_MyApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    public static final int WIDTH_SCREEN = gigantic_MyApplication.getContext().getResources().getDisplayMetrics().widthPixels;

}
