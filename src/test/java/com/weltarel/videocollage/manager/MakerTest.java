/*
 * Exercises the export path: Create in the editor runs ffmpeg and then starts the share screen
 * with the output path. The tests inspect the real file with the ffprobe and ffmpeg command-line
 * tools on the host. Pixels are read from a raw RGB frame at 0.5 s and compared with the colours
 * of the clips, the background colour or the image. Other tests swap the maker's FFmpeg for
 * Capture, which records the command and its handler without running anything, so that the filter
 * graph and the progress text can be checked exactly.
 */
package com.weltarel.videocollage.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.weltarel.videocollage.AppTest;
import com.weltarel.videocollage.R;
import com.weltarel.videocollage.activity.gigantic_EditorActivity;
import com.weltarel.videocollage.activity.gigantic_ShareActivity;
import com.weltarel.videocollage.activity.gigantic_SongEditActivity;
import com.weltarel.videocollage.custom.CVideoView;
import com.weltarel.videocollage.host.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;



public class MakerTest extends AppTest {

    /**
     * Opens the background panel and its colour tab, then picks the colour at the given position.
     */
    private static void chooseColour(gigantic_EditorActivity editor, int position) {
        editor.findViewById(R.id.ll_background).performClick();
        editor.findViewById(R.id.ll_color).performClick();
        item(editor, R.id.rv_color, position).performClick();
    }

    /**
     * folder is the row in rv_background; the first image in it is picked, and the wait for the
     * decoded bitmap ensures the export sees the image.
     */
    private static void chooseImage(gigantic_EditorActivity editor, int folder) {
        editor.findViewById(R.id.ll_background).performClick();
        item(editor, R.id.rv_background, folder).performClick();
        item(editor, R.id.rv_image, 0).performClick();
        waitFor(() -> editor.findViewById(R.id.iv_background).getBackground() instanceof BitmapDrawable);
    }

    /** Presses Create and waits for the share screen, which gets the exported file. */
    private static File create(gigantic_EditorActivity editor) {
        editor.findViewById(R.id.tv_create).performClick();
        // Peeking waits without consuming the intent, and getNextStartedActivity then takes it for
        // the checks.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(gigantic_ShareActivity.class.getName(), share.getComponent().getClassName());
        return new File(share.getStringExtra("output"));
    }

    private static String probe(File video, String entries) {
        // csv=p=0 prints bare values separated by commas, such as "320,320" for width,height, and
        // trim drops the trailing newline.
        return output("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", video.getPath()).trim();
    }

