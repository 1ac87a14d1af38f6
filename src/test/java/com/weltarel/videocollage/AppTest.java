/*
 * Base for Robolectric tests that use real media files. Before each test it wipes and recreates
 * Phone.STORAGE and clears Glob.isAudio. Helpers write clips and tones by running the ffmpeg
 * command-line tool. Navigation helpers launch the app, build the activity that each started
 * intent names, and poll the main looper until background work shows up in the views. openEditor
 * chains these steps to reach the editor with a chosen number of picked clips.
 */
package com.weltarel.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.weltarel.videocollage.activity.gigantic_AlbumActivity;
import com.weltarel.videocollage.activity.gigantic_EditorActivity;
import com.weltarel.videocollage.activity.gigantic_MainActivity;
import com.weltarel.videocollage.activity.gigantic_SongEditActivity;
import com.weltarel.videocollage.custom.CVideoView;
import com.weltarel.videocollage.host.Phone;
import com.weltarel.videocollage.utils.Glob;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts each test on an empty phone, and drives the app as a user does: from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void emptyPhone() {
        // Glob's static fields and the storage folder outlive a single test. Without this reset,
        // files or a music choice would carry over into the next test.
        Glob.deleteFile(Phone.STORAGE);
        Phone.STORAGE.mkdirs();
        Glob.isAudio = false;
    }

    /** Writes a solid-colour clip (with a tone) onto the phone's storage. */
    protected static File clip(String path, String color, int width, int height, int seconds) {
        File file = new File(Phone.STORAGE, path);
        file.getParentFile().mkdirs();
        // Two lavfi inputs: a solid colour source of the given size and length, and a sine tone.
        // -shortest stops at the shorter input, -y overwrites, and yuv420p keeps the pixel format
        // widely decodable.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + color + ":s=" + width + "x" + height
                + ":d=" + seconds, "-f", "lavfi", "-i", "sine=d=" + seconds, "-shortest", "-pix_fmt", "yuv420p",
                file.getPath());
        return file;
    }

    /** Writes a tone of that many seconds as an .mp3 onto the phone's storage. */
    protected static File tone(String path, int seconds) {
        File file = new File(Phone.STORAGE, path);
        file.getParentFile().mkdirs();
        // ffmpeg picks the output format from the file's extension.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=" + seconds, file.getPath());
        return file;
    }

    /** Taps Music in the editor and opens the music screen that it asks for. */
    protected static gigantic_SongEditActivity openSongs(gigantic_EditorActivity editor) {
        editor.findViewById(R.id.ll_music).performClick();
        // Robolectric only records the started intent, so the test builds the music screen from it
        // here.
        Intent request = shadowOf(editor).getNextStartedActivity();
        return Robolectric.buildActivity(gigantic_SongEditActivity.class, request).setup().get();
    }

    /** Writes a file of that many zero bytes, making its folders. */
    public static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    protected static void run(String... command) {
        try {
            // ffmpeg must be on the machine's PATH. A non-zero exit or any exception while
            // starting or waiting fails the test.
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main thread until condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 3000 rounds of 10 ms of looper idling plus a 10 ms sleep, about a minute in total.
        // Idling runs posted main-thread work, and the sleep gives background threads time.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static gigantic_MainActivity launch() {
        Phone.setUp();
        // Phone.setUp runs before the launcher is built and set up.
        return Robolectric.buildActivity(gigantic_MainActivity.class).setup().get();
    }

    /** Opens the screen that from has just started, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if a different screen was started than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static View item(Activity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Adapters fill in later, so this waits until a holder for the position has been laid out.
        waitFor(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static final String[] COLORS = {"red", "blue", "yellow", "white"};
    /**
     * Width by height for clips 0 to 3: landscape, portrait, square, landscape.
     */
    protected static final int[][] SIZES = {{160, 120}, {90, 160}, {100, 100}, {120, 90}};

    /** Picks clips 0..count-1 (their sizes in SIZES, clip i lasting i + 1 s) and opens the editor. */
    protected static gigantic_EditorActivity openEditor(int count) {
        for (int i = 0; i < count; i++) {
            // Clip i is last modified at 10,000,000 - i*1,000,000 ms, so clip 0 is newest; clip 2,
            // for example, gets 8,000,000. This is meant to put clip i at position i of the list,
            // where the loop below picks it.
            clip("DCIM/Camera/" + i + ".mp4", COLORS[i], SIZES[i][0], SIZES[i][1], i + 1)
                    .setLastModified(10_000_000L - i * 1000_000L);
        }
        gigantic_MainActivity main = launch();
        // Three configs show that the layouts have loaded before Create is tapped.
        waitFor(() -> Glob.configs != null && Glob.configs.size() == 3);
        main.findViewById(R.id.btn_create).performClick();
        gigantic_AlbumActivity album = follow(main, gigantic_AlbumActivity.class);
        RecyclerView items = album.findViewById(R.id.rv_item_album);
        waitFor(() -> items.getAdapter().getItemCount() == count);
        for (int i = 0; i < count; i++) {
            item(album, R.id.rv_item_album, i).performClick();
        }
        album.findViewById(R.id.tv_next).performClick();
        gigantic_EditorActivity editor = follow(album, gigantic_EditorActivity.class);
        RelativeLayout grid = editor.findViewById(R.id.rl_grid);
        // The editor has laid out one cell per picked clip.
        waitFor(() -> grid.getChildCount() == count);
        return editor;
    }

    protected static CVideoView cell(gigantic_EditorActivity editor, int i) {
        // Cell i is the grid's i-th child and is cast to CVideoView.
        return (CVideoView) ((RelativeLayout) editor.findViewById(R.id.rl_grid)).getChildAt(i);
    }
}
