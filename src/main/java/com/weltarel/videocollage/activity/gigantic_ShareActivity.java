/*
 * Takes a file path from the "output" extra, plays it at once in a VideoView, and shares that same
 * file through a chooser of ACTION_SEND targets when the share label is tapped. The path is kept
 * in a field so the click listener, which runs later, can still read it.
 */
package com.weltarel.videocollage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.VideoView;

import com.weltarel.videocollage.R;

import java.io.File;

/**
 * Plays the exported video, extra "output", and shares it.
 */
public class gigantic_ShareActivity extends AppCompatActivity {

    private String output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gigantic_activity_share);
        // Must be a plain local file path. It goes to the VideoView as it is and is also wrapped
        // in a File for sharing.
        output = getIntent().getStringExtra("output");
        VideoView videoView = (VideoView) findViewById(R.id.vv_output);
        videoView.setVideoPath(output);
        videoView.start();
        findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(output)));
                startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });
    }
}
