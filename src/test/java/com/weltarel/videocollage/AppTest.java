package com.weltarel.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltarel.videocollage.activity.gigantic_MainActivity;
import com.weltarel.videocollage.host.Phone;
import com.weltarel.videocollage.utils.Glob;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts each test on an empty phone, and drives the app as a user does: from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void emptyPhone() {
        Glob.deleteFile(Phone.STORAGE);
        Phone.STORAGE.mkdirs();
        Glob.isAudio = false;
    }

    /** Writes a solid-colour clip (with a tone) onto the phone's storage. */
    protected static File clip(String path, String color, int width, int height, int seconds) {
        File file = new File(Phone.STORAGE, path);
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + color + ":s=" + width + "x" + height
                + ":d=" + seconds, "-f", "lavfi", "-i", "sine=d=" + seconds, "-shortest", "-pix_fmt", "yuv420p",
                file.getPath());
        return file;
    }

    protected static void run(String... command) {
        try {
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main thread until condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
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
        return Robolectric.buildActivity(gigantic_MainActivity.class).setup().get();
    }

    /** Opens the screen that from has just started, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static View item(Activity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        waitFor(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
