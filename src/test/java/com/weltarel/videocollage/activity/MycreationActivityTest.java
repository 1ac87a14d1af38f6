/*
 * Tests the gallery of exported videos under VideoCollage/Video: which files it lists, the
 * duration text in each cell, and the play, share and delete buttons. open reaches the screen from
 * the main activity and waits until the grid has a child for every item, because cells are looked
 * up through getChildAt. Deletion goes through a confirmation dialog, taken as the latest dialog
 * shown.
 */
package com.weltarel.videocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.weltarel.videocollage.AppTest;
import com.weltarel.videocollage.R;
import com.weltarel.videocollage.host.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

public class MycreationActivityTest extends AppTest {

    private static final String FOLDER = "VideoCollage/Video/";

    private static gigantic_MycreationActivity open() {
        gigantic_MainActivity main = launch();
        main.findViewById(R.id.btn_creations).performClick();
        gigantic_MycreationActivity creations = follow(main, gigantic_MycreationActivity.class);
        GridView grid = creations.findViewById(R.id.gv_creations);
        // The adapter count can be ready before every child view exists, so comparing the two
        // waits until all cells are laid out.
        waitFor(() -> grid.getChildCount() == grid.getCount());
        return creations;
    }

    /**
     * Finds a cell by its title text and throws an AssertionError carrying the name when no child
     * matches.
     */
    private static View cell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i), R.id.txtTitle).equals(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /**
     * Presses the delete button of the first child, so it only suits grids whose target is first.
     */
    private static Dialog delete(GridView grid) {
        grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static File file(String name, int bytes) throws IOException {
        return write(new File(Phone.STORAGE, FOLDER + name), bytes);
    }

    @Test
    public void listsPlaysSharesAndDeletesTheExports() throws IOException {
        File first = clip(FOLDER + "VID_1.mp4", "red", 32, 32, 2);
        File second = clip(FOLDER + "VID_2.mp4", "blue", 32, 32, 1);
        // The 100-byte file is expected to be left out, in line with GlobTest's 1 KB limit for
        // listing, so the grid holds 2 items.
        file("VID_3.mp4", 100);
        gigantic_MycreationActivity creations = open();
        GridView grid = creations.findViewById(R.id.gv_creations);
        assertEquals(2, grid.getCount());
        // Durations show as mm:ss, so the 2 s clip reads 00:02.
        assertEquals("00:02", text(cell(grid, "VID_1.mp4"), R.id.txtDuration));
        View cell = cell(grid, "VID_2.mp4");
        assertEquals("00:01", text(cell, R.id.txtDuration));

        cell.findViewById(R.id.imgplay).performClick();
        // Play and share both start chooser intents that carry the real intent in EXTRA_INTENT;
        // play uses the plain path parsed as a Uri.
        Intent play = shadowOf(creations).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse(second.getPath()), play.getData());
        assertEquals("video/*", play.getType());
        assertTrue(gigantic_MycreationActivity.clickCheck);

        cell.findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(creations).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Share points at a MediaStore video content URI, not a file URI.
        assertTrue(stream.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));

        cell.findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        // The file is gone right after the confirm, while the grid updates later, hence the wait.
        assertFalse(second.exists());
        waitFor(() -> grid.getCount() == 1 && grid.getChildCount() == 1);
        assertEquals(first.getName(), text(grid.getChildAt(0), R.id.txtTitle));
    }

    @Test
    public void deleteAsksFirstAndToastsWhenNoneIsLeft() throws IOException {
        // 2048 bytes passes the size filter but holds no readable video, so the duration falls
        // back to "unknown".
        File unreadable = file("VID_9.mp4", 2048);
        GridView grid = open().findViewById(R.id.gv_creations);
        assertEquals("unknown", text(grid.getChildAt(0), R.id.txtDuration));

        Dialog dialog = delete(grid);
        // Pressing no closes the dialog and leaves the file and the grid untouched.
        dialog.findViewById(R.id.delete_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(unreadable.exists());
        assertEquals(1, grid.getCount());

        delete(grid).findViewById(R.id.delete_yes).performClick();
        assertFalse(unreadable.exists());
        // Deleting the last item empties the grid and shows the "No Video Found.." toast.
        assertEquals(0, grid.getCount());
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }
}
