/*
 * Launches the main screen and checks that the application class is in place and that Glob.configs
 * fills asynchronously with three layout configs for two, three and four clips. It then checks
 * that both main buttons lead to their screens.
 */
package com.weltarel.videocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltarel.videocollage.AppTest;
import com.weltarel.videocollage.R;
import com.weltarel.videocollage.utils.Glob;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

    @Test
    public void startsTheAppLoadsTheLayoutsAndLeadsToBothScreens() {
        gigantic_MainActivity main = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof gigantic_MyApplication);
        waitFor(() -> Glob.configs != null && Glob.configs.size() == 3);
        for (int i = 0; i < 3; i++) {
            // Config i holds number i + 2, and its first shape has one unit per clip.
            assertEquals(i + 2, Glob.configs.get(i).getNumber());
            assertEquals(i + 2, Glob.configs.get(i).getShapes().get(0).getUnits().size());
        }
        assertEquals("shape/2/1.png", Glob.configs.get(0).getShapes().get(0).getPath());

        // Both buttons are pressed on the same main activity, one after the other.
        main.findViewById(R.id.btn_creations).performClick();
        follow(main, gigantic_MycreationActivity.class);
        main.findViewById(R.id.btn_create).performClick();
        follow(main, gigantic_AlbumActivity.class);
        // ffmpeg loaded: no "device not supported" dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
