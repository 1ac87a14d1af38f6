/*
 * Loads four typefaces from the app's assets once, when the class is first initialized. Each
 * static field calls getTypeface, which reads assets through gigantic_MyApplication.getContext().
 * That context must therefore exist before any field here is first touched.
 */
package com.weltarel.videocollage.utils;

import android.graphics.Typeface;

import com.weltarel.videocollage.activity.gigantic_MyApplication;

public class FontUtil {

    public static final Typeface FONT_TITLE_1 = getTypeface("fonts/ChristmasLightness.ttf");
    public static final Typeface FONT_TITLE_2 = getTypeface("fonts/AG-Stencil.ttf");
    public static final Typeface FONT_MEDIUM = getTypeface("fonts/JosefinSans-SemiBold.ttf");
    public static final Typeface FONT_REGULAR = getTypeface("fonts/JosefinSans-Regular.ttf");

    private static Typeface getTypeface(String pathAsset) {
        return Typeface.createFromAsset(gigantic_MyApplication.getContext().getAssets(),
                pathAsset);
    }

}