    private static byte[] bytes(String... command) {
        try {
            // Stdout is drained fully before waitFor, so a large frame cannot fill the pipe and
            // stall the child; any failure becomes an AssertionError that fails the test with its
            // cause.
            Process process = new ProcessBuilder(command).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            process.waitFor();
            return out.toByteArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String output(String... command) {
        return new String(bytes(command));
    }

    /** The colour at x, y of the frame at 0.5 s, as 0xRRGGBB, each channel within 40 of rgb. */
    private static void assertPixel(File video, int x, int y, int rgb) {
        byte[] frame = bytes(new String[]{"ffmpeg", "-v", "error", "-ss", "0.5", "-i", video.getPath(),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-"});
        // rgb24 uses 3 bytes per pixel in rows of 320, so pixel 84,160 starts at (160 * 320 + 84)
        // * 3 = 153852.
        int at = (y * 320 + x) * 3;
        for (int c = 0; c < 3; c++) {
            // c = 0, 1, 2 shifts by 16, 8 and 0 to pick red, green and blue, and frame bytes are
            // masked with 0xFF because Java bytes are signed.
            int expected = rgb >> (16 - 8 * c) & 0xFF;
            assertTrue("pixel " + x + "," + y, Math.abs((frame[at + c] & 0xFF) - expected) < 40);
        }
    }

    @Test
    public void exportsTheCollageOverTheColourAndAgainOnASecondCreate() throws InterruptedException {
        gigantic_EditorActivity editor = openEditor(2);
        chooseColour(editor, 3);
        File video = create(editor);
        assertEquals(new File(Phone.STORAGE, "VideoCollage/Video"), video.getParentFile());
        // The name must be VID_, eight digits, an underscore, six digits and .mp4.
        assertTrue(video.getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
        assertEquals("320,320", probe(video, "stream=width,height"));
        assertEquals(2.0, Double.parseDouble(probe(video, "format=duration")), 0.1);
        // x 84 and 236 lie in the left and right cells, x 160 in the gap between them, and y 8 in
        // the top border, where the chosen colour shows.
        assertPixel(video, 84, 160, 0xFF0000);
        assertPixel(video, 236, 160, 0x0000FF);
        assertPixel(video, 160, 160, 0x4CAF50);
        assertPixel(video, 160, 8, 0x4CAF50);

        // A second Create exports again, and only the new video: the deleted one stays deleted.
        assertTrue(video.delete());
        // The pause keeps the second export from landing on the first one's name; a clash would
        // make the deleted file appear to exist again.
        Thread.sleep(1000);
        assertTrue(create(editor).exists());
        assertFalse(video.exists());
    }

    @Test
    public void exportsTheCollageOverTheImage() {
        gigantic_EditorActivity editor = openEditor(3);
        chooseImage(editor, 0);
        File video = create(editor);
        assertEquals(3.0, Double.parseDouble(probe(video, "format=duration")), 0.1);
        // The image is tiled over the whole square: near and far corners, and between the cells.
        assertPixel(video, 8, 8, 0x5E35B1);
        assertPixel(video, 312, 312, 0x5E35B1);
        assertPixel(video, 109, 160, 0x5E35B1);
        // x 60 lies in the first cell and x 260 in the third, which the command test overlays at x
        // 218.
        assertPixel(video, 60, 160, 0xFF0000);
        assertPixel(video, 260, 160, 0xFFFF00);
    }

    @Test
    public void exportsWithTheChosenMusicForTheVideosLength() {
        tone("Music/song.mp3", 1);
        gigantic_EditorActivity editor = openEditor(2);
        chooseMusic(editor);
        File video = create(editor);
        // No background was chosen: the border is white, as in the preview.
        assertPixel(video, 8, 8, 0xFFFFFF);
        // The video stream must be listed first; splitting on whitespace keeps only the first
        // codec_type line.
        assertEquals("video", probe(video, "stream=codec_type").split("\\s+")[0]);
        double length = Double.parseDouble(probe(video, "format=duration"));
        assertEquals(2.0, length, 0.1);
        // The audio stream is selected on its own, and its length must match the 2 s video even
        // though the tone was made with length 1.
        String audio = output("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=duration", "-of", "csv=p=0", video.getPath()).trim();
        assertEquals(length, Double.parseDouble(audio), 0.1);
    }

    private static void chooseMusic(gigantic_EditorActivity editor) {
        gigantic_SongEditActivity songs = openSongs(editor);
        ListView list = songs.findViewById(R.id.lv_music);
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        shadowOf(editor).receiveResult(songs.getIntent(), Activity.RESULT_OK, null);
    }

    /** Keeps the command that Maker hands to ffmpeg, and its handler, without running it. */
    private static class Capture extends FFmpeg {
        String command;
        ExecuteBinaryResponseHandler handler;

        Capture(Context context) {
            super(context);
        }

        @Override
        public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
            command = String.join(" ", cmd);
            this.handler = handler;
        }
    }

    private static Capture capture(gigantic_EditorActivity editor) {
        Capture capture = new Capture(editor);
        // Reaches the editor's maker field and replaces its ffmpeg field, so the next Create calls
        // Capture.execute.
        ReflectionHelpers.setField(ReflectionHelpers.getField(editor, "maker"), "ffmpeg", capture);
        return capture;
    }

    /**
     * Rebuilds the expected filter for each cell from what the editor shows: scale to the view's
     * video size, then crop to the layout size at the video offset, with outputs labelled sc i and
     * p i. The result is quoted so that the regex matches it literally.
     */
    private static String cells(gigantic_EditorActivity editor, int count) {
        StringBuilder filters = new StringBuilder();
        for (int i = 0; i < count; i++) {
            CVideoView cell = cell(editor, i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell.getLayoutParams();
            filters.append("[").append(i).append(":v]scale=").append(cell.getmVideoWidth()).append(":")
                    .append(cell.getmVideoHeight()).append("[sc").append(i).append("];[sc").append(i)
                    .append("]crop=").append(params.width).append(":").append(params.height).append(":")
                    .append(cell.getVideoX()).append(":").append(cell.getVideoY()).append("[p").append(i).append("];");
        }
        return Pattern.quote(filters.toString());
    }

    @Test
    public void commandTakesTheClipsInOrderThenTheColourOrTheImage() {
        gigantic_EditorActivity editor = openEditor(3);
        Capture ffmpeg = capture(editor);
        List<String> paths = editor.getIntent().getStringArrayListExtra("paths");
        // The clip paths become inputs 0 onward, in the order of the "paths" extra.
        String inputs = Pattern.quote("-y -i " + String.join(" -i ", paths) + " ");
        // For three clips the -t value is three seconds, and the output is any name without spaces
        // under VideoCollage/Video that starts with VID_ and ends in .mp4.
        String tail = Pattern.quote(" -map [out] -c:v libx264 -t 00:00:03.000 -threads 14 -preset ultrafast ")
                + Pattern.quote(new File(Phone.STORAGE, "VideoCollage/Video/VID_").getPath()) + "\\S+\\.mp4";

        chooseColour(editor, 3);
        editor.findViewById(R.id.tv_create).performClick();
        // A colour background is nullsrc with lutrgb set to 76:175:80, the bytes of 0x4CAF50; the
        // cells are overlaid in order at x 16, 117 and 218, each output feeding the next overlay.
        assertTrue(ffmpeg.command, ffmpeg.command.matches(inputs
                + Pattern.quote("-filter_complex nullsrc=size=320x320,lutrgb=76:175:80[base];") + cells(editor, 3)
                + Pattern.quote("[base][p0]overlay=16:16[q0];[q0][p1]overlay=117:16[q1];[q1][p2]overlay=218:16[out]")
                + tail));

        chooseImage(editor, 0);
        editor.findViewById(R.id.tv_create).performClick();
        // An image is a fourth input, so its overlay reads [3:v] after the three clips, and the
        // rest of the chain is matched loosely.
        assertTrue(ffmpeg.command, ffmpeg.command.matches(inputs + "-i \\S+/VideoCollage/background/\\S+\\.png"
                + Pattern.quote(" -filter_complex nullsrc=size=320x320[base];") + cells(editor, 3)
                + Pattern.quote("[base][3:v]overlay=0:0[background];[background][p0]overlay=16:16[q0];") + ".*" + tail));
    }

    @Test
    public void progressShowsTheEncodedTimeOverTheLongestClip() {
        gigantic_EditorActivity editor = openEditor(2);
        Capture ffmpeg = capture(editor);
        editor.findViewById(R.id.tv_create).performClick();
        // The progress dialog is the latest dialog shown after Create.
        ShadowProgressDialog dialog = shadowOf((ProgressDialog) ShadowDialog.getLatestDialog());
        assertEquals("Exporting", dialog.getMessage());
        // A line without time= leaves the message unchanged.
        ffmpeg.handler.onProgress("Stream #0:0 -> #0:0 (h264 (native) -> h264 (libx264))");
        assertEquals("Exporting", dialog.getMessage());
        // The percentage is the encoded time over the 2 s longest clip: 0.1 s gives 5, shown with
        // two digits as 05; 1.5 s gives 75; one minute gives 3000 and one hour gives 180000, so
        // values above 100 are shown as they are.
        String[][] cases = {{"00:00:00.10", "05%"}, {"00:00:01.50", "75%"}, {"00:01:00.00", "3000%"},
                {"01:00:00.00", "180000%"}};
        for (String[] c : cases) {
            ffmpeg.handler.onProgress("frame=   12 fps=0.0 q=29.0 size=       0kB time=" + c[0] + " bitrate=N/A speed=1x");
            assertEquals(c[1], dialog.getMessage());
        }
    }
}
