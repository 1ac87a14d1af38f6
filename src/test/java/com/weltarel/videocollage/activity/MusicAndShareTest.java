package com.weltarel.videocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ListView;
import android.widget.VideoView;

import com.weltarel.videocollage.AppTest;
import com.weltarel.videocollage.R;
import com.weltarel.videocollage.host.Phone;
import com.weltarel.videocollage.model.MusicData;
import com.weltarel.videocollage.utils.Glob;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class MusicAndShareTest extends AppTest {

    @Test
    public void musicScreenHandsThePickedTrackToTheEditor() {
        tone("Music/a.mp3", 1);
        // Only b is kept because the second list row is the one clicked, and a.mp3 must be listed
        // first.
        File b = tone("Download/b.mp3", 2);
        gigantic_EditorActivity editor = openEditor(2);
        gigantic_SongEditActivity songs = openSongs(editor);
        ListView list = songs.findViewById(R.id.lv_music);
        assertEquals(2, list.getCount());
        assertEquals("a.mp3", list.getItemAtPosition(0));

        shadowOf(list).performItemClick(1);
        MusicData music = gigantic_MyApplication.getInstance().getMusicData();
        assertEquals(b.getPath(), music.track_data);
        assertEquals("b.mp3", music.track_displayName);
        // b was made with a length of 2, so its duration is expected near 2000 ms, within 100.
        assertEquals(2000, music.track_duration, 100);
        assertTrue(Glob.isAudio);
        assertTrue(songs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());

        // The song screen's own intent is delivered back to the editor as the result, and then the
        // editor's mPlayer field is read by reflection.
        shadowOf(editor).receiveResult(songs.getIntent(), Activity.RESULT_OK, null);
        MediaPlayer player = ReflectionHelpers.getField(editor, "mPlayer");
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());
    }

    @Test
    public void shareScreenPlaysAndSharesTheVideo() {
        File video = clip("VideoCollage/Video/VID_1.mp4", "red", 32, 32, 1);
        Phone.setUp();
        // The "output" key is also the one MakerTest reads from the share intent that Create
        // starts.
        Intent intent = new Intent().putExtra("output", video.getPath());
        gigantic_ShareActivity share = Robolectric.buildActivity(gigantic_ShareActivity.class, intent).setup().get();
        VideoView player = share.findViewById(R.id.vv_output);
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());

        share.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent travels as EXTRA_INTENT inside the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
