/*
 * Host fix (stubs/): Robolectric, the app's host here, lists an asset folder's files at every
 * depth, where Android lists only the folder's direct entries (the editor's background folders
 * rely on that). This shadow narrows Robolectric's listing to the direct entries.
 * robolectric.properties installs it.
 */
package com.weltarel.videocollage.host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

@Implements(AssetManager.class)
public class AssetListing extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] entries = ShadowArscAssetManager10.nativeList(ptr, path);
        if (entries == null) {
            return null;
        }
        LinkedHashSet<String> direct = new LinkedHashSet<>();
        for (String entry : entries) {
            direct.add(entry.split("/", 2)[0]);
        }
        return direct.toArray(new String[0]);
    }
}
