/*
 * Tests the album picker with three clips: a and b in DCIM/Camera and c in Movies, where b is
 * newest, then c, then a. The cases check the Camera album and its newest-first order. They check
 * that Next needs two picks and passes paths and millisecond times in pick order. They check that
 * picks stop at four with a toast and can be removed from the tray. They check that Back or a full
 * drag closes the item panel before the screen.
 */
package com.weltarel.videocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltarel.videocollage.AppTest;
import com.weltarel.videocollage.R;
import com.weltarel.videocollage.model.AlbumDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumActivityTest extends AppTest {

    private File a;
    private File b;
    private File c;

    private gigantic_AlbumActivity openAlbums() {
        a = clip("DCIM/Camera/a.mp4", "red", 64, 48, 2);
        b = clip("DCIM/Camera/b.mp4", "blue", 48, 64, 3);
        c = clip("Movies/c.mp4", "green", 64, 64, 1);
        a.setLastModified(1_000_000L);
        b.setLastModified(3_000_000L);
        // By these times the Camera album holds b (3,000,000) and then a (1,000,000), and Movies
        // holds only c.
        c.setLastModified(2_000_000L);
        gigantic_MainActivity main = launch();
        main.findViewById(R.id.btn_create).performClick();
        gigantic_AlbumActivity album = follow(main, gigantic_AlbumActivity.class);
        // Two items means the first album shown is Camera.
        waitFor(() -> ((RecyclerView) album.findViewById(R.id.rv_item_album)).getAdapter().getItemCount() == 2);
        return album;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void pick(gigantic_AlbumActivity album, int position) {
        item(album, R.id.rv_item_album, position).performClick();
    }

    @Test
    public void picksVideosAndOpensTheEditor() {
        gigantic_AlbumActivity album = openAlbums();
        assertEquals("Camera", ((TextView) album.findViewById(R.id.tv_title_2)).getText().toString());
        // Position 0 is b, the 3-second clip, which is shown as 00:03.
        assertEquals("00:03", text(item(album, R.id.rv_item_album, 0), R.id.tv_time));
        View next = album.findViewById(R.id.tv_next);

        pick(album, 0);
        // One pick keeps Next disabled; the second pick enables it.
        assertFalse(next.isEnabled());
        pick(album, 1);
        assertTrue(next.isEnabled());
        next.performClick();

        Intent editor = shadowOf(album).getNextStartedActivity();
        assertEquals(gigantic_EditorActivity.class.getName(), editor.getComponent().getClassName());
        // Picks arrive in pick order, b then a, with their lengths as millisecond strings.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), editor.getStringArrayListExtra("paths"));
        assertEquals(Arrays.asList("3000", "2000"), editor.getStringArrayListExtra("times"));
    }

    @Test
    public void listsEachFolderAsAnAlbumWithItsNewestVideoAndCount() {
        gigantic_AlbumActivity album = openAlbums();
        // Reads the private album list by reflection to check its order and cover paths.
        List<AlbumDetail> albums = ReflectionHelpers.getField(album, "albumDetails");
        assertEquals(2, albums.size());
        assertEquals("Camera", albums.get(0).getTitle());
        assertEquals(b.getPath(), albums.get(0).getPath());
        assertEquals("Movies", text(item(album, R.id.rv_album, 1), R.id.tv_title));
        // Camera counts a and b; Movies counts c.
        assertEquals("2", text(item(album, R.id.rv_album, 0), R.id.tv_number));
        assertEquals("1", text(item(album, R.id.rv_album, 1), R.id.tv_number));

        item(album, R.id.rv_album, 1).performClick();
        RecyclerView items = album.findViewById(R.id.rv_item_album);
        waitFor(() -> items.getAdapter().getItemCount() == 1);
        // All gathers the clips of every folder, so three items are shown.
        album.findViewById(R.id.tv_all).performClick();
        waitFor(() -> items.getAdapter().getItemCount() == 3);
        assertEquals("All", ((TextView) album.findViewById(R.id.tv_title_2)).getText().toString());
    }

    @Test
    public void keepsAtMostFourPicksAndRemovesATappedOne() {
        gigantic_AlbumActivity album = openAlbums();
        for (int i = 0; i < 4; i++) {
            // Picks b, a, b, a. The same video can be picked more than once, which fills four
            // slots from two items.
            pick(album, i % 2);
        }
        ShadowToast.reset();
        // A fifth pick is refused with a toast, and the count stays at four.
        pick(album, 0);
        ArrayList<?> picks = gigantic_AlbumActivity.pictureSelects;
        assertEquals(4, picks.size());
        assertEquals("Can not add video. Only maximum 4 video", ShadowToast.getTextOfLatestToast());

        Object second = picks.get(1);
        // Removing the first tray item shifts the others forward.
        item(album, R.id.rv_select, 0).findViewById(R.id.iv_select).performClick();
        assertEquals(3, picks.size());
        assertEquals(second, picks.get(0));
        assertEquals("Video select 3/4", ((TextView) album.findViewById(R.id.tv_select)).getText().toString());
        item(album, R.id.rv_select, 0).findViewById(R.id.iv_select).performClick();
        // Two picks remain, so Next stays enabled.
        assertTrue(album.findViewById(R.id.tv_next).isEnabled());
        item(album, R.id.rv_select, 0).findViewById(R.id.iv_select).performClick();
        // One pick left disables Next again.
        assertFalse(album.findViewById(R.id.tv_next).isEnabled());
    }

    @Test
    public void backClosesThePanelThenLeaves() {
        gigantic_AlbumActivity album = openAlbums();
        View panel = album.findViewById(R.id.sbl_item_album);
        // The first Back only hides the panel; the second finishes the screen.
        album.onBackPressed();
        waitFor(() -> panel.getVisibility() == View.GONE);
        assertFalse(album.isFinishing());
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    private static void dragRight(View view) {
        long time = SystemClock.uptimeMillis();
        // Touch down 5 pixels from the left edge, at y = 100.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 100, 0));
        // Moves in steps of 20 pixels to at least 20 pixels past the width, so a drag clamped at
        // the full width reaches fractionScreen 1.
        for (int x = 5; x <= view.getWidth() + 40; x += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
    }

    @Test
    public void panelThenScreenDraggedFullyOffGoAway() {
        gigantic_AlbumActivity album = openAlbums();
        View panel = album.findViewById(R.id.sbl_item_album);
        dragRight(panel);
        // Dragging the panel fully off hides it but leaves the screen open.
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(album.isFinishing());
        // The root view under android.R.id.content, dragged fully off, must finish the activity.
        dragRight(((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(album.isFinishing());
    }
}
