/*
 * Builds the music picker. Glob.getfile collects "music" paths from the whole external storage,
 * and a ListView shows only their file names. A tap stores the track's path, name and length in
 * the application object, raises Glob.isAudio and returns RESULT_OK. The picked track reaches the
 * caller through that shared object, because the result carries no data.
 */
package com.weltarel.videocollage.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltarel.videocollage.R;
import com.weltarel.videocollage.model.MusicData;
import com.weltarel.videocollage.utils.Glob;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the phone's .mp3 files. The picked one becomes the collage's music.
 */
public class gigantic_SongEditActivity extends AppCompatActivity {

    /**
     * Full paths in the order the scan returned them. The listener maps a tapped position back to
     * one of them; this works because names is built from this list in the same order.
     */
    private ArrayList<String> songs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gigantic_activity_song_edit);
        // The search starts at the storage root, so every folder is included. If nothing is found,
        // the list is simply empty.
        songs = Glob.getfile(Environment.getExternalStorageDirectory(), "music");
        ArrayList<String> names = new ArrayList<>();
        for (String song : songs) {
            names.add(new File(song).getName());
        }
        ListView listView = (ListView) findViewById(R.id.lv_music);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicData musicData = new MusicData();
                musicData.track_data = songs.get(position);
                musicData.track_displayName = new File(musicData.track_data).getName();
                // The track length comes from Glob.getDurationVideo and is stored in milliseconds,
                // as MusicData keeps it.
                musicData.track_duration = Glob.getDurationVideo(gigantic_SongEditActivity.this, musicData.track_data);
                // The choice lives in the application singleton rather than in the result intent,
                // so the caller must read it from there once it sees RESULT_OK.
                gigantic_MyApplication.getInstance().setMusicData(musicData);
                // Maker joins the music only under this flag.
                Glob.isAudio = true;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
