/*
 * Checks static helpers of Glob on real files in a temporary folder: video listing by name and
 * size, recursive listing by kind, timer text, recursive delete with a byte count, and process
 * state checks. It also covers the fonts and the encrypt and decrypt pair. The class runs under
 * Robolectric without extending AppTest and uses only AppTest's write helper.
 */
package com.weltarel.videocollage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weltarel.videocollage.AppTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file(String path, int bytes) throws IOException {
        return AppTest.write(new File(folder.getRoot(), path), bytes);
    }

    @Test
    public void listAllVideoKeepsTopLevelMp4NamesOverOneKilobyte() throws IOException {
        // 1025 bytes is kept and 1024 is dropped, so only files over 1024 bytes count; b.mp4.part
        // is kept even though its name does not end in .mp4, while the .mov file and files in
        // subfolders are left out.
        File kept = file("a.mp4", 1025);
        File named = file("b.mp4.part", 2000);
        file("small.mp4", 1024);
        file("c.mov", 2000);
        file("sub/d.mp4", 2000);
        assertEquals(Arrays.asList(kept.getPath(), named.getPath()),
                sorted(Glob.listAllVideo(folder.getRoot().getPath())));
        // A folder that does not exist gives an empty list.
        assertTrue(Glob.listAllVideo(new File(folder.getRoot(), "none").getPath()).isEmpty());
    }

    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    @Test
    public void getfileWalksSubfoldersForTheKindAskedNewestNameFirst() throws IOException {
        File a = file("a.mp3", 1);
        File b = file("x/b.mp3", 1);
        File video = file("x/y/c.mp4", 1);
        file("d.MP3", 1);
        // Only lowercase .mp3 counts as music, so d.MP3 is skipped; b, which sits in a subfolder,
        // is expected before a.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), Glob.getfile(folder.getRoot(), "music"));
        assertEquals(Collections.singletonList(video.getPath()), Glob.getfile(folder.getRoot(), "video"));
        assertTrue(Glob.getfile(folder.getRoot(), "image").isEmpty());
    }

    @Test
    public void timerTextShowsHoursOnlyWhenThereAreSome() {
        // 3,725,000 ms is 1 h 2 min 5 s; below an hour the minutes take two digits, and 600,999 ms
        // shows 10:00 because leftover milliseconds are dropped.
        assertEquals("1:02:05", Glob.milliSecondsToTimer(3_725_000));
        assertEquals("02:05", Glob.milliSecondsToTimer(125_000));
        assertEquals("10:00", Glob.milliSecondsToTimer(600_999));
    }

    @Test
    public void deleteFileRemovesATreeAndCountsItsBytes() throws IOException {
        file("tree/a", 10);
        file("tree/sub/b", 20);
        File tree = new File(folder.getRoot(), "tree");
        // Each file and folder counts once: the two files and both folders' own sizes.
        long expected = 30 + tree.length() + new File(tree, "sub").length();
        long before = Glob.mDeleteFileCount;
        assertTrue(Glob.deleteFile(tree));
        assertFalse(tree.exists());
        assertEquals(expected, Glob.mDeleteFileCount - before);
        // Deleting the tree again and deleting null both return false.
        assertFalse(Glob.deleteFile(tree));
        assertFalse(Glob.deleteFile(null));
    }

    @Test
    public void processChecksTellRunningFromEnded() throws Exception {
        assertTrue(Glob.isProcessCompleted(null));
        // sleep 30 is still running at the first check, and waitFor after destroyProcess ensures
        // it has ended before the last one.
        Process process = new ProcessBuilder("sleep", "30").start();
        assertFalse(Glob.isProcessCompleted(process));
        Glob.destroyProcess(process);
        process.waitFor();
        assertTrue(Glob.isProcessCompleted(process));
    }

    @Test
    public void fontsAndEncodingTheAppReadsWork() {
        assertNotNull(FontUtil.FONT_TITLE_1);
        assertNotNull(FontUtil.FONT_REGULAR);
        String text = "{\"config\":\"[é]\"}";
        // The round trip must restore the JSON text exactly, including the non-ASCII é.
        assertEquals(text, EncryptUtils.decryptMsg(EncryptUtils.encryptMsg(text)));
    }
}
